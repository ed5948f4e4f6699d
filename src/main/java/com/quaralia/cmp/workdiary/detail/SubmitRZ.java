/*
 * Submits one day's diary through the SOAP operation GongZuoRZ_RZSubmit_Save. doInBackground reads
 * the diary guid, user, date, work start and end times, a blog flag, and the experience text and
 * blog title from params. It sends them with ValidateData from CrmServiceHelper.getToken() and
 * returns invoke's result.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 提交该日的日志信息
 * 
 */
public class SubmitRZ extends BackgroundTask {

	/**
	 * All nine listed keys plus namespace are required.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		String RZRowGuid = params.get("RZRowGuid").toString(); // 日志RowGuid
		String UserName = params.get("UserName").toString();
		String UserGuid = params.get("UserGuid").toString();
		String RZDate = params.get("RZDate").toString();
		// Start and end times are passed as text, so no ordering check happens here.
		String StartWorkTime = params.get("StartWorkTime").toString(); // 开始工作时间
		String EndWorkTime = params.get("EndWorkTime").toString(); // 结束工作时间
		// Experience and BlogTitle are read unconditionally, so they must be present whatever this
		// flag holds.
		String IsAddXinDeToBlog = params.get("IsAddXinDeToBlog").toString();
		String Experience = params.get("Experience").toString(); // 心得内容
		String BlogTitle = params.get("BlogTitle").toString(); // 博客标题
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		// The operation name differs from the class name.
		String strMethodName = "GongZuoRZ_RZSubmit_Save";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("UserName", UserName);
		client.addProperty("UserGuid", UserGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("StartWorkTime", StartWorkTime);
		client.addProperty("EndWorkTime", EndWorkTime);
		client.addProperty("IsAddXinDeToBlog", IsAddXinDeToBlog);
		client.addProperty("Experience", Experience);
		client.addProperty("BlogTitle", BlogTitle);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
