/*
 * Form for a new business-trip plan. onCreate fills defaults: reporter name, today's date, an
 * 08:00 to 17:00 span, and the current user as the only traveller. Regions come from
 * CMP_RegionChoose_Activity through onActivityResult, and travellers come from
 * MOAChoosePersonActivity through a static callback. Both choices are stored as
 * semicolon-terminated lists, with display names in a TextView's text and ids in its tag.
 * onNBRight validates the times and region, copies the widgets into an AddTripPlanRequest, runs
 * it, and closes the screen on success.
 */
package com.quaralia.cmp.tripplan.actys;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.data.AddTripPlanRequest;
import com.quaralia.cmp.tripplan.model.BSResultModel;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.mobileoa.action.AddressBookAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMP_AddTripPlan_Activity extends MOABaseActivity implements View.OnClickListener
{
	TextView tvTxry;
	TextView tvTxsj;

	Spinner spKssj, spJssj;

	Button btKssj, btJssj;

	LinearLayout llCcdq;
	TextView tvCcdq;

	LinearLayout llCcry;
	TextView tvCcry;

	EditText etKhmc, etGznr;
	
	CheckBox cbUseCar; // 用车
	CheckBox cbSfbrcc; // 是否本人出差
	
	/**
	 * Maps traveller GUID to user object. It is seeded with the current user, replaced by whatever
	 * the person chooser returns, and handed back to the chooser so earlier picks stay checked.
	 */
	HashMap<String, Object> checkObjectCCRY;

	/**
	 * Index equals hour, so selection 8 is "08:00" and selection 17 is "17:00"; each label lacks
	 * seconds, which onNBRight appends.
	 */
	public static final String[] DAY_TIME = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
			"17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_businesstripplan_add_activity);
		getNbBar().setNBTitle("新增");
		getNbBar().nbRightText.setText("提交");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		
		tvTxry = (TextView) this.findViewById(R.id.tvTxry);
		tvTxsj = (TextView) this.findViewById(R.id.tvTxsj);
		
		tvTxry.setText(AppConfig.getDisplayName());
		tvTxsj.setText(DateUtil.format(new Date(), "yyyy-MM-dd"));
		
		spKssj = (Spinner) this.findViewById(R.id.spKssj);
		spJssj = (Spinner) this.findViewById(R.id.spJssj);
		// Both spinners share this one adapter, so the list of hours is filled once.
		ArrayAdapter<String> adapter = CrmServiceHelper.createSpinnerAdapter(this);
		for (String day : DAY_TIME)
			adapter.add(day);
		spKssj.setAdapter(adapter);
		// Default span is 08:00 to 17:00.
		spKssj.setSelection(8);
		spJssj.setAdapter(adapter);
		spJssj.setSelection(17);
		
		btKssj = (Button) this.findViewById(R.id.btKssj);
		btKssj.setOnClickListener(this);
		// Both date buttons start at today in yyyy-MM-dd, the format onNBRight parses after
		// appending the hour.
		btKssj.setText(DateUtil.format(new Date(), "yyyy-MM-dd"));
		btJssj = (Button) this.findViewById(R.id.btJssj);
		btJssj.setOnClickListener(this);
		btJssj.setText(DateUtil.format(new Date(), "yyyy-MM-dd"));
		
		llCcdq = (LinearLayout) this.findViewById(R.id.llCcdq);
		llCcdq.setOnClickListener(this);
		tvCcdq = (TextView) this.findViewById(R.id.tvCcdq);
		
		tvCcry = (TextView) this.findViewById(R.id.tvCcry);
		// Trailing semicolon matches the format the chooser callback builds, so the default and a
		// chosen list look the same.
		tvCcry.setText(AppConfig.getDisplayName() + ";");
		// The tag holds the GUID list parallel to the displayed names and becomes
		// tripPartnersGuid.
		tvCcry.setTag(AppConfig.getUserGuid() + ";");
		llCcry = (LinearLayout) this.findViewById(R.id.llCcry);
		llCcry.setOnClickListener(this);
		
		etKhmc = (EditText) this.findViewById(R.id.etKhmc);
		etGznr = (EditText) this.findViewById(R.id.etGznr);
		
		cbSfbrcc = (CheckBox) this.findViewById(R.id.cbBrcc);
		cbUseCar = (CheckBox) this.findViewById(R.id.cbYc);
		
		checkObjectCCRY = new HashMap<String, Object>();
		checkObjectCCRY.put(AppConfig.getUserGuid(), new AddressBookAction(this).getUserByGuid(AppConfig.getUserGuid()));
	}
	
	@Override
	public void onNBRight()
	{
		super.onNBRight();
		
		// Button date + " " + hour label + ":00" yields a full timestamp, for example a day
		// followed by " 08:00:00", matching the pattern parsed below.
		String startTime=btKssj.getText()+" "+spKssj.getSelectedItem().toString()+":00";
		String endTime=btJssj.getText()+" "+spJssj.getSelectedItem().toString()+":00";
		
		Date dateStart=DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
		Date dateEnd=DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
		
		// Equal times are rejected too, so the same day with 08:00 to 08:00 fails; the toast is
		// shown and nothing is sent.
		if (dateStart.getTime() >= dateEnd.getTime()) {
			Toast.makeText(this, "出差截止时间不能在起始时间之前，请重新选择！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The region text and tag are set together in onActivityResult, so an empty text means no
		// region was chosen and the tag read into request.area is not yet filled.
		if (tvCcdq.getText().toString().trim().length() == 0)
		{
			Toast.makeText(this, "请选择出差地区！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Paired with hideLoading in the result listener below.
		showLoading();
		
		AddTripPlanRequest request = new AddTripPlanRequest();
		// The request sends the date and the hour as separate fields, not the combined timestamps
		// used for validation.
		request.startTime = btKssj.getText().toString();
		request.endTime = btJssj.getText().toString();
		request.workContent = etGznr.getText().toString();
		request.addPlanTime = tvTxsj.getText().toString();
		request.address = etKhmc.getText().toString();
		request.startTimeHour = spKssj.getSelectedItem().toString();
		request.endTimeHour = spJssj.getSelectedItem().toString();
		// Checkboxes are sent as "1" for checked and "0" otherwise.
		request.useCar = cbUseCar.isChecked() ? "1" : "0";
		request.selfTraveling = cbSfbrcc.isChecked() ? "1" : "0";
		request.area = tvCcdq.getTag().toString();
		
		request.tripPartners = tvCcry.getText().toString();
		request.tripPartnersGuid = tvCcry.getTag().toString();
		
		request.listener = new BackgroundTask.ResultListener()
		{
			
			@Override
			public void refresh(Object obj)
			{
				hideLoading();
				BSResultModel model = (BSResultModel) obj;
				// On success the form closes. On failure the server message is shown and the form
				// stays open for another try.
				if (model.result)
				{
					ToastUtil.show(getContext(), "添加成功");
					finish();
				} else
					ToastUtil.show(getContext(), model.message);
			}
		};
		request.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used when onClick opens the region chooser; results with other
		// codes or without RESULT_OK are ignored.
		if (resultCode == RESULT_OK && requestCode == 1001)
		{
			@SuppressWarnings("unchecked")
			List<Map<String, String>> selectedData = (List<Map<String, String>>) data
					.getSerializableExtra(CMP_RegionChoose_Activity.RegionSelectedData);
			StringBuilder sbValue = new StringBuilder();
			StringBuilder sbText = new StringBuilder();
			// Each chosen map adds its ItemText to the displayed text and its ItemValue to the
			// tag, each followed by ';'. For example, two regions A and B give "A;B;".
			for (Map<String, String> selectedItem : selectedData)
			{
				sbText.append(selectedItem.get("ItemText") + ";");
				sbValue.append(selectedItem.get("ItemValue") + ";");
			}
			
			tvCcdq.setText(sbText.toString());
			tvCcdq.setTag(sbValue.toString());
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btKssj)
		{
			DialogUtil.showDatePicker(this, new DatePickerDialog.OnDateSetListener()
			{
				
				@Override
				public void onDateSet(
						DatePicker view,
						int year,
						int monthOfYear,
						int dayOfMonth)
				{
					// Picking a start date also moves the end date to that day, so the defaults
					// never put the end before the start. The picker's month is zero-based, hence
					// the +1.
					btKssj.setText(year + "-" + DateUtil.padTwoDigits(monthOfYear + 1) + "-" + DateUtil.padTwoDigits(dayOfMonth));
					btJssj.setText(year + "-" + DateUtil.padTwoDigits(monthOfYear + 1) + "-" + DateUtil.padTwoDigits(dayOfMonth));
				}
			},
					null);
		} else if (v == btJssj)
		{
			DialogUtil.showDatePicker(this, new DatePickerDialog.OnDateSetListener()
			{
				
				@Override
				public void onDateSet(
						DatePicker view,
						int year,
						int monthOfYear,
						int dayOfMonth)
				{
					// The end picker changes only the end date.
					btJssj.setText(year + "-" + DateUtil.padTwoDigits(monthOfYear + 1) + "-" + DateUtil.padTwoDigits(dayOfMonth));
				}
			},
					null);
		} else if (v == llCcdq)
		{
			Intent regionIntent = new Intent(this, CMP_RegionChoose_Activity.class);
			startActivityForResult(regionIntent, 1001);
		}
		else if(v==llCcry){
			//	选择出差人员
			AddPerson(llCcry);
		}
	}
	
	//选择人员的方法
	public void AddPerson(View v){
		// The chooser's result arrives through the static checkCallBack, not through
		// onActivityResult, so the callback must be assigned before startActivity below.
		Intent intent = new Intent(this.getActivity(), MOAChoosePersonActivity.class);
		intent.putExtra("CheckTag", "ccry");
		
		MOAChoosePersonActivity.checkCallBack = new MOAChoosePersonActivity.CheckCallBack()
		{
			@Override
			public void checkedCallBack(String tag, ArrayList<MOAUserModel> listCheck, HashMap<String, Object> checkedObject)
			{
				// The stored selection is replaced before the tag is checked, so it updates
				// whatever tag comes back.
				checkObjectCCRY=checkedObject;
				// Only the "ccry" tag, matching the CheckTag extra put on the intent, rewrites the
				// traveller text and tag.
				if(tag.equals("ccry"))
				{
					StringBuilder sbUserGuid = new StringBuilder();
					StringBuilder sbDisplayName = new StringBuilder();
					for (MOAUserModel model : listCheck)
					{
						sbUserGuid.append(model.UserGuid + ";");
						sbDisplayName.append(model.DisplayName + ";");
						
					}
					tvCcry.setText(sbDisplayName.toString());
					tvCcry.setTag(sbUserGuid.toString());
					
					System.out.println(tvCcry.getTag().toString());
					System.out.println(tvCcry.getText().toString());
				}
			}
		};
		
		// Passing the current map lets the chooser open with the existing travellers already
		// checked.
		if (checkObjectCCRY != null) {
			intent.putExtra("CheckObjct", checkObjectCCRY);
		}
		
		this.startActivity(intent);
	}
}
