/*
 * Saves changes to an existing action plan by sending every field of the action model, keyed by
 * its RowGuid, in one UpdateAction request with the service token. The reply is returned as a raw
 * string, so the caller must test it, for instance with CrmServiceHelper.isSuccessResponse.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.ActionDetailModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;

/**
 * 更新行动计划
 */
public class UpdateActionTask extends BackgroundTask {
	
	/**
	 * Must be set before execution; a null action throws a NullPointerException on the first field
	 * read in doInBackground.
	 */
	public ActionDetailModel action;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "UpdateAction";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		// RowGuid picks the plan to update. The other keys match InsertActionTask, including Phone
		// from CallPhoneNumber and ContactName from ContactNames; CreateUserGuid is the plan's
		// BelongUserGuid here, where InsertActionTask sends the current user.
		wsRequest.addParameter("RowGuid", action.RowGuid);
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
		wsRequest.addParameter("Phone", action.CallPhoneNumber);
		wsRequest.addParameter("CallType", action.CallType);
		wsRequest.addParameter("ContactName", action.ContactNames);
		wsRequest.addParameter("Decription", action.Decription);
		wsRequest.addParameter("CreateUserGuid", action.BelongUserGuid);
		wsRequest.addParameter("Action", action.Action);
		wsRequest.addParameter("ActionSate", action.ActionSate);
		wsRequest.addParameter("CusGuid", action.CusGuid);
		wsRequest.addParameter("ContactGuids", action.ContactGuids);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
	
}
