/*
 * Shows one person's work diary for one day to a reviewer, who can approve it with adjusted hours
 * and a comment or send it back with a reason. onCreate reads the date, person and diary ids from
 * the intent and starts the detail request. refresh parses the reply and appends, in order, the
 * attendance, work, author, experience and comment blocks to ll_gznr; expense blocks go into
 * ll_drfy only when that tab is first opened. The approve and return buttons start their own
 * requests, and refresh tells replies apart by the shared taskId field, which holds the id of the
 * last request started. Approving reads its input back out of the built views by child position,
 * so it depends on the order and count of children that refresh and the builder methods add.
 */
package com.quaralia.cmp.workdiary.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quaralia.cmp.workdiary.detail.RZCheck;
import com.quaralia.cmp.workdiary.detail.RZReturn;
import com.quaralia.cmp.workdiary.detail.WorkDiaryDetailTask;
import com.quaralia.cmp.workdiary.model.DRFYListModel;
import com.quaralia.cmp.workdiary.model.KaoqingListModel;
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
import java.util.List;
import java.util.Map;

/**
 * 工作日志详情界面
 */
public class WorkAuditDetailActivity extends MOABaseActivity
		implements View.OnClickListener, BackgroundTask.ResultListener {

	/**
	 * Values stored in taskId so refresh knows which request a reply belongs to; the detail load,
	 * approve and return each set theirs just before calling execute.
	 */
	public static final int RZCheck_GetRZDetailTaskId = 1;

	public static final int RZCheckTaskId = 3;

	public static final int RZReturnTaskId = 4;

	/**
	 * Opens the return-reason dialog, but only once ll_gznr has content.
	 */
	Button btreturn;

	/**
	 * Sends the approval with the edited hours and the review comment.
	 */
	Button btcheck;

	/**
	 * 工作详情
	 */
	Button btn_workcontent_gznr;

	/**
	 * 当日费用
	 */
	Button btn_workcontent_drfy;

	/**
	 * Filled by refresh with the attendance, work, author, experience and comment blocks; the
	 * approve click reads its input back from these children by position.
	 */
	LinearLayout ll_gznr;

	/**
	 * Holds the expense blocks, which initDRFYData adds once.
	 */
	LinearLayout ll_drfy;

	/**
	 * Panel shown while the work tab is active and hidden while the expense tab is active.
	 */
	LinearLayout ll_workcontent_gznr;

	LinearLayout ll_workcontent_drfy;

	/**
	 * Work entries from the detail reply; their order matches the work blocks in ll_gznr and the
	 * semicolon lists DetailRowGuids and CheckWorkSJs.
	 */
	List<WorkListModel> list = new ArrayList<>();

	List<DRFYListModel> drfylist = new ArrayList<>();

	/**
	 * Attendance records; their count is the index of the first work block inside ll_gznr, since
	 * one block per record is added before any work block.
	 */
	List<KaoqingListModel> kaoqinglist = new ArrayList<>();

	String RZDate = "", UserGuid = "", UserName = "";

	/**
	 * Static, so every instance shares it and each onCreate overwrites it with the intent value.
	 */
	public static String RZRowGuid = "";

	/**
	 * Which tab is showing, "gznr" or "drfy"; clicking the tab that is already active does
	 * nothing.
	 */
	String witchPage = "gznr";

	/**
	 * "0" until the expense blocks are built and "1" afterwards, so they are added to ll_drfy only
	 * once.
	 */
	String loadType = "0";

	String Experience = "";

	String ldps = "";

	String RZPerson = "";

	/**
	 * Row guids of the work entries, each followed by ";", e.g. entries a and b give "a;b;"; built
	 * while refresh draws the work blocks.
	 */
	String DetailRowGuids = "";

	/**
	 * Approved hours in the same order and format as DetailRowGuids, e.g. "8;1.5;", rebuilt from
	 * the EditTexts on every approve click.
	 */
	String CheckWorkSJs = "";

	// 当前任务id
	private int taskId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initData runs, because its request sends RZRowGuid,
		// UserGuid and RZDate.
		RZDate = this.getIntent().getStringExtra("RZDate");
		UserGuid = this.getIntent().getStringExtra("UserGuid");
		RZRowGuid = this.getIntent().getStringExtra("RZRowGuid");
		UserName = this.getIntent().getStringExtra("UserName");
		setLayout(R.layout.cmp_workaudit_detailview);
		getNbBar().setNBTitle(UserName);

		btreturn = (Button) findViewById(R.id.btreturn);
		btreturn.setOnClickListener(this);
		btcheck = (Button) findViewById(R.id.btcheck);
		btcheck.setOnClickListener(this);
		btn_workcontent_gznr = (Button) findViewById(R.id.btn_workcontent_gznr);
		btn_workcontent_gznr.setOnClickListener(this);
		btn_workcontent_drfy = (Button) findViewById(R.id.btn_workcontent_drfy);
		btn_workcontent_drfy.setOnClickListener(this);

		this.ll_workcontent_gznr = (LinearLayout) this.findViewById(R.id.ll_workcontent_gznr);
		this.ll_gznr = (LinearLayout) this.findViewById(R.id.ll_gznr);
		this.ll_drfy = (LinearLayout) this.findViewById(R.id.ll_drfy);
		this.ll_workcontent_drfy = (LinearLayout) this.findViewById(R.id.ll_workcontent_drfy);
		// The progress indicator stays up until refresh hides it when the reply arrives.
		showProgress();
		initData();

	}

	/**
	 * 获取日志详情数据
	 */
	private void initData() {
		// Adds the diary and owner keys to the common parameters from buildParams and sets taskId
		// so that refresh treats the reply as the detail load. It then starts the task with this
		// activity as listener.
		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		params.put("RZRowGuid", RZRowGuid);
		params.put("UserGuid", UserGuid);
		params.put("RZDate", RZDate);
		WorkDiaryDetailTask q1 = new WorkDiaryDetailTask();
		this.taskId = RZCheck_GetRZDetailTaskId;
		q1.listener = this;
		q1.params = params;
		q1.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_workcontent_gznr) {// 工作内容,切换显示
			// Switches only when the other tab is active, so repeated clicks on the current tab
			// are ignored.
			if (!witchPage.equals("gznr")) {
				witchPage = "gznr";
				ll_workcontent_gznr.setVisibility(View.VISIBLE);
				ll_workcontent_drfy.setVisibility(View.GONE);
			}
		} else if (v == btn_workcontent_drfy) {// 当日费用,切换显示
			if (!witchPage.equals("drfy")) {
				witchPage = "drfy";
				ll_workcontent_gznr.setVisibility(View.GONE);
				ll_workcontent_drfy.setVisibility(View.VISIBLE);
				// Builds the expense rows on the first visit only. If the detail reply has not
				// arrived yet, drfylist is still the initial empty list and nothing is added, but
				// loadType still becomes "1".
				if (loadType.equals("0")) {
					initDRFYData();
				}

			}
		} else if (v == btreturn && ll_gznr.getChildCount() > 0) {// 退回，日志显示后才可退回

			// Final so that the button listener can read the reason when it fires.
			final EditText tv = new EditText(this);
			tv.setLines(3);
			new AlertDialog.Builder(this).setTitle("退回原因").setIcon(null).setView(tv)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showLoading();
							// Sends the typed reason, which may be empty, with the reviewed person
							// and the current user's name and unit from ConfigStore;
							// CurrentUserGuid copies whatever buildParams put under UserGuid.
							Map<String, Object> params = WorkDiaryDateUtil.buildParams();
							params.put("RZDate", RZDate);
							params.put("CheckedUserGuid", UserGuid);
							params.put("RtnReason", tv.getText().toString());
							params.put("CurrentUserName", ConfigStore.getConfigValue("MOAConfigKeys_DisplayName"));
							params.put("CurrentUserGuid", params.get("UserGuid"));
							params.put("CurrentOuGuid", ConfigStore.getConfigValue("MOAConfigKeys_OuGuid"));
							RZReturn r1 = new RZReturn();
							// Set before execute so the reply is routed to the return branch of
							// refresh.
							taskId = RZReturnTaskId;
							r1.listener = WorkAuditDetailActivity.this;
							r1.params = params;
							r1.execute();
						}
					}).setNegativeButton("取消", null).show();

		} else if (v == btcheck) {
			// Approving needs the drawn detail blocks, because every value sent apart from the ids
			// is read back from them.
			if (list != null && ll_gznr.getChildCount() > 0) {

				// The last child of ll_gznr is always the block built by setDPContent, because it
				// is added after every other row. Its child 1 is the review-comment EditText.
				// Adding anything to ll_gznr after setDPContent would break this lookup. Until a
				// detail reply has drawn it, ll_gznr is empty and approving does nothing.
				LinearLayout hzll = (LinearLayout) this.ll_gznr.getChildAt(this.ll_gznr.getChildCount() - 1);
				EditText ps = (EditText) hzll.getChildAt(1);

				// 每次提交重新收集核准工时
				CheckWorkSJs = "";
				// Work block i is child kaoqinglist.size() + i of ll_gznr, after the attendance
				// blocks. Its hours row is third from the end, followed only by the content row
				// and the divider. In that row, child 1 is the hzgsContent layout, whose child 1
				// is the EditText. Example: with 2 attendance records, the first work block
				// (title, project, mission, percent, hours, content, divider) is child 2, has 7
				// children, and its hours row is child 4.
				for (int i = 0; i < list.size(); i++) {
					int zs = kaoqinglist.size();
					LinearLayout workBlock = (LinearLayout) this.ll_gznr.getChildAt(zs + i);
					LinearLayout hoursRow = (LinearLayout) workBlock.getChildAt(workBlock.getChildCount() - 3);
					LinearLayout hzgs = (LinearLayout) hoursRow.getChildAt(1);
					EditText ps1 = (EditText) hzgs.getChildAt(1);
					CheckWorkSJs += ps1.getText().toString() + ";";
				}

				showLoading();
				// Sends the comment text plus DetailRowGuids and CheckWorkSJs, which pair up by
				// position; CurrentUserGuid again copies the UserGuid value from buildParams.
				Map<String, Object> params = WorkDiaryDateUtil.buildParams();
				params.put("RZRowGuid", RZRowGuid);
				params.put("RZDate", RZDate);
				params.put("CheckedUserGuid", UserGuid);
				params.put("CurrentUserName", ConfigStore.getConfigValue("MOAConfigKeys_DisplayName"));
				params.put("CurrentUserGuid", params.get("UserGuid"));
				params.put("CurrentOuGuid", ConfigStore.getConfigValue("MOAConfigKeys_OuGuid"));
				params.put("PSContent", ps.getText().toString());
				params.put("DetailRowGuids", DetailRowGuids);
				params.put("CheckWorkSJs", CheckWorkSJs);
				RZCheck c1 = new RZCheck();
				taskId = RZCheckTaskId;
				c1.listener = this;
				c1.params = params;
				c1.execute();

			}
		}
	}

	@Override
	public void refresh(Object param) {
		// Both indicators are hidden first, so a failed or empty reply still clears them.
		hideProgress();
		hideLoading();
		// A null reply from any of the three requests shows the load-failed status.
		if (param == null) {
			showStatus(StatusText.loadFailedStatus(), StatusText.loadFailedMessage());
		} else {
			if (this.taskId == RZCheck_GetRZDetailTaskId) {
				// A reply equal to the literal "anyType{}" draws nothing, which leaves ll_gznr
				// empty, so return and approve do nothing.
				if (!param.equals("anyType{}")) {
					String resultXml = param.toString();
					RZPerson = TextUtil.extractCData(resultXml, "RZPerson");
					Experience = TextUtil.extractCData(resultXml, "Experience");
					ldps = TextUtil.extractCData(resultXml, "LDPS");
					// The three sections are parsed separately from the same reply and replace the
					// initial empty lists.
					kaoqinglist = XmlUtil.parseXmlListSafe(
							TextUtil.wrapTag(resultXml, "KaoQinDetails"), KaoqingListModel.class);
					list = XmlUtil.parseXmlListSafe(
							TextUtil.wrapTag(resultXml, "GongZuoRZDetails"),
							WorkListModel.class);
					drfylist = XmlUtil.parseXmlListSafe(
							TextUtil.wrapTag(resultXml, "BXItems"),
							DRFYListModel.class);
					// Attendance blocks go in first; only the first one carries the section title,
					// and each holds a location and time pair and a divider.
					for (int kq = 0; kq < kaoqinglist.size(); kq++) {
						ImageView iv = new ImageView(this);
						iv.setBackgroundResource(R.drawable.img_line);// 创建显示内容分割线
						LinearLayout gy_show = new LinearLayout(this);
						gy_show.setOrientation(LinearLayout.VERTICAL);
						gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						if (kq == 0) {

							TextView gznr_biaoti = new TextView(this);
							gznr_biaoti.setText("考勤记录");
							gznr_biaoti.setTextColor(getResources().getColor(R.color.dark_orange));
							gznr_biaoti.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
							gznr_biaoti.setTextSize(18);
							gznr_biaoti.setLayoutParams(
									new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

							gy_show.addView(gznr_biaoti);
						}
						gy_show.addView(getKaoqingContent(kaoqinglist.get(kq).AttendLocation, kaoqinglist.get(kq).AttendTime));

						gy_show.addView(iv);
						ll_gznr.addView(gy_show);
					}

					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// Guids are appended in list order, the same order in which the
							// approve click reads back the hours.
							DetailRowGuids += list.get(i).RZDetailRowGuid + ";";
							ImageView iv = new ImageView(this);
							iv.setBackgroundResource(R.drawable.img_line);// 创建显示内容分割线
							LinearLayout gy_show = new LinearLayout(this);
							gy_show.setOrientation(LinearLayout.VERTICAL);
							gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							if (i == 0) {

								TextView gznr_biaoti = new TextView(this);
								gznr_biaoti.setText("工作内容");
								gznr_biaoti.setTextColor(getResources().getColor(R.color.dark_orange));
								gznr_biaoti.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
								gznr_biaoti.setTextSize(18);
								gznr_biaoti.setLayoutParams(
										new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

								gy_show.addView(gznr_biaoti);
							}
							// The fixed five-step switch keeps the child order project, mission,
							// percent, hours, content. Project and mission are skipped when empty,
							// which changes the child count but keeps the hours row third from the
							// end.
							for (int j = 0; j < 5; j++) {// 逐项填充内容
								switch (j) {
									case 0:
										if (!list.get(i).ProjectName.equals("")) {
											gy_show.addView(getContent("项目名称  ", list.get(i).ProjectName));
										}
										break;
									case 1:
										if (!list.get(i).MissionName.equals("")) {
											gy_show.addView(getContent("任务名称  ", list.get(i).MissionName));
										}
										break;
									case 2:
										gy_show.addView(
												getContent("完成比例  ", list.get(i).CompletePercent + "%"));
										break;
									case 3:
										LinearLayout gs = new LinearLayout(this);
										gs.setOrientation(LinearLayout.HORIZONTAL);
										gs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

										// Hours flagged with IsExtraWork "1" are drawn in red.
										if (list.get(i).IsExtraWork != null && list.get(i).IsExtraWork.equals("1")) {
											gs.addView(gsContent("工        时  ",
													list.get(i).GongZuoSJ, true));
										} else {
											gs.addView(gsContent("工        时  ",
													list.get(i).GongZuoSJ, false));
										}
										// The editable approved-hours field starts from the stored
										// approved value, or from the reported hours when none is
										// stored, so approving without edits sends the reported
										// hours.
										if (!list.get(i).CheckWorkSJ.equals("")) {
											gs.addView(hzgsContent("核准工时  ", list.get(i).CheckWorkSJ));
										} else {
											gs.addView(hzgsContent("核准工时  ", list.get(i).GongZuoSJ));
										}
										gy_show.addView(gs);

										break;
									case 4:
										gy_show.addView(getContent("工作内容  ", list.get(i).GongZuoNR));
										break;

									default:
										break;
								}
							}
							gy_show.addView(iv);
							// The block is tagged with its row guid; the approve click finds
							// blocks by position, not by this tag.
							gy_show.setTag(list.get(i).RZDetailRowGuid);
							ll_gznr.addView(gy_show);
						}

					} else {
						ToastUtil.show(this.getContext(), "数据异常");
					}

					// 设置工作心得和点评

					if (!RZPerson.equals("")) {
						// The author name is drawn as a title with an empty body.
						setLayoutContent(RZPerson, "");
					}

					if (!Experience.equals("")) {
						setLayoutContent("工作心得", Experience);
					}

					// Added last on each detail load, which the approve click needs to find the
					// comment field; the field is prefilled with any existing comment.
					setDPContent("点评意见", ldps);
				}
			} else if (this.taskId == RZReturnTaskId) {// 退回
				String resultXml = param.toString();
				// Result and Alert are read as tags from the reply. On success the Alert text is
				// shown and the screen closes; otherwise it is shown as a warning and the screen
				// stays open.
				String result = TextUtil.extractTag(resultXml, "Result");
				if (result.equals("true")) {
					ToastUtil.show(this, TextUtil.extractTag(resultXml, "Alert"));
					this.finish();
				} else {
					ToastUtil.showWarning(this, TextUtil.extractTag(resultXml, "Alert"));
				}
			} else if (this.taskId == RZCheckTaskId) {// 核准

				String resultXml = param.toString();
				String result = TextUtil.extractTag(resultXml, "Result");
				// On success a fixed message is shown instead of Alert before the screen closes.
				if (result.equals("true")) {
					ToastUtil.show(this, "审核成功!");
					this.finish();
				} else {
					ToastUtil.showWarning(this, TextUtil.extractTag(resultXml, "Alert"));
				}
			}
		}
	}

	private void initDRFYData() {
		// Marks the expenses as built before adding rows, so the tab handler never builds them
		// twice. Budget, type and amount rows are always added; place and remarks only when they
		// are not empty.
		loadType = "1";
		for (int i = 0; i < drfylist.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.img_line);// 创建显示内容分割线
			LinearLayout gy_show = new LinearLayout(this);
			gy_show.setOrientation(LinearLayout.VERTICAL);
			gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (i == 0) {
				TextView gznr_biaoti = new TextView(this);
				gznr_biaoti.setText("当日费用");
				gznr_biaoti.setTextColor(getResources().getColor(R.color.dark_orange));
				gznr_biaoti.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				gznr_biaoti.setTextSize(18);
				gznr_biaoti.setLayoutParams(
						new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				gy_show.addView(gznr_biaoti);
			}
			for (int j = 0; j < 5; j++) {// 逐项填充内容
				switch (j) {
					case 0:
						gy_show.addView(getContent("预        算  ", drfylist.get(i).BudgetName));
						break;
					case 1:
						gy_show.addView(getContent("报销类别  ", drfylist.get(i).BXType));
						break;
					case 2:
						gy_show.addView(getContent("报销金额  ", drfylist.get(i).BXMoney + "元"));
						break;
					case 3:
						if (!drfylist.get(i).FaShengDi.equals("")) {
							gy_show.addView(getContent("    发生地  ", drfylist.get(i).FaShengDi));
						}
						break;
					case 4:
						if (!drfylist.get(i).Remarks.equals("")) {
							gy_show.addView(getContent("备        注  ", drfylist.get(i).Remarks));
						}
						break;
				}
			}
			gy_show.addView(iv);
			gy_show.setTag(drfylist.get(i).FYRowGuid);
			ll_drfy.addView(gy_show);
		}
	}

	/**
	 * 工作内容
	 */
	public LinearLayout getContent(String left, String right) {
		// Builds a label and value row. The value goes through Html.fromHtml, so markup in it
		// shows as styled text and entities are decoded.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.HORIZONTAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		TextView tv1 = new TextView(this);
		tv1.setText(left);
		tv1.setTextColor(getResources().getColor(R.color.xd_theme_color));
		tv1.setGravity(Gravity.TOP | Gravity.RIGHT);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		TextView tv2 = new TextView(this);
		tv2.setText(Html.fromHtml(right));
		tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv2.setTextSize(18);
		gy_show.addView(tv1);
		gy_show.addView(tv2);

		return gy_show;
	}

	/**
	 * 考勤
	 */
	public LinearLayout getKaoqingContent(String left, String right) {
		// Stacks the location above the right-aligned time, both as plain text.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.VERTICAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tv1 = new TextView(this);
		tv1.setText(left);
		tv1.setTextColor(getResources().getColor(R.color.xd_theme_color));
		tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tv2 = new TextView(this);
		tv2.setText(right);
		tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv2.setTextSize(18);
		tv2.setGravity(Gravity.RIGHT);
		gy_show.addView(tv1);
		gy_show.addView(tv2);

		return gy_show;
	}

	/**
	 * 工时
	 */

	public LinearLayout gsContent(String left, String right, boolean isExtraWork) {
		// Puts the label and the reported hours side by side; the value is red for extra work and
		// black otherwise.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.HORIZONTAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		TextView tv1 = new TextView(this);
		tv1.setText(left);
		tv1.setTextColor(getResources().getColor(R.color.xd_theme_color));
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		TextView tv2 = new TextView(this);
		tv2.setText(right);
		if (isExtraWork) {
			tv2.setTextColor(getResources().getColor(R.color.red));
		} else {
			tv2.setTextColor(getResources().getColor(R.color.black));
		}
		tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv2.setTextSize(18);

		gy_show.addView(tv1);
		gy_show.addView(tv2);

		return gy_show;
	}

	/**
	 * 核准工时
	 */

	public LinearLayout hzgsContent(String left, String right) {
		// The EditText must stay at child 1, where the approve click reads it; it accepts decimal
		// numbers on one line.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.HORIZONTAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		TextView tv1 = new TextView(this);
		tv1.setText(left);
		tv1.setTextColor(getResources().getColor(R.color.xd_theme_color));
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		EditText et = new EditText(this);
		et.setText(right);
		et.setGravity(Gravity.CENTER);
		et.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		et.setLines(1);
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 设置小数输入

		gy_show.addView(tv1);
		gy_show.addView(et);

		return gy_show;
	}

	/*
	 * 创建整体单独内容（填报人、心得）
	 */
	public void setLayoutContent(String title, String str) {
		// Appends a titled read-only block with a divider to ll_gznr. It is called for the author
		// and the experience before setDPContent, so the comment block stays last.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.VERTICAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gy_show.layout(0, 20, 0, 20);
		TextView tv1 = new TextView(this);
		tv1.setText(title);
		tv1.setTextColor(getResources().getColor(R.color.dark_orange));
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView tv2 = new TextView(this);
		tv2.setText(str);
		tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv2.setTextSize(18);
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.img_line);// 创建显示内容分割线
		gy_show.addView(tv1);
		gy_show.addView(tv2);
		gy_show.addView(iv);
		ll_gznr.addView(gy_show);
	}

	/*
	 * 创建点评整体内容
	 */
	public void setDPContent(String title, String str) {
		// The EditText must remain child 1 of this block, because the approve click reads the
		// review comment from there.
		LinearLayout gy_show = new LinearLayout(this);
		gy_show.setOrientation(LinearLayout.VERTICAL);
		gy_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gy_show.layout(0, 20, 0, 20);
		TextView tv1 = new TextView(this);
		tv1.setText(title);
		tv1.setTextColor(getResources().getColor(R.color.dark_orange));
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextSize(18);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		EditText et = new EditText(this);
		et.setText(str);
		et.setLines(3);
		et.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		et.setTextSize(18);
		gy_show.addView(tv1);
		gy_show.addView(et);
		ll_gznr.addView(gy_show);
	}

}
