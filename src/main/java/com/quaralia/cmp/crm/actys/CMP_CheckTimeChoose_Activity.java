/*
 * Lets the user pick one attendance check-in from the day before yesterday, yesterday or today,
 * and returns its time and location to the calling screen as an activity result. getData builds
 * the three day groups at once, then runs AttendanceRecordsTask for those days; its listener fills
 * the child lists and only then attaches the adapter. The listener uses eListView and
 * expandAdapter, which onCreate assigns after getData returns, so the result must arrive after
 * onCreate finishes. Tapping a child packs its fields into the result Intent and closes the
 * screen.
 */
package com.quaralia.cmp.crm.actys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaralia.cmp.crm.api.AttendanceRecordsTask;
import com.quaralia.cmp.crm.model.AttendanceRecordModel;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMP_CheckTimeChoose_Activity extends MOABaseActivity implements ExpandableListView.OnChildClickListener {
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private ExpandableListView eListView;
	private ExpandableAdapter expandAdapter;
	private List<AttendanceRecordModel> attendanceRecordList;
	/**
	 * Day strings in yyyy-MM-dd form, oldest first; the same array is handed to the task as its
	 * dates.
	 */
	private String[] dataStrings = new String[3];

	/**
	 * Shows progress, sets the day strings, fills groupData and starts the background load; the
	 * list is wired up only in the result callback.
	 */
	public void getData() {
		showProgress();
		dataStrings[0] = getTodayDate(-2);
		dataStrings[1] = getTodayDate(-1);
		dataStrings[2] = getTodayDate(0);
		// Groups are created before the request, so childData is built later in the same order and
		// index i in childData matches index i in groupData.
		for (int i = 0; i < dataStrings.length; i++) {
			Map<String, String> gmap = new HashMap<String, String>();
			gmap.put("group_text", dataStrings[i]);
			groupData.add(gmap);
		}

		AttendanceRecordsTask task = new AttendanceRecordsTask();
		task.dates = dataStrings;
		task.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object object) {
				hideProgress();
				// A null result is treated as a load failure: a status message is shown and no
				// adapter is set.
				if (object == null) {
					showStatus(StatusText.getLoadFailedStatus(), StatusText.getLoadFailedMessage());
				} else {
					attendanceRecordList = (List<AttendanceRecordModel>) object;
					for (int i = 0; i < groupData.size(); i++) {
						List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
						for (AttendanceRecordModel record : attendanceRecordList) {
							// A record belongs to the day whose string its AttendTime contains;
							// each day gets a list, empty when nothing matches.
							if (record.AttendTime.contains(groupData.get(i).get("group_text"))) {
								Map<String, String> cMap = new HashMap<String, String>();
								cMap.put("child_text1", record.AttendTime);
								cMap.put("child_text2", record.AttendLocation);
								childList.add(cMap);
							}
						}
						childData.add(childList);
					}

					// Attaching the adapter here, after childData is complete, keeps
					// getChildrenCount from reading indexes that do not exist yet.
					eListView.setAdapter(expandAdapter);
					eListView.setOnChildClickListener(CMP_CheckTimeChoose_Activity.this);
					eListView.setGroupIndicator(null);
				}
			}
		};
		task.execute();
	}

	/**
	 * Returns the local date shifted by n days as yyyy-MM-dd; MONTH counts from 0, so 2 becomes
	 * "03", and month and day are zero-padded below 10.
	 */
	public String getTodayDate(int n) {
		int year;
		int month;
		int day;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, n);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);

		String strYr = year + "";
		String strMth = month + "";
		String strDate = day + "";

		if (month < 10) {
			strMth = "0" + month;
		}

		if (day < 10) {
			strDate = "0" + day;
		}

		return strYr + "-" + strMth + "-" + strDate;

	}

	/**
	 * Sends back the tapped record's full AttendTime and AttendLocation, then finishes.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent in = new Intent();
		in.putExtra("checkTime", childData.get(groupPosition).get(childPosition).get("child_text1"));
		in.putExtra("checkLocation", childData.get(groupPosition).get(childPosition).get("child_text2"));
		this.setResult(Activity.RESULT_OK, in);
		finish();
		return false;
	}

	/**
	 * Sets the title and layout, then starts loading; the list view and adapter fields are
	 * assigned afterwards and used once the load result comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getNbBar().setNBTitle("选择签到时间");
		setLayout(R.layout.cmp_crm_expandablelist_layout);
		getData();
		eListView = (ExpandableListView) findViewById(R.id.expandable_list);
		expandAdapter = new ExpandableAdapter(CMP_CheckTimeChoose_Activity.this);
	}

	/**
	 * Presents one group per day and one child per check-in, reading straight from the activity's
	 * lists.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		CMP_CheckTimeChoose_Activity exlistview;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(CMP_CheckTimeChoose_Activity exlistview) {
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
			return childData.get(groupPosition).get(childPosition).get("child_text1");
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
			// The first line drops the day prefix from AttendTime, leaving the time part; the
			// second line shows the location.
			txtviewTitle.setText(childData.get(groupPosition).get(childPosition).get("child_text1")
					.toString()
					.replace(groupData.get(groupPosition).get("group_text"), "")
					.trim());
			TextView txtviewTitle2 = (TextView) convertView.findViewById(R.id.child_text2);
			txtviewTitle2.setText(childData.get(groupPosition).get(childPosition).get("child_text2").toString());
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
