/*
 * Loads one action plan's details by sending GetActionDetail with actionGuid and the service
 * token. On a success response it wraps the reply in a DtAction tag and parses it into a list of
 * ActionDetailModel. Any other reply, including a failed call, yields null, so callers must check
 * for null before using the list.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.ActionDetailModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

public class ActionDetailTask extends BackgroundTask {
	
	public String actionGuid;
	
	/**
	 * 获取行动计划详情
	 */
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "GetActionDetail";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();

		SoapRequest wsRequest = new SoapRequest(endPoint, methodName,
				nameSpace);
		wsRequest.addParameter("ActionGuid", actionGuid);
		wsRequest.addParameter("Token", token);

		String result = wsRequest.execute();
		if (CrmServiceHelper.isSuccessResponse(result)) {
			String data = TextUtil.wrapTag(result, "DtAction");
			return XmlUtil.parseXmlListSafe(data, ActionDetailModel.class);
		} else {
			return null;
		}
	}
}
