/*
 * Sends one reimbursement entry of the "other" kind for a diary day to a remote SOAP service, as a
 * background task. doInBackground reads every value from the public params map first and only then
 * builds a SoapRequest for the fixed operation GongZuoRZ_AddBaoxiaoDetail_Other. That request uses
 * the configured service URL and the namespace taken from params. The values are copied in as
 * properties, ValidateData from CrmServiceHelper.getToken() is added last, and whatever invoke
 * returns is handed back unchanged.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 其他报销类型添加
 * 
 */
public class AddBaoxiaoDetailOther extends BackgroundTask {

	/**
	 * Must be set before the task runs and hold every key read below, with the exact case
	 * (XiangMuMC, not XiangMuMc), because Map.get returns null for an absent key and toString then
	 * throws NullPointerException.
	 */
	public Map<String, Object> params;

	/**
	 * Values go through toString, so non-string entries work too: an Integer 150 becomes "150" and
	 * Boolean true becomes "true".
	 */
	@Override
	public Object doInBackground() {
		String RZRowGuid = params.get("RZRowGuid").toString(); // 日志RowGuid
		String RZDate = params.get("RZDate").toString(); // 日志日期
		String UserGuid = params.get("UserGuid").toString(); // 创建人Guid
		String UserName = params.get("UserName").toString(); // 创建人姓名
		// The amount stays a string and is not parsed or checked here, so "12.50" reaches the
		// service exactly as given.
		String BXMoney = params.get("BXMoney").toString(); // 报销金额
		String FaShengDi = params.get("FaShengDi").toString(); // 发生地
		String BXType = params.get("BXType").toString(); // 报销类型
		String BXTime = params.get("BXTime").toString(); // 报销时间
		String Remarks = params.get("Remarks").toString(); // 报销备注
		String ZhaoDaiDx = params.get("ZhaoDaiDX").toString(); // 招待对象
		String XiangMuMc = params.get("XiangMuMC").toString();// 项目名称
		String ProjectGuid = params.get("ProjectGuid").toString(); // 项目guid
		// This is the only value parsed locally: "35" is sent as the int 35, while "35.5" or an
		// empty string throws NumberFormatException before any request exists.
		int KMnum = Integer.parseInt(params.get("KMnum").toString()); // 公里数
		String KeHuDq = params.get("KeHuDQ").toString();// 客户地区
		String OuName = params.get("OuName").toString();// 客户区域名称
		String OuGuid = params.get("OuGuid").toString();// 客户区域guid
		String BudgetGuid = params.get("BudgetGuid").toString();
		String BudgetDetailGuid = params.get("BudgetDetailGuid").toString();
		String BudgetName = params.get("BudgetName").toString();
		String BudgetGrantGuid = params.get("BudgetGrantGuid").toString();
		String BudgetProjectGuid = params.get("BudgetProjectGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		// Looked up on every run rather than stored in the task.
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_AddBaoxiaoDetail_Other";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("UserGuid", UserGuid);
		client.addProperty("UserName", UserName);
		client.addProperty("BXMoney", BXMoney);
		client.addProperty("FaShengDi", FaShengDi);
		client.addProperty("BXType", BXType);
		client.addProperty("BXTime", BXTime);
		client.addProperty("Remarks", Remarks);
		client.addProperty("ZhaoDaiDX", ZhaoDaiDx);
		client.addProperty("XiangMuMC", XiangMuMc);
		client.addProperty("ProjectGuid", ProjectGuid);
		client.addProperty("KMnum", KMnum);
		client.addProperty("KeHuDQ", KeHuDq);
		client.addProperty("OuName", OuName);
		client.addProperty("OuGuid", OuGuid);
		client.addProperty("BudgetGuid", BudgetGuid);
		client.addProperty("BudgetDetailGuid", BudgetDetailGuid);
		client.addProperty("BudgetName", BudgetName);
		client.addProperty("BudgetGrantGuid", BudgetGrantGuid);
		client.addProperty("BudgetProjectGuid", BudgetProjectGuid);
		// Fetched fresh for each call and added after all the form fields.
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
