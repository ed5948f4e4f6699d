package com.quaralia.ztb.kbqk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.ztb.kbqk.model.KBQKModel;

import java.util.List;

/**
 * 开标情况列表：标段(名称、编号)及投标单位，未读("IsRead"为"0")的行带红点
 */
public class ZTB_KBQKList_Adapter extends BaseAdapter {

    List<KBQKModel> mDatas;
    Context context;

    public ZTB_KBQKList_Adapter(Context context, List<KBQKModel> mDatas) {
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ztb_commonlist_adapter, parent, false);
        KBQKModel model = mDatas.get(position);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(model.DanWeiName);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(model.BiaoDuanName + "  " + model.BiaoDuanNo);
        view.findViewById(R.id.ivUnread).setVisibility("0".equals(model.IsRead) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
