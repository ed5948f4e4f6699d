/*
 * Lets the user pick one incoming or outgoing call from the device call log, for the day before
 * yesterday, yesterday or today, and returns that call's details to the calling screen as an
 * activity result. onCreate calls getData, which fills the three day strings, reads the call log
 * through getContentReocrd, and builds parallel group and child lists. The inner adapter reads
 * those lists, so the data must be loaded before the adapter is attached. Tapping a child row
 * packs its fields into the result Intent and closes the screen.
 */
package com.quaralia.cmp.crm.actys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaralia.cmp.crm.model.CallRecordModel;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMP_CallRecordChoose_Activity extends MOABaseActivity implements ExpandableListView.OnChildClickListener {
	/**
	 * One map per day under key group_text; the entry at index i in childData holds that day's
	 * calls, so both lists must stay the same length and order.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private ExpandableListView eListView;
	private ExpandableAdapter expandAdapter;
	private List<CallRecordModel> callRecordList;
	/**
	 * Day strings in yyyy-MM-dd form, oldest first; getContentReocrd filters against them, so they
	 * must be set before it runs.
	 */
	private String[] dataStrings = new String[3];

	/**
	 * Scans every call-log row and keeps only answered incoming or outgoing calls that fall on one
	 * of the three days in dataStrings, storing each as a CallRecordModel in a fresh
	 * callRecordList.
	 */
	private void getContentReocrd() {
		Uri uri = CallLog.Calls.CONTENT_URI;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		callRecordList = new ArrayList<CallRecordModel>();
		if (cursor.moveToFirst()) {
			do {
				// 取得电话号码
				String phoneNumber = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
				String durationString = cursor.getString(cursor.getColumnIndexOrThrow(Calls.DURATION));

				// Calls lasting 0 or 1 second are dropped, as are all call types other than
				// incoming and outgoing.
				if ((Integer.parseInt(cursor.getString(cursor.getColumnIndex(Calls.TYPE))) == Calls.INCOMING_TYPE || Integer.parseInt(cursor
						.getString(cursor.getColumnIndex(Calls.TYPE))) == Calls.OUTGOING_TYPE)
						&& Integer.parseInt(durationString) > 1) {
					// 获取通话日期
					SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Calls.DATE is epoch milliseconds; formatting it puts the yyyy-MM-dd day at
					// the front, which is what the day-string match below and the grouping in
					// getData rely on.
					String date = sfd.format(new Date(Long.parseLong(cursor.getString(cursor
							.getColumnIndexOrThrow(Calls.DATE)))));

					if (date.contains(dataStrings[0]) || date.contains(dataStrings[1])
							|| date.contains(dataStrings[2])) {
						// 取得联系人名字
						String name = cursor.getString(cursor.getColumnIndexOrThrow(Calls.CACHED_NAME));
						// Seconds become whole minutes rounded up by one: 59 s gives 1, 60 s gives
						// 2, 125 s gives 3.
						int time = (Integer.parseInt(durationString)) / 60 + 1;
						String duration = "" + time;

						CallRecordModel callRecordItem = new CallRecordModel();
						callRecordItem.name = name;
						callRecordItem.number = phoneNumber;
						callRecordItem.duration = duration;
						// Kept as the raw log value, so incoming is "1" and outgoing is "2",
						// matching the CallLog constants.
						callRecordItem.type = cursor.getString(cursor.getColumnIndex(Calls.TYPE));

						callRecordItem.time = date;

						callRecordList.add(callRecordItem);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Runs synchronously on the calling thread between showLoading and hideLoading; each call
	 * appends to groupData and childData rather than replacing them.
	 */
	public void getData() {
		showLoading();
		dataStrings[0] = getTodayDate(-2);
		dataStrings[1] = getTodayDate(-1);
		dataStrings[2] = getTodayDate(0);
		getContentReocrd();
		for (int i = 0; i < dataStrings.length; i++) {
			Map<String, String> gmap = new HashMap<String, String>();
			gmap.put("group_text", dataStrings[i]);
			groupData.add(gmap);
			List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
			for (CallRecordModel record : callRecordList) {
				// A record lands in the group whose day string its formatted time contains, so
				// each kept call appears under exactly one day.
				if (record.time.contains(dataStrings[i])) {
					Map<String, String> cMap = new HashMap<String, String>();
					cMap.put("child_text1", record.name);
					cMap.put("child_text2", record.time);
					cMap.put("child_text3", record.number);
					cMap.put("child_text4", record.duration);
					cMap.put("child_text5", record.type);
					childList.add(cMap);
				}
			}
			childData.add(childList);
		}

		hideLoading();
	}

	/**
	 * Returns the local date shifted by n days as yyyy-MM-dd, for example -1 for yesterday.
	 */
	public String getTodayDate(int n) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, n);
		String strYr = cal.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0, so 2 becomes 3 and is then padded to "03"; the day is
		// padded the same way.
		String strMth = (cal.get(Calendar.MONTH) + 1) + "";
		if (strMth.length() < 2) {
			strMth = "0" + strMth;
		}
		String strDate = cal.get(Calendar.DAY_OF_MONTH) + "";
		if (strDate.length() < 2) {
			strDate = "0" + strDate;
		}
		return strYr + "-" + strMth + "-" + strDate;
	}

	/**
	 * Sends back the start time, number, duration in minutes and raw type of the tapped call, then
	 * finishes.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent in = new Intent();
		in.putExtra("callStartTime", childData.get(groupPosition).get(childPosition).get("child_text2"));
		in.putExtra("callNum", childData.get(groupPosition).get(childPosition).get("child_text3"));
		in.putExtra("callDuration", childData.get(groupPosition).get(childPosition).get("child_text4"));
		in.putExtra("callType", childData.get(groupPosition).get(childPosition).get("child_text5"));
		this.setResult(Activity.RESULT_OK, in);
		finish();
		return false;
	}

	/**
	 * setLayout must come before findViewById, and getData before setAdapter, because the adapter
	 * reads groupData and childData directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.cmp_crm_expandablelist_layout);
		getNbBar().setNBTitle("选择通话记录");
		getData();
		eListView = (ExpandableListView) findViewById(R.id.expandable_list);
		expandAdapter = new ExpandableAdapter(CMP_CallRecordChoose_Activity.this);
		eListView.setAdapter(expandAdapter);
		eListView.setOnChildClickListener(this);
		eListView.setGroupIndicator(null);
	}

	/**
	 * Presents one group per day and one child per call, reading straight from the activity's
	 * lists.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		CMP_CallRecordChoose_Activity exlistview;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(CMP_CallRecordChoose_Activity exlistview) {
			this.exlistview = exlistview;
		}

		/**
		 * 获取指定索引的组对象
		 */
		@Override
		public Object getGroup(final int groupPosition) {
			return groupData.get(groupPosition).get("group_text").toString();
		}

		/**
		 * 获取组的数目
		 */
		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		/**
		 * 获取指定组中的指定子元素数据.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child object is the phone number only; the full record stays in childData.
			return childData.get(groupPosition).get(childPosition).get("child_text3").toString();
		}

		/**
		 * 获取指定组中的子元素个数.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * 获取显示指定组的视图对象.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater _LayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = _LayoutInflater.inflate(R.layout.cmp_crm_expandablelist_groupitem, null);
			}
			TextView txtviewTitle = (TextView) convertView.findViewById(R.id.group_text);
			txtviewTitle.setText(getGroup(groupPosition).toString());
			return convertView;
		}

		/**
		 * 获取一个视图对象，该对象显示指定组中的指定子元素 ExpandableListView的每一个child view
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater _LayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = _LayoutInflater.inflate(R.layout.cmp_crm_expandablelist_childitem, null);
			}

			TextView txtviewTitle = (TextView) convertView.findViewById(R.id.child_text);
			String callType = childData.get(groupPosition).get(childPosition).get("child_text5").toString();
			// Type "2" (outgoing) is labelled 呼出, anything else 呼入; the day prefix is cut from the
			// time, so "yyyy-MM-dd 14:05:09" shows as "14:05:09".
			txtviewTitle.setText((callType.equals("2") ? "呼出" : "呼入")
					+ " "
					+ childData.get(groupPosition).get(childPosition).get("child_text2")
							.toString()
							.replace(groupData.get(groupPosition).get("group_text"), "")
							.trim());

			TextView txtviewTitle2 = (TextView) convertView.findViewById(R.id.child_text2);
			String name = childData.get(groupPosition).get(childPosition).get("child_text1");
			// The cached contact name can be null for unknown numbers, in which case only the
			// number is shown.
			txtviewTitle2.setText((name == null ? "" : name + " ")
					+ childData.get(groupPosition).get(childPosition).get("child_text3").toString());
			return convertView;
		}

		/**
		 * 记录要隐藏的组位置
		 */
		public void hideGroup(int pos) {
			mHideGroupPos = pos;
		}
	}
}
