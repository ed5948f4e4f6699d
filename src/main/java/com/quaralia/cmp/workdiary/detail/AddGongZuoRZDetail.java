/*
 * Adds one detail line to a work diary through the SOAP operation GongZuoRZ_AddGongZuoRZDetail.
 * doInBackground reads fifteen form values and the namespace from params, converts each with
 * toString, and builds a request against the configured service URL. It copies the values under
 * the same keys, appends ValidateData from CrmServiceHelper.getToken(), and returns whatever
 * invoke produces.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 日志信息的登记
 * 
 */
public class AddGongZuoRZDetail extends BackgroundTask {

	/**
	 * Must be assigned before the task executes; a null map or any missing key fails with
	 * NullPointerException during the reads.
	 */
	public Map<String, Object> params;

	/**
	 * All values are read before the request object is created, so bad input fails without any
	 * network traffic.
	 */
	@Override
	public Object doInBackground() {
		String ContentType = params.get("ContentType").toString(); // 工作内容类型
		String GZDWorkType = params.get("GZDWorkType").toString(); // 计划内容中的工作类型
		String ProjectGuid = params.get("ProjectGuid").toString(); // 项目名称Guid
		String XiangMuMc = params.get("XiangMuMC").toString(); // 项目名称
		String MissionGuid = params.get("MissionGuid").toString(); // 工作任务Guid
		String MissionName = params.get("MissionName").toString(); // 工作任务名称
		// Both time fields are sent as text as given; any number format is left to the service.
		String GongZuoSj = params.get("GongZuoSJ").toString(); // 当天工作时间
		String ExtraWorkSj = params.get("ExtraWorkSJ").toString(); // 加班时间
		String CompletePercent = params.get("CompletePercent").toString(); // 任务完成百分比
		String IsPrivateWork = params.get("IsPrivateWork").toString(); // 是否为私事
		String GongZuoNr = params.get("GongZuoNR").toString(); // 工作内容
		String UserGuid = params.get("UserGuid").toString(); // 创建人Guid
		String UserName = params.get("UserName").toString(); // 创建人姓名
		// Ties the new line to an existing parent record identified by this guid.
		String ParentRowGuid = params.get("ParentRowGuid").toString();
		String RZDate = params.get("RZDate").toString(); // 日志日期
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		// Fixed per class; the namespace is the only endpoint detail supplied by the caller.
		String strMethodName = "GongZuoRZ_AddGongZuoRZDetail";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("ContentType", ContentType);
		client.addProperty("GZDWorkType", GZDWorkType);
		client.addProperty("ProjectGuid", ProjectGuid);
		client.addProperty("XiangMuMC", XiangMuMc);
		client.addProperty("MissionGuid", MissionGuid);
		client.addProperty("MissionName", MissionName);
		client.addProperty("GongZuoSJ", GongZuoSj);
		client.addProperty("ExtraWorkSJ", ExtraWorkSj);
		client.addProperty("CompletePercent", CompletePercent);
		client.addProperty("IsPrivateWork", IsPrivateWork);
		client.addProperty("GongZuoNR", GongZuoNr);
		client.addProperty("UserGuid", UserGuid);
		client.addProperty("UserName", UserName);
		client.addProperty("ParentRowGuid", ParentRowGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
