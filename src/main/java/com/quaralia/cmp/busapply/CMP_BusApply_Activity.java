package com.quaralia.cmp.busapply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.actys.MOAAttachListActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOATodoStepActivity;
import com.quaralia.mobileoa.frgs.MOATodoOperateMenu;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知用车人、登记里程数
 */
public class CMP_BusApply_Activity extends MOABaseActivity implements View.OnClickListener,
        TaskCallback.Callback {
    TextView applyDep;
    TextView personCount;
    TextView usingBus;
    ImageButton operateButton;
    EditText   applyPerson;
    Button applyTimeButton;
    Button startTimeButton;
    Button endTimeButton;
    EditText address;
    EditText reason;
    EditText driver;
    EditText kmBefore;
    EditText kmAfter;
    @InjectView(R.id.etBeiZhu)
    EditText etNotes;
    MOATodoAction action;
    MOATodoOperateMenu operateMenu;

    String messageItemGuid = "";
    String canHandle = "";
    String bizTitle = "";

    /**
     * Stays null until the taskID 2 result is parsed, and is the entry list given to the operate
     * menu when it is first built.
     */
    private String[] menuItems = null;
    /**
     * Request code given to VehicleInfoTask, so that refresh can route its result to the branch
     * that fills the form.
     */
    final int applyRequestCode = 11;

    /**
     * Keeps "1" unless the intent carries an "istodo" extra.
     */
    String todoFlag = "1";
    private void initViews() {
        operateButton = ((ImageButton) findViewById(R.id.btnOperate));
        operateButton.setOnClickListener(this);

        applyPerson = (EditText) findViewById(R.id.et_applyPerson);
        applyDep = (TextView) findViewById(R.id.tvapplyDep);
        personCount = (TextView) findViewById(R.id.tvPersonCount);
        kmBefore = (EditText) findViewById(R.id.etKMBefore);
        kmAfter = (EditText) findViewById(R.id.etKMAfter);

        applyTimeButton = (Button) findViewById(R.id.btnApplyTime);
        applyTimeButton.setOnClickListener(this);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        startTimeButton.setOnClickListener(this);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        endTimeButton.setOnClickListener(this);
        address = (EditText) findViewById(R.id.etbusaddress);
        reason = (EditText) findViewById(R.id.etbusreason);
        driver = (EditText) findViewById(R.id.etbusdriver);
        usingBus = (TextView) findViewById(R.id.tvusingbus);
    }

    private void loadVehicleInfo() {
        VehicleInfoTask task = new VehicleInfoTask(applyRequestCode, this);
        task.messageItemGuid = messageItemGuid;
        task.start();
    }

    /**
     * 显示操作菜单
     */
    private void showOperateMenu() {
        // The menu is built only once, from menuItems as it stands at that moment; later taps just
        // toggle the same menu.
        if (operateMenu == null) {
            operateMenu = new MOATodoOperateMenu(this, operateButton, menuItems, new IconClickListener() {

                @Override
                public void iconClick(int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(CMP_BusApply_Activity.this.getActivity(), MOATodoStepActivity.class);
                            CMP_BusApply_Activity.this.startActivity(intent);
                            break;
                        case 1:
                            // Builds one map per material in the shared MOATodoAction.materials
                            // list, in the key layout the attachment list screen reads, with the
                            // size left blank.
                            List<Map<String, Object>> listData = new ArrayList<>();
                            for (MOAMaterialInfoModel materialInfoModel : MOATodoAction.materials) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("AttachFileName", materialInfoModel.MaterialInstanceName);// 附件名称
                                data.put("AttachDownLoadUrl", materialInfoModel.DownLoadUrl);// 附件的下载路径
                                data.put("IsBigFile", materialInfoModel.isBigFile);
                                data.put("AttachFileSize", "");
                                listData.add(data);
                            }
                            Intent intentA = new Intent(CMP_BusApply_Activity.this.getActivity(), MOAAttachListActivity.class);
                            // ArrayList implements Serializable, so the cast lets the whole list
                            // travel as one extra.
                            intentA.putExtra("attachList", (Serializable) listData);
                            intentA.putExtra("type", "TODO");
                            CMP_BusApply_Activity.this.startActivity(intentA);
                            break;
                    }
                }
            });
        }
        operateMenu.showOrDismiss();
    }

    @Override
    public void onClick(View v) {
        // The three time buttons also register this listener, but only the operate button leads to
        // any action here.
        if (v == operateButton) {
            showOperateMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_busapply_layout);
        // Checking hasExtra first keeps the default "1" when the caller sends no flag.
        if (getIntent().hasExtra("istodo")) {
            todoFlag = getIntent().getStringExtra("istodo");
        }
        action = new MOATodoAction(this);
        messageItemGuid = getIntent().getStringExtra("MessageItemGuid");
        canHandle = getIntent().getStringExtra("CanHanle");
        bizTitle = getIntent().getStringExtra("bzmc");
        initViews();
        // The mode is a substring test. A "bzmc" of "通知用车人" gives that title with both mileage
        // fields disabled; any other value gives "登记里程数" with them enabled.
        if (bizTitle.contains("通知用车人")) {
            getNbBar().setNBTitle("通知用车人");
            kmBefore.setEnabled(false);
            kmAfter.setEnabled(false);
        }
        else {
            getNbBar().setNBTitle("登记里程数");
            kmBefore.setEnabled(true);
            kmAfter.setEnabled(true);
        }
        action.loadTodoDetail(messageItemGuid, "1");
        loadVehicleInfo();
    }

    @Override
    public void refresh(int taskID, Object result) {
        // 表单和附件、步骤的返回结果
        if (taskID == 2) {
            // Parsing runs inside the ResultDealer callback, so deal() runs only when
            // dealer.handle() invokes it for this response.
            ResultDealer.DealCallback callback = new ResultDealer.DealCallback() {

                @Override
                public void deal() {
                    // 解析数据
                    action.parseTodoDetail((JsonObject) result);

                    // 显示操作按钮
                    operateButton.setVisibility(View.VISIBLE);
                    // Reads the static materials list after parseTodoDetail has run, so the
                    // attachment entry appears only when there is at least one material.
                    if (MOATodoAction.materials.size() > 0) {
                        menuItems = new String[] { "步骤", "附件" };
                    }
                    else {
                        menuItems = new String[] { "步骤" };
                    }
                }
            };
            ResultDealer dealer = new ResultDealer(this, (JsonObject) result, callback, null, null, null);
            dealer.handle();
        }
        else if (taskID == applyRequestCode) {
            // A null result leaves every form field as it was.
            if(result == null)
            {
                return;
            }
            String response = result.toString();
            // An empty response is skipped. Otherwise extractTag pulls each named tag's text and
            // writes it into its own widget, from applicant down to notes.
            if (!"".equals(response)) {
                String value = TextUtil.extractTag(response, "txtUserName");
                applyPerson.setText(value);
                value = TextUtil.extractTag(response, "txtOuName");
                applyDep.setText(value);
                value = TextUtil.extractTag(response, "txtApplyTime");
                applyTimeButton.setText(value);
                value = TextUtil.extractTag(response, "txtYongCheRS");
                personCount.setText(value);
                value = TextUtil.extractTag(response, "txtPlanStartTime");
                startTimeButton.setText(value);
                value = TextUtil.extractTag(response, "txtPlanEndTime");
                endTimeButton.setText(value);
                value = TextUtil.extractTag(response, "txtYongCheQX");
                address.setText(value);
                value = TextUtil.extractTag(response, "txtYongCheSY");
                reason.setText(value);
                value = TextUtil.extractTag(response, "txtJiaShiYuan");
                driver.setText(value);
                value = TextUtil.extractTag(response, "jpdVehicle");
                usingBus.setText(value);
                value = TextUtil.extractTag(response, "txt_FromLC");
                kmBefore.setText(value);
                value = TextUtil.extractTag(response, "txt_ToLC");
                kmAfter.setText(value);
                value = TextUtil.extractTag(response, "txtBeiZhu");
                etNotes.setText(value);
            }
        }
    }
}
