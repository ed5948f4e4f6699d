/*
 * Sends a reimbursement form for one diary day to the SOAP operation
 * GongZuoRZ_AddBaoxiaoDetail_V2. The form covers travel time, outing and lodging flags with notes,
 * and separate morning and afternoon claim groups. doInBackground reads all values from params as
 * strings, builds the request from the configured URL and the namespace in params, and adds each
 * value under the same key it was read from. It then appends ValidateData from
 * CrmServiceHelper.getToken() and returns the result of invoke.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 报销信息添加
 * 
 */
public class AddBaoxiaoDetailV2 extends BackgroundTask {

	/**
	 * Must be filled before execution with all twenty-six keys read below; any missing one makes
	 * toString throw NullPointerException before a request is made.
	 */
	public Map<String, Object> params;

	/**
	 * Unlike AddBaoxiaoDetailOther, no value is parsed here, so every field, amounts included,
	 * reaches the service as the string form of what the caller stored.
	 */
	@Override
	public Object doInBackground() {
		String RZRowGuid = params.get("RZRowGuid").toString(); // 日志RowGuid
		String RZDate = params.get("RZDate").toString(); // 日志日期
		String UserGuid = params.get("UserGuid").toString(); // 创建人Guid
		String UserName = params.get("UserName").toString(); // 创建人姓名
		String ChuChaiSJ = params.get("ChuChaiSJ").toString(); // 出差时间
		// The Is… flags are sent as their string form, so Boolean true arrives as "true" and a
		// stored "1" arrives as "1"; this code does not normalise them.
		String IsNeedWCMoney = params.get("IsNeedWCMoney").toString(); // 是否需要外出费用
		String WCBeiZhu = params.get("WCBeiZhu").toString(); // 外出备注
		String IsNeedZSMoney = params.get("IsNeedZSMoney").toString(); // 是否需要住宿费用
		String ZSBeiZhu = params.get("ZSBeiZhu").toString(); // 住宿备注
		String ZSFaShengDi = params.get("ZSFaShengDi").toString();// 住宿发生地
		String IsLuTuMoney = params.get("IsLuTuMoney").toString(); // 是否由我负责陆途费用
		String IsNeedBCAM = params.get("IsNeedBCAM").toString() ; // 是否需要加班餐费
		// Each of these names, guids, customers and money values is passed as one string, with no
		// splitting and no check that the morning and afternoon groups line up.
		String AMUserNames = params.get("AMUserNames").toString() ;//上午报销人userNames
		String AMUserGuids = params.get("AMUserGuids").toString() ;//上午报销人userGuids
		String AMCustomers = params.get("AMCustomers").toString() ;//上午报销客品
		String AMMoney = params.get("AMMoney").toString() ;//上午报销金额
		String PMUserNames = params.get("PMUserNames").toString() ;//下午报销人userNames
		String PMUserGuids = params.get("PMUserGuids").toString() ;//下午报销人userGuids
		String PMCustomers = params.get("PMCustomers").toString() ;//下午报销客品
		String PMMoney = params.get("PMMoney").toString() ;//下午报销金额
		String BudgetGuid = params.get("BudgetGuid").toString();
		String BudgetDetailGuid = params.get("BudgetDetailGuid").toString();
		String BudgetName = params.get("BudgetName").toString();
		String BudgetGrantGuid = params.get("BudgetGrantGuid").toString();
		String BudgetProjectGuid = params.get("BudgetProjectGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_AddBaoxiaoDetail_V2";
		// The service URL is read from WebServiceConfig on every run, so a changed configuration
		// takes effect on the next task.
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);

		client.addProperty("RZRowGuid", RZRowGuid);
		client.addProperty("RZDate", RZDate);
		client.addProperty("UserGuid", UserGuid);
		client.addProperty("UserName", UserName);
		client.addProperty("ChuChaiSJ", ChuChaiSJ);
		client.addProperty("IsNeedWCMoney", IsNeedWCMoney);
		client.addProperty("WCBeiZhu", WCBeiZhu);
		client.addProperty("IsNeedZSMoney", IsNeedZSMoney);
		client.addProperty("ZSBeiZhu", ZSBeiZhu);
		client.addProperty("ZSFaShengDi", ZSFaShengDi);
		client.addProperty("IsLuTuMoney", IsLuTuMoney);
		client.addProperty("IsNeedBCAM", IsNeedBCAM);
		client.addProperty("AMUserNames", AMUserNames);
		client.addProperty("AMUserGuids", AMUserGuids);
		client.addProperty("AMCustomers", AMCustomers);
		client.addProperty("AMMoney", AMMoney);
		client.addProperty("PMUserNames", PMUserNames);
		client.addProperty("PMUserGuids", PMUserGuids);
		client.addProperty("PMCustomers", PMCustomers);
		client.addProperty("PMMoney", PMMoney);
		client.addProperty("BudgetGuid", BudgetGuid);
		client.addProperty("BudgetDetailGuid", BudgetDetailGuid);
		client.addProperty("BudgetName", BudgetName);
		client.addProperty("BudgetGrantGuid", BudgetGrantGuid);
		client.addProperty("BudgetProjectGuid", BudgetProjectGuid);
		// ValidateData comes from CrmServiceHelper.getToken() and is fetched anew per call.
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
