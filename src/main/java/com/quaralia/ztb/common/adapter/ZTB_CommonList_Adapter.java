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
 * 招投标信息列表：标题、发布人、发布日期，未读("IsRead"为"0")的行带红点
 */
public class ZTB_CommonList_Adapter extends BaseAdapter {

	List<ZTBCommonListModel> mDatas;
	Context context;

	public ZTB_CommonList_Adapter(Context context, List<ZTBCommonListModel> mDatas) {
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
		ZTBCommonListModel model = mDatas.get(position);
		((TextView) view.findViewById(R.id.tvTitle)).setText(model.txtTitle);
		((TextView) view.findViewById(R.id.tvInfo)).setText(model.PostUserName + "  " + model.PostDate);
		view.findViewById(R.id.ivUnread).setVisibility("0".equals(model.IsRead) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
