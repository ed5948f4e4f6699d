/*
 * Collects a new customer's name, contact, phone, type, area and address and submits them through
 * InsertCustomerTask. Customer types come from the code list named by codename1. initData reads
 * that list with CodeItemsTask.queryCodeItems; only when this gives nothing does getCodeItems
 * fetch it and read it again before filling the spinner. The area is picked in
 * CMP_RegionChoose_Activity, whose result puts the region name in et_area and its id in the tag.
 * onNBRight checks every field before addCustomer builds the CrmInfoModel.
 */
package com.quaralia.cmp.crm.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaralia.cmp.crm.api.CodeItemsTask;
import com.quaralia.cmp.crm.api.InsertCustomerTask;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.actys.CMP_RegionChoose_Activity;
import com.quaralia.cmp.tripplan.model.CodeItemsModel;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.List;
import java.util.Map;

public class CMP_CrmCustomerAdd_Activity extends MOABaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	EditText et_name;
	EditText et_contact;
	EditText et_tel;
	EditText et_area;
	EditText et_address;
	Spinner sp_type;

	/**
	 * Name of the code list holding customer types; both the cached read and the fetch use it.
	 */
	String codename1 = "CRM客户类型";
	ArrayAdapter<String> customertypeDataAdapter;
	/**
	 * Parallel to the spinner's entries: ItemText is shown, and ItemValue is sent as CusType.
	 */
	List<CodeItemsModel> customerTypeList;

	private void addCustomer() {
		this.showLoading();
		InsertCustomerTask task = new InsertCustomerTask();
		CrmInfoModel model = new CrmInfoModel();
		// Spinner positions match customerTypeList indexes because the adapter is filled in list
		// order. Rebuilding either one alone breaks this mapping.
		model.CusType = customerTypeList.get(sp_type.getSelectedItemPosition()).ItemValue;
		model.CusName = et_name.getText().toString();
		model.ContactName = et_contact.getText().toString();
		model.MobilePhone = et_tel.getText().toString();
		// The region id is taken from the tag, which onActivityResult sets together with the area
		// text.
		model.LocusID = et_area.getTag().toString();
		model.Address = et_address.getText().toString();
		task.customerInfo = model;
		task.listener = new BackgroundTask.ResultListener() {

			@Override
			public void refresh(Object response) {
				hideLoading();
				if (response == null) {
					showStatus(StatusText.failStatus(), StatusText.failMessage());
				} else {
					if (CrmServiceHelper.isSuccessResponse(response.toString())) {
						ToastUtil.show(getContext(),
								"新增成功!");
						finish();
					} else {
						ToastUtil.show(getContext(),
								"新增失败!");
					}
				}
			}
		};
		task.execute();

	}

	private void initData() {

		customertypeDataAdapter = CrmServiceHelper.createSpinnerAdapter(this);
		customerTypeList = CodeItemsTask.queryCodeItems(codename1);
		// A null or empty cached list falls through to a network fetch. The spinner has no adapter
		// until that fetch completes.
		if (customerTypeList != null && customerTypeList.size() > 0) {
			for (int i = 0; i < customerTypeList.size(); i++) {
				customertypeDataAdapter.add(customerTypeList.get(i).ItemText);
			}
			sp_type.setAdapter(customertypeDataAdapter);
		} else {
			getCodeItems(codename1);
		}
	}

	public void getCodeItems(String codename) {
		this.showLoading();
		CodeItemsTask codeTask = new CodeItemsTask();
		codeTask.codeName = codename;
		codeTask.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object response) {
				hideLoading();
				if (response == null) {
					showStatus(StatusText.failStatus(), StatusText.failMessage());
				} else {
					// The response itself is not parsed here; the types are read again through
					// queryCodeItems after the task ends.
					customerTypeList = CodeItemsTask.queryCodeItems(codename1);
					// Clearing first keeps entries from doubling if the adapter already holds
					// items.
					customertypeDataAdapter.clear();
					for (int i = 0; i < customerTypeList.size(); i++) {
						customertypeDataAdapter
								.add(customerTypeList.get(i).ItemText);
					}
					sp_type.setAdapter(customertypeDataAdapter);
				}
			}
		};
		codeTask.execute();

	}

	private void initEvents() {
		et_area.setOnClickListener(this);
		et_area.setOnFocusChangeListener(this);
	}

	private void initViews() {
		getNbBar().setNBTitle("新增客户");
		et_name = (EditText) findViewById(R.id.cus_name);
		et_contact = (EditText) findViewById(R.id.cus_contact);
		et_tel = (EditText) findViewById(R.id.cus_tel);
		et_area = (EditText) findViewById(R.id.cus_area);
		et_address = (EditText) findViewById(R.id.cus_address);
		sp_type = (Spinner) findViewById(R.id.cus_type);
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("提交");
	}

	private void selectArea() {
		Intent i = new Intent(this, CMP_RegionChoose_Activity.class);
		startActivityForResult(i, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>) data
					.getSerializableExtra("RegionSelectedData");
			// Each entry overwrites the field, so when several regions come back, the last one is
			// shown and its id is used.
			for (int i = 0; i < list.size(); i++) {
				String id = (list.get(i)).get("ItemValue");
				String name = (list.get(i)).get("ItemText");
				et_area.setText(name);
				et_area.setTag(id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == et_area) {
			selectArea();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.cmp_crm_customer_addview_layout);
		initViews();
		initEvents();
		initData();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == et_area && hasFocus) {
			selectArea();
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// A null selected item means the type list is empty. This keeps addCustomer's lookup by
		// position from running unless at least one type is loaded.
		if (sp_type.getSelectedItem() == null
				|| TextUtils.isEmpty(et_name.getText().toString())
				|| TextUtils.isEmpty(et_contact.getText().toString())
				|| TextUtils.isEmpty(et_tel.getText().toString())
				|| TextUtils.isEmpty(et_area.getText().toString())
				|| TextUtils.isEmpty(et_address.getText().toString())) {
			ToastUtil.show(getContext(), "请填写完整！");
		} else {
			addCustomer();
		}
	}
}
