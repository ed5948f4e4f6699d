/*
 * Overwrites one existing diary detail line, chosen by RZDetailRowGuid, through the SOAP operation
 * GongZuoRZ_UpdateRZDetail. It carries the same work fields as AddGongZuoRZDetail, but without
 * ParentRowGuid or RZDate. Every value is read from params with toString, sent under its own key
 * with ValidateData from CrmServiceHelper.getToken(), and invoke's result is returned.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 更新日志信息
 * 
 */
public class UpdateRZDetail extends BackgroundTask {

	/**
	 * Must contain all fourteen listed keys and namespace; absent keys cause NullPointerException
	 * during the reads.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// Chooses which detail line is replaced; the other values are its new content.
		String RZDetailRowGuid = params.get("RZDetailRowGuid").toString(); // 详情的RowGuid
		String ContentType = params.get("ContentType").toString(); // 工作内容类型
		String GZDWorkType = params.get("GZDWorkType").toString(); // 计划内容中的工作类型
		String ProjectGuid = params.get("ProjectGuid").toString(); // 项目名称Guid
		String XiangMuMc = params.get("XiangMuMC").toString(); // 项目名称
		String MissionGuid = params.get("MissionGuid").toString(); // 工作任务Guid
		String MissionName = params.get("MissionName").toString(); // 工作任务名称
		// Both time fields are forwarded as text without parsing.
		String GongZuoSj = params.get("GongZuoSJ").toString(); // 当天工作时间
		String ExtraWorkSj = params.get("ExtraWorkSJ").toString(); // 加班时间
		// Not range-checked here, so values outside 0 to 100 pass straight through.
		String CompletePercent = params.get("CompletePercent").toString(); // 任务完成百分比
		String IsPrivateWork = params.get("IsPrivateWork").toString(); // 是否为私事
		String GongZuoNr = params.get("GongZuoNR").toString(); // 工作内容
		String UserGuid = params.get("UserGuid").toString(); // 创建人Guid
		String UserName = params.get("UserName").toString(); // 创建人姓名
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		// The operation name is fixed for this class.
		String strMethodName = "GongZuoRZ_UpdateRZDetail";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZDetailRowGuid", RZDetailRowGuid);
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
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
