/*
 * Renders each item as a title, an info line and an unread dot. getView takes all three values
 * from texts(), so a subclass can show another model by overriding only texts().
 */
package com.quaralia.ztb.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.ztb.common.model.ZTBCommonListModel;

import java.util.List;

/**
 * 招投标信息列表：标题、发布人、发布日期，未读("IsRead"为"0")的行带红点；
 * 开标情况列表(ZTB_KBQKList_Adapter)换用texts()给出的文字
 */
public class ZTB_CommonList_Adapter extends BaseAdapter {

	/**
	 * The list is held by reference; changes to it show up only after notifyDataSetChanged.
	 */
	List<?> mDatas;
	Context context;

	public ZTB_CommonList_Adapter(Context context, List<?> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given and inflates a new one otherwise.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.ztb_commonlist_adapter, parent, false);
		String[] texts = texts(mDatas.get(position));
		((TextView) view.findViewById(R.id.tvTitle)).setText(texts[0]);
		((TextView) view.findViewById(R.id.tvInfo)).setText(texts[1]);
		// Only "0" shows the dot. INVISIBLE still reserves the dot's space, so titles stay aligned
		// across rows.
		view.findViewById(R.id.ivUnread).setVisibility("0".equals(texts[2]) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	/** 一行的标题、副行文字和IsRead */
	protected String[] texts(Object item) {
		ZTBCommonListModel model = (ZTBCommonListModel) item;
		// The info line joins the poster's name and date with two spaces, so a name U and date D
		// give "U  D". getView reads IsRead at index 2.
		return new String[]{model.txtTitle, model.PostUserName + "  " + model.PostDate, model.IsRead};
	}
}
