/*
 * Creates an action plan by sending each field of the action model in one InsertAction request,
 * along with the current user as creator and the service token. The raw reply string is returned
 * without checking or parsing, so the caller decides whether the call succeeded.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.ActionDetailModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 提交行动计划
 */
public class InsertActionTask extends BackgroundTask {
	
	/**
	 * Must be set before execution; doInBackground reads every field from it, so a null action
	 * ends in a NullPointerException there.
	 */
	public ActionDetailModel action;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "InsertAction";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();

		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("ActionType", action.ActionType);
		wsRequest.addParameter("ActionName", action.ActionName);
		wsRequest.addParameter("PlanStartTime", action.PlanStartTime);
		wsRequest.addParameter("PlanFinishTime", action.PlanFinishTime);
		wsRequest.addParameter("RealStartTime", action.RealStartTime);
		wsRequest.addParameter("RealFinishTime", action.RealFinishTime);
		wsRequest.addParameter("RealStartLocation", action.RealStartLocation);
		wsRequest.addParameter("RealFinishLocation", action.RealFinishLocation);
		wsRequest.addParameter("CallStartTime", action.CallStartTime);
		wsRequest.addParameter("CallDuration", action.CallDuration);
		// Request keys do not always match model fields. Phone takes CallPhoneNumber, ContactName
		// takes ContactNames, and the creator is the current user.
		wsRequest.addParameter("Phone", action.CallPhoneNumber);
		wsRequest.addParameter("CallType", action.CallType);
		wsRequest.addParameter("ContactName", action.ContactNames);
		wsRequest.addParameter("Decription", action.Decription);
		wsRequest.addParameter("CreateUserGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("Action", action.Action);
		wsRequest.addParameter("ActionSate", action.ActionSate);
		wsRequest.addParameter("CusGuid", action.CusGuid);
		// ContactGuids is sent as one value taken straight from the model, next to the display
		// names sent under ContactName.
		wsRequest.addParameter("ContactGuids", action.ContactGuids);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
}
