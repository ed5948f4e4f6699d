/*
 * Shows the work-diary entry screen as a two-row list whose labels come from the list array and
 * whose icons are chosen by row position. A tap on row 0 opens the write screen and a tap on any
 * other row opens the audit screen. The inner adapter reads the outer array, so its row count
 * follows that array's length.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 工作日志主界面
 */
public class WorkDiaryMainActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener {
	ListView lv;
	CateAdapter adapter = new CateAdapter();
	/**
	 * Row labels. Their order must match the position checks in onItemClick and getView, where
	 * index 0 is the write entry and every other index is the audit entry.
	 */
	String[] list = { "填写", "审核" };

	/** 初始化控件 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_workdiary_mainview);
		getNbBar().setNBTitle("工作日志");
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent(WorkDiaryMainActivity.this,
					WorkDiaryWriteMainActivity.class);
			startActivity(intent);
		} else {
			Intent intent2 = new Intent(WorkDiaryMainActivity.this,
					WorkAuditMainActivity.class);
			startActivity(intent2);
		}

	}

	class CateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 because rows are identified only by their position, in both
			// onItemClick and getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ViewHolder holder;
			// Child views are inflated and looked up only for a new row; a recycled row brings its
			// holder back through the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.catelayout, null);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tvInfo);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivFileType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility and icon are set on every bind, because a recycled row keeps whatever
			// state the previous position left on it.
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.tvInfo.setText(list[position]);
			if (position == 0) {
				holder.ivIcon
						.setImageResource(R.drawable.icon_workdiary_rztx);
			} else {
				holder.ivIcon
						.setImageResource(R.drawable.icon_workdiary_rzsh);
			}

			return convertView;
		}

	}

	/**
	 * Caches the two child views of one row so that getView does not search the layout again when
	 * the row is reused.
	 */
	class ViewHolder {
		public TextView tvInfo;
		public ImageView ivIcon;
	}

}
