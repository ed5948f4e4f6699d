/*
 * Submits a check of one user's diary day to the SOAP operation GongZuoRZCheck_RZCheck.
 * doInBackground reads the diary and checked-user identifiers, the checker's identity, a comment,
 * and per-detail data from params. It sends them under the same keys with ValidateData from
 * CrmServiceHelper.getToken() and returns invoke's result.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 执行某天日志的审核动作
 * 
 */
public class RZCheck extends BackgroundTask {

	/**
	 * Must hold all nine listed keys plus namespace.
	 */
	public Map<String, Object> params;
	
	@Override
	public Object doInBackground() {
		String RZRowGuid = params.get("RZRowGuid").toString(); //该日志的RowGuid
		// The user being checked, distinct from CurrentUserGuid, the one doing the check.
		String CheckedUserGuid = params.get("CheckedUserGuid").toString();//被审核用户的guid
		String RZDate = params.get("RZDate").toString();//日志日期
		
		String CurrentUserName = params.get("CurrentUserName").toString();//当前用户姓名
		String CurrentUserGuid = params.get("CurrentUserGuid").toString();//当前用户Guid
		String CurrentOuGuid = params.get("CurrentOuGuid").toString();//当前用户组织单位Guid
		String PSContent = params.get("PSContent").toString();; //评述内容
		// These two strings are passed whole, with no splitting or check that they have matching
		// entry counts.
		String DetailRowGuids = params.get("DetailRowGuids").toString(); //要修改审核标志的详情记录RowGuid
		// Hours arrive as text; nothing here parses or limits them.
		String CheckWorkSJs = params.get("CheckWorkSJs").toString(); //审核后的工时
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		// The operation name is fixed; only the namespace varies per call.
		String strMethodName = "GongZuoRZCheck_RZCheck";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("CheckedUserGuid", CheckedUserGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("CurrentUserName", CurrentUserName);
		client.addProperty("CurrentUserGuid", CurrentUserGuid);
		client.addProperty("CurrentOuGuid", CurrentOuGuid);
		client.addProperty("PSContent", PSContent);
		client.addProperty("DetailRowGuids", DetailRowGuids);
		client.addProperty("CheckWorkSJs", CheckWorkSJs);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
