/*
 * Shows one day's work diary as two switchable panes, work entries and that day's expenses, and
 * lets the user add, edit and submit them. onResume reloads the visible pane through initData or
 * initDRFYData. Each of these sets taskId before starting its background task, and refresh reads
 * taskId to pick how to parse the reply, so only the kind of the most recent request is tracked.
 * The nav bar's right text submits the day through SubmitRZ. The experience dialog edits text that
 * is cached in ConfigStore under the user guid plus the date and drawn at the end of the work
 * pane.
 */
package com.quaralia.cmp.workdiary.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.cmp.workdiary.detail.GetBaoxiaoDetail;
import com.quaralia.cmp.workdiary.detail.GetRZDetail;
import com.quaralia.cmp.workdiary.detail.SubmitRZ;
import com.quaralia.cmp.workdiary.model.DRFYListModel;
import com.quaralia.cmp.workdiary.model.WorkListModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WorkContentActivity extends MOABaseActivity implements
		View.OnClickListener, BackgroundTask.ResultListener {
	/**
	 * Kind of the last request started; refresh trusts it to choose the parser, so a reply that
	 * arrives after another request has started is handled as the newer kind.
	 */
	private int taskId;
	/**
	 * Values stored in taskId so refresh can tell which reply it received.
	 */
	public static final int GetGongZuoRZ_GetRZDetailTaskId = 1;
	public static final int GetGongZuoRZ_GetBaoXiaoDetailTaskId = 2;
	public static final int RZSaveTaskId = 3;
	public static final int RZDeleteTaskId = 4;
	public static final int FYDeleteTaskId = 5;
	Button btn_workcontent_xinde, btn_intradaycost_jiaban,
			btn_workcontent_cgfy, btn_workcontent_qtfy, bt_gznr_add,
			btn_workcontent_gznr, btn_workcontent_drfy;
	/**
	 * ll_workcontent_gznr and ll_workcontent_drfy are the two pane containers, ll_gznr and ll_drfy
	 * hold the drawn row blocks, and the two bottom bars hold each pane's buttons.
	 */
	LinearLayout ll_workcontentfragment_bottom,
			ll_workcontentfragment_bottom_gznr,
			ll_workcontentfragment_bottom_drfy, ll_workcontent_drfy,
			ll_workcontent_gznr, ll_gznr, ll_drfy;
	/**
	 * Rows from the last parsed reply, replaced on each refresh.
	 */
	List<WorkListModel> list = new ArrayList<WorkListModel>();
	List<DRFYListModel> drfylist = new ArrayList<DRFYListModel>();
	/**
	 * Static, so the value is shared by every instance; onCreate sets it from the intent, using ""
	 * when there is none, and it is sent with every request and child screen.
	 */
	public static String RZRowGuid = "";
	String userguid;
	/**
	 * The overdue check compares this as text with getShowDate's yyyy-MM-dd form.
	 */
	String title = "";// 日志日期
	String status = "";// 日报状态,若为已审,则不能修改
	/**
	 * Either "gznr" or "drfy"; onResume reloads the pane it names.
	 */
	String witchPage = "gznr";// 当前在哪个页面上
	/**
	 * Switching to the expense pane triggers initDRFYData only while this equals "0".
	 */
	String loadType = "0";
	/**
	 * Shown in the work pane and sent on submit; refresh fills it from the local cache or the
	 * reply.
	 */
	String Experience = "";
	/**
	 * Text of the reply's LDPS tag, shown as the return reason only when status is "退回".
	 */
	String ldps = "";
	String RZDetailRowGuid = "";
	String FYRowGuid = "";
	WorkListModel wlm = new WorkListModel();
	DRFYListModel fylm = new DRFYListModel();

	// Shifts the calendar by the given number of days and returns the new day of month
	private String getDate(Calendar calendar, int i) {
		calendar.add(Calendar.DAY_OF_MONTH, i);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return "" + day;
	}

	/**
	 * Formats the calendar as yyyy-MM-dd with zero padding, so string comparison follows date
	 * order for four-digit years; years under 100 get one leading zero, for example 7 becomes
	 * "07".
	 */
	private String getShowDate(Calendar calendar) {
		StringBuffer dateStrBuffer = new StringBuffer("");
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String strYear = "";
		if (year < 100) {
			strYear = strYear + "0";
		}
		strYear = strYear + year;
		dateStrBuffer = dateStrBuffer.append(strYear).append("-");
		// Calendar.MONTH counts from 0, so index 0 prints "01", index 8 prints "09" and index 9
		// prints "10".
		if ((month + 1) < 10) {
			dateStrBuffer = dateStrBuffer.append("0");
		}
		dateStrBuffer = dateStrBuffer.append(month + 1).append("-");
		if (day < 10) {
			dateStrBuffer = dateStrBuffer.append("0");
		}
		dateStrBuffer = dateStrBuffer.append(day);
		return dateStrBuffer.toString();
	}

	/**
	 * Requests the expense rows for the current RZRowGuid; taskId is set before execute so that
	 * refresh parses the reply as BXItems.
	 */
	private void initDRFYData() {
		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		params.put("RZRowGuid", WorkContentActivity.RZRowGuid);
		GetBaoxiaoDetail task2 = new GetBaoxiaoDetail();
		this.taskId = GetGongZuoRZ_GetBaoXiaoDetailTaskId;
		task2.params = params;
		task2.listener = this;
		task2.execute();

	}

	/**
	 * Requests the work entries for the current RZRowGuid; refresh then parses the reply as
	 * GongZuoRZDetails and also reads Experience and LDPS from it.
	 */
	private void initData() {
		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		params.put("RZRowGuid", WorkContentActivity.RZRowGuid);
		GetRZDetail task = new GetRZDetail();
		this.taskId = GetGongZuoRZ_GetRZDetailTaskId;
		task.params = params;
		task.listener = this;
		task.execute();
	}

	/**
	 * Builds one label and value row for a block: the label is right-aligned in the theme color,
	 * the value fills the rest of the width, and both use size 18.
	 */
	public LinearLayout getContent(String title, String content) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView textview_title = new TextView(this);
		textview_title.setText(title);
		textview_title.setTextColor(getResources().getColor(
				R.color.xd_theme_color));
		textview_title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textview_title.setTextSize(18);
		textview_title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView textview_content = new TextView(this);
		textview_content.setText(content);

		textview_content.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textview_content.setTextSize(18);

		layout.addView(textview_title);
		layout.addView(textview_content);
		return layout;

	}

	/**
	 * Finds the pressed control by comparing view identity with the button fields.
	 */
	@Override
	public void onClick(View view) {
		// Both add buttons open the same entry screen; this one sends isJiaBan "0", and the
		// extra-work button sends "1".
		if (view == bt_gznr_add) {
			Intent newIntent = new Intent(this, WorkContentAddActivity.class);
			newIntent.putExtra("rzDate", title);
			newIntent.putExtra("isJiaBan", "0");
			newIntent.putExtra("RZRowGuid", RZRowGuid);
			newIntent.putExtra("Type", "Add");
			startActivity(newIntent);
		} else if (view == btn_workcontent_gznr) {
			// Acts only on a real change of pane: it swaps both the content container and the
			// bottom bar.
			if (!witchPage.equals("gznr")) {
				witchPage = "gznr";
				this.ll_workcontentfragment_bottom_drfy.setVisibility(View.GONE);
				this.ll_workcontentfragment_bottom_gznr
						.setVisibility(View.VISIBLE);
				this.ll_workcontent_gznr.setVisibility(View.VISIBLE);
				this.ll_workcontent_drfy.setVisibility(View.GONE);
			}
		} else if (view == btn_workcontent_drfy) {
			if (!witchPage.equals("drfy")) {
				witchPage = "drfy";
				this.ll_workcontentfragment_bottom_drfy
						.setVisibility(View.VISIBLE);
				this.ll_workcontentfragment_bottom_gznr.setVisibility(View.GONE);
				this.ll_workcontent_gznr.setVisibility(View.GONE);
				this.ll_workcontent_drfy.setVisibility(View.VISIBLE);
				// onResume loads this pane only when it is already the visible one, so the first
				// switch loads it here.
				if (loadType.equals("0")) {
					initDRFYData();
				}
			}
		}

		else if (view == btn_workcontent_xinde) {
			// When nothing is loaded yet, the dialog starts from the text cached on the phone
			// under user guid plus date.
			if (Experience.equals("")) {
				String RZEx = ConfigStore.getConfigValue(userguid + title);
				if (RZEx != null) {
					Experience = RZEx;
				}
			}

			// 工作心得
			final EditText et = new EditText(this);
			et.setLines(5);
			et.setText(Experience);
			// Puts the cursor at the end of the existing text.
			et.setSelection(Experience.length());

			new AlertDialog.Builder(this)
					.setTitle("工作心得")
					.setIcon(null)
					.setView(et)
					.setPositiveButton("保存心得",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each branch removes the trailing blocks refresh() drew: the
									// experience when it is non-empty, and after it the return
									// reason when the status is "退回" and ldps is non-empty. While
									// the day loads, ll_gznr is empty and nothing is removed. The
									// edited text is then saved and cached, and the blocks are
									// drawn again.
									if (ll_gznr.getChildCount() > 0 && !Experience.equals("")
											&& "退回".equals(status)) {

										if (!ldps.equals("")) {
											ll_gznr.removeViewAt(ll_gznr
													.getChildCount() - 1);
											ll_gznr.removeViewAt(ll_gznr
													.getChildCount() - 1);

											ConfigStore.setConfigValue(
													userguid + title,
													et.getText()
															.toString());
											Experience = et.getText()
													.toString();
											setLayoutContent("工作心得", Experience);
											setLayoutContent("退回原因", ldps);
										} else {
											ll_gznr.removeViewAt(ll_gznr
													.getChildCount() - 1);

											ConfigStore.setConfigValue(
													userguid + title,
													et.getText()
															.toString());
											Experience = et.getText()
													.toString();
											setLayoutContent("工作心得", Experience);
										}
									} else if (ll_gznr.getChildCount() > 0 && !Experience.equals("")) {
										ll_gznr.removeViewAt(ll_gznr
												.getChildCount() - 1);
										ConfigStore.setConfigValue(userguid + title, et
												.getText().toString());
										Experience = et.getText().toString();
										setLayoutContent("工作心得", Experience);
									} else {
										ConfigStore.setConfigValue(userguid + title, et
												.getText().toString());
										Experience = et.getText().toString();
										setLayoutContent("工作心得", Experience);
									}
								}

							}).setNegativeButton("取消", null).show();
		} else if (view == btn_intradaycost_jiaban) {
			Intent newIntent = new Intent(this, WorkContentAddActivity.class);
			newIntent.putExtra("rzDate", title);
			newIntent.putExtra("isJiaBan", "1");
			newIntent.putExtra("RZRowGuid", RZRowGuid);
			newIntent.putExtra("Type", "Add");
			startActivity(newIntent);
		} else if (view == btn_workcontent_cgfy) {
			// Moves now back three days and refuses the add when that date, as text, is the same
			// as title or later. A title three days back is refused; a title two days back is
			// allowed.
			Calendar now = Calendar.getInstance();
			getDate(now, -3);
			if (getShowDate(now).compareTo(title) >= 0) {
				ToastUtil.show(this, "逾期不能添加!");
				return;
			}

			Intent newIntent = new Intent(this, CGFYAddActivity.class);
			newIntent.putExtra("rzDate", title);
			newIntent.putExtra("RZRowGuid", RZRowGuid);
			startActivity(newIntent);

		} else if (view == btn_workcontent_qtfy) {
			// Same three-day overdue check as for the other expense type.
			Calendar now = Calendar.getInstance();
			getDate(now, -3);
			if (getShowDate(now).compareTo(title) >= 0) {
				ToastUtil.show(this, "逾期不能添加!");
				return;
			}

			Intent newIntent = new Intent(this, QTFYAddActivity.class);
			newIntent.putExtra("rzDate", title);
			newIntent.putExtra("RZRowGuid", RZRowGuid);
			newIntent.putExtra("Type", "Add");
			startActivity(newIntent);
		}
	}

	/**
	 * Reads the date ("Cal") and status extras and binds the views. The first load is started by
	 * onResume, which runs after this, and the progress shown here stays until refresh hides it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = this.getIntent().getStringExtra("Cal");
		status = getIntent().getStringExtra("status");
		setLayout(R.layout.cmp_workcontent);
		getNbBar().setNBTitle(title);
		getNbBar().nbRightText.setText("提交");

		// The user guid is part of the local cache key for the experience text.
		userguid = ConfigStore.getConfigValue("MOAConfigKeys_UserGuid");
		btn_workcontent_xinde = (Button) findViewById(R.id.btn_workcontent_xinde);
		btn_workcontent_xinde.setOnClickListener(this);
		btn_intradaycost_jiaban = (Button) findViewById(R.id.btn_intradaycost_jiaban);
		btn_intradaycost_jiaban.setOnClickListener(this);
		btn_workcontent_cgfy = (Button) findViewById(R.id.btn_workcontent_cgfy);
		btn_workcontent_cgfy.setOnClickListener(this);
		btn_workcontent_qtfy = (Button) findViewById(R.id.btn_workcontent_qtfy);
		btn_workcontent_qtfy.setOnClickListener(this);
		bt_gznr_add = (Button) findViewById(R.id.bt_gznr_add);
		bt_gznr_add.setOnClickListener(this);
		btn_workcontent_gznr = (Button) findViewById(R.id.btn_workcontent_gznr);
		btn_workcontent_gznr.setOnClickListener(this);
		btn_workcontent_drfy = (Button) findViewById(R.id.btn_workcontent_drfy);
		btn_workcontent_drfy.setOnClickListener(this);
		ll_workcontent_gznr = (LinearLayout) findViewById(R.id.ll_workcontent_gznr);
		ll_gznr = (LinearLayout) findViewById(R.id.ll_gznr);
		ll_drfy = (LinearLayout) findViewById(R.id.ll_drfy);
		ll_workcontent_drfy = (LinearLayout) findViewById(R.id.ll_workcontent_drfy);
		ll_workcontentfragment_bottom = (LinearLayout) findViewById(R.id.ll_workcontentfragment_bottom);
		ll_workcontentfragment_bottom_drfy = (LinearLayout) findViewById(R.id.ll_workcontentfragment_bottom_drfy);
		ll_workcontentfragment_bottom_gznr = (LinearLayout) findViewById(R.id.ll_workcontentfragment_bottom_gznr);
		RZRowGuid = getIntent().getStringExtra("RZRowGuid");
		// Guards against a missing extra so that requests and intents always carry a string.
		RZRowGuid = (RZRowGuid == null ? "" : RZRowGuid);

		// Reviewed or approved days are read-only: submit is hidden and every add button is
		// disabled, and addBlock then leaves the rows untappable.
		if ("评审结果".equals(status) || "已审".equals(status)) {
			getNbBar().nbRightText.setVisibility(View.GONE);
			bt_gznr_add.setEnabled(false);
			btn_workcontent_xinde.setEnabled(false);
			btn_intradaycost_jiaban.setEnabled(false);
			btn_workcontent_cgfy.setEnabled(false);
			btn_workcontent_qtfy.setEnabled(false);
		} else {
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			bt_gznr_add.setEnabled(true);
			btn_workcontent_xinde.setEnabled(true);
			btn_intradaycost_jiaban.setEnabled(true);
			btn_workcontent_cgfy.setEnabled(true);
			btn_workcontent_qtfy.setEnabled(true);
		}

		showProgress();
	}

	/**
	 * Submits the day with fixed work hours of 08:00 to 17:00 and the current Experience text;
	 * refresh shows the result under RZSaveTaskId.
	 */
	@Override
	public void onNBRight() {
		super.onNBRight();

		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		params.put("RZRowGuid", RZRowGuid);
		params.put("UserName", ConfigStore.getConfigValue("MOAConfigKeys_DisplayName"));
		params.put("RZDate", title);
		params.put("StartWorkTime", "08:00");
		params.put("EndWorkTime", "17:00");
		params.put("IsAddXinDeToBlog", "0");
		params.put("Experience", Experience);
		params.put("BlogTitle", "");

		SubmitRZ task = new SubmitRZ();
		this.taskId = RZSaveTaskId;
		task.listener = this;
		task.params = params;
		task.execute();
	}

	/**
	 * Runs on first show and again on return from add or edit screens, so the visible pane is
	 * cleared and refetched to pick up the changes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (witchPage.equals("gznr")) {
			ll_gznr.removeAllViews();
			initData();
		} else {
			ll_drfy.removeAllViews();
			initDRFYData();
		}
	}

	/**
	 * Called with the task's reply. A null reply shows the load-failed status whatever the request
	 * was; otherwise taskId decides the branch.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object o) {
		hideProgress();
		hideLoading();
		if (o == null) {
			showStatus(StatusText.loadFailedStatus(), StatusText.loadFailedMessage());
		} else if (taskId == GetGongZuoRZ_GetRZDetailTaskId) {
			String reply = o.toString();
			list = XmlUtil.parseXmlListSafe(TextUtil.wrapTag(reply, "GongZuoRZDetails"), WorkListModel.class);
			ll_gznr.removeAllViews();
			for (WorkListModel item : list) {
				LinearLayout block = new LinearLayout(this);
				block.setOrientation(LinearLayout.VERTICAL);
				block.addView(getContent("工作类别  ", item.GZDWorkTypeName));
				// Project and mission lines appear only when their text is non-empty.
				if (!item.ProjectName.equals("")) {
					block.addView(getContent("项目名称  ", item.ProjectName));
				}
				if (!item.MissionName.equals("")) {
					block.addView(getContent("任务名称  ", item.MissionName));
				}
				block.addView(getContent("完成比例  ", item.CompletePercent + "%"));
				// IsExtraWork "1" changes the hours label and makes the edit screen open in
				// extra-work mode.
				block.addView(getContent("1".equals(item.IsExtraWork) ? "加班工时  " : "工        时  ", item.GongZuoSJ));
				block.addView(getContent("工作内容  ", item.GongZuoNR));
				// Carries every field of the entry so that the edit screen can prefill itself;
				// addBlock adds Type, rzDate and RZRowGuid.
				Intent edit = new Intent(this, WorkContentAddActivity.class);
				edit.putExtra("isJiaBan", "1".equals(item.IsExtraWork) ? "1" : "0");
				edit.putExtra("RZDetailRowGuid", item.RZDetailRowGuid);
				edit.putExtra("ContentType", item.ContentType);
				edit.putExtra("GZDWorkType", item.GZDWorkType);
				edit.putExtra("GZDWorkTypeName", item.GZDWorkTypeName);
				edit.putExtra("ProjectGuid", item.ProjectGuid);
				edit.putExtra("ProjectName", item.ProjectName);
				edit.putExtra("MissionGuid", item.MissionGuid);
				edit.putExtra("MissionName", item.MissionName);
				edit.putExtra("GongZuoSJ", item.GongZuoSJ);
				edit.putExtra("CompletePercent", item.CompletePercent);
				edit.putExtra("GongZuoNR", item.GongZuoNR);
				edit.putExtra("IsPrivateWork", item.IsPrivateWork);
				addBlock(ll_gznr, block, edit);
			}
			// The experience written on this phone wins over the submitted one; its block comes
			// last but for the return reason, as the experience dialog expects.
			String saved = ConfigStore.getConfigValue(userguid + title);
			Experience = TextUtils.isEmpty(saved) ? TextUtil.extractCData(reply, "Experience") : saved;
			// The return reason always comes from the reply; nothing caches it locally.
			ldps = TextUtil.extractCData(reply, "LDPS");
			setLayoutContent("工作心得", Experience);
			if ("退回".equals(status)) {
				setLayoutContent("退回原因", ldps);
			}
		} else if (taskId == GetGongZuoRZ_GetBaoXiaoDetailTaskId) {
			// Expense rows follow the same pattern as work entries, but their edit intent opens
			// the other-expense screen.
			drfylist = XmlUtil.parseXmlListSafe(TextUtil.wrapTag(o.toString(), "BXItems"), DRFYListModel.class);
			ll_drfy.removeAllViews();
			for (DRFYListModel item : drfylist) {
				LinearLayout block = new LinearLayout(this);
				block.setOrientation(LinearLayout.VERTICAL);
				block.addView(getContent("预        算  ", item.BudgetName));
				block.addView(getContent("报销类别  ", item.BXType));
				block.addView(getContent("报销金额  ", item.BXMoney + "元"));
				if (!item.FaShengDi.equals("")) {
					block.addView(getContent("    发生地  ", item.FaShengDi));
				}
				if (!item.Remarks.equals("")) {
					block.addView(getContent("备        注  ", item.Remarks));
				}
				Intent edit = new Intent(this, QTFYAddActivity.class);
				edit.putExtra("FYRowGuid", item.FYRowGuid);
				edit.putExtra("FaShengDi", item.FaShengDi);
				edit.putExtra("FaShengDiCode", item.FaShengDiCode);
				edit.putExtra("BXType", item.BXType);
				edit.putExtra("BXTypeCode", item.BXTypeCode);
				edit.putExtra("BXMoney", item.BXMoney);
				edit.putExtra("KMnum", item.KMnum);
				edit.putExtra("Remarks", item.Remarks);
				edit.putExtra("BudgetGuid", item.BudgetGuid);
				edit.putExtra("BudgetDetailGuid", item.BudgetDetailGuid);
				edit.putExtra("BudgetName", item.BudgetName);
				edit.putExtra("GrantGuid", item.GrantGuid);
				edit.putExtra("ProjectGuid", item.ProjectGuid);
				addBlock(ll_drfy, block, edit);
			}
		} else if (taskId == RZSaveTaskId) {
			String reply = o.toString();
			if (TextUtil.extractTag(reply, "Result").equals("true")) {
				ToastUtil.show(this, TextUtil.extractTag(reply, "Alert"));
			} else {
				ToastUtil.showWarning(this, TextUtil.extractTag(reply, "Alert"));
			}
		}
	}

	/**
	 * Ends a row block with a divider and adds it; while the day takes changes, a tap on it opens
	 * its edit screen.
	 */
	private void addBlock(LinearLayout parent, LinearLayout block, final Intent edit) {
		ImageView line = new ImageView(this);
		line.setImageResource(R.drawable.img_line);
		block.addView(line);
		// The enabled state of the add button marks whether the day can still be changed, as set
		// in onCreate.
		if (bt_gznr_add.isEnabled()) {
			edit.putExtra("Type", "Edit").putExtra("rzDate", title).putExtra("RZRowGuid", RZRowGuid);
			block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(edit);
				}
			});
		}
		parent.addView(block);
	}

	/**
	 * Appends a titled block with a divider to the work pane and skips empty or null content.
	 * Because of that skip, the experience dialog removes a block only when Experience or ldps is
	 * non-empty.
	 */
	public void setLayoutContent(String title, String content) {
		if (!TextUtils.isEmpty(content)) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT

			));
			layout.layout(0, 20, 0, 20);

			TextView textview_title = new TextView(this);
			textview_title.setText(title);
			textview_title.setTextColor(getResources().getColor(
					R.color.dark_orange));
			textview_title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textview_title.setTextSize(18);
			textview_title
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView textview_content = new TextView(this);
			textview_content.setText(content);

			textview_content.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textview_content.setTextSize(18);

			ImageView imageview = new ImageView(this);
			imageview.setImageResource(R.drawable.img_line);

			layout.addView(textview_title);
			layout.addView(textview_content);
			layout.addView(imageview);

			// Always adds to the work pane, after any entry blocks already drawn, so these blocks
			// stay last.
			ll_gznr.addView(layout);

		}
	}

}
