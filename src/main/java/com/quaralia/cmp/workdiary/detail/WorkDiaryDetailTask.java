/*
 * Fetches the detail of one work-diary entry. doInBackground reads the row guid, user guid, date
 * and namespace from params and sends them with the CRM token to the
 * GetInfoDetailByUserGuid_RZRowGuid SOAP method at the configured URL, then returns invoke's
 * result unchanged. params must be filled before the task runs, and a missing key makes toString
 * throw.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;

import java.util.Map;

public class WorkDiaryDetailTask extends BackgroundTask {
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		String RZRowGuid = params.get("RZRowGuid").toString();
		String UserGuid = params.get("UserGuid").toString();
		String RZDate = params.get("RZDate").toString();
		String namespace = params.get("namespace").toString();
		String url = WebServiceConfig.getServiceUrl();
		SoapRequest wsHelper = new SoapRequest(url, "GetInfoDetailByUserGuid_RZRowGuid", namespace);
		wsHelper.addParam("RZRowGuid", RZRowGuid);
		wsHelper.addParam("UserGuid", UserGuid);
		wsHelper.addParam("RZDate", RZDate);
		wsHelper.addParam("ValidateData", CrmServiceHelper.getToken());
		return wsHelper.invoke();
	}
}
