/*
 * Loads one diary's details by RZRowGuid from the SOAP operation GongZuoRZ_GetRZDetail, attaching
 * ValidateData from CrmServiceHelper.getToken().
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取日志的详细信息
 * 
 */
public class GetRZDetail extends BackgroundTask {

	/**
	 * Needs the RZRowGuid and namespace keys.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// Sent unchanged; the guid text is not checked here.
		String RZRowGuid = params.get("RZRowGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_GetRZDetail";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
