/*
 * Asks the service, through InsertRZByAction, to save a log entry for the action plan in
 * actionGuid on behalf of the current user. Unlike the other insert tasks, it returns the Boolean
 * from isSuccessResponse instead of the raw reply, so callers learn only whether it succeeded.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 根据行动计划保存日志
 */
public class InsertActionRecordTask extends BackgroundTask {
	
	public String actionGuid;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "InsertRZByAction";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("ActionGuid", actionGuid);
		wsRequest.addParameter("UserGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("Token", token);
		
		String result = wsRequest.execute();
		return CrmServiceHelper.isSuccessResponse(result);
	}
}
