/*
 * Shows one CRM record in detail: an action, a customer or a contact, chosen by the integer extra
 * whichSegAction (0, 1 or 2) together with the RowGuid extra. onCreate runs initView, which picks
 * the title and layout and binds the TextViews for that kind. It then runs initData, which starts
 * the matching detail task with this activity as listener. refresh receives each task's result and
 * uses the shared taskId field to decide how to read it, so taskId must be set before a task
 * starts. For actions, the navigation bar's right button either starts InsertActionRecordTask
 * (labelled 转日志) or opens the action in CMP_CrmActionAdd_Activity (labelled 编辑).
 */
package com.quaralia.cmp.crm.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.cmp.crm.api.ActionDetailTask;
import com.quaralia.cmp.crm.api.ContactDetailTask;
import com.quaralia.cmp.crm.api.CustomerDetailTask;
import com.quaralia.cmp.crm.api.InsertActionRecordTask;
import com.quaralia.cmp.crm.model.ActionDetailModel;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.List;

public class CMP_CrmDetail_Activity extends MOABaseActivity implements
		View.OnClickListener, BackgroundTask.ResultListener {

	/**
	 * Generic slots whose meaning depends on the layout picked in initView; for example tv1 is the
	 * action name, the customer name or the contact's user name. tv11 and tv12 are bound only for
	 * non-phone actions, and tv13 and tv14 only for actions.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12, tv13, tv14;
	private int whichSegAction; // 0：代表行动 ，1：代表客户 ，2：代表联系人

	private String rowGuid;

	/**
	 * Ids written into taskId so refresh can tell which request a result belongs to; they must
	 * stay distinct from each other.
	 */
	private int GetActionDetailTaskId = 1;
	private int GetCustomerDetailTaskId = 2;
	private int GetContactsDetailTaskId = 3;
	private int InsertRZByAction_TaskId = 4;
	private int taskId;
	/**
	 * The loaded action, kept so onNBRight can pass it to the edit screen; it stays null until an
	 * action result arrives.
	 */
	private ActionDetailModel temp;
	/**
	 * Read from the intent only for actions; "电话" selects the phone layout in initView and the
	 * call fields in refresh, while any other non-empty value selects the plan/real-time layout.
	 */
	private String actionType;

	private Button btn_add;

	/**
	 * Closes both the progress shown by initData and the loading shown by onNBRight, since either
	 * may be open; a null result shows a 没有数据 toast and returns false, so refresh leaves the views
	 * as they are.
	 */
	private boolean checkResult(Object result) {
		hideLoading();
		hideProgress();
		if (result == null) {
			ToastUtil.show(getContext(), "没有数据!");
			return false;
		}
		return true;
	}

	/**
	 * Must run after initView, because rowGuid and whichSegAction are read from the intent there.
	 */
	private void initData() {
		showProgress();
		switch (whichSegAction) {
		case 0:// 代表数据行动
			// Set before execute so that the result is routed to the action branch of refresh.
			taskId = GetActionDetailTaskId;
			ActionDetailTask task = new ActionDetailTask();
			task.actionGuid = rowGuid;
			task.listener = this;// 表示当前activity对result方法进行实现
			task.execute();
			break;
		case 1:// 代表客户
			taskId = GetCustomerDetailTaskId;
			CustomerDetailTask task1 = new CustomerDetailTask();
			task1.cusGuid = rowGuid;
			task1.listener = this;// 表示当前activity对result方法进行实现
			task1.execute();
			break;
		case 2:// 代表联系人

			taskId = GetContactsDetailTaskId;
			ContactDetailTask task2 = new ContactDetailTask();
			task2.contactGuid = rowGuid;
			task2.listener = this;// 表示当前activity对result方法进行实现
			task2.execute();
			break;
		}
	}

	private void initView() {

		rowGuid = getIntent().getStringExtra("RowGuid");
		// whichSegAction defaults to 0, so an intent without it is treated as an action.
		whichSegAction = getIntent().getIntExtra("whichSegAction", 0);
		if (whichSegAction == 0) {
			getNbBar().setNBTitle("相关行动详情");
			actionType = getIntent().getStringExtra("ActionType");
			if (!TextUtils.isEmpty(actionType)) {
				if ("电话".equals(actionType)) {
					setLayout(R.layout.cmp_crm_actiondetail_activity);
					tv1 = (TextView) findViewById(R.id.tv_actionname);
					tv2 = (TextView) findViewById(R.id.tv_actiontype);
					tv3 = (TextView) findViewById(R.id.tv_contacts);
					tv4 = (TextView) findViewById(R.id.tv_action);
					tv5 = (TextView) findViewById(R.id.tv_actionsate);
					tv6 = (TextView) findViewById(R.id.tv_cusname);
					// tv1 to tv6, tv13 and tv14 use the same ids in both action layouts; only tv7
					// onward differ between the call and plan layouts.
					tv13 = (TextView) findViewById(R.id.tv_isrz);
					tv14 = (TextView) findViewById(R.id.tv_decription);

					tv7 = (TextView) findViewById(R.id.tv_callstarttime);
					tv8 = (TextView) findViewById(R.id.tv_callduration);
					tv9 = (TextView) findViewById(R.id.tv_callphonenumber);
					tv10 = (TextView) findViewById(R.id.tv_callcontactperson);
				} else {
					setLayout(R.layout.cmp_crm_actiondetail2_activity);

					tv1 = (TextView) findViewById(R.id.tv_actionname);
					tv2 = (TextView) findViewById(R.id.tv_actiontype);
					tv3 = (TextView) findViewById(R.id.tv_contacts);
					tv4 = (TextView) findViewById(R.id.tv_action);
					tv5 = (TextView) findViewById(R.id.tv_actionsate);
					tv6 = (TextView) findViewById(R.id.tv_cusname);
					tv13 = (TextView) findViewById(R.id.tv_isrz);
					tv14 = (TextView) findViewById(R.id.tv_decription);

					tv7 = (TextView) findViewById(R.id.tv_planstarttime);
					tv8 = (TextView) findViewById(R.id.tv_planfinishtime);
					tv9 = (TextView) findViewById(R.id.tv_realstarttime);
					tv10 = (TextView) findViewById(R.id.tv_realfinishtime);
					tv11 = (TextView) findViewById(R.id.tv_realstartlocation);
					tv12 = (TextView) findViewById(R.id.tv_realfinishlocation);
				}
			}
		} else if (whichSegAction == 1) {
			getNbBar().setNBTitle("客户详情");
			setLayout(R.layout.cmp_crm_actiondetail3_activity);
			tv1 = (TextView) findViewById(R.id.tv_cusname);
			tv2 = (TextView) findViewById(R.id.tv_custype);
			tv3 = (TextView) findViewById(R.id.tv_contactname);
			tv4 = (TextView) findViewById(R.id.tv_mobilephone);
			tv5 = (TextView) findViewById(R.id.tv_locusid);
			tv6 = (TextView) findViewById(R.id.tv_address);

			// Only the customer layout has the add-contact button, so btn_add stays null in the
			// other modes and onClick never matches it.
			btn_add = (Button) findViewById(R.id.btn_add);
			btn_add.setOnClickListener(this);
		} else if (whichSegAction == 2) {
			getNbBar().setNBTitle("联系人详情");
			setLayout(R.layout.cmp_crm_actiondetail4_activity);
			tv1 = (TextView) findViewById(R.id.tv_username);
			tv2 = (TextView) findViewById(R.id.tv_sex);
			tv3 = (TextView) findViewById(R.id.tv_tel);
			tv4 = (TextView) findViewById(R.id.tv_mobilephone1);
			tv5 = (TextView) findViewById(R.id.tv_mobilephone2);
			tv6 = (TextView) findViewById(R.id.tv_customer);
		}
	}

	/**
	 * Opens the contact form prefilled with this customer: the name comes from tv1 as filled by
	 * refresh, and the customer id is this screen's rowGuid.
	 */
	public void onClick(View v) {
		if (v == btn_add) {
			// 新增联系人
			Intent intent = new Intent(this, CMP_CrmContactAdd_Activity.class);
			intent.putExtra("cusname", tv1.getText().toString());
			intent.putExtra("cusid", rowGuid);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * The right-button label set in refresh selects what happens. 转日志 starts
	 * InsertActionRecordTask for this action and shows loading until refresh gets the result. Any
	 * other label (编辑) passes temp to the action form and closes this screen.
	 */
	@Override
	public void onNBRight() {
		super.onNBRight();
		if ("转日志".equals(getNbBar().nbRightText.getText())) {
			taskId = InsertRZByAction_TaskId;
			InsertActionRecordTask task = new InsertActionRecordTask();
			task.actionGuid = rowGuid;
			task.listener = this;// 表示当前activity对result方法进行实现
			task.execute();
			showLoading();
		} else {
			Intent intent = new Intent(this, CMP_CrmActionAdd_Activity.class);
			intent.putExtra("ActionDetail", temp);
			startActivity(intent);
			finish();
		}
	}

	public void refresh(Object obj) {
		if (GetActionDetailTaskId == taskId) {
			// 获取行动详情
			if (checkResult(obj)) {
				// Only the first element of the returned list is displayed.
				@SuppressWarnings("unchecked")
				List<ActionDetailModel> list = (List<ActionDetailModel>) obj;
				temp = list.get(0);
				tv1.setText(temp.ActionName);// 主题
				tv2.setText(temp.ActionType);// 行动类型
				tv3.setText(temp.ContactNames);// 联系人
				tv4.setText(temp.Action);// 行动主角
				tv5.setText(temp.ActionSate);// 行动状态
				tv6.setText(temp.CusName);// 客户名称
				// A non-empty IsRZ marks the action as already logged: 是 is shown and no right
				// button is offered. Otherwise the button reads 转日志 for 已完成 actions and 编辑 for 预计划
				// ones, and for any other state it is left as it was.
				if (!TextUtils.isEmpty(temp.IsRZ)) {
					tv13.setText("是");
				} else {
					tv13.setText("否");
					if ("已完成".equals(temp.ActionSate)) {
						getNbBar().nbRightText.setVisibility(View.VISIBLE);
						getNbBar().nbRightText.setText("转日志");
					} else if ("预计划".equals(temp.ActionSate)) {
						getNbBar().nbRightText.setVisibility(View.VISIBLE);
						getNbBar().nbRightText.setText("编辑");
					}
				}
				tv14.setText(temp.Decription);// 描述
				// actionType from the intent, not temp.ActionType, decides which fields to fill,
				// because it also decided which layout and views initView bound.
				if ("电话".equals(actionType)) {
					tv7.setText(temp.CallStartTime);// 开始时间
					tv8.setText(temp.CallDuration);// 持续时间
					String callType = temp.CallType;// 呼叫类型
					// CallType 1 is shown as 呼入 and 2 as 呼出; any other value is appended to the
					// number unchanged after a space.
					if ("1".equals(callType)) {
						callType = "呼入";
					} else if ("2".equals(callType)) {
						callType = "呼出";
					}
					tv9.setText(temp.CallPhoneNumber + " " + callType);// 电话号码

					tv10.setText(temp.CallContactPerson);// 联系人
				} else {
					tv7.setText(temp.PlanStartTime);// 计划开始时间
					tv8.setText(temp.PlanFinishTime);// 计划完成时间
					tv9.setText(temp.RealStartTime);// 实际开始时间
					tv10.setText(temp.RealFinishTime);// 实际完成时间
					tv11.setText(temp.RealStartLocation);// 开始位置
					tv12.setText(temp.RealFinishLocation);// 完成位置

				}
			}
		} else if (GetCustomerDetailTaskId == taskId) {
			// 获取客户详情
			if (checkResult(obj)) {
				@SuppressWarnings("unchecked")
				List<CrmInfoModel> list = (List<CrmInfoModel>) obj;
				CrmInfoModel temp = list.get(0);
				tv1.setText(temp.CusName);// 客户名称
				tv1.setTag(temp.RowGuid);
				tv2.setText(temp.CusType);// 客户类型
				tv3.setText(temp.ContactName);// 联系人
				tv4.setText(temp.MobilePhone);// 手机号码
				tv5.setText(temp.LocusID);
				tv6.setText(temp.Address);// 详细地址
			}
		} else if (GetContactsDetailTaskId == taskId) {
			// 获取联系人详情
			if (checkResult(obj)) {
				@SuppressWarnings("unchecked")
				List<CrmInfoModel> list = (List<CrmInfoModel>) obj;
				CrmInfoModel temp = list.get(0);
				tv1.setText(temp.UserName);// 联系人姓名
				tv2.setText(temp.Sex);// 性别
				tv3.setText(temp.Tel);// 固话
				tv4.setText(temp.Mobilephone1);// 手机1
				tv5.setText(temp.Mobilephone2);// 手机2
				tv6.setText(temp.Customer);// 客户
			}
		} else if (InsertRZByAction_TaskId == taskId) {
			// The insert result is unboxed as a Boolean. On true, the right button is hidden and
			// tv13 shows 是, matching what refresh shows for a non-empty IsRZ.
			if (checkResult(obj) && (Boolean) obj) {
				ToastUtil.show(getContext(), "转日志成功");
				getNbBar().nbRightText.setVisibility(View.GONE);
				tv13.setText("是");
			}
		}
	}
}
