/*
 * Android screen that adds a regular-expense item to a work diary entry. The user links a budget
 * through a picker started with request 1001 and picks places of occurrence through a region
 * picker started with request 1002. The user then ticks allowance checkboxes and taps the
 * right-hand save button. onActivityResult stores the picker results in fields and in the tag of
 * et_cgfy_fsd. onNBRight validates the form, builds a parameter map from that state and runs
 * AddBaoxiaoDetailV2. The task reports back through refresh, which reads the reply text and closes
 * the screen unless the reply was null.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.cmp.tripplan.actys.CMP_RegionChoose_Activity;
import com.quaralia.cmp.workdiary.detail.AddBaoxiaoDetailV2;
import com.quaralia.cmp.workdiary.model.MissionInfoModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CGFYAddActivity extends MOABaseActivity implements View.OnClickListener, BackgroundTask.ResultListener {
	ImageView iv_yusuan;
	EditText et_yusuan;
	String rzDate = "";
	String RZRowGuid = "";
	/**
	 * Filled only when the budget picker returns RESULT_OK; until then the save request sends
	 * these as empty strings.
	 */
	String BudgetGuid = "", BudgetDetailGuid = "", BudgetName = "", GrantGuid = "", ProjectGuid = "", ProjectName = "";
	CheckBox cb_35, cb_70, cb_lt, cb_ss;
	EditText et_cgfy_fsd;
	ImageView iv_cgfy_fsd;
	EditText et_cgfy_zsbt;
	List<MissionInfoModel> list = new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes must match those used in onClick; any result other than RESULT_OK leaves
		// the fields unchanged.
		if (requestCode == 1001) {
			switch (resultCode) {
			case RESULT_OK:
				BudgetGuid = data.getStringExtra("BudgetGuid");
				BudgetDetailGuid = data.getStringExtra("BudgetDetailGuid");
				BudgetName = data.getStringExtra("BudgetName");
				GrantGuid = data.getStringExtra("GrantGuid");
				ProjectGuid = data.getStringExtra("ProjectGuid");
				ProjectName = data.getStringExtra("ProjectName");
				et_yusuan.setText(BudgetName);
				break;
			}
		} else if (requestCode == 1002) {
			switch (resultCode) {
			case RESULT_OK:
				// Each selected region map contributes its ItemText to the visible text and its
				// ItemValue to the tag, each followed by ';'. For example, regions A (value 01)
				// and B (value 02) give the text "A;B;" and the tag "01;02;".
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) data
						.getSerializableExtra("RegionSelectedData");
				StringBuilder stringBuilder = new StringBuilder();
				StringBuilder stringBuilder2 = new StringBuilder();
				for (Map<String, String> map2 : list) {
					stringBuilder.append(map2.get("ItemText") + ";");
					stringBuilder2.append(map2.get("ItemValue") + ";");
				}
				et_cgfy_fsd.setText(stringBuilder.toString());
				// the selected region values are kept in the tag for saving
				et_cgfy_fsd.setTag(stringBuilder2.toString());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_yusuan) {
			Intent intent = new Intent(this, BudgetListActivity.class);
			// Passes this class's name to the budget list under the key EnterClassName.
			intent.putExtra("EnterClassName", getClass().getName());
			startActivityForResult(intent, 1001);
		} else if (v == iv_cgfy_fsd) {
			startActivityForResult(new Intent(this, CMP_RegionChoose_Activity.class), 1002);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_workdiary_cgfyaddactivity);
		getNbBar().setNBTitle("添加常规费用");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("保存");

		rzDate = getIntent().getStringExtra("rzDate");
		RZRowGuid = getIntent().getStringExtra("RZRowGuid");
		// Missing extras become empty strings, so RZRowGuid and RZDate in the save parameters are
		// never null.
		if (RZRowGuid == null) {
			RZRowGuid = "";
		}
		if (rzDate == null) {
			rzDate = "";
		}

		et_yusuan = (EditText) findViewById(R.id.et_yusuan);
		iv_yusuan = (ImageView) findViewById(R.id.iv_yusuan);
		iv_yusuan.setOnClickListener(this);

		iv_cgfy_fsd = (ImageView) findViewById(R.id.iv_cgfy_fsd);
		iv_cgfy_fsd.setOnClickListener(this);

		et_cgfy_zsbt = (EditText) findViewById(R.id.et_cgfy_zsbt);
		et_cgfy_fsd = (EditText) findViewById(R.id.et_cgfy_fsd);
		cb_35 = (CheckBox) findViewById(R.id.cb_35);
		// The checkboxes work in two exclusive pairs, cb_35 with cb_70 and cb_lt with cb_ss.
		// Checking one clears its partner, while unchecking does nothing, so both boxes of a pair
		// may be empty. These listeners can use views assigned further down because they only fire
		// after onCreate has finished.
		cb_35.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_35.isChecked()) {
					cb_70.setChecked(false);
				}
			}
		});
		cb_70 = (CheckBox) findViewById(R.id.cb_70);
		cb_70.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_70.isChecked()) {
					cb_35.setChecked(false);
				}
			}
		});
		cb_lt = (CheckBox) findViewById(R.id.cb_lt);
		cb_lt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_lt.isChecked()) {
					cb_ss.setChecked(false);
				}
			}
		});
		cb_ss = (CheckBox) findViewById(R.id.cb_ss);
		cb_ss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_ss.isChecked()) {
					cb_lt.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Checks run in order, and the first failure shows a toast and stops the save. The
		// sleepover check reads the tag, not the text, so typing a place by hand does not satisfy
		// it.
		if (TextUtils.isEmpty(et_yusuan.getText().toString())) {
			ToastUtil.show(this, "请关联预算");
		} else if (!cb_35.isChecked() && !cb_70.isChecked() && !cb_ss.isChecked() && !cb_lt.isChecked()) {
			ToastUtil.show(this, "请选择补贴项");
		} else if (cb_ss.isChecked() && et_cgfy_fsd.getTag() == null) {
			ToastUtil.show(this, "宿舍过夜发生地不可为空");
		} else {
			Map<String, Object> params = WorkDiaryDateUtil.buildParams();
			params.put("RZRowGuid", RZRowGuid);
			params.put("RZDate", rzDate);
			params.put("UserName", ConfigStore.getConfigValue("MOAConfigKeys_DisplayName"));
			String ChuChaiSJ = "";
			// cb_35 maps to "1" and cb_70 to "2", with "" when neither is ticked; the pairing
			// listeners keep at most one of them checked.
			if (cb_35.isChecked()) {
				ChuChaiSJ = "1";
			} else if (cb_70.isChecked()) {
				ChuChaiSJ = "2";
			}
			String LuTuFY = "";
			if (cb_lt.isChecked()) {
				LuTuFY = "1";
			} else if (cb_ss.isChecked()) {
				LuTuFY = "2";
			}
			params.put("ChuChaiSJ", ChuChaiSJ);
			// For example, with only cb_lt ticked, ChuChaiSJ is "", so IsNeedWCMoney is "0",
			// IsLuTuMoney is "1" and IsNeedZSMoney is "1".
			params.put("IsNeedWCMoney", ChuChaiSJ.equals("") ? "0" : "1");
			params.put("WCBeiZhu", "");
			params.put("IsNeedZSMoney", (cb_ss.isChecked() || cb_lt.isChecked()) ? "1" : "0");
			params.put("ZSFaShengDi", et_cgfy_fsd.getTag() == null ? "" : et_cgfy_fsd.getTag().toString());
			params.put("IsLuTuMoney", LuTuFY);
			params.put("ZSBeiZhu", et_cgfy_zsbt.getText().toString());

			// The AM and PM fields are sent with fixed zero or empty values on every save.
			params.put("IsNeedBCAM", "0");
			params.put("IsNeedBCPM", "0");
			params.put("AMUserNames", "");
			params.put("AMUserGuids", "");
			params.put("AMCustomers", "");
			params.put("AMMoney", "0");
			params.put("PMUserNames", "");
			params.put("PMUserGuids", "");
			params.put("PMCustomers", "");
			params.put("PMMoney", "0");

			params.put("BudgetGuid", BudgetGuid);
			params.put("BudgetDetailGuid", BudgetDetailGuid);
			params.put("BudgetName", BudgetName);
			params.put("BudgetGrantGuid", GrantGuid);
			params.put("BudgetProjectGuid", ProjectGuid);
			// The loading indicator is hidden again in refresh when the task reports back.
			showLoading();
			AddBaoxiaoDetailV2 addTask = new AddBaoxiaoDetailV2();
			addTask.listener = this;
			addTask.params = params;
			addTask.execute();
		}
	}

	@Override
	public void refresh(Object o) {
		hideLoading();
		if (o == null) {
			showStatus(StatusText.getLoadFailedStatus(), StatusText.getLoadFailedMessage());
		} else {
			String result = o.toString();
			if (result.contains("<Result>true</Result>")) {
				RZRowGuid = TextUtil.extractTag(result, "RZRowGuid");
				WorkContentActivity.RZRowGuid = RZRowGuid;
				ToastUtil.show(this, "添加成功!");
			} else {
				ToastUtil.showWarning(this, TextUtil.extractTag(result, "Alert"));
			}
			finish();
		}
	}
}
