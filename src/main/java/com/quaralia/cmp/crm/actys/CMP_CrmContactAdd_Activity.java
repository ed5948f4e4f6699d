/*
 * Collects a new contact's name, phones, landline, sex and customer, then sends them to the
 * service through InsertContactTask. The customer is either fixed from the cusname and cusid
 * extras or picked in CMP_CustomerChoose_Activity. That screen's result fills et_cus with the name
 * and keeps the GUID in its tag. onNBRight checks the required fields before addContact builds a
 * CrmInfoModel, and the screen closes on a success response.
 */
package com.quaralia.cmp.crm.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaralia.cmp.crm.api.InsertContactTask;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class CMP_CrmContactAdd_Activity extends MOABaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	EditText et_name;
	EditText et_phone1;
	EditText et_phone2;
	EditText et_tel;
	Spinner sp_sex;
	EditText et_cus;
	
	String cusname;
	String cusid;
	
	ArrayAdapter<String> sexAdapter;

	private void addContact() {
		this.showLoading();
		InsertContactTask task = new InsertContactTask();
		CrmInfoModel model = new CrmInfoModel();
		// Sex codes follow the spinner order set in initData: position 0 (男) sends "1", and any
		// other position (女) sends "2".
		model.Sex = sp_sex.getSelectedItemPosition() == 0 ? 1 + "" : 2 + "";
		model.UserName = et_name.getText().toString();
		model.Tel = et_tel.getText().toString();
		model.Mobilephone1 = et_phone1.getText().toString();
		model.Mobilephone2 = et_phone2.getText().toString();
		// The GUID comes from the tag, not the text. Every place here that sets et_cus text also
		// sets the tag, and onNBRight checks that the text is non-empty first.
		task.customerGuid = et_cus.getTag().toString();
		task.contactInfo = model;
		task.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object response) {
				hideLoading();
				if (response == null) {
					showStatus(StatusText.failStatus(), StatusText.failMessage());
				} else {
					// If the service reports failure, only the loading view is hidden and the form
					// stays open.
					if (CrmServiceHelper.isSuccessResponse(response.toString())) {
						ToastUtil.show(getContext(), "新增成功！");
						finish();
					}
				}
			}
		};
		task.execute();

	}

	private void initData() {
		cusname = this.getIntent().getStringExtra("cusname");
		cusid = this.getIntent().getStringExtra("cusid");
		// Both extras are needed to fix the customer; otherwise the field stays a chooser. This
		// runs after initEvents, whose listeners it removes, so a tap on the field does nothing.
		if(!TextUtils.isEmpty(cusname) && !TextUtils.isEmpty(cusid)){
			et_cus.setText(cusname);
			et_cus.setTag(cusid);
			et_cus.setOnClickListener(null);
			et_cus.setOnFocusChangeListener(null);
		}
		sexAdapter = CrmServiceHelper.createSpinnerAdapter(this);
		sexAdapter.add("男");
		sexAdapter.add("女");
		sp_sex.setAdapter(sexAdapter);
	}

	private void initEvents() {
		et_cus.setOnClickListener(this);
		et_cus.setOnFocusChangeListener(this);
	}

	private void initViews() {
		getNbBar().setNBTitle("新增联系人");
		et_name = (EditText) findViewById(R.id.con_name);
		et_phone1 = (EditText) findViewById(R.id.con_phone1);
		et_phone2 = (EditText) findViewById(R.id.con_phone2);
		et_tel = (EditText) findViewById(R.id.con_tel);
		sp_sex = (Spinner) findViewById(R.id.con_sex);
		et_cus = (EditText) findViewById(R.id.con_cusguid);
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("提交");
	}

	private void selectCus() {
		Intent i = new Intent(this, CMP_CustomerChoose_Activity.class);
		// onActivityResult treats any OK result as this choice, reading ItemText and ItemValue
		// from it.
		startActivityForResult(i, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String name = data.getStringExtra("ItemText");
			String id = data.getStringExtra("ItemValue");
			et_cus.setText(name);
			et_cus.setTag(id);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == et_cus) {
			selectCus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.cmp_crm_contact_addview_layout);
		initViews();
		initEvents();
		initData();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus as well as a click opens the chooser, so reaching the field without tapping also
		// starts the selection.
		if (v == et_cus && hasFocus) {
			selectCus();
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Name, customer and first mobile are required; the second mobile and the landline may be
		// empty.
		if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_cus.getText().toString())
				|| TextUtils.isEmpty(et_phone1.getText().toString())  || TextUtils.isEmpty(et_cus.getText().toString())) {
			ToastUtil.show(getContext(), "请填写完整！");
		} else {
			addContact();
		}
	}
}
