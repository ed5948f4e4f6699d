/*
 * Asks the SOAP operation GongZuoRZCheck_GetCanCheckUserList which users can be checked for a
 * given date and organisational unit, and returns invoke's result unchanged.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取某天可被审核的用户列表
 * 
 */
public class GetCanCheckUserList extends BackgroundTask {

	/**
	 * Needs UserGuid, OUGuid, RZDate and namespace.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// The caller's key differs from the wire name: UserGuid is sent as CheckUserGuid.
		String UserGuid = params.get("UserGuid").toString();
		// Read as OUGuid but sent as OuGuid, so the two spellings must not be swapped when
		// changing either side.
		String OUGuid = params.get("OUGuid").toString();
		String RZDate = params.get("RZDate").toString();
		String serviceUrl = WebServiceConfig.getServiceUrl();
		String strNameSpace = params.get("namespace").toString();
		String strMethodName = "GongZuoRZCheck_GetCanCheckUserList";
		SoapRequest client = new SoapRequest(serviceUrl, strMethodName, strNameSpace);
		client.addProperty("CheckUserGuid", UserGuid);
		client.addProperty("OuGuid", OUGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
