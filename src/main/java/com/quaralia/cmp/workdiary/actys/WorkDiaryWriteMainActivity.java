/*
 * Shows one Monday-to-Sunday week of work-log days, lets the user move a week back or forward or
 * jump to a picked date, and opens the log editor for a day that is not in the future. The shared
 * calendar field drives everything. initData walks it through the week to build seven row maps,
 * and getData walks it back to Monday while sending the date range. refresh then writes status,
 * guid and person values into those maps by position before the adapter redraws. onCreate wires
 * the views, and onResume rebuilds the week and fetches it each time the screen comes back.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.workdiary.detail.GetMainPageInfo;
import com.quaralia.cmp.workdiary.model.WorkLogModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的日志列表界面
 *
 */
public class WorkDiaryWriteMainActivity extends MOABaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BackgroundTask.ResultListener {
	private TextView tv_log_date_middle, iv_log_date_left, iv_log_date_right;
	private ListView lv;
	private CateAdapter adapter = new CateAdapter();
	/**
	 * Seven row maps, Monday first. initData sets the keys day, cal and week, and refresh adds
	 * status, guid and rzperson.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * today is only compared against. calendar is moved by every date helper and, after getData,
	 * rests on the Monday of the shown week.
	 */
	private Calendar today = Calendar.getInstance();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Short weekday labels indexed by row position, 0 for Monday through 6 for Sunday, matching
	 * the row order that initData builds.
	 */
	private String tempWeekDay[] = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * True until the first onResume, which skips showLoading because onCreate has already shown
	 * the progress view.
	 */
	private boolean isCreate = true;
	/** The week request sent last; the reply of an earlier one is dropped. */
	private GetMainPageInfo lastRequest;

	/** 查询日志信息 */
	private void getData(Calendar cal) {
		// EndDate is read first because initData leaves cal on Sunday. Stepping back six days then
		// yields Monday for StartDate and leaves cal there for the next week shift.
		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		params.put("EndDate", getShowDate(cal));
		getDate(cal, -6);
		params.put("StartDate", getShowDate(cal));
		GetMainPageInfo myHelper = new GetMainPageInfo();
		myHelper.params = params;
		myHelper.listener = this;
		if (lastRequest != null) {
			lastRequest.listener = null;
		}
		lastRequest = myHelper;
		myHelper.execute();
	}

	/** 将 cal 增长 date 天，返回一个"d"类型的字符串 */
	private String getDate(Calendar cal, int date) {
		// Moves the caller's calendar in place, so each call shifts every later read. Calendar.add
		// rolls month and year, so adding 1 to a month's last day gives day 1 of the next month.
		cal.add(Calendar.DAY_OF_MONTH, date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return day + "";
	}

	/** 得到形如"yyyy-MM-dd"的字符串 */
	private String getShowDate(Calendar cal) {
		StringBuffer sb = new StringBuffer("");
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		// Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
		// digits, so month index 2 and day 5 give -03-05, which keeps these strings in date order
		// under String.compareTo.
		sb.append(year < 100 ? "0" + year : "" + year).append("-");
		sb.append(month + 1 < 10 ? "0" + (month + 1) : "" + (month + 1))
				.append("-");
		sb.append(day < 10 ? "0" + day : "" + day);
		return sb.toString();
	}

	/** 得到显示在中间按钮上的字符串形如："yyyy年M月" */
	private String getShowTitle(Calendar cal) {
		StringBuffer sb = new StringBuffer("");
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		sb.append(year < 100 ? "0" + year : "" + year).append("年");
		// Both branches yield the unpadded month number, so month index 2 shows as 3月.
		sb.append(month + 1 < 10 ? (month + 1) + "" : (month + 1))
				.append("月");
		return sb.toString();
	}

	private void initData(Calendar cal) {
		// mData is rebuilt from scratch on each call, and cal is left on the Sunday of the week.
		mData = new ArrayList<Map<String, Object>>();
		String week[] = new String[] { "", "", "星期一", "星期二", "星期三", "星期四",
				"星期五", "星期六", "星期日" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the loop index i uses the same
		// numbering for Monday through Saturday. Adding i minus weekIndex therefore lands on
		// Monday; for a Wednesday, weekIndex is 4 and the step is -2.
		int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 2; i <= 7; i++) {
			map = new HashMap<String, Object>();
			if (i == 2) {
				// A Sunday belongs to the week that began six days earlier, so it steps back 6
				// instead of using 2 minus 1.
				if (weekIndex == 1) {
					// 周日
					map.put("day", getDate(cal, (i - 8)));
					map.put("cal", getShowDate(cal));

				} else {
					map.put("day", getDate(cal, (i - weekIndex)));
					map.put("cal", getShowDate(cal));
				}
			} else {
				// Each later pass steps forward one day, giving Tuesday through Saturday.
				map.put("day", getDate(cal, 1));
				map.put("cal", getShowDate(cal));
			}

			map.put("week", week[i]);
			mData.add(map);
		}
		// Sunday is appended after the loop because its DAY_OF_WEEK value of 1 falls outside the
		// 2-to-7 range; week[8] holds its label.
		map = new HashMap<String, Object>();
		map.put("day", getDate(cal, 1));
		map.put("cal", getShowDate(cal));
		map.put("week", week[8]);
		mData.add(map);
	}

	/**
	 * Shifts calendar by date days, seven per week, then repeats the onResume sequence of
	 * rebuilding rows and fetching. The title is set before initData moves calendar to Sunday, so
	 * it shows the month of the week's Monday.
	 */
	private void updateData(int date) {
		getDate(calendar, date);
		tv_log_date_middle.setText(getShowTitle(calendar));
		initData(calendar);
		getData(calendar);
		showLoading();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 0 carries the picked date in msg.obj. The week difference is measured from
			// calendar, which sits on the shown week's Monday, and is scaled to days so that
			// updateData keeps calendar on a Monday. A difference of 0 means the same week and
			// skips the reload.
			if (msg.what == 0) {
				try {
					String selectData = msg.obj.toString();
					int diff = WorkDiaryDateUtil.calculateWeekDiff(
							DateUtil.format(calendar.getTime(),
									"yyyy-MM-dd"), selectData);
					if (diff != 0) {
						updateData(diff * 7);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_log_date_middle) {
			WorkDiaryDateUtil.showDatePicker(getContext(), calendar, handler);
		} else if (v == iv_log_date_left) {
			updateData(-7);
		} else if (v == iv_log_date_right) {
			updateData(7);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_workdiary_writemainview);
		getNbBar().setNBTitle("日志填写");
		lv = (ListView) this.findViewById(R.id.lv_rz);
		lv.setOnItemClickListener(this);
		tv_log_date_middle = (TextView) findViewById(R.id.tv_log_date_middle);
		iv_log_date_left = (TextView) findViewById(R.id.iv_log_date_left);
		iv_log_date_right = (TextView) findViewById(R.id.iv_log_date_right);
		tv_log_date_middle.setText(getShowTitle(calendar));

		tv_log_date_middle.setOnClickListener(this);
		iv_log_date_left.setOnClickListener(this);
		iv_log_date_right.setOnClickListener(this);
		// Only the first-load progress view is shown here. The rows are built and fetched in
		// onResume, which runs after onCreate.
		showProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because the dates are zero-padded yyyy-MM-dd strings, string comparison orders them by
		// date, so only today and earlier days open the editor and taps on later days do nothing.
		// guid and status stay null until refresh has filled that row.
		if (getShowDate(today).compareTo((String) mData.get(position).get("cal")) >= 0) {
			Intent intent = new Intent(this, WorkContentActivity.class);
			intent.putExtra("Cal", (String) mData.get(position).get("cal"));
			intent.putExtra("RZRowGuid", (String) mData.get(position).get("guid"));
			intent.putExtra("status", (String) mData.get(position).get("status"));
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from the editor, show the loading view and refetch, so
		// edited statuses appear.
		if (isCreate == true) {
			isCreate = false;
		} else {
			showLoading();
		}
		initData(calendar);
		getData(calendar);
		// The adapter is attached only after initData has created mData, because getCount reads
		// mData.size().
		lv.setAdapter(adapter);
	}

	class CateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cmp_workdiary_weeklist,
						null);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tvInfo);
				holder.ivIcon = (TextView) convertView
						.findViewById(R.id.mainmail_ivIcon);
				holder.tvStatus = (ImageView) convertView
						.findViewById(R.id.tvStatus);
				holder.ivright = (ImageView) convertView
						.findViewById(R.id.ivright);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.mainmail_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// equals works here because both sides use the getShowDate format. The row for today
			// gets the orange highlight and a two-line 今天 label in place of the weekday.
			if (getShowDate(today).equals(mData.get(position).get("cal"))) {
				holder.tvInfo
						.setTextColor(getResources().getColor(R.color.dark_orange));
				holder.ivIcon.setBackgroundColor(getResources().getColor(R.color.dark_orange));
				holder.ivIcon.setTextColor(Color.WHITE);
				holder.ivIcon.setText("今" + "\n" + "天");
			} else {
				holder.tvInfo.setTextColor(Color.BLACK);
				holder.ivIcon.setTextColor(Color.WHITE);
				holder.ivIcon.setBackgroundResource(R.color.xd_theme_color);
				// Row position doubles as the weekday index, which holds because initData always
				// puts Monday first.
				String weekString = tempWeekDay[position];
				holder.ivIcon.setText("星" + "\n" + "期" + "\n"
						+ weekString);
			}

			holder.tvInfo.setText(mData.get(position).get("day") + "日");
			// rzperson selects one of four absence icons. A null or empty value clears the image
			// with resource 0.
			if (mData.get(position).get("rzperson") == null
					|| mData.get(position).get("rzperson").equals("")) {
				holder.tvStatus.setImageResource(0);
			} else {
				if (mData.get(position).get("rzperson").equals("出差")) {
					holder.tvStatus.setImageResource(R.drawable.icon_workdiary_chuchai);
				} else if (mData.get(position).get("rzperson").equals("旅游")) {
					holder.tvStatus.setImageResource(R.drawable.icon_workdiary_lvyou);
				} else if (mData.get(position).get("rzperson").equals("请假")) {
					holder.tvStatus.setImageResource(R.drawable.icon_workdiary_qingjia);
				} else if (mData.get(position).get("rzperson").equals("调休")) {
					holder.tvStatus.setImageResource(R.drawable.icon_workdiary_tiaoxiu);
				}
			}
			holder.ivright.setImageResource(R.drawable.img_sys_lvright1);
			// When there is no status, the number text is blanked, and days up to today also
			// switch to the gznr_back color.
			if (mData.get(position).get("status") == null
					|| mData.get(position).get("status").equals("")) {

				if (mData.get(position).get("cal") == null
						|| mData.get(position).get("cal").equals("")) {

				} else {
					if (getShowDate(today).compareTo(
							(mData.get(position).get("cal") + "")) >= 0) {
						holder.tvNum.setText("");
						holder.tvNum.setTextColor(getResources().getColor(R.color.gznr_back));
					} else {
						holder.tvNum.setText("");
					}
				}

			} else {
				// Reviewed states are shown in orange, 已填 in black, and any other status in
				// gznr_back.
				holder.tvNum.setText((String) mData.get(position).get("status"));
				if (mData.get(position).get("status").equals("评审结果")
						|| mData.get(position).get("status").equals("已审")) {
					holder.tvNum
							.setTextColor(getResources().getColor(R.color.dark_orange));
				} else if (mData.get(position).get("status").equals("已填")) {
					holder.tvNum.setTextColor(getResources().getColor(R.color.black));
				} else {
					holder.tvNum.setTextColor(getResources().getColor(R.color.gznr_back));
				}
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's child views, found once per inflated row and reused through the view tag.
	 */
	class ViewHolder {
		public TextView tvInfo;
		public TextView ivIcon;
		public ImageView tvStatus;
		public ImageView ivright;
		public TextView tvNum;
	}

	@Override
	public void refresh(Object obj) {
		hideProgress();
		hideLoading();
		// A null result is treated as a failed load and leaves the rows as initData built them.
		if (obj == null) {
			showStatus(StatusText.loadFailedText(), StatusText.loadFailedDetail());
			return;
		} else {
			String st = obj.toString();
			// Only the Items element is parsed, wrapped in a root element so that its repeated
			// children form one XML document.
			String Items = TextUtil.extractTag(st, "Items");
			List<WorkLogModel> workModels = XmlUtil.parseXmlListSafe(
					"<root>" + Items + "</root>", WorkLogModel.class);

			// Records are paired with rows by index, not by date, so the reply must list days in
			// Monday-to-Sunday order. A null RZStatus is stored as an empty string, which getView
			// treats as no status.
			for (int i = 0; i < workModels.size(); i++) {
				if (workModels.get(i).RZStatus != null) {
					mData.get(i).put("status", workModels.get(i).RZStatus);

				} else {
					mData.get(i).put("status", "");
				}
				mData.get(i).put("guid", workModels.get(i).RZRowGuid);
				mData.get(i).put("rzperson", workModels.get(i).RZPerson);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
