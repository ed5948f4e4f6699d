/*
 * Shows a mixed list of organisational units and people, where each row is a HashMap. A "type"
 * value of "ou" selects a unit row, and any other value a person row. Views are inflated once and
 * reused through a ViewHolder kept in the view's tag, so getView sets the visibility of every view
 * on both branches. Person rows load a portrait through the shared ImageLoader and show a checked
 * or unchecked mark when the map has a "check" entry.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.ui.DensityUtil;
import com.quaralia.frame.image.ImageOptionsUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactOuAdapter extends BaseAdapter {

    /**
     * The constructor and setItems replace this reference rather than copying the list, so changes
     * the caller makes to the same list show on the next redraw.
     */
    public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    Context context;
    ImageLoader imageLoader;
    /**
     * Vertical row padding in pixels, converted once from 15dp for unit rows and from 5dp for
     * person rows.
     */
    float ouPadding;
    float itemPadding;
    public boolean headImageDisabled = false;
    boolean checkHidden;

    public ContactOuAdapter(ArrayList<HashMap<String, Object>> items, Context context) {
        this.items = items;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        ouPadding = DensityUtil.dip2px(this.context, 15.0F);
        itemPadding = DensityUtil.dip2px(this.context, 5.0F);
    }

    /**
     * Affects only views inflated after this call. A person row with a "check" entry makes its
     * check view visible again regardless.
     */
    public void hideCheckBoxes() {
        checkHidden = true;
    }

    /**
     * Swaps in the new list and redraws the rows at once.
     */
    public void setItems(ArrayList<HashMap<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        LayoutInflater listContainer = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.moa_contact_ou_adapter, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.dept_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.dept_subtitle);
            holder.headImageView = (RoundedImageView) convertView.findViewById(R.id.dept_headImageView);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.dept_arrow);
            holder.checkView = (ImageView) convertView.findViewById(R.id.dept_check);
            if (checkHidden)
                holder.checkView.setVisibility(View.GONE); // 此处隐藏复选按钮

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> dict = items.get(position);

        // Comparing from the literal keeps a missing type safe, and such a row is treated as a
        // person row.
        if ("ou".equals(dict.get("type"))) {
            holder.subtitleView.setVisibility(View.GONE);
            holder.titleView.setText(dict.get("OUName").toString());
            holder.headImageView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
            convertView.setPadding(0, (int) ouPadding, 0, (int) ouPadding);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.headImageView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
            convertView.setPadding(0, (int) itemPadding, 0, (int) itemPadding);

            if (dict.get("DisplayName") != null) {
                holder.titleView.setText(dict.get("DisplayName").toString());
            } else {
                holder.titleView.setText("");
            }
            // Every person row must have a Title entry, since toString is called on it directly.
            // With unit "Sales", title "Manager" gives "Sales:Manager", while an empty title gives
            // just "Sales".
            String title = dict.get("Title").toString();
            if (dict.get("OUName") != null) {
                if (title != null && !"".equals(title)) {
                    holder.subtitleView.setText(dict.get("OUName").toString() + ":" + title);
                } else {
                    holder.subtitleView.setText(dict.get("OUName").toString());
                }
            } else {
                holder.subtitleView.setText("");
            }

            // The portrait is fetched only when the row has a UserGuid and head images are
            // enabled; img_man_head_bg is passed as the placeholder image and shown otherwise.
            if (dict.get("UserGuid") != null && !headImageDisabled) {
                String portraitUrl = RequestHelper.getUserPhotoUrl(dict.get("UserGuid").toString());
                imageLoader.displayImage(portraitUrl, holder.headImageView,
                        ImageOptionsUtil.getOptions(0, R.drawable.img_man_head_bg, true, true));
            } else {
                // Cancelling first stops a load started for an earlier row on this reused view
                // from replacing the placeholder.
                imageLoader.cancelDisplayTask(holder.headImageView);
                holder.headImageView.setImageResource(R.drawable.img_man_head_bg);
            }
            // 是否显示check按钮
            if (dict.get("check") != null) {
                // The "check" value must be a Boolean, since it is cast without a type check.
                boolean check = (Boolean) dict.get("check");
                holder.checkView.setVisibility(View.VISIBLE);
                if (check) {
                    holder.checkView.setImageResource(R.drawable.moa_checked_btn);
                } else {
                    holder.checkView.setImageResource(R.drawable.moa_unchecked_btn);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        RoundedImageView headImageView;
        ImageView arrowView;
        ImageView checkView;
    }

}
