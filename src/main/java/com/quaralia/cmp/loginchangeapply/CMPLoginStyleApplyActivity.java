/*
 * Lets the user file a login-change application with a start date, end date and reason, then pass
 * it to a workflow step. onCreate loads the process through MOATodoAction and enables confirm only
 * after init runs. Confirm checks the three fields, sends a LoginChangeRequest and, on success,
 * offers the loaded operations in an action sheet. Choosing one opens a target multi-select when
 * the split type is "20", otherwise MOATodoNextStepActivity directly. An OK return with code 22
 * sets OK and finishes, which the list screen uses to reload.
 */
package com.quaralia.cmp.loginchangeapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.request.LoginChangeRequest;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

import java.util.List;

public class CMPLoginStyleApplyActivity extends MOABaseActivity implements ActionSheet.OnItemClickListener
{

	/**
	 * Process id passed to MOATodoAction.load in onCreate.
	 */
	final String ProcessGuid = "bed2d3e5-ed59-4d09-86f6-7af5ccc690d5";
	/**
	 * Created and loaded in onCreate; its operations, operationInfo, pviGuid and messageItemGuid
	 * are read later, after init has run.
	 */
	MOATodoAction moaTodoAction;

	/**
	 * MessageItemGuid starts empty and is sent as "messageitemguid"; it takes moaTodoAction's
	 * value only when that value is non-null.
	 */
	public String PVIGuid = "", MessageItemGuid = "";

	@InjectView(R.id.tvAppleySDate)
	TextView tvAppleyStartDate;
	@InjectView(R.id.tvAppleyEndDate)
	TextView tvAppleyEndDate;
	@InjectView(R.id.etApplyReason)
	EditText etApplyReason;
	@InjectView(R.id.btnConfirm)
	Button btnConfirm;
	/**
	 * The operation picked in the action sheet; onItemClick sets it before chooesTargetDialog
	 * reads it.
	 */
	MOAOperationModel currentOpeartion;

	/**
	 * Holds the checked target guids, each ending in ";", e.g. checking guids A then B gives
	 * "A;B;".
	 */
	private String chooseActivityGuids; // 选择的节点

	@OnClick({R.id.tvAppleySDate, R.id.tvAppleyEndDate, R.id.btnConfirm})
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.tvAppleySDate:
			DialogUtil.showDatePickerIntoView(this, tvAppleyStartDate);
			break;
		case R.id.tvAppleyEndDate:
			DialogUtil.showDatePickerIntoView(this, tvAppleyEndDate);
			break;
		case R.id.btnConfirm:
			// An empty value in any of the three fields blocks the request; the date views stay
			// empty until a date is picked.
			if (tvAppleyStartDate.getText().toString().isEmpty() || tvAppleyEndDate.getText().toString().isEmpty()
					|| etApplyReason.getText().toString().isEmpty())
			{
				MessageUtil.showMessage(this, "请输入完整");
			}
			else
			{
				ConfirmApply();
			}
			break;
		default:
			break;
		}
	}

	private void ConfirmApply()
	{
		showLoading();
		LoginChangeRequest rq = new LoginChangeRequest();
		rq.startDate = tvAppleyStartDate.getText().toString();
		rq.endDate = tvAppleyEndDate.getText().toString();
		rq.reason = etApplyReason.getText().toString();
		// Confirm stays disabled until moaTodoAction.init runs, so this read happens only after
		// the process has loaded.
		rq.pviGuid = moaTodoAction.pviGuid;
		rq.listener = new BackgroundTask.ResultListener()
		{

			@Override
			public void refresh(final Object r)
			{
				hideLoading();

				new ResultDealer(CMPLoginStyleApplyActivity.this, (JsonObject) r, new ResultDealer.DealCallback()
				{

					@Override
					public void deal()
					{
						Log.i("Jordan", r.toString());

						// One name per loaded operation, in the same order, so the sheet's
						// position indexes moaTodoAction.operations directly in onItemClick.
						String[] items = new String[moaTodoAction.operations.size()];
						for (int i = 0; i < moaTodoAction.operations.size(); i++)
						{
							items[i] = moaTodoAction.operations.get(i).OperationName;
						}
						ActionSheet actionSheet = new ActionSheet(getActivity());
						actionSheet.setCancelTitle("取消");

						actionSheet.setItems(items);
						actionSheet.setOnItemClickListener(CMPLoginStyleApplyActivity.this);
						actionSheet.setCancelable(true);
						actionSheet.show();
					}
				}, null, null, null).process();
			}
		};
		rq.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The theme is set before setLayout so that views inflated afterwards use the action-sheet
		// style.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.cmp_loginstyle_activity);

		getNbBar().setNBTitle("申请");
		// Kept disabled until the process response is handled in deal below.
		btnConfirm.setEnabled(false);

		moaTodoAction = new MOATodoAction(this);
		moaTodoAction.load(ProcessGuid, new BackgroundTask.ResultListener()
		{

			@Override
			public void refresh(final Object r)
			{
				new ResultDealer(CMPLoginStyleApplyActivity.this, (JsonObject) r, new ResultDealer.DealCallback()
				{

					@Override
					public void deal()
					{
						btnConfirm.setEnabled(true);
						moaTodoAction.init((JsonObject) r);
						if (moaTodoAction.messageItemGuid != null)
							MessageItemGuid = moaTodoAction.messageItemGuid;
					}
				}, null, null, null).process();
			}
		});

	}

	/**
	 * 选择目标节点对话框
	 */
	public void chooesTargetDialog()
	{
		// Cleared each time the dialog opens so picks from an earlier dialog don't carry over.
		chooseActivityGuids = "";
		final List<MOATargetActivityInfoModel> operationTargetlist = currentOpeartion.TargetActivityList;
		String[] items = new String[operationTargetlist.size()];
		boolean[] itemsMulitSelect = new boolean[operationTargetlist.size()];
		for (int i = 0; i < operationTargetlist.size(); i++)
		{
			items[i] = operationTargetlist.get(i).ActivityName;
			itemsMulitSelect[i] = false;
		}
		new AlertDialog.Builder(this).setCancelable(false).setTitle("多路选择").setMultiChoiceItems(items, itemsMulitSelect, new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				// The trailing ";" marks the end of each guid; unchecking removes that exact
				// "guid;" text with replace.
				String guid = currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";";
				if (isChecked)
				{
					chooseActivityGuids += guid;
				}
				else
				{
					chooseActivityGuids = chooseActivityGuids.replace(guid, "");
				}
			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent nextStepActivity = new Intent(getActivity(), MOATodoNextStepActivity.class);
				// Only this multi-select path sends "choosetargetguids"; the direct path in
				// onItemClick sends "viewtitle" instead.
				nextStepActivity.putExtra("operationmodel", currentOpeartion);
				nextStepActivity.putExtra("choosetargetguids", chooseActivityGuids);
				nextStepActivity.putExtra("messageitemguid", MessageItemGuid);
				nextStepActivity.putExtra("pdfornodes", "");

				if (AppConfig.getPlatformType() == 0)
				{
					nextStepActivity.putExtra("pdfcontent", "");
				}
				else
				{
					nextStepActivity.putExtra("pdfcontent", "");
				}
				startActivityForResult(nextStepActivity, 22);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 对于取消不做任何操作
			}

		}).show();
	}

	// 重写onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 22 is the code used by both next-step launches; passing OK on lets the caller, such as
		// CMPApplyLstActivity, reload its list.
		if (requestCode == 22 && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onItemClick(int position)
	{
		// The split type comes from the process-wide operationInfo, so it decides the path
		// whichever operation was chosen.
		String splittype = moaTodoAction.operationInfo.SplitType;
		currentOpeartion = moaTodoAction.operations.get(position);
		// "20" sends the user through target selection first; any other value goes straight to the
		// next step without chosen targets.
		if (splittype.equals("20"))
		{
			chooesTargetDialog();
		}
		else
		{

			Intent nextStepActivity = new Intent(getActivity(), MOATodoNextStepActivity.class);
			nextStepActivity.putExtra("operationmodel", currentOpeartion);
			nextStepActivity.putExtra("messageitemguid", MessageItemGuid);
			nextStepActivity.putExtra("pdfornodes", "");

			if (AppConfig.getPlatformType() == 0)
			{
				nextStepActivity.putExtra("pdfcontent", "");
			}
			else
			{
				nextStepActivity.putExtra("pdfcontent", "");
			}
			nextStepActivity.putExtra("viewtitle", "事项处理");
			startActivityForResult(nextStepActivity, 22);

		}
	}

}
