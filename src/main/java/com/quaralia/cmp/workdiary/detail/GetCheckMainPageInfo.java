/*
 * Requests the list of diaries a checking user may review within a date range and unit from the
 * SOAP operation GongZuoRZCheck_GetCheckMainPageInfo. Values are read from params, sent with
 * ValidateData from CrmServiceHelper.getToken(), and the invoke result is returned.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取某个用户可审核的日志列表
 * 
 */
public class GetCheckMainPageInfo extends BackgroundTask {

	/**
	 * Must contain UserGuid, StartDate, EndDate, OUGuid and namespace.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// Read from the UserGuid key but sent as CheckUserGuid.
		String CheckUserGuid = params.get("UserGuid").toString();
		String StartDate = params.get("StartDate").toString();
		String EndDate = params.get("EndDate").toString();
		// Here the OUGuid spelling is kept on the wire, unlike GetCanCheckUserList, which sends
		// OuGuid.
		String OUGuid = params.get("OUGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZCheck_GetCheckMainPageInfo";
		SoapRequest soapRequest = new SoapRequest(strUrl, strMethodName, strNameSpace);
		soapRequest.addProperty("CheckUserGuid", CheckUserGuid);
		soapRequest.addProperty("StartDate", StartDate);
		soapRequest.addProperty("EndDate", EndDate);
		soapRequest.addProperty("OUGuid", OUGuid);
		soapRequest.addProperty("ValidateData", CrmServiceHelper.getToken());
		return soapRequest.invoke();
	}
}
