/*
 * Fetches the reimbursement data for one diary by its RZRowGuid through the SOAP operation
 * GongZuoRZ_GetBaoxiaoDetail, adding ValidateData from CrmServiceHelper.getToken().
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 获取某条日志中的报销信息
 * 
 */
public class GetBaoxiaoDetail extends BackgroundTask {

	/**
	 * Needs only RZRowGuid and namespace.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// A missing key throws NullPointerException here.
		String RZRowGuid = params.get("RZRowGuid").toString(); // 日志RowGuid
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_GetBaoxiaoDetail";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
