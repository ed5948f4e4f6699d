/*
 * Form that adds or edits one "other" expense line of a work diary entry. Type "Add" creates a
 * line for the diary given by rzDate and RZRowGuid; any other Type sends an update keyed by
 * FYRowGuid, and "Edit" also fills the fields from intent extras. Three pickers, started with
 * request codes 1001, 1002 and 1003, fill the budget, place and expense-type fields; their text
 * goes into the EditTexts and their codes into view tags or the budget fields. onNBRight validates
 * the form, sets taskId and runs AddBaoxiaoDetailOther or UpdateBaoxiaoDetail with this activity
 * as listener. refresh uses taskId to tell which reply arrived, checks the reply text and closes
 * the form.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.cmp.tripplan.actys.CMP_RegionChoose_Activity;
import com.quaralia.cmp.workdiary.detail.AddBaoxiaoDetailOther;
import com.quaralia.cmp.workdiary.detail.UpdateBaoxiaoDetail;
import com.quaralia.cmp.workdiary.model.MissionInfoModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QTFYAddActivity extends MOABaseActivity implements View.OnClickListener, BackgroundTask.ResultListener {

    /**
     * Diary date, "" when the extra is missing; sent as both RZDate and BXTime when adding.
     */
    String rzDate = "";

    /**
     * Sent with an add, then replaced by the RZRowGuid found in a successful reply.
     */
    String RZRowGuid = "";

    EditText et_yusuan, money, et_qtfy_leibie, // 类别
	    et_qtfy_fsd, // 发生地
	    et_qtfy_beizhu;// 备注
    /**
     * Budget values come from the 1001 picker result or the Edit extras and are sent unchanged;
     * ProjectName is set only by the picker.
     */
    String BudgetGuid = "", BudgetDetailGuid = "", BudgetName = "", GrantGuid = "", ProjectGuid = "", ProjectName = "";

    // 项目
    List<MissionInfoModel> list = new ArrayList<MissionInfoModel>();

    TextView tv_qtfy_gls;

    EditText et_qtfy_gls;

    LinearLayout ll_qtfy_gls;

    // 添加费用任务
    public static final int AddBudgetTaskId = 3;

    // 修改费用任务
    public static final int UpdateBudgetTaskId = 4;

    /**
     * Set just before a task executes, and read in refresh to choose how the reply is handled.
     */
    private int taskId;

    private ArrayAdapter<String> cpadapter;

    /**
     * Values passed for Edit; FaShengDiCode and BXTypeCode are the codes sent when the user has
     * not picked a new place or type.
     */
    String Type = "", FYRowGuid = "", FaShengDi = "", FaShengDiCode = "", BXType = "", BXTypeCode = "", BXMoney = "",
	    KMnum = "", Remarks = "";

    ImageView iv_yusuan, iv_leibie, iv_fsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Intent intent = getIntent();
	Type = intent.getStringExtra("Type");
	String title = "添加其它费用";
	// Type must be present, because equals is called on it; every value except "Add" gets the edit
	// title.
	if (!Type.equals("Add")) {
	    title = "修改费用";
	}
	this.setLayout(R.layout.cmp_workdiary_qtfyaddview);
	this.getNbBar().setNBTitle(title);

	// 日志日期和ROWGUID
	rzDate = intent.getStringExtra("rzDate");
	RZRowGuid = intent.getStringExtra("RZRowGuid");
	// Missing extras become "", so these two values are never null when put into the add
	// parameters.
	rzDate = rzDate == null ? "" : rzDate;
	RZRowGuid = RZRowGuid == null ? "" : RZRowGuid;

	this.getNbBar().nbRightText.setText("保存");
	this.getNbBar().nbRightText.setVisibility(View.VISIBLE);

	ll_qtfy_gls = (LinearLayout) this.findViewById(R.id.ll_qtfy_gls);

	et_yusuan = (EditText) this.findViewById(R.id.et_yusuan);
	money = (EditText) this.findViewById(R.id.money);
	et_qtfy_leibie = (EditText) this.findViewById(R.id.et_qtfy_leibie);
	et_qtfy_fsd = (EditText) this.findViewById(R.id.et_qtfy_fsd);
	et_qtfy_beizhu = (EditText) this.findViewById(R.id.et_qtfy_beizhu);

	iv_yusuan = (ImageView) this.findViewById(R.id.iv_yusuan);
	// The budget picker shows for new lines, and Edit hides it again below, so an existing line
	// keeps its budget.
	iv_yusuan.setVisibility(View.VISIBLE);
	iv_yusuan.setOnClickListener(this);

	iv_leibie = (ImageView) this.findViewById(R.id.iv_bxlb);
	iv_leibie.setOnClickListener(this);

	iv_fsd = (ImageView) this.findViewById(R.id.iv_fsd);
	iv_fsd.setOnClickListener(this);

	tv_qtfy_gls = (TextView) this.findViewById(R.id.tv_qtfy_gls);
	et_qtfy_gls = (EditText) this.findViewById(R.id.et_qtfy_gls);

	// Edit fills only the text and sets no tags; the stored codes are used unless the user picks
	// again.
	if (Type.equals("Edit")) {
	    FYRowGuid = intent.getStringExtra("FYRowGuid");
	    FaShengDi = intent.getStringExtra("FaShengDi");
	    FaShengDiCode = intent.getStringExtra("FaShengDiCode");
	    BXType = intent.getStringExtra("BXType");
	    BXTypeCode = intent.getStringExtra("BXTypeCode");
	    BXMoney = intent.getStringExtra("BXMoney");
	    KMnum = intent.getStringExtra("KMnum");
	    Remarks = intent.getStringExtra("Remarks");

	    BudgetGuid = intent.getStringExtra("BudgetGuid");
	    BudgetDetailGuid = intent.getStringExtra("BudgetDetailGuid");
	    BudgetName = intent.getStringExtra("BudgetName");
	    GrantGuid = intent.getStringExtra("GrantGuid");
	    ProjectGuid = intent.getStringExtra("ProjectGuid");

	    et_yusuan.setText(BudgetName);
	    iv_yusuan.setVisibility(View.GONE);

	    money.setText(BXMoney);
	    et_qtfy_fsd.setText(FaShengDi);

	    et_qtfy_beizhu.setText(Remarks);

	    et_qtfy_leibie.setText(BXType);

	    // Here the kilometre row needs an exact text match, while the 1003 result uses contains.
	    if ("公车加油".equals(BXType)) {
		ll_qtfy_gls.setVisibility(View.VISIBLE);
		et_qtfy_gls.setText(KMnum);
	    } else {
		ll_qtfy_gls.setVisibility(View.GONE);
	    }

	}

    }

    @Override
    public void onNBRight() {
	super.onNBRight();
	// Checks run in order: budget, amount, type. The first one for which validateNotEmpty returns
	// true stops the save.
	if (DialogUtil.validateNotEmpty(et_yusuan, "请关联预算")) {
	    return;
	}

	if (DialogUtil.validateNotEmpty(money, "请输入报销金额")) {
	    return;
	}

	if (DialogUtil.validateNotEmpty(et_qtfy_leibie, "请选择报销类别")) {
	    return;
	}

	// km stays 0 when the kilometre field is empty; entered text "120" is parsed and sent as KMnum
	// "120".
	int km = 0;
	if (!et_qtfy_gls.getText().toString().equals(""))
	{
	    if (DialogUtil.validateNotEmpty(et_qtfy_gls, "请输入公里数")) {
		return;
	    }
	    km = Integer.parseInt(et_qtfy_gls.getText().toString());
	}
	// Loading stays on screen until refresh hides it.
	this.showLoading();

	if (Type.equals("Add")) {
	    Map<String, Object> params = WorkDiaryDateUtil.buildParams();
	    params.put("RZRowGuid", RZRowGuid);
	    params.put("RZDate", rzDate);
	    params.put("UserName", ConfigStore.getConfigValue("MOAConfigKeys_DisplayName"));

	    params.put("BXMoney", money.getText().toString());// 报销金额

	    // The tag is set together with the text by the 1002 result; picking two regions gives text
	    // "A;B;" and tag "a;b;", and the tag is what gets sent.
	    if (!et_qtfy_fsd.getText().toString().equals("")) {
		FaShengDiCode = et_qtfy_fsd.getTag().toString();
	    }
	    params.put("FaShengDi", FaShengDiCode);// 发生地点

	    params.put("BXType",
		    et_qtfy_leibie.getTag().toString() == null ? "" : et_qtfy_leibie.getTag().toString());// 报销类别

	    // The expense time is the diary date.
	    params.put("BXTime", rzDate);// 报销时间,填写默认填写日志日期
	    params.put("Remarks", et_qtfy_beizhu.getText().toString());// 备注

	    params.put("ZhaoDaiDX", "");// 招待对象

	    // 项目名称
	    params.put("XiangMuMC", ProjectName);
	    // 项目RowGuid
	    params.put("ProjectGuid", ProjectGuid);
	    params.put("KMnum", km + "");
	    params.put("KeHuDQ", "");
	    params.put("OuName", ConfigStore.getConfigValue("MOAConfigKeys_OUName"));
	    params.put("OuGuid", ConfigStore.getConfigValue("MOAConfigKeys_OuGuid"));

	    params.put("BudgetGuid", BudgetGuid);
	    params.put("BudgetDetailGuid", BudgetDetailGuid);

	    params.put("BudgetName", BudgetName);
	    params.put("BudgetGrantGuid", GrantGuid);
	    params.put("BudgetProjectGuid", ProjectGuid);
	    // 访问接口
	    AddBaoxiaoDetailOther addTask = new AddBaoxiaoDetailOther();
	    // taskId must be set before execute so that refresh takes the add branch.
	    taskId = AddBudgetTaskId;
	    addTask.listener = this;
	    addTask.params = params;
	    addTask.execute();
	} else {
	    // An update sends only the line's own fields plus budget links, with no diary, user or
	    // department values.
	    Map<String, Object> params = WorkDiaryDateUtil.buildParams();
	    params.put("FYRowGuid", FYRowGuid);
	    // In Edit mode without a new pick the tag is null, so the stored FaShengDiCode is kept.
	    if (et_qtfy_fsd.getTag() != null && !(et_qtfy_fsd.getTag().toString().equals(""))) {
		FaShengDiCode = et_qtfy_fsd.getTag().toString();
	    }
	    params.put("FaShengDi", FaShengDiCode);// 发生地点
	    if (et_qtfy_leibie.getTag() != null && !(et_qtfy_leibie.getTag().toString().equals(""))) {
		BXTypeCode = et_qtfy_leibie.getTag().toString();
	    }
	    params.put("BXType",BXTypeCode);// 报销类别
	    params.put("BXMoney", money.getText().toString());
	    params.put("KMnum", km + "");
	    params.put("Remarks", et_qtfy_beizhu.getText().toString());// 备注
	    params.put("BudgetGuid", BudgetGuid);
	    params.put("BudgetDetailGuid", BudgetDetailGuid);
	    params.put("BudgetName", BudgetName);
	    params.put("BudgetGrantGuid", GrantGuid);
	    params.put("BudgetProjectGuid", ProjectGuid);

	    UpdateBaoxiaoDetail updateTask = new UpdateBaoxiaoDetail();
	    taskId = UpdateBudgetTaskId;
	    updateTask.listener = this;
	    updateTask.params = params;
	    updateTask.execute();
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// 预算选择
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
	    // 报销发生地
	    switch (resultCode) {
	    case RESULT_OK:
		List<Map<String, String>> select = (List<Map<String, String>>) data
			.getSerializableExtra("RegionSelectedData");

		StringBuilder showData = new StringBuilder();
		StringBuilder valueData = new StringBuilder();

		// Each selected region is appended with a trailing ";", for both the shown text and the
		// codes.
		for (Map<String, String> item : select) {
		    showData.append(item.get("ItemText") + ";");
		    valueData.append(item.get("ItemValue") + ";");

		}
		et_qtfy_fsd.setText(showData.toString());
		et_qtfy_fsd.setTag(valueData.toString());
		break;
	    }
	} else if (requestCode == 1003) {
	    // 报销类别
	    switch (resultCode) {
	    case RESULT_OK:
		List<Map<String, String>> select = (List<Map<String, String>>) data
			.getSerializableExtra(CMP_CodeItem_Activity.SelectedData);
		StringBuilder showData = new StringBuilder();
		StringBuilder valueData = new StringBuilder();
		// The type picker is started with OneORMore "1", so usually one item arrives; several
		// would be joined with no separator.
		for (Map<String, String> item : select) {
		    showData.append(item.get("ItemText"));
		    valueData.append(item.get("ItemValue"));
		}
		et_qtfy_leibie.setText(showData.toString());
		et_qtfy_leibie.setTag(valueData.toString());

		// The kilometre row is shown only when the chosen type text contains the fuel type.
		if (et_qtfy_leibie.getText().toString().contains("公车加油")) {
		    ll_qtfy_gls.setVisibility(View.VISIBLE);
		} else {
		    ll_qtfy_gls.setVisibility(View.GONE);
		}

		break;
	    }
	}

    }

    @Override
    public void onClick(View v) {
	if (v == iv_yusuan) {
	    // The budget list is told which screen opened it.
	    Intent i = new Intent(this, BudgetListActivity.class);
	    i.putExtra("EnterClassName", this.getClass().getName());
	    this.startActivityForResult(i, 1001);
	} else if (v == iv_leibie) {

	    Intent i = new Intent(this, CMP_CodeItem_Activity.class);
	    i.putExtra("Title", "报销类别选择");
	    // Top-level types have values of length 2 under an empty prefix, and only leaves can be
	    // checked because ChooseParentNode is "false".
	    i.putExtra("ItemValueLength", "2");
	    i.putExtra("CodeName", "CBM_报销类别");
	    i.putExtra("OneORMore", "1");
	    i.putExtra("ItemValue", "");
	    i.putExtra("ChooseParentNode", "false");
	    this.startActivityForResult(i, 1003);
	} else if (v == iv_fsd) {
	    // The region picker gets no extras and returns its choice under RegionSelectedData.
	    Intent i = new Intent(this, CMP_RegionChoose_Activity.class);
	    this.startActivityForResult(i, 1002);
	}
    }

    @Override
    public void refresh(Object data) {
	hideLoading();
	// On a null reply the form stays open with an error status, so the user can try again.
	if (data == null) {
	    showStatus(StatusText.getErrorStatus(), StatusText.getErrorMessage());
	} else {
	    if (taskId == AddBudgetTaskId) {
		String result = data.toString();
		// Success is judged by the substring "<Result>true</Result>". The returned RZRowGuid is
		// kept here and also copied into the static WorkContentActivity.RZRowGuid.
		if (result.contains("<Result>true</Result>")) {
		    RZRowGuid = TextUtil.extractTag(result, "RZRowGuid");
		    WorkContentActivity.RZRowGuid = RZRowGuid;
		    ToastUtil.showToast(this, "添加成功");

		} else {
		    MessageUtil.showMessage(this, TextUtil.extractTag(result, "Alert"));
		}
		// The form closes whether or not the server accepted the line.
		this.finish();
	    } else if (taskId == UpdateBudgetTaskId) {// 更新数据
		String result = data.toString();
		if (result.contains("<Result>true</Result>")) {
		    ToastUtil.showToast(this, "修改成功");
		} else {
		    MessageUtil.showMessage(this, TextUtil.extractTag(result, "Alert"));
		}
		this.finish();
	    }
	}
    }
}
