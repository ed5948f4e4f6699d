/*
 * Lets the user handle a work item. onCreate reads the operation and builds one row per target
 * step, filtered by choosetargetguids, and it fetches common and personal opinions concurrently.
 * Each row opens MOAChoosePersonActivity through a static callback; the picked persons are stored
 * per step in handlers and redrawn by showTargets. onNBRight packs the opinion, SMS flags, extras
 * and each step's handler GUIDs into a DealWaitHandleTask. refresh routes by task id: 3 is the
 * submit result, and any other id is an opinion list appended to opinions.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.request.CommonOpinionListRequest;
import com.quaralia.mobileoa.request.DealWaitHandleTask;
import com.quaralia.mobileoa.request.UserOpinionListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事项处理：填写意见(可选常用意见与个人意见)，为各目标步骤选处理人，选短信提醒，提交办理
 * (Handle_DealWaitHandle_V6)，成功后返回RESULT_OK。多路选择时只列choosetargetguids中的步骤
 */
public class MOATodoNextStepActivity extends MOABaseActivity implements TaskCallback.Listener {

    /**
     * Comes from the "operationmodel" extra. onCreate dereferences its TargetActivityList, so
     * starting this screen without that extra throws NullPointerException.
     */
    MOAOperationModel operation;
    String messageItemGuid;
    EditText etOpinion;
    LinearLayout llTargets;
    CheckBox cbSendSms;
    CheckBox cbSmsUrgent;
    /**
     * Same order as the rows in llTargets; showTargets relies on child i of llTargets belonging to
     * targets.get(i).
     */
    List<MOATargetActivityInfoModel> targets = new ArrayList<MOATargetActivityInfoModel>();
    /** 各目标步骤(ActivityGuid)选定的处理人：UserGuid → 人员信息(含DisplayName) */
    Map<String, HashMap<String, Object>> handlers = new HashMap<String, HashMap<String, Object>>();
    /**
     * Filled by both opinion requests in the order their results arrive, and offered in the action
     * sheet.
     */
    List<String> opinions = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_todonextstep);
        getNbBar().setNBTitle(getIntent().hasExtra("viewtitle") ? getIntent().getStringExtra("viewtitle") : "事项处理");
        getNbBar().nbRightText.setText("提交");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        operation = (MOAOperationModel) getIntent().getSerializableExtra("operationmodel");
        messageItemGuid = getIntent().getStringExtra("messageitemguid");
        etOpinion = (EditText) findViewById(R.id.etOpinion);
        llTargets = (LinearLayout) findViewById(R.id.llTargets);
        cbSendSms = (CheckBox) findViewById(R.id.cbSendSms);
        cbSmsUrgent = (CheckBox) findViewById(R.id.cbSmsUrgent);
        // The value is a list of GUIDs, each followed by ";", matched with contains(guid + ";").
        // For example, "A;B;" keeps steps A and B; null keeps every step.
        String chosen = getIntent().getStringExtra("choosetargetguids");
        for (final MOATargetActivityInfoModel target : operation.TargetActivityList) {
            if (chosen == null || chosen.contains(target.ActivityGuid + ";")) {
                targets.add(target);
                // Each listed step starts with an empty map, so showTargets and onNBRight never
                // get null for a step in targets.
                handlers.put(target.ActivityGuid, new HashMap<String, Object>());
                // Inflated without attaching and then added explicitly, so child order follows the
                // order of targets.
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.moa_todonextstep_target, llTargets, false);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseHandlers(target.ActivityGuid);
                    }
                });
                llTargets.addView(row);
            }
        }
        // The first render shows the placeholder for every step because all handler maps are
        // empty.
        showTargets();
        findViewById(R.id.btnOpinion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet sheet = new ActionSheet(getActivity());
                // Takes a snapshot of opinions at tap time; if neither request has returned yet,
                // the sheet is empty.
                sheet.addItems(opinions.toArray(new String[0]));
                sheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // itemPosition indexes the list the sheet was built from; opinions only
                        // grows, so the index stays valid.
                        etOpinion.setText(opinions.get(itemPosition));
                    }
                });
                sheet.show();
            }
        });
        // Ids 1 and 2 both fall into the else branch of refresh and append to the same opinions
        // list.
        new CommonOpinionListRequest(1, this).start();
        new UserOpinionListRequest(2, this).start();
    }

    /**
     * For each step, collects the DisplayName of every chosen person and joins the names with ";".
     * For example, persons A and B give "StepName：A;B", and no persons give the placeholder text.
     */
    void showTargets() {
        for (int i = 0; i < targets.size(); i++) {
            List<Object> names = new ArrayList<Object>();
            // Each value is a person map copied from the chooser's checkedObject, so it is cast to
            // Map to read DisplayName.
            for (Object user : handlers.get(targets.get(i).ActivityGuid).values()) {
                names.add(((Map<?, ?>) user).get("DisplayName"));
            }
            ((TextView) llTargets.getChildAt(i)).setText(targets.get(i).ActivityName + "："
                    + (names.isEmpty() ? "请选择处理人" : TextUtils.join(";", names)));
        }
    }

    /**
     * 为目标步骤选处理人，已选的人初始勾选
     */
    void chooseHandlers(String activityGuid) {
        // The callback is static, so only one selection can be pending at a time. The tag returns
        // the activityGuid sent as CheckTag, which tells the callback which step to update.
        MOAChoosePersonActivity.checkCallBack = new MOAChoosePersonActivity.CheckCallBack() {
            @Override
            public void checkedCallBack(String tag, ArrayList<MOAUserModel> listCheck, HashMap<String, Object> checkedObject) {
                // Copies into a LinkedHashMap so later changes to the chooser's map do not leak
                // in, and insertion order fixes the order of names and GUIDs.
                handlers.put(tag, new LinkedHashMap<String, Object>(checkedObject));
                showTargets();
            }
        };
        // Sends the current selection under "CheckObjct" so the chooser starts with those persons
        // checked.
        startActivity(new Intent(this, MOAChoosePersonActivity.class).putExtra("CheckTag", activityGuid)
                .putExtra("CheckObjct", handlers.get(activityGuid)));
    }

    @Override
    public void onNBRight() {
        // Task id 3 sends the submit result to the first branch of refresh.
        DealWaitHandleTask task = new DealWaitHandleTask(3, this);
        task.messageItemGuid = messageItemGuid;
        task.opinion = etOpinion.getText().toString();
        task.operationGuid = operation.OperationGuid;
        // Both SMS options are sent as "1" or "0" strings.
        task.sendSms = cbSendSms.isChecked() ? "1" : "0";
        task.sendSmsUrgency = cbSmsUrgent.isChecked() ? "1" : "0";
        task.pdfOrNodes = getIntent().getStringExtra("pdfornodes");
        task.pdfContent = getIntent().getStringExtra("pdfcontent");
        task.piBanUserGuids = "";
        task.yueDuUserGuids = "";
        for (MOATargetActivityInfoModel target : targets) {
            MOADealTargetActivityModel deal = new MOADealTargetActivityModel();
            deal.ActivityGuid = target.ActivityGuid;
            // HandlePerson is the step's UserGuid keys joined by ";". For example, two chosen
            // persons g1 and g2 give "g1;g2"; a step with nobody chosen gives "".
            deal.HandlePerson = TextUtils.join(";", handlers.get(target.ActivityGuid).keySet());
            task.targetActivities.add(deal);
        }
        // Only the submit shows the loading indicator, so only the taskId 3 branch hides it.
        showLoading();
        task.start();
    }

    @Override
    public void refresh(int taskId, Object result) {
        if (taskId == 3) {
            hideLoading();
            new ResultDealer(this, (JsonObject) result, new ResultDealer.DealCallback() {
                @Override
                public void deal() {
                    // Returning RESULT_OK is what makes MOATodoListActivity reload its list.
                    setResult(RESULT_OK);
                    finish();
                }
            }, null, null, null).handle();
        } else {
            for (Object opinion : RequestHelper.parseInfoList(result, HashMap.class)) {
                // Reads OpinionText from each entry; an entry without it makes toString throw
                // NullPointerException.
                opinions.add(((Map<?, ?>) opinion).get("OpinionText").toString());
            }
        }
    }
}
