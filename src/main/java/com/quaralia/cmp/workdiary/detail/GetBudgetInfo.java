/*
 * Fetches budget information for the user named by UserGuid from the SOAP operation
 * GongZuoRZ_GetBudgetInfo, sending ValidateData from CrmServiceHelper.getToken() alongside.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取当前用户的预算信息
 * 
 */
public class GetBudgetInfo extends BackgroundTask {

	/**
	 * Requires the UserGuid and namespace keys.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// Sent under the same key, UserGuid, that it is read from.
		String UserGuid = params.get("UserGuid").toString(); // 当前用户guid
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_GetBudgetInfo";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("UserGuid", UserGuid);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
