/*
 * Creates a new schedule entry or edits one passed in the intent under "scheduleModel", then saves
 * it through a background request. onCreate calls initViews to wire listeners, then initData to
 * load or build the model and fill the form. Clicks on the notice toggle and importance buttons
 * write straight into scheduleModel. onNBRight validates the form, copies it into scheduleModel
 * and starts ScheduleSaveRequest, and refresh handles the reply. Times are stored as "yyyy-MM-dd
 * HH:mm" but shown as "yyyy年MM月dd日 HH:mm", so every read or write of a time view converts between
 * the two.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.ScheduleUtils;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.request.ScheduleSaveRequest;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.Date;

/**
 * 新建日程/编辑日程
 */
public class MOAScheduleEditActivity extends MOABaseActivity implements View.OnClickListener, TaskCallback.Listener
{
	/**
	 * Task ID given to ScheduleSaveRequest and matched again in refresh, so the reply is routed to
	 * the save branch.
	 */
	private final int ScheduleAddTask_ID = 0;

	@InjectView(R.id.etSubject)
	EditText etSubject;
	@InjectView(R.id.etLocation)
	EditText etLocation;
	@InjectView(R.id.tvStartTime)
	TextView tvStartTime;
	@InjectView(R.id.tvEndTime)
	TextView tvEndTime;
	@InjectView(R.id.tvImportance_low)
	TextView tvImportance_low;
	@InjectView(R.id.tvImportance_middle)
	TextView tvImportance_middle;
	@InjectView(R.id.tvImportance_high)
	TextView tvImportance_high;
	@InjectView(R.id.etContent)
	EditText etContent;
	@InjectView(R.id.tbNotice)
	ToggleButton tbNotice;
	@InjectView(R.id.tvNoticeTime)
	TextView tvNoticeTime;
	@InjectView(R.id.ivLine1)
	ImageView ivLine1;
	@InjectView(R.id.tvNoticeText)
	TextView tvNoticeText;
	@InjectView(R.id.tvNoticeMobileText)
	TextView tvNoticeMobileText;
	@InjectView(R.id.ivLine2)
	ImageView ivLine2;
	@InjectView(R.id.etNoticeMobile)
	EditText etNoticeMobile;

	/**
	 * Single model shared by the toggle listener, the importance clicks and the save path;
	 * initData assigns it before any user input can reach those handlers.
	 */
	private MOAScheduleModel scheduleModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_schedule_edit_layout);

		initViews();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initViews()
	{
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		// IFNotice is the flag that onNBRight checks to decide whether the notice mobile and
		// notice time are validated. Turning the toggle off only hides the rows; their values stay
		// in the views and are still saved.
		tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged()
		{
			@Override
			public void onToggle(boolean on)
			{
				if (on)
				{
					scheduleModel.IFNotice = "1";
					tvNoticeTime.setVisibility(View.VISIBLE);
					ivLine1.setVisibility(View.VISIBLE);
					tvNoticeText.setVisibility(View.VISIBLE);
					tvNoticeMobileText.setVisibility(View.VISIBLE);
					ivLine2.setVisibility(View.VISIBLE);
					etNoticeMobile.setVisibility(View.VISIBLE);
				}
				else
				{
					scheduleModel.IFNotice = "0";
					tvNoticeTime.setVisibility(View.GONE);
					ivLine1.setVisibility(View.GONE);
					tvNoticeText.setVisibility(View.GONE);
					tvNoticeMobileText.setVisibility(View.GONE);
					ivLine2.setVisibility(View.GONE);
					etNoticeMobile.setVisibility(View.GONE);
				}
			}
		});

		// All six views route to onClick, which switches on the view ID.
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvImportance_low.setOnClickListener(this);
		tvImportance_middle.setOnClickListener(this);
		tvImportance_high.setOnClickListener(this);
		tvNoticeTime.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 是编辑还是新增
		scheduleModel = (MOAScheduleModel) getIntent().getSerializableExtra("scheduleModel");

		// A non-null extra means edit mode; otherwise a fresh model with defaults is built in the
		// else branch.
		if (scheduleModel != null)
		{ // 编辑
			etSubject.setText(scheduleModel.Subject);
			etLocation.setText(scheduleModel.Location);
			// The first two hyphens become 年 and 月 and the first space becomes "日 ", turning
			// yyyy-MM-dd HH:mm into the yyyy年MM月dd日 HH:mm form that onClick parses.
			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			etContent.setText(scheduleModel.ActivityDescription);
			if ("1".equals(scheduleModel.IFNotice))
			{ // 打开提醒
				tbNotice.setToggleOn();
				tvNoticeTime.setVisibility(View.VISIBLE);
				ivLine1.setVisibility(View.VISIBLE);
				tvNoticeText.setVisibility(View.VISIBLE);
				tvNoticeMobileText.setVisibility(View.VISIBLE);
				ivLine2.setVisibility(View.VISIBLE);
				etNoticeMobile.setVisibility(View.VISIBLE);
			}
			else
			{ // 关闭提醒
				// Defaults are filled only while notice is off, so that turning it on later shows
				// the start time and the user's own mobile rather than blank fields.
				if (TextUtils.isEmpty(scheduleModel.SendTime))
					scheduleModel.SendTime = scheduleModel.FromDateTime;
				if (TextUtils.isEmpty(scheduleModel.TXMobile))
					scheduleModel.TXMobile = ScheduleUtils.getMobileByGuid(ConfigStore.getString("MOAConfigKeys_UserGuid"));
			}
			// The mobile is normalized in both branches so the field shows the same form that
			// onNBRight will produce on save.
			scheduleModel.TXMobile = ScheduleUtils.normalizeMobile(scheduleModel.TXMobile);
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);

			updateImportanceBg();
		}
		else
		{ // 新建
			// New entries start as general importance ("1", the green button) with notice off.
			scheduleModel = new MOAScheduleModel();
			scheduleModel.Importance = "1"; // 一般
			scheduleModel.IFNotice = "0"; // 关闭提醒
			scheduleModel.TXMobile = ScheduleUtils.getMobileByGuid(ConfigStore.getString("MOAConfigKeys_UserGuid"));
			scheduleModel.TXMobile = ScheduleUtils.normalizeMobile(scheduleModel.TXMobile);

			// The optional "date" extra must be in yyyy-MM-dd HH:mm form; without it the start is
			// the current time.
			String date = getIntent().getStringExtra("date");
			Calendar calendar = Calendar.getInstance();
			if (TextUtils.isEmpty(date))
				calendar.setTime(new Date());
			else
				calendar.setTime(DateUtil.parse(date, "yyyy-MM-dd HH:mm"));
			scheduleModel.FromDateTime = DateUtil.format(calendar.getTime(), "yyyy-MM-dd HH:mm");
			scheduleModel.SendTime = scheduleModel.FromDateTime;
			// The end time is the start plus one hour, and Calendar rolls the day over, so a 23:30
			// start gives a 00:30 end on the next day.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			scheduleModel.ToDateTime = DateUtil.format(calendar.getTime(), "yyyy-MM-dd HH:mm");

			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The start picker is handed the notice-time view together with the start view, while the
		// end and notice pickers get only their own view.
		case R.id.tvStartTime:
			String startTime = tvStartTime.getText().toString();
			Date startDate = DateUtil.parse(startTime, "yyyy年MM月dd日 HH:mm");
			ScheduleUtils.showDatePicker(getContext(), new View[]
			{ tvStartTime, tvNoticeTime }, startDate);
			break;
		case R.id.tvEndTime:
			String endTime = tvEndTime.getText().toString();
			Date endDate = DateUtil.parse(endTime, "yyyy年MM月dd日 HH:mm");
			ScheduleUtils.showDatePicker(getContext(), new View[]
			{ tvEndTime }, endDate);
			break;
		case R.id.tvNoticeTime:
			String noticeTime = tvNoticeTime.getText().toString();
			Date noticeDate = DateUtil.parse(noticeTime, "yyyy年MM月dd日 HH:mm");
			ScheduleUtils.showDatePicker(getContext(), new View[]
			{ tvNoticeTime }, noticeDate);
			break;
		// The codes do not follow button order: low is "1", middle is "0" and high is "2".
		// updateImportanceBg uses the same mapping.
		case R.id.tvImportance_low:
			scheduleModel.Importance = "1";
			updateImportanceBg();
			break;
		case R.id.tvImportance_middle:
			scheduleModel.Importance = "0";
			updateImportanceBg();
			break;
		case R.id.tvImportance_high:
			scheduleModel.Importance = "2";
			updateImportanceBg();
			break;
		}
	}

	/**
	 * 更新重要性背景
	 */
	private void updateImportanceBg()
	{
		// Exactly one button is coloured for "0", "1" or "2". Any other value leaves the
		// backgrounds as they were.
		if ("1".equals(scheduleModel.Importance))
		{ // 一般
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_green);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		}
		else if ("0".equals(scheduleModel.Importance))
		{ // 重要
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_blue);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		}
		else if ("2".equals(scheduleModel.Importance))
		{ // 紧急
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_red);
		}
	}

	/**
	 * 保存
	 */
	@Override
	public void onNBRight()
	{
		super.onNBRight();
		String subject = etSubject.getText().toString().trim();
		String location = etLocation.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		// An empty result means the raw text was either blank or rejected by normalizeMobile; the
		// check near the end tells these two cases apart.
		String noticeMobile = ScheduleUtils.normalizeMobile(etNoticeMobile.getText().toString());
		// The display times are converted back to storage form before they are compared or saved.
		String startTime = ScheduleUtils.toStorageTime(tvStartTime.getText().toString());
		String endTime = ScheduleUtils.toStorageTime(tvEndTime.getText().toString());
		String noticeTime = ScheduleUtils.toStorageTime(tvNoticeTime.getText().toString());

		// A positive result means the first time is later than the second, so equal start and end
		// times pass. The notice time is compared against the start time in the same way.
		int compareResult2 = ScheduleUtils.compareTime(startTime, endTime);
		int compareResult3 = ScheduleUtils.compareTime(noticeTime, startTime);

		// The checks run in order and the first failure shows one toast and saves nothing. The
		// mobile and notice-time checks apply only when IFNotice is "1".
		if ("".equals(subject))
		{
			ToastUtil.show(getContext(), "请输入主题!");
		}
		else if ("".equals(location))
		{
			ToastUtil.show(getContext(), "请输入地点!");
		}
		else if (compareResult2 > 0)
		{ // 开始时间不能晚于结束时间
			ToastUtil.show(getContext(), "开始时间不能晚于结束时间!");
		}
		else if ("1".equals(scheduleModel.IFNotice) && "".equals(noticeMobile))
		{
			// The raw, unnormalized text decides which message appears: blank input asks for a
			// number, anything else is reported as a bad format.
			if (TextUtils.isEmpty(etNoticeMobile.getText().toString().trim()))
				ToastUtil.show(getContext(), "请输入号码!");
			else
				ToastUtil.show(getContext(), "号码格式不正确!");
		}
		else if ("1".equals(scheduleModel.IFNotice) && !"".equals(noticeMobile) && compareResult3 > 0)
		{
			ToastUtil.show(getContext(), "提醒时间不能晚于开始时间!");
		}
		else
		{
			// The model is changed only after every check passes. SendTime and TXMobile are
			// written even when notice is off.
			scheduleModel.FromDateTime = startTime;
			scheduleModel.ToDateTime = endTime;
			scheduleModel.SendTime = noticeTime;
			scheduleModel.Subject = subject;
			scheduleModel.Location = location;
			scheduleModel.ActivityDescription = content;
			scheduleModel.TXMobile = noticeMobile;

			addOrUpdateScheduleTask();
		}
	}

	/**
	 * 添加/修改日程
	 */
	private void addOrUpdateScheduleTask()
	{
		// The loading indicator shown here is hidden at the start of refresh.
		showLoading();
		ScheduleSaveRequest task = new ScheduleSaveRequest(ScheduleAddTask_ID, this);
		task.scheduleModel = scheduleModel;
		task.start();
	}

	@Override
	public void refresh(int taskID, Object result)
	{
		hideLoading();
		// ResultDealer decides from the JSON reply whether deal runs. On the save task ID it sets
		// RESULT_OK for the caller and closes the screen.
		new ResultDealer(this, (JsonObject) result, new ResultDealer.Callback()
		{
			@Override
			public void deal()
			{
				switch (taskID)
				{
				case ScheduleAddTask_ID:
					setResult(RESULT_OK);
					finish();
					break;
				}
			}
		}, null, null, null).process();
	}
}
