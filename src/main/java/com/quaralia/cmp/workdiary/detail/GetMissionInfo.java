/*
 * Fetches the mission information for the user given by UserGuid from the SOAP operation
 * GongZuoRZ_GetMissionInfo, with ValidateData from CrmServiceHelper.getToken().
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取某个用户的任务信息
 * 
 */
public class GetMissionInfo extends BackgroundTask {

	/**
	 * Needs the UserGuid and namespace keys.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// A missing UserGuid throws NullPointerException before any request is built.
		String UserGuid = params.get("UserGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_GetMissionInfo";
		SoapRequest soapRequest = new SoapRequest(strUrl, strMethodName, strNameSpace);
		soapRequest.addProperty("UserGuid", UserGuid);
		soapRequest.addProperty("ValidateData", CrmServiceHelper.getToken());
		return soapRequest.invoke();
	}
}
