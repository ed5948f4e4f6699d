/*
 * Fetches one user's diary list for a date range from the SOAP operation GongZuoRZ_GetMainPageInfo
 * and returns invoke's result as is.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取某个用户的日志列表
 * 
 */
public class GetMainPageInfo extends BackgroundTask {

	/**
	 * Requires UserGuid, StartDate, EndDate and namespace keys.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		String UserGuid = params.get("UserGuid").toString();
		// The dates are passed as text without parsing, so no start-before-end check happens here.
		String StartDate = params.get("StartDate").toString();
		String EndDate = params.get("EndDate").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_GetMainPageInfo";
		SoapRequest soapRequest = new SoapRequest(strUrl, strMethodName, strNameSpace);
		soapRequest.addProperty("UserGuid", UserGuid);
		soapRequest.addProperty("StartDate", StartDate);
		soapRequest.addProperty("EndDate", EndDate);
		// Added last, fetched per call from CrmServiceHelper.getToken().
		soapRequest.addProperty("ValidateData", CrmServiceHelper.getToken());
		return soapRequest.invoke();
	}
}
