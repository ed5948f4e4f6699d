/*
 * Lets the user add a work item to a day's work diary or edit an existing one, then saves it
 * through a background request. onCreate reads the mode from the intent, and for edits the stored
 * values too. It wires three spinners, loads the work-type code items from a local query or, when
 * that is empty, from a CodeItemsTask, and calls refreshSpinner to bind the completion percentages
 * and request the user's missions. Selecting a mission fills the project, mission and percent
 * state, and the category-detail picker returns its choice through onActivityResult. onNBRight
 * validates and sends an add, overtime add or update request, and refresh handles every reply,
 * telling them apart by the taskId set when each request started.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.cmp.crm.api.CodeItemsTask;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.config.CompanyDbHelper;
import com.quaralia.cmp.tripplan.config.DbManager;
import com.quaralia.cmp.workdiary.detail.AddExtraWorkDetail;
import com.quaralia.cmp.workdiary.detail.AddGongZuoRZDetail;
import com.quaralia.cmp.workdiary.detail.GetMissionInfo;
import com.quaralia.cmp.workdiary.detail.UpdateRZDetail;
import com.quaralia.cmp.workdiary.model.MissionInfoModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*********************************************************************
 * 	  日志工作内容添加和编辑
 *********************************************************************/
public class WorkContentAddActivity extends MOABaseActivity
		implements
			View.OnClickListener,
			BackgroundTask.ResultListener {

	/**
	 * Each row layout is shown or hidden together with its divider line (line_*) by the work-type
	 * listener: visible only for work type position 0.
	 */
	LinearLayout ll_renwuguanlian, ll_projectname, ll_bili;
	TextView line_bili;
	TextView line_renwuguanlian;
	TextView line_projectname;
	ImageView img_down;
	/**
	 * et_wrokcontent_leibiemingxi shows the picked category detail text, while its view tag
	 * carries the matching code that is saved as GZDWorkType.
	 */
	EditText et_wrokcontent_gongzuoneirong, et_wrokcontent_gongzuoshijian,
			et_wrokcontent_leibiemingxi, et_wrokcontent_projectname;
	/**
	 * In Edit mode this field takes the place of the mission spinner and shows the stored mission
	 * name.
	 */
	EditText et_renwuguanlian;
	Spinner sp_wrokcontent_renwuguanlian, sp_wrokcontent_gongzuoleixing,
			sp_wrokcontent_wanchengbili;
	CheckBox cb_sfbm;
	/**
	 * Values sent to the server, index-aligned with the spinner labels built in refreshSpinner, so
	 * position i maps to i*10.
	 */
	String[] completePercentValues;
	private ArrayAdapter<String> cpadapter;
	String completePercentValue = "0";
	/**
	 * Missions behind the mission spinner, index-aligned with its entries: index 0 is the blank
	 * placeholder added in refresh, and index i+1 is the i-th parsed mission.
	 */
	List<MissionInfoModel> list = new ArrayList<MissionInfoModel>();

	/**
	 * Parent diary row id, diary date and overtime flag from the intent; isJiaBan "1" routes an
	 * add to the overtime request.
	 */
	String rzDate = "";
	String rzRowGuid = "";
	String isJiaBan = "";

	/**
	 * One of these ids is stored in taskId before each request so refresh can tell which reply it
	 * got; only the most recently started request's id is kept.
	 */
	public static final int getMissionInfoTaskId = 2;
	public static final int AddRZTaskId = 3;
	public static final int EditRZTaskId = 4;
	private int taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "Add" selects add mode. Any other value is handled as an edit in the title and in the
		// save path, but the edit prefilling runs only for "Edit".
		Type = getIntent().getStringExtra("Type");
		String title = Type.equals("Add") ? "添加工作内容" : "修改工作内容";
		this.setLayout(R.layout.cmp_workcontentaddview);
		getNbBar().setNBTitle(title);

		rzRowGuid = getIntent().getStringExtra("RZRowGuid");
		rzDate = getIntent().getStringExtra("rzDate");

		isJiaBan = getIntent().getStringExtra("isJiaBan");

		if (Type.equals("Edit")) {
			// Edit mode copies the stored entry; ContentType arrives as a code and is turned into
			// its text once the code items are available.
			RZDetailRowGuid = getIntent().getStringExtra("RZDetailRowGuid");
			ContentType = getIntent().getStringExtra("ContentType");
			GZDWorkType = getIntent().getStringExtra("GZDWorkType");
			GZDWorkTypeName = getIntent().getStringExtra("GZDWorkTypeName");
			ProjectGuid = getIntent().getStringExtra("ProjectGuid");
			ProjectName = getIntent().getStringExtra("ProjectName");
			MissionGuid = getIntent().getStringExtra("MissionGuid");
			MissionName = getIntent().getStringExtra("MissionName");
			GongZuoSJ = getIntent().getStringExtra("GongZuoSJ");
			CompletePercent = getIntent().getStringExtra("CompletePercent");
			GongZuoNR = getIntent().getStringExtra("GongZuoNR");
			IsPrivateWork = getIntent().getStringExtra("IsPrivateWork");
		}
		line_bili = (TextView) findViewById(R.id.line_bili);
		line_renwuguanlian = (TextView) findViewById(R.id.line_renwuguanlian);
		line_projectname = (TextView) findViewById(R.id.line_projectname);

		ll_renwuguanlian = (LinearLayout) findViewById(R.id.ll_renwuguanlian);
		ll_projectname = (LinearLayout) findViewById(R.id.ll_projectname);
		ll_bili = (LinearLayout) findViewById(R.id.ll_bili);

		et_wrokcontent_gongzuoneirong = (EditText) findViewById(R.id.et_wrokcontent_gongzuoneirong);

		et_wrokcontent_gongzuoshijian = (EditText) findViewById(R.id.et_wrokcontent_gongzuoshijian);

		et_wrokcontent_leibiemingxi = (EditText) findViewById(R.id.et_wrokcontent_leibiemingxi);

		et_wrokcontent_projectname = (EditText) findViewById(R.id.et_wrokcontent_projectname);
		img_down = (ImageView) findViewById(R.id.img_down);
		img_down.setOnClickListener(this);
		cb_sfbm = (CheckBox) findViewById(R.id.cb_sfbm);
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("保存");
		et_renwuguanlian = (EditText) findViewById(R.id.et_renwuguanlian);
		sp_wrokcontent_renwuguanlian = (Spinner) findViewById(R.id.sp_wrokcontent_renwuguanlian);
		sp_wrokcontent_renwuguanlian
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Picking a mission resets the work type to position 0 and clears the detail,
					// then copies the mission's percent, project and ids into the fields sent on
					// save. Index 0 is the placeholder, so it blanks them and selects 0%.
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						et_wrokcontent_leibiemingxi.setText("");
						sp_wrokcontent_gongzuoleixing.setSelection(0);
						String baifen = list.get(position).CompletePercent
								.toString();
						if (baifen.equals("")) {
							sp_wrokcontent_wanchengbili.setSelection(0);
						} else {
							// The spinner steps by ten, e.g. "30" gives index 3, which is "30%".
							sp_wrokcontent_wanchengbili.setSelection(Integer
									.parseInt(baifen) / 10);
						}

						et_wrokcontent_projectname
								.setText(list.get(position).ProjectName);

						ProjectGuid = list.get(position).ProjectGuid;
						MissionGuid = list.get(position).RowGuid;
						MissionName = list.get(position).MissionName;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_wrokcontent_gongzuoleixing = (Spinner) findViewById(R.id.sp_wrokcontent_gongzuoleixing);
		sp_wrokcontent_gongzuoleixing
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// In Add mode any type change empties the detail, because the picker was
						// opened with the previous type's code.
						if (Type.equals("Add")) {
							et_wrokcontent_leibiemingxi.setText("");
						}

						// Position 0 is the work type that carries a mission, project and
						// completion percent. Other types hide those rows; the hidden mission
						// spinner does not report its reset, so saving blanks them for these types.
						if (position != 0) {
							sp_wrokcontent_renwuguanlian.setSelection(0);
							ll_renwuguanlian.setVisibility(View.GONE);
							ll_projectname.setVisibility(View.GONE);
							ll_bili.setVisibility(View.GONE);
							line_projectname.setVisibility(View.GONE);
							line_renwuguanlian.setVisibility(View.GONE);
							line_bili.setVisibility(View.GONE);
						} else {
							ll_renwuguanlian.setVisibility(View.VISIBLE);
							ll_projectname.setVisibility(View.VISIBLE);
							ll_bili.setVisibility(View.VISIBLE);
							line_projectname.setVisibility(View.VISIBLE);
							line_renwuguanlian.setVisibility(View.VISIBLE);
							line_bili.setVisibility(View.VISIBLE);
						}

						// GZDWorkTypeName acts as a one-shot guard. While it still holds the
						// edited entry's name, the prefilled detail is kept and the name is
						// cleared; after that, any type change with a detail present empties the
						// detail.
						if (!et_wrokcontent_leibiemingxi.getText().toString().equals("") && GZDWorkTypeName.equals("")) {
							et_wrokcontent_leibiemingxi.setText("");
						}else{
							GZDWorkTypeName = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_wrokcontent_wanchengbili = (Spinner) findViewById(R.id.sp_wrokcontent_wanchengbili);
		sp_wrokcontent_wanchengbili
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						completePercentValue = completePercentValues[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Registers the company database with DbManager before the code items are queried.
		DbManager.initializeInstance(new CompanyDbHelper(
				getApplicationContext()));

		// Work-type entries are added in listdata order, so spinner position i is listdata index
		// i; onClick and onNBRight read the type code back as
		// listdata.get(position).get("ItemValue").
		listdata = CodeItemsTask.queryItemsByPrefix(2, "", "日志明细工作类别");
		if (listdata.size() > 0) {
			ArrayAdapter adapter = CrmServiceHelper
					.createSpinnerAdapter(this);

			for (int i = 0; i < listdata.size(); i++) {
				adapter.add(listdata.get(i).get("ItemText"));
			}
			sp_wrokcontent_gongzuoleixing.setAdapter(adapter);
			if (Type.equals("Edit")) {
				// The fixed indices assume the code items are ordered 业务, 学习, 管理; another
				// ContentType leaves the default selection. A saved entry holds the type's code.
				ContentType = itemText(ContentType);
				if (ContentType.equals("业务")) {
					sp_wrokcontent_gongzuoleixing.setSelection(0);
				} else if (ContentType.equals("学习")) {
					sp_wrokcontent_gongzuoleixing.setSelection(1);
				} else if (ContentType.equals("管理")) {
					sp_wrokcontent_gongzuoleixing.setSelection(2);
				}
				et_wrokcontent_leibiemingxi.setText(GZDWorkTypeName);
			}

		} else {
			// With no local items, they are fetched in the background; the reply re-runs the same
			// query and builds the same spinner, or shows the error status when it is null.
			initWorkContentSP();
		}

		hideProgress();

		refreshSpinner();

		if (Type.equals("Edit")) {
			// In Edit mode the mission spinner is hidden and the stored mission is shown as text.
			// The mission and project ids from the intent are therefore what the save sends, as
			// long as the work type stays at position 0.
			sp_wrokcontent_renwuguanlian.setVisibility(View.GONE);
			et_renwuguanlian.setVisibility(View.VISIBLE);
			et_renwuguanlian.setText(MissionName);
			et_wrokcontent_projectname.setText(ProjectName);
			et_wrokcontent_gongzuoshijian.setText(GongZuoSJ);
			et_wrokcontent_gongzuoneirong.setText(GongZuoNR);
			// The box is checked only for "1"; the save sends "1" or "0" from it.
			if (IsPrivateWork.equals("1")) {
				cb_sfbm.setChecked(true);
			} else {
				cb_sfbm.setChecked(false);
			}
			// An empty stored percent shows 0%; otherwise integer division picks the row, e.g.
			// "35" gives index 3, which is "30%".
			if (CompletePercent.equals("")) {
				sp_wrokcontent_wanchengbili.setSelection(0);
			} else {
				sp_wrokcontent_wanchengbili.setSelection(Integer
						.parseInt(CompletePercent) / 10);
			}

		}

	}

	/**
	 * Entry state: defaults are empty for Add mode, Edit overwrites them from the intent, and the
	 * mission listener and picker update them before onNBRight sends them.
	 */
	String ContentType = "";
	String GZDWorkType = "";
	String GZDWorkTypeName = "";
	String ProjectGuid = "";
	String ProjectName = "";
	String MissionGuid = "";
	String MissionName = "";
	String GongZuoSJ = "";
	String CompletePercent = "";
	String GongZuoNR = "";
	String IsPrivateWork = "";
	String RZDetailRowGuid = "";

	private void initWorkContentSP() {
		CodeItemsTask codeTask = new CodeItemsTask();
		codeTask.codeName = "日志明细工作类别";
		codeTask.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object data) {
				if (data == null) {
					showStatus(StatusText.errorStatus(), StatusText.errorText());
				} else {
					ArrayAdapter adapter = CrmServiceHelper
							.createSpinnerAdapter(getContext());
					listdata = CodeItemsTask.queryItemsByPrefix(2, "", "日志明细工作类别");
					for (int i = 0; i < listdata.size(); i++) {
						adapter.add(listdata.get(i).get("ItemText"));
					}
					sp_wrokcontent_gongzuoleixing.setAdapter(adapter);

					// Same Edit mapping as in onCreate, applied once the fetched items arrive.
					if (Type.equals("Edit")) {
						ContentType = itemText(ContentType);
						if (ContentType.equals("业务")) {
							sp_wrokcontent_gongzuoleixing.setSelection(0);
						} else if (ContentType.equals("学习")) {
							sp_wrokcontent_gongzuoleixing.setSelection(1);
						} else if (ContentType.equals("管理")) {
							sp_wrokcontent_gongzuoleixing.setSelection(2);
						}

						et_wrokcontent_leibiemingxi.setText(GZDWorkTypeName);
					}
				}

			}
		};
		codeTask.execute();
	}

	/**
	 * Stays null until the first query; itemText, onClick and onNBRight all read it.
	 */
	List<Map<String, String>> listdata;
	String Type = "";

	/** 工作类别代码对应的文字(不是代码时原样返回) */
	private String itemText(String itemValue) {
		// Linear scan where the first item whose ItemValue equals the argument wins; an empty
		// listdata returns the argument.
		for (Map<String, String> item : listdata) {
			if (item.get("ItemValue").equals(itemValue)) {
				return item.get("ItemText");
			}
		}
		return itemValue;
	}

	/***
	 * 刷新完成百分比
	 */
	private void refreshSpinner() {
		// 创建一个数组适配器
		String[] cpstrvalues = { "0%", "10%", "20%", "30%", "40%", "50%",
				"60%", "70%", "80%", "90%", "100%" };
		// Index-aligned with cpstrvalues: the label "70%" at index 7 is sent as "70".
		completePercentValues = new String[]{"0", "10", "20", "30", "40", "50",
				"60", "70", "80", "90", "100"};

		cpadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cpstrvalues);
		// 设置下拉时的样式
		cpadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为控件绑定数据提供者
		sp_wrokcontent_wanchengbili.setAdapter(cpadapter);

		// The mission request starts here, so the mission spinner stays empty until refresh
		// handles getMissionInfoTaskId.
		Map<String, Object> params = WorkDiaryDateUtil.buildParams();
		GetMissionInfo s3 = new GetMissionInfo();
		taskId = getMissionInfoTaskId;
		s3.params = params;
		s3.listener = this;
		s3.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail picker (request 1001, started by onClick)
		// changes the detail; a cancel keeps the old text and tag.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> selectedDatas = (List<Map<String, String>>) data
						.getSerializableExtra("SelectedData");
				StringBuilder itemtext = new StringBuilder();
				StringBuilder itemvalue = new StringBuilder();
				// All selected items are concatenated without a separator, texts into the field
				// and codes into its tag. An empty selection leaves both empty, which the save
				// check then rejects.
				for (Map<String, String> map : selectedDatas) {
					itemtext.append(map.get("ItemText"));
					itemvalue.append(map.get("ItemValue"));
				}
				et_wrokcontent_leibiemingxi.setText(itemtext.toString());
				et_wrokcontent_leibiemingxi.setTag(itemvalue.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == img_down) {
			// The picker receives the current work type's code as ItemValue, taken from listdata
			// at the type spinner's position.
			Intent intent = new Intent(this, CMP_CodeItem_Activity.class);
			intent.putExtra("Title", "类别明细选择");
			intent.putExtra("ItemValueLength", "4");
			intent.putExtra("CodeName", "日志明细工作类别");
			intent.putExtra("OneORMore", "1");
			intent.putExtra(
					"ItemValue",
					listdata.get(sp_wrokcontent_gongzuoleixing
							.getSelectedItemPosition()).get("ItemValue"));
			intent.putExtra("ChooseParentNode", "true");
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Checks run in order, and the first failure stops the save. In Add mode, work type 0 with
		// the placeholder mission needs a mission; other types may save without one.
		if (Type.equals("Add")
				&& sp_wrokcontent_renwuguanlian.getSelectedItemPosition() == 0
				&& sp_wrokcontent_gongzuoleixing.getSelectedItemPosition() == 0) {
			ToastUtil.show(this, "请选择关联任务");
			return;
		}

		else if (et_wrokcontent_leibiemingxi.getText().toString().equals("")) {
			ToastUtil.show(this, "类别明细必选");
		}

		else if (DialogUtil.validateNotEmpty(et_wrokcontent_gongzuoshijian,
				"工作时间必填")) {

		} else if (DialogUtil.validateNotEmpty(et_wrokcontent_gongzuoneirong,
				"工作内容必填")) {

		} else {
			// refresh hides the loading indicator whichever reply arrives.
			showLoading();
			if (Type.equals("Add")) {
				Map<String, Object> saveparams = WorkDiaryDateUtil
						.buildParams();
				// The type code is looked up in listdata by spinner position, which relies on the
				// spinner and listdata sharing the same order.
				saveparams
						.put("ContentType",
								listdata.get(
										sp_wrokcontent_gongzuoleixing
												.getSelectedItemPosition())
										.get("ItemValue"));
				// In Add mode the detail text is filled only by the picker, which also sets the
				// tag, so the tag holds the chosen code.
				if (!et_wrokcontent_leibiemingxi.getText().equals("")) {
					GZDWorkType = et_wrokcontent_leibiemingxi.getTag()
							.toString();
				}
				saveparams.put("GZDWorkType", GZDWorkType);
				// As in the update below, only type 0 sends its project and mission.
				boolean hasMission = sp_wrokcontent_gongzuoleixing.getSelectedItemPosition() == 0;
				saveparams.put("ProjectGuid", hasMission ? ProjectGuid : "");
				saveparams.put("XiangMuMC", hasMission ? et_wrokcontent_projectname.getText()
						.toString() : "");
				saveparams.put("MissionGuid", hasMission ? MissionGuid : "");
				saveparams.put("MissionName", hasMission ? MissionName : "");
				// ////1为加班，0为正常
				if (isJiaBan.equals("1")) {
					saveparams.put("GongZuoSJ", et_wrokcontent_gongzuoshijian
							.getText().toString());
					saveparams.put("ExtraWorkSJ", et_wrokcontent_gongzuoshijian
							.getText().toString());
				} else {
					saveparams.put("GongZuoSJ", et_wrokcontent_gongzuoshijian
							.getText().toString());
					saveparams.put("ExtraWorkSJ", "0");
				}
				// The percent comes from the spinner position, e.g. position 5 sends "50"; it is
				// sent even when the percent row is hidden.
				saveparams
						.put("CompletePercent",
								completePercentValues[sp_wrokcontent_wanchengbili
										.getSelectedItemPosition()]);

				saveparams.put("IsPrivateWork", cb_sfbm.isChecked() ? "1" : "0");
				saveparams.put("GongZuoNR", et_wrokcontent_gongzuoneirong
						.getText().toString());
				saveparams.put("UserName",
						ConfigStore.getValue("MOAConfigKeys_DisplayName"));
				// ParentRowGuid links the item to the day's diary row from the intent; refresh
				// stores the RZRowGuid that comes back in the reply.
				saveparams.put("ParentRowGuid", rzRowGuid);
				saveparams.put("RZDate", rzDate);

				// ////1为加班，0为正常
				if (isJiaBan.equals("1")) {
					saveparams.put("IsExtraWork", "1");
					AddExtraWorkDetail s = new AddExtraWorkDetail();
					taskId = AddRZTaskId;
					s.params = saveparams;
					s.listener = this;
					s.execute();
				} else {
					AddGongZuoRZDetail s = new AddGongZuoRZDetail();
					taskId = AddRZTaskId;
					s.params = saveparams;
					s.listener = this;
					s.execute();
				}

				// 添加
			} else {
				Map<String, Object> updateparams = WorkDiaryDateUtil
						.buildParams();
				updateparams.put("RZDetailRowGuid", RZDetailRowGuid);
				updateparams
						.put("ContentType",
								listdata.get(
										sp_wrokcontent_gongzuoleixing
												.getSelectedItemPosition())
										.get("ItemValue"));
				// Only the picker sets the tag, so an unchanged detail keeps the GZDWorkType code
				// passed in with the entry.
				if (et_wrokcontent_leibiemingxi.getTag() != null
						&& !et_wrokcontent_leibiemingxi.getTag().toString()
								.equals("")) {
					GZDWorkType = et_wrokcontent_leibiemingxi.getTag()
							.toString();
				}
				updateparams.put("GZDWorkType", GZDWorkType);

				if (sp_wrokcontent_gongzuoleixing.getSelectedItemPosition() == 0) {
					updateparams.put("ProjectGuid", ProjectGuid);
					updateparams.put("XiangMuMC", et_wrokcontent_projectname
							.getText().toString());
					updateparams.put("MissionGuid", MissionGuid);
					updateparams.put("MissionName", MissionName);
				} else {
					updateparams.put("ProjectGuid", "");
					updateparams.put("XiangMuMC", "");
					updateparams.put("MissionGuid", "");
					updateparams.put("MissionName", "");
				}

				// ////1为加班，0为正常
				if (isJiaBan.equals("1")) {
					updateparams.put("GongZuoSJ", et_wrokcontent_gongzuoshijian
							.getText().toString());
					updateparams.put("ExtraWorkSJ",
							et_wrokcontent_gongzuoshijian.getText().toString());
				} else {
					updateparams.put("GongZuoSJ", et_wrokcontent_gongzuoshijian
							.getText().toString());
					updateparams.put("ExtraWorkSJ", "0");
				}

				updateparams
						.put("CompletePercent",
								completePercentValues[sp_wrokcontent_wanchengbili
										.getSelectedItemPosition()]);

				updateparams.put("IsPrivateWork", cb_sfbm.isChecked() ? "1"
						: "0");
				updateparams.put("GongZuoNR", et_wrokcontent_gongzuoneirong
						.getText().toString());
				updateparams.put("UserName",
						ConfigStore.getValue("MOAConfigKeys_DisplayName"));

				// Updates use EditRZTaskId, and they send no IsExtraWork or parent row id.
				UpdateRZDetail s = new UpdateRZDetail();
				taskId = EditRZTaskId;
				s.params = updateparams;
				s.listener = this;
				s.execute();
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object data) {
		// Both indicators are hidden on every reply, including the mission list and null results.
		hideProgress();
		hideLoading();

		if (data == null) {
			showStatus(StatusText.errorStatus(), StatusText.errorText());
		} else if (taskId == getMissionInfoTaskId) {
			// The reply is wrapped in an Items tag before it is parsed into MissionInfoModel
			// entries.
			List<MissionInfoModel> objs = XmlUtil.parseXmlListSafe(
					TextUtil.wrapTag(data.toString(), "Items"),
					MissionInfoModel.class);
			// One slot more than the parsed missions, for the blank entry at index 0; e.g. 3
			// missions give 4 entries.
			String[] namelist = new String[objs.size() + 1];
			MissionInfoModel missmodel = new MissionInfoModel();
			missmodel.RowGuid = "";
			missmodel.MissionName = "";
			missmodel.BeginDate = "";
			missmodel.FinishDate = "";
			// The placeholder's percent "0" lets the mission listener select 0% for the blank
			// entry without parsing an empty string.
			missmodel.CompletePercent = "0";
			missmodel.ProjectGuid = "";
			missmodel.ProjectName = "";
			list.add(missmodel);
			namelist[0] = "";

			MissionInfoModel m;
			for (int i = 0; i < objs.size(); i++) {
				m = objs.get(i);
				list.add(m);
				namelist[i + 1] = m.MissionName;
			}

			// cpadapter is reassigned to the mission adapter, while the percent spinner keeps the
			// adapter bound in refreshSpinner.
			cpadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, namelist);
			// 设置下拉时的样式
			cpadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 为控件绑定数据提供者
			sp_wrokcontent_renwuguanlian.setAdapter(cpadapter);

		} else if (taskId == AddRZTaskId) {

			String result = data.toString();
			String result2 = TextUtil.extractTag(result, "Result");
			// Result "true" means success; any other value shows the Alert text as a warning and
			// keeps the screen open.
			if (result2.equals("true")) {

				rzRowGuid = TextUtil.extractTag(result, "RZRowGuid");
				// The diary row id is written to WorkContentActivity's static field, where that
				// screen can read it after this one finishes.
				WorkContentActivity.RZRowGuid = rzRowGuid;
				ToastUtil.show(this, TextUtil.extractTag(result, "Alert"));
				finish();
			} else {
				ToastUtil.showWarning(this,
						TextUtil.extractTag(result, "Alert"));
			}

		} else if (taskId == EditRZTaskId) {

			String result = data.toString();
			String result2 = TextUtil.extractTag(result, "Result");
			if (result2.equals("true")) {
				// Edit success shows a fixed message instead of the server's Alert.
				ToastUtil.show(this, "修改成功!");
				finish();
			} else {
				ToastUtil.showWarning(this,
						TextUtil.extractTag(result, "Alert"));
			}
		}
	}

}
