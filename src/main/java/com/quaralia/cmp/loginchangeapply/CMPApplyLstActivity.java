/*
 * Lists login-change applications and lets the user add one. onCreate sets the layout, shows a
 * right-side "添加" button and calls getLstData. getLstData sends a ChangedInfoRequest and, through
 * ResultDealer, parses the response's InfoList into CMPApplyInfoModel items shown by
 * CMPApplyAdapter. The add button opens CMPLoginStyleApplyActivity with request code 1, and an OK
 * result from it reloads the list.
 */
package com.quaralia.cmp.loginchangeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.cmp.loginchangeapply.adapter.CMPApplyAdapter;
import com.quaralia.cmp.loginchangeapply.model.CMPApplyInfoModel;
import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.request.ChangedInfoRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class CMPApplyLstActivity extends MOABaseActivity
{
	@InjectView(R.id.lvApply)
	ListView lvApply;
	CMPApplyAdapter madapter;
	List<CMPApplyInfoModel> mlsit;

	private void getLstData()
	{
		showLoading();
		ChangedInfoRequest rq = new ChangedInfoRequest();
		rq.listener = new BackgroundTask.ResultListener()
		{
			@Override
			public void refresh(Object r)
			{
				// The listener receives an untyped result and casts it to JsonObject before
				// ResultDealer processes it.
				final JsonObject obj = (JsonObject) r;
				hideLoading();
				new ResultDealer(CMPApplyLstActivity.this, obj, new ResultDealer.DealCallback()
				{
					@Override
					public void deal()
					{
						try
						{
							// Expects a response shaped like {"UserArea":{"InfoList":[...]}} and
							// parses the list with the key "Info"; any exception in this block is
							// caught, leaving the previous adapter in place.
							JsonArray jaryInfoList = obj.get("UserArea").getAsJsonObject().getAsJsonArray("InfoList");
							mlsit = JsonUtil.parseList(jaryInfoList, CMPApplyInfoModel.class, "Info");
							// Each load builds a fresh adapter and replaces the old one.
							madapter = new CMPApplyAdapter(mlsit, CMPApplyLstActivity.this);
							lvApply.setAdapter(madapter);
						}
						catch (Exception e)
						{
						}
					}
				}, null, null, null).process();
			}
		};
		rq.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the launch in onNBRight; only a RESULT_OK return triggers a reload, so a
		// cancelled application leaves the list as it is.
		if (requestCode == 1 && Activity.RESULT_OK == resultCode)
		{
			getLstData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_applylist_activity);
		getNbBar().nbRightText.setText("添加");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		// Loads once at creation; later reloads come only from onActivityResult.
		getLstData();
	}

	@Override
	public void onNBRight()
	{
		super.onNBRight();
		Intent intent = new Intent(CMPApplyLstActivity.this, CMPLoginStyleApplyActivity.class);
		startActivityForResult(intent, 1);
	}
}
