/*
 * Binds a list of login-apply records to list rows. getView inflates the item layout only for a
 * new row, caches its four TextViews in a ViewHolder kept as the view tag, then fills the start
 * date, end date, reason and a status label from the model at that position.
 */
package com.quaralia.cmp.loginchangeapply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.cmp.loginchangeapply.model.CMPApplyInfoModel;
import com.quaralia.frame.R;

import java.util.List;

/**
 * 
 * 登陆申请记录适配器
 *
 */
public class CMPApplyAdapter extends BaseAdapter{
	List<CMPApplyInfoModel> mdata;
	Context context;
	
	public CMPApplyAdapter(List<CMPApplyInfoModel> mdata,Context context){
		this.mdata=mdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mdata== null ? 0: mdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index, not the model, so callers must look the record up in mdata
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder holder;
		
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView==null){
			view = LayoutInflater.from(context).inflate(R.layout.cmp_apply_item_adapter, null);
			holder = new ViewHolder();
			
			holder.tvApplyDate=(TextView) view.findViewById(R.id.tvApplyDate);
			holder.tvApplyState=(TextView) view.findViewById(R.id.tvApplyState);
			holder.tvApplyEndDate=(TextView) view.findViewById(R.id.tvApplyEndDate);
			holder.tvApplyReason=(TextView) view.findViewById(R.id.tvApplyReason);
			
			
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		CMPApplyInfoModel model = mdata.get(position);
		
		holder.tvApplyDate.setText(model.StartDate);
		holder.tvApplyEndDate.setText(model.EndDate);
		holder.tvApplyReason.setText(model.Reason);
		// Status "1" shows 已处理, "0" shows 正在处理, and any other value falls through to 未处理.
		if(model.Status.equals("1")){
			holder.tvApplyState.setText("已处理");
		}
		else if(model.Status.equals("0")){
			holder.tvApplyState.setText("正在处理");
		}
		else{
			holder.tvApplyState.setText("未处理");
		}
		return view;
	}
	
	class ViewHolder{
		TextView tvApplyDate;
		TextView tvApplyState;
		TextView tvApplyEndDate;
		TextView tvApplyReason;
	}

}
