/*
 * Returns a user's diary for a given date through the SOAP operation GongZuoRZCheck_RZReturn.
 * doInBackground sends the date, the checked user, a reason, and the acting user's name, guid and
 * unit, adds ValidateData from CrmServiceHelper.getToken(), and returns invoke's result.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 退回某天的日志
 * 
 */
public class RZReturn extends BackgroundTask {

	/**
	 * Requires the six listed keys and namespace.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// The day is identified by date and user, not by a diary row guid as in RZCheck.
		String RZDate = params.get("RZDate").toString(); // 日志日期
		String CheckedUserGuid = params.get("CheckedUserGuid").toString();// 被审核用户的guid
		// Sent as given; an empty reason is not rejected here.
		String RtnReason = params.get("RtnReason").toString(); // 退回原因
		String CurrentUserName = params.get("CurrentUserName").toString();// 当前用户姓名
		String CurrentUserGuid = params.get("CurrentUserGuid").toString();// 当前用户Guid
		String CurrentOuGuid = params.get("CurrentOuGuid").toString();// 当前用户组织单位Guid
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZCheck_RZReturn";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZDate", RZDate);
		client.addProperty("CheckedUserGuid", CheckedUserGuid);
		client.addProperty("RtnReason", RtnReason);
		client.addProperty("CurrentUserName", CurrentUserName);
		client.addProperty("CurrentUserGuid", CurrentUserGuid);
		client.addProperty("CurrentOuGuid", CurrentOuGuid);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
