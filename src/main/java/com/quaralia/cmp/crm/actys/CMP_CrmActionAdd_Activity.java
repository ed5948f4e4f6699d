/*
 * Drives one form for creating or editing a CRM follow-up action: onCreate binds the views, wires
 * the pickers and fills the fields from an ActionDetailModel passed in the intent, if there is
 * one. Filling starts a chain of three code-list requests that share the taskId field: action
 * types, then actions, then action states. Each result arrives in refresh and starts the next
 * request. Chooser screens return customers, contacts, check-in times and call records through
 * onActivityResult. The submit button runs updateInfo, which validates the form, copies it into
 * the model and sends an insert or an update; refresh then shows the server's status and closes
 * the form on success.
 */
package com.quaralia.cmp.crm.actys;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.cmp.crm.api.CodeItemsTask;
import com.quaralia.cmp.crm.api.InsertActionTask;
import com.quaralia.cmp.crm.api.UpdateActionTask;
import com.quaralia.cmp.crm.model.ActionDetailModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.model.CodeItemsModel;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, focus and background-task listener, so each handler has to tell its
 * source apart: by comparing the View in onClick and onFocusChange, and by reading taskId in
 * refresh.
 */
public class CMP_CrmActionAdd_Activity extends MOABaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, BackgroundTask.ResultListener
{
    /**
     * Some fields carry a hidden value in their view tag next to the visible text: the customer
     * GUID on et_cusName, the contact GUIDs on et_concantName and the call type on et_callPhone.
     * updateInfo reads these tags back when it builds the model.
     */
    private EditText et_Title, et_pStartTime, et_pEndTime, et_cusName, et_startCallTime, et_rsLocation, et_reLocation,
            et_callPhone, et_rStartTimeForm, et_rEndTimeForm, et_concantName, et_callDuration, et_Decription;
    /**
     * The two time-of-day spinners hold hours from DAY_TIME and supply the time part of the
     * planned start and end; the other three spinners are filled from the code lists in refresh.
     */
    private Spinner sp_Type, sp_Action, sp_ActionSate, sp_pEndTimeForm, sp_pStartTimeForm;
    /**
     * Form rows and their separator lines, shown or hidden as a group by the type and state
     * listeners; rows 7 to 9 are the call rows and rows 1 to 6 the planning and check-in rows.
     */
    private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9;
    private TextView line1, line2, line3, line4, line5, line6, line7, line8, line9;
    /**
     * Tags for the request in flight; refresh compares taskId with these to decide how to read the
     * result, so each request must set taskId before it runs.
     */
    private int InsertTaskId = 1, getCodeItemTaskId = 2, getCodeItemActionTaskId = 3, getCodeItemActionStateTaskId = 4, UpdateTaskId = 6;//获取行动类型和行动动作状态
    /**
     * The action being edited, or null for a new one; updateInfo creates it if needed and reuses
     * it, so an edited action keeps its RowGuid and is sent as an update.
     */
    private ActionDetailModel temp;
    /**
     * Customer GUID sent on submit; it is set when an existing action is loaded and when a
     * customer is picked, and is kept apart from the tag on et_cusName.
     */
    private String CusGuid = "";
    /**
     * Hour choices for both planned-time spinners; the index equals the hour, so index 8 is
     * "08:00".
     */
    private static final String[] DAY_TIME = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
            "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
            "20:00", "21:00", "22:00", "23:00" };
    
    /**
     * Starts the code-list chain and fills both hour spinners and the text fields from temp; it
     * relies on initViews having read temp and on initEvents having run first, since that disabled
     * the contact field that this method can enable again.
     */
    private void initData()
    {
        getCrmType();
        ArrayAdapter<String> adapter = CrmServiceHelper.createSpinnerAdapter(this);
        // -1 means no DAY_TIME entry matched the stored time, and the defaults further down are
        // then used.
        int pstartPosition = -1;
        int pendPosition = -1;
        for (int i = 0; i < DAY_TIME.length; i++)
        {
            String spinnerDayTime = DAY_TIME[i];
            adapter.add(spinnerDayTime);
            // The stored planned times are split again on every pass of the loop; a value such as
            // "yyyy-MM-dd 08:00" gives "08:00" after the space, which matches DAY_TIME at index 8.
            if (temp != null)
            {
                String PlanFinishTime = temp.PlanFinishTime;
                String PlanStartTime = temp.PlanStartTime;
                if (TextUtils.isEmpty(PlanStartTime))
                {
                    PlanStartTime = "";
                }
                else
                {
                    // Expects a date, a space and then a time, the same layout that updateInfo
                    // writes; a value without a space would have no second element.
                    String[] split = PlanStartTime.split(" ");
                    PlanStartTime = split[1];
                }
                if (TextUtils.isEmpty(PlanFinishTime))
                {
                    PlanFinishTime = "";
                }
                else
                {
                    String[] split = PlanFinishTime.split(" ");
                    PlanFinishTime = split[1];
                }
                // Each matching entry overwrites the position, so a duplicate in DAY_TIME would
                // leave the later index selected.
                if (PlanStartTime.equals(spinnerDayTime))
                {
                    pstartPosition = i;
                }
                if (PlanFinishTime.equals(spinnerDayTime))
                {
                    pendPosition = i;
                }
            }
        }
        sp_pStartTimeForm.setAdapter(adapter);
        // With no stored time, planned start defaults to index 8 ("08:00") and, a few lines down,
        // planned end to index 17 ("17:00"); both spinners share the same adapter instance.
        sp_pStartTimeForm.setSelection(pstartPosition > -1 ? pstartPosition : 8);
        sp_pEndTimeForm.setAdapter(adapter);
        sp_pEndTimeForm.setSelection(pendPosition > -1 ? pendPosition : 17);
        if (temp != null)
        {
            et_Title.setText(temp.ActionName);
            // The first ten characters are the "yyyy-MM-dd" date that the date pickers write; the
            // hour went to the spinner above.
            et_pStartTime.setText(TextUtils.isEmpty(temp.PlanStartTime) ? "" : temp.PlanStartTime.subSequence(0, 10));
            et_pEndTime.setText(TextUtils.isEmpty(temp.PlanFinishTime) ? "" : temp.PlanFinishTime.subSequence(0, 10));// 计划结束时间
            et_concantName.setText(temp.ContactNames);
            et_concantName.setTag(temp.ContactGuids);
            et_cusName.setText(temp.CusName);
            et_cusName.setTag(temp.CusGuid);
            CusGuid = temp.CusGuid;
            // An action loaded without a customer has its customer and contact fields and tags
            // cleared, and the contact field stays disabled from initEvents, so contacts cannot be
            // picked before a customer.
            if (TextUtils.isEmpty(temp.CusGuid))
            {
                et_cusName.setTag("");
                et_cusName.setText("");
                et_concantName.setText("");
                et_concantName.setTag("");
            }
            else
            {
                // The contact chooser is enabled only once the customer tag holds a GUID, which
                // selectContact reads.
                et_concantName.setEnabled(true);
            }
            et_startCallTime.setText(temp.CallStartTime);
            et_callDuration.setText(temp.CallDuration);
            et_rsLocation.setText(temp.RealStartLocation);
            et_reLocation.setText(temp.RealFinishLocation);
            et_callPhone.setText(temp.CallPhoneNumber);
            et_callPhone.setTag(temp.CallType);
            et_Decription.setText(temp.Decription);
            et_rStartTimeForm.setText(temp.RealStartTime);
            et_rEndTimeForm.setText(temp.RealFinishTime);
        }
    }
    
    /**
     * Click and focus both open the choosers, so a field opens its picker whether it is tapped or
     * reached by moving focus; the plan date fields react to clicks only.
     */
    private void initEvents()
    {
        et_rStartTimeForm.setOnClickListener(this);
        et_rStartTimeForm.setOnFocusChangeListener(this);
        et_rEndTimeForm.setOnClickListener(this);
        et_rEndTimeForm.setOnFocusChangeListener(this);
        et_pStartTime.setOnClickListener(this);
        et_pEndTime.setOnClickListener(this);
        et_cusName.setOnClickListener(this);
        et_cusName.setOnFocusChangeListener(this);
        // Must run before initData, which enables the field again for a loaded action that has a
        // customer.
        et_concantName.setEnabled(false);// 没有客户的情况下
        et_concantName.setOnClickListener(this);
        et_concantName.setOnFocusChangeListener(this);
        et_startCallTime.setOnClickListener(this);
        et_startCallTime.setOnFocusChangeListener(this);
    }
    
    /**
     * Binds every view and reads the "ActionDetail" extra into temp, which initData and refresh
     * then depend on; the title and the visible "提交" right button are chosen by whether an action
     * was passed.
     */
    private void initViews()
    {
        ll1 = (LinearLayout) findViewById(R.id.action_ll1);
        ll2 = (LinearLayout) findViewById(R.id.action_ll2);
        ll3 = (LinearLayout) findViewById(R.id.action_ll3);
        ll4 = (LinearLayout) findViewById(R.id.action_ll4);
        ll5 = (LinearLayout) findViewById(R.id.action_ll5);
        ll6 = (LinearLayout) findViewById(R.id.action_ll6);
        ll7 = (LinearLayout) findViewById(R.id.action_ll7);
        ll8 = (LinearLayout) findViewById(R.id.action_ll8);
        ll9 = (LinearLayout) findViewById(R.id.action_ll9);
        line1 = (TextView) findViewById(R.id.line_tv1);
        line2 = (TextView) findViewById(R.id.line_tv2);
        line3 = (TextView) findViewById(R.id.line_tv3);
        line4 = (TextView) findViewById(R.id.line_tv4);
        line5 = (TextView) findViewById(R.id.line_tv5);
        line6 = (TextView) findViewById(R.id.line_tv6);
        line7 = (TextView) findViewById(R.id.line_tv7);
        line8 = (TextView) findViewById(R.id.line_tv8);
        line9 = (TextView) findViewById(R.id.line_tv9);
        // Call rows start hidden; the type spinner's listener shows them for the phone type.
        ll7.setVisibility(View.GONE);
        ll8.setVisibility(View.GONE);
        ll9.setVisibility(View.GONE);
        line7.setVisibility(View.GONE);
        line8.setVisibility(View.GONE);
        line9.setVisibility(View.GONE);
        sp_Type = (Spinner) findViewById(R.id.crmadd_type);
        et_Title = (EditText) findViewById(R.id.crmadd_title);
        et_pStartTime = (EditText) findViewById(R.id.crmadd_pstarttime);
        et_pEndTime = (EditText) findViewById(R.id.crmadd_pendtime);
        et_concantName = (EditText) findViewById(R.id.crmadd_contactname);
        et_cusName = (EditText) findViewById(R.id.crmadd_cusname);
        sp_Action = (Spinner) findViewById(R.id.crmadd_action);
        et_startCallTime = (EditText) findViewById(R.id.crmadd_startcalltime);
        et_callDuration = (EditText) findViewById(R.id.crmadd_callduration);
        et_rsLocation = (EditText) findViewById(R.id.crmadd_rslocation);
        et_reLocation = (EditText) findViewById(R.id.crmadd_relocation);
        sp_ActionSate = (Spinner) findViewById(R.id.crmadd_actionsate);
        et_callPhone = (EditText) findViewById(R.id.crmadd_callphone);
        et_Decription = (EditText) findViewById(R.id.crmadd_decription);
        sp_pStartTimeForm = (Spinner) findViewById(R.id.crmadd_psdtfrom);// 计划开始时间后续的时间
        sp_pEndTimeForm = (Spinner) findViewById(R.id.crmadd_pedtfrom);// 计划结束时间后续的时间
        et_rStartTimeForm = (EditText) findViewById(R.id.crmadd_rsdtfrom);
        et_rEndTimeForm = (EditText) findViewById(R.id.crmadd_redtfrom);
        Intent intent = getIntent();
        // Null when the form is opened to add a new action.
        temp = (ActionDetailModel) intent.getSerializableExtra("ActionDetail");
        if (temp != null)
        {
            getNbBar().setNBTitle("修改相关行动");
        }
        else
        {
            getNbBar().setNBTitle("新增相关行动");
        }
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setText("提交");
    }
    
    /**
     * Result arrives in onActivityResult under code 1006 as call start time, number, duration and
     * type.
     */
    private void selectCallRecord()
    {
        startActivityForResult(new Intent(this, CMP_CallRecordChoose_Activity.class), 1006);
    }
    
    /**
     * requestCode 1004 fills the actual start time and location, 1005 the actual end ones; the
     * same chooser serves both.
     */
    private void selectCheckTime(int requestCode)
    {
        startActivityForResult(new Intent(this, CMP_CheckTimeChoose_Activity.class), requestCode);
    }
    
    /**
     * Passes the chosen customer's GUID from the tag so the chooser can list that customer's
     * contacts; results come back under code 1003.
     */
    private void selectContact()
    {
        Intent intent = new Intent(this, CMP_ContactChoose_Activity.class);
        intent.putExtra("CusGuid", et_cusName.getTag().toString());
        startActivityForResult(intent, 1003);
    }
    
    /**
     * Result comes back under code 1002 as display text and GUID.
     */
    private void selectCus()
    {
        startActivityForResult(new Intent(this, CMP_CustomerChoose_Activity.class), 1002);
    }
    
    /**
     * Shared marker of which request refresh is answering; only one request is tracked at a time,
     * which holds because the code-list requests run one after another and a submit replaces the
     * value.
     */
    private int taskId;
    
    /**
     * Second step of the code-list chain; refresh starts it after the action types load.
     */
    public void getCrmAction()
    {
        taskId = getCodeItemActionTaskId;
        CodeItemsTask task = new CodeItemsTask();
        task.codeName = "CRM相关行动动作";
        task.listener = this;
        task.execute();
    }
    
    /**
     * Last step of the chain; its result makes refresh hide the loading indicator.
     */
    public void getCrmActionSate()
    {
        taskId = getCodeItemActionStateTaskId;
        CodeItemsTask task = new CodeItemsTask();
        task.codeName = "CRM相关动作状态";
        task.listener = this;
        task.execute();
    }
    
    /**
     * Lists indexed in step with the spinner positions; updateInfo turns a selected position back
     * into an ItemValue through them, so each list must match the adapter it filled.
     */
    private List<CodeItemsModel> actionTypeList, actionList, actionStateList;
    
    /**
     * First step of the code-list chain, called from initData.
     */
    public void getCrmType()
    {
        taskId = getCodeItemTaskId;
        CodeItemsTask task = new CodeItemsTask();
        task.codeName = "CRM相关行动类型";
        task.listener = this;
        task.execute();
    }
    
    /**
     * Dispatches on the request codes 1002 to 1006 set by the select methods; any result other
     * than RESULT_OK is ignored, leaving the fields as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == 1002)
        {
            String cusName = data.getStringExtra("ItemText");
            CusGuid = data.getStringExtra("ItemValue");
            et_cusName.setText(cusName);
            et_cusName.setTag(CusGuid);
            // An empty customer name disables the contact field again, so contacts cannot be
            // picked without a customer.
            if (TextUtils.isEmpty(cusName))
            {
                et_concantName.setEnabled(false);
            }
            else
            {
                et_concantName.setEnabled(true);
            }
            // Contacts belong to the previous customer, so they are cleared on every new customer
            // choice, even the same one.
            et_concantName.setText("");
            et_concantName.setTag("");
        }
        else if (resultCode == RESULT_OK && requestCode == 1003)
        {
            // Names and GUIDs are joined with a trailing ";" each, so picking contacts A and B
            // gives "A;B;"; an empty or missing list clears both text and tag.
            String contactName = "";
            String contactValue = "";
            @SuppressWarnings("unchecked")
            List<Map<String, String>> dataList = (List<Map<String, String>>) data.getSerializableExtra("datalist");
            if (dataList != null && dataList.size() > 0)
            {
                for (Map<String, String> map : dataList)
                {
                    contactName = contactName + map.get("ItemText") + ";";
                    contactValue = contactValue + map.get("ItemValue") + ";";
                }
            }
            et_concantName.setText(contactName);
            et_concantName.setTag(contactValue);
        }else if(resultCode==RESULT_OK&&requestCode==1004){//开始签到时间
        	String checkTime = data.getStringExtra("checkTime");
        	String checkLocation = data.getStringExtra("checkLocation");
        	et_rStartTimeForm.setText(checkTime);
        	et_rsLocation.setText(checkLocation);
        }else if(resultCode==RESULT_OK&&requestCode==1005){//结束签到时间
        	String checkTime = data.getStringExtra("checkTime");
        	String checkLocation = data.getStringExtra("checkLocation");
        	et_rEndTimeForm.setText(checkTime);
        	et_reLocation.setText(checkLocation);
        }else if(resultCode==RESULT_OK&&requestCode==1006){
        	String callStartTime = data.getStringExtra("callStartTime");
        	String callNum =data.getStringExtra("callNum");
        	String callDuration = data.getStringExtra("callDuration");
        	String callType = data.getStringExtra("callType");
        	et_startCallTime.setText(callStartTime);
        	et_callPhone.setText(callNum);
        	et_callPhone.setTag(callType);
        	et_callDuration.setText(callDuration);
        }
    }
    
    /**
     * Plan date pickers write "yyyy-MM-dd", adding 1 to the zero-based month and padding to two
     * digits, which is the format initData and updateInfo expect.
     */
    @Override
    public void onClick(View v)
    {
        if (v == et_cusName)
        {// 选择客户
            selectCus();
        }
        else if (v == et_concantName)
        {// 选择联系人
            selectContact();
        }
        else if (v == et_rStartTimeForm)
        {// 实际开始时间
            selectCheckTime(1004);
        }
        else if (v == et_rEndTimeForm)
        {// 实际结束时间
            selectCheckTime(1005);
        }
        else if (v == et_startCallTime)
        {// 通话记录
            selectCallRecord();
        }
        else if (v == et_pStartTime)
        {// 计划开始时间
            DialogUtil.showDatePicker(this, new DatePickerDialog.OnDateSetListener()
            {
                
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth)
                {
                    et_pStartTime.setText(year + "-"
                            + DateUtil.padTwoDigits(monthOfYear + 1) + "-"
                            + DateUtil.padTwoDigits(dayOfMonth));
                }
            }, null);
        }
        else if (v == et_pEndTime)
        {// 计划结束时间
            DialogUtil.showDatePicker(this, new DatePickerDialog.OnDateSetListener()
            {
                
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth)
                {
                    et_pEndTime.setText(year + "-"
                            + DateUtil.padTwoDigits(monthOfYear + 1) + "-"
                            + DateUtil.padTwoDigits(dayOfMonth));
                }
            }, null);
        }
    }
    
    /**
     * The order matters: initViews reads temp, initEvents disables the contact field and initData
     * may enable it again and starts the code-list chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_crm_collection_addview_layout);
        initViews();
        initEvents();
        initData();
    }
    
    /**
     * Opens the same choosers as onClick but only on gaining focus; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (v == et_cusName)
        {
            if (hasFocus)
            {
                selectCus();
            }
        }
        else if (v == et_concantName)
        {
            if (hasFocus)
            {
                selectContact();
            }
        }
        else if (v == et_rStartTimeForm)
        {
            if (hasFocus)
            {
                selectCheckTime(1004);
            }
        }
        else if (v == et_rEndTimeForm)
        {
            if (hasFocus)
            {
                selectCheckTime(1005);
            }
        }
        else if (v == et_startCallTime)
        {
            if (hasFocus)
            {
                selectCallRecord();
            }
        }
        
    }
    
    /**
     * The right navigation button is the submit action.
     */
    @Override
    public void onNBRight()
    {
        super.onNBRight();
        updateInfo();// 提交
    }
    
    /**
     * Routes each background result by taskId. Insert and update results are XML strings whose
     * Status tag must equal "True"; the code-list results are read from CodeItemsTask's store by
     * code name, and each code-list step starts the next one.
     */
    @Override
    public void refresh(Object object)
    {
        if (taskId == InsertTaskId)
        {
            String data = (String) object;
            if (TextUtils.isEmpty(data))
            {
                MessageUtil.show(CMP_CrmActionAdd_Activity.this, "新增失败");
            }
            else
            {
                String xml = data.toString();
                String status = TextUtil.extractTag(xml, "Status");
                // Success closes the form; on failure the Description tag is shown after the error
                // text and the form stays open for another try.
                if (status.equals("True"))
                {
                    MessageUtil.show(CMP_CrmActionAdd_Activity.this, "新增成功");
                    finish();
                }
                else
                {
                    MessageUtil.show(CMP_CrmActionAdd_Activity.this,
                            "新增失败 "
                                    + TextUtil.extractTag(xml, "Description"));
                }
            }
        }
        else if (taskId == UpdateTaskId)
        {
            String data = (String) object;
            if (TextUtils.isEmpty(data))
            {
                MessageUtil.show(CMP_CrmActionAdd_Activity.this, "修改失败");
            }
            else
            {
                String xml = data.toString();
                String status = TextUtil.extractTag(xml, "Status");
                if (status.equals("True"))
                {
                    MessageUtil.show(CMP_CrmActionAdd_Activity.this, "修改成功");
                    finish();
                }
                else
                {
                    MessageUtil.show(CMP_CrmActionAdd_Activity.this,
                            "修改失败 "
                                    + TextUtil.extractTag(xml, "Description"));
                }
            }
        }
        else if (taskId == getCodeItemTaskId)
        {
            if (object == null)
            {
                showStatus(StatusText.failureTitle(), StatusText.failureMessage());
            }
            else
            {
                // A fresh adapter per result; cur stays 0 when nothing matches, which selects the
                // first item.
                ArrayAdapter<String> adapter = CrmServiceHelper.createSpinnerAdapter(this);
                int cur = 0;
                actionTypeList = CodeItemsTask.queryCodeItems("CRM相关行动类型");
                if (!actionTypeList.isEmpty())
                {
                	// 第二、三项显示为“第一项(原名称)”
                	String itemText = actionTypeList.get(0).ItemText;
                	// Entries 1 and 2 are shown as "first entry name(own name)", so the spinner
                	// text differs from the raw name; a stored type is matched against both forms
                	// on the following lines.
                	String shouCi = actionTypeList.get(1).ItemText;
                	actionTypeList.get(1).ItemText=itemText+"("+shouCi+")";
                	String jieCi = actionTypeList.get(2).ItemText;
                	actionTypeList.get(2).ItemText=itemText+"("+jieCi+")";
                    for (int i = 0; i < actionTypeList.size(); i++)
                    {
                        String name = actionTypeList.get(i).ItemText;
                        adapter.add(name);
                        if (temp != null)
                        {
                            // The later match wins if several entries fit.
                            if (name.equals(temp.ActionType) || name.equals(itemText + "(" + temp.ActionType + ")"))
                            {
                                cur = i;
                            }
                        }
                    }
                    sp_Type.setAdapter(adapter);
                    sp_Type.setSelection(cur);
                    // Android normally also calls this listener for the selection already set, so
                    // the row visibility and field clearing here apply to a loaded action as soon
                    // as the spinner is laid out.
                    sp_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id)
                        {
                            String item = actionTypeList.get(position).ItemText;
                            // Compares the displayed text, so renamed entries 1 and 2 never count
                            // as the phone type.
                            if ("电话".equals(item))
                            {
                                ll1.setVisibility(View.GONE);
                                ll2.setVisibility(View.GONE);
                                ll3.setVisibility(View.GONE);
                                ll4.setVisibility(View.GONE);
                                ll5.setVisibility(View.GONE);
                                ll6.setVisibility(View.GONE);
                                ll7.setVisibility(View.VISIBLE);
                                ll8.setVisibility(View.VISIBLE);
                                ll9.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                                line4.setVisibility(View.GONE);
                                line5.setVisibility(View.GONE);
                                line6.setVisibility(View.GONE);
                                line7.setVisibility(View.VISIBLE);
                                line8.setVisibility(View.VISIBLE);
                                line9.setVisibility(View.VISIBLE);
                                // 电话类型时清空计划时间和签到信息
                                et_pStartTime.setText("");
                                et_pEndTime.setText("");
                                et_rStartTimeForm.setText("");
                                et_rEndTimeForm.setText("");
                                et_rsLocation.setText("");
                                et_reLocation.setText("");
                            }
                            else
                            {
                                ll1.setVisibility(View.VISIBLE);
                                ll2.setVisibility(View.VISIBLE);
                                ll3.setVisibility(View.VISIBLE);
                                ll4.setVisibility(View.VISIBLE);
                                ll5.setVisibility(View.VISIBLE);
                                ll6.setVisibility(View.VISIBLE);
                                ll7.setVisibility(View.GONE);
                                ll8.setVisibility(View.GONE);
                                ll9.setVisibility(View.GONE);
                                line1.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.VISIBLE);
                                line3.setVisibility(View.VISIBLE);
                                line4.setVisibility(View.VISIBLE);
                                line5.setVisibility(View.VISIBLE);
                                line6.setVisibility(View.VISIBLE);
                                line7.setVisibility(View.GONE);
                                line8.setVisibility(View.GONE);
                                line9.setVisibility(View.GONE);
                                // The call start time and call type tag are not cleared here, only
                                // the number and duration.
                                et_callPhone.setText("");
                                et_callDuration.setText("");
                            }
                        }
                        
                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                }
                // Runs only after a non-null type result, continuing the chain.
                getCrmAction();
            }
        }
        else if (taskId == getCodeItemActionTaskId)
        {
            ArrayAdapter<String> adapter = CrmServiceHelper.createSpinnerAdapter(this);
            int cur = 0;
            actionList = CodeItemsTask.queryCodeItems("CRM相关行动动作");
            if (actionList != null)
            {
                for (int i = 0; i < actionList.size(); i++)
                {
                    adapter.add(actionList.get(i).ItemText);
                    if (temp != null)
                    {
                        if (actionList.get(i).ItemText.equals(temp.Action))
                        {
                            cur = i;
                        }
                    }
                }
                sp_Action.setAdapter(adapter);
                sp_Action.setSelection(cur);
            }
            getCrmActionSate();
        }
        else if (taskId == getCodeItemActionStateTaskId)
        {
            // Last step of the chain, so the loading indicator is hidden here.
            hideLoading();
            ArrayAdapter<String> adapter = CrmServiceHelper.createSpinnerAdapter(this);
            int cur = 0;
            actionStateList = CodeItemsTask.queryCodeItems("CRM相关动作状态");
            if (actionStateList != null)
            {
                for (int i = 0; i < actionStateList.size(); i++)
                {
                    adapter.add(actionStateList.get(i).ItemText);
                    if (temp != null)
                    {
                        if (actionStateList.get(i).ItemText.equals(temp.ActionSate))
                        {
                            cur = i;
                        }
                    }
                }
                sp_ActionSate.setAdapter(adapter);
                sp_ActionSate.setSelection(cur);
                // The pre-plan state hides the check-in rows 3 to 6 and clears their values; any
                // other state shows them again.
                sp_ActionSate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id)
                    {
                        String item = actionStateList.get(position).ItemText;
                        if ("预计划".equals(item))
                        {
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.GONE);
                            ll6.setVisibility(View.GONE);
                            line3.setVisibility(View.GONE);
                            line4.setVisibility(View.GONE);
                            line5.setVisibility(View.GONE);
                            line6.setVisibility(View.GONE);
                            
                            et_rStartTimeForm.setText("");
                            et_rsLocation.setText("");
                            et_rEndTimeForm.setText("");
                            et_reLocation.setText("");
                        }
                        else
                        {
                            ll3.setVisibility(View.VISIBLE);
                            ll4.setVisibility(View.VISIBLE);
                            ll5.setVisibility(View.VISIBLE);
                            ll6.setVisibility(View.VISIBLE);
                            line3.setVisibility(View.VISIBLE);
                            line4.setVisibility(View.VISIBLE);
                            line5.setVisibility(View.VISIBLE);
                            line6.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
            }
        }
    }
    
    /**
     * Checks run in order and the first failure shows a toast and stops: title, customer,
     * contacts, a loaded state list, a plan start for the pre-plan state, planned order, actual
     * order and matching check-in places. Only then is temp filled and sent.
     */
    public void updateInfo()
    {
        if (TextUtils.isEmpty(et_Title.getText()))
        {
            ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选行动主题");
        }
        else if (TextUtils.isEmpty(et_cusName.getText()))
        {
            ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选客户");
        }
        else if (TextUtils.isEmpty(et_concantName.getText()))
        {
            ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选联系人");
        }
        else if (actionStateList == null)
        {// 代码项链尚未加载完（或加载失败），状态列表为空
            ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选行动状态");
        }
        else if ("预计划".equals(actionStateList.get(sp_ActionSate.getSelectedItemPosition()).ItemText)
                && et_pStartTime.getText().toString().equals(""))
        {
            ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选计划开始时间");
        }
        else if (!et_pStartTime.getText().toString().equals("") && !et_pEndTime.getText().toString().equals("")
                && Long.parseLong((et_pStartTime.getText().toString() + sp_pStartTimeForm.getSelectedItem().toString())
                        .replaceAll("-", "").replaceAll(":", "")) > Long.parseLong((et_pEndTime.getText().toString()
                        + sp_pEndTimeForm.getSelectedItem().toString()).replaceAll("-", "").replaceAll(":", "")))
        {//计划开始时间和结束时间间的时间逻辑
            ToastUtil.show(this, "计划结束时间不能在计划开始时间之前，请重新选择");
        }
        else if (!TextUtils.isEmpty(et_rStartTimeForm.getText().toString())
                && !TextUtils.isEmpty(et_rEndTimeForm.getText().toString())
                && Long.parseLong(et_rStartTimeForm.getText().toString()
                        .replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "")) > Long.parseLong(et_rEndTimeForm
                        .getText().toString().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "")))
        {//实际开始时间和实际结束时间间的时间逻辑
            ToastUtil.show(this, "实际结束时间不能在实际开始时间之前，请重新选择");
        }
        else if (!TextUtils.isEmpty(et_rsLocation.getText().toString())
                && !TextUtils.isEmpty(et_reLocation.getText().toString())
                && !(et_rsLocation.getText().toString()).equals(et_reLocation.getText().toString()))
        {//实际开始签到地址和结束签到地址
            ToastUtil.show(this, "开始签到地址与结束签到地址不符，请重新选择");
        }
        else
        {
            // A completed action of the "上门" type must have both check-in locations;
            // actionTypeList is indexed by the type spinner, so the type list must have loaded.
            if ("已完成".equals(actionStateList.get(sp_ActionSate.getSelectedItemPosition()).ItemText)
                    && "上门".equals(actionTypeList.get(sp_Type.getSelectedItemPosition()).ItemText))
            {
                if (TextUtils.isEmpty(et_rsLocation.getText()))
                {
                    ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选实际开始位置");
                    return;
                }
                if (TextUtils.isEmpty(et_reLocation.getText()))
                {
                    ToastUtil.show(CMP_CrmActionAdd_Activity.this, "请填选实际结束位置");
                    return;
                }
            }
            // Reusing the loaded model keeps its RowGuid and any fields the form does not touch.
            if (temp == null)
            {
                temp = new ActionDetailModel();
            }
            // Code-list fields store the ItemValue of the selected entry, while initData and
            // refresh match stored values against ItemText.
            temp.ActionType = actionTypeList.get(sp_Type.getSelectedItemPosition()).ItemValue;
            temp.ActionName = et_Title.getText().toString();
            // Empty date text sends an empty planned time; otherwise the date, a space and the
            // hour spinner value, the layout initData splits apart.
            temp.PlanStartTime = et_pStartTime.getText().toString().trim().equals("") ? ""
                    : et_pStartTime.getText().toString() + " "
                            + sp_pStartTimeForm.getSelectedItem().toString();
            temp.PlanFinishTime = et_pEndTime.getText().toString().trim().equals("") ? ""
                    : et_pEndTime.getText().toString() + " "
                            + sp_pEndTimeForm.getSelectedItem().toString();
            // The tag is null until a call record is picked or a loaded CallType is set, in which
            // case an empty string is sent.
            Object tag3 = et_callPhone.getTag();
            temp.CallType = tag3 == null ? "" : tag3.toString();
            temp.RealStartTime = et_rStartTimeForm.getText().toString();
            temp.RealFinishTime = et_rEndTimeForm.getText().toString();
            temp.RealStartLocation = et_rsLocation.getText().toString();
            temp.RealFinishLocation = et_reLocation.getText().toString();
            temp.CallStartTime = et_startCallTime.getText().toString();
            temp.CallDuration = et_callDuration.getText().toString();
            temp.CallPhoneNumber = et_callPhone.getText().toString();
            temp.ContactNames = et_concantName.getText().toString();
            temp.Action = actionList.get(sp_Action.getSelectedItemPosition()).ItemValue;
            temp.ActionSate = actionStateList.get(sp_ActionSate.getSelectedItemPosition()).ItemValue;
            temp.CusGuid = CusGuid;
            temp.ContactGuids = et_concantName.getTag() == null ? ""
                    : et_concantName.getTag().toString();
            temp.Decription = et_Decription.getText().toString();
            // No RowGuid means the action has not been saved yet, so it is inserted; otherwise it
            // is updated. taskId is set before execute so refresh reads the right result.
            if (TextUtils.isEmpty(temp.RowGuid))
            {
                InsertActionTask task = new InsertActionTask();
                taskId = InsertTaskId;
                task.action = temp;
                task.listener = this;
                task.execute();
            }
            else
            {
                UpdateActionTask task = new UpdateActionTask();
                taskId = UpdateTaskId;
                task.action = temp;
                task.listener = this;
                task.execute();
            }
        }
        
    }
    
}
