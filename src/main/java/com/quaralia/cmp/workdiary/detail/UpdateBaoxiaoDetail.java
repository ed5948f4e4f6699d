/*
 * Changes an existing reimbursement record, identified by FYRowGuid, through the SOAP operation
 * GongZuoRZ_UpdateBaoxiaoDetail. doInBackground reads the place, type, amount, kilometres, remarks
 * and budget identifiers from params. It sends them with ValidateData from
 * CrmServiceHelper.getToken() and returns invoke's result.
 */
package com.quaralia.cmp.workdiary.detail;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import java.util.Map;

/**
 * 更新报销信息
 * 
 */
public class UpdateBaoxiaoDetail extends BackgroundTask {

	/**
	 * All twelve listed keys are required; any missing one throws NullPointerException.
	 */
	public Map<String, Object> params;

	@Override
	public Object doInBackground() {
		// Selects the record to change; the other fields carry its new values.
		String FYRowGuid = params.get("FYRowGuid").toString(); // 报销记录的RowGuid
		String FaShengDi = params.get("FaShengDi").toString(); // 发生地
		String BXType = params.get("BXType").toString(); // 报销类型
		// Kept as text, so "12.50" is sent unchanged and not validated.
		String BXMoney = params.get("BXMoney").toString(); // 报销金额
		// Parsed like in AddBaoxiaoDetailOther: "20" sends the int 20, while "20.5" throws
		// NumberFormatException and no request is sent.
		int KMnum = Integer.parseInt(params.get("KMnum").toString()); // 公里数
		String Remarks = params.get("Remarks").toString(); // 备注
		String BudgetGuid = params.get("BudgetGuid").toString();
		String BudgetDetailGuid = params.get("BudgetDetailGuid").toString();
		String BudgetName = params.get("BudgetName").toString();
		String BudgetGrantGuid = params.get("BudgetGrantGuid").toString();
		// The five budget fields are each sent separately as strings.
		String BudgetProjectGuid = params.get("BudgetProjectGuid").toString();
		String strNameSpace = params.get("namespace").toString();
		String strUrl = WebServiceConfig.getServiceUrl();
		String strMethodName = "GongZuoRZ_UpdateBaoxiaoDetail";
		SoapRequest client = new SoapRequest(strUrl, strMethodName, strNameSpace);
		client.addProperty("FYRowGuid", FYRowGuid);
		client.addProperty("FaShengDi", FaShengDi);
		client.addProperty("BXType", BXType);
		client.addProperty("BXMoney", BXMoney);
		client.addProperty("KMnum", KMnum);
		client.addProperty("Remarks", Remarks);
		client.addProperty("BudgetGuid", BudgetGuid);
		client.addProperty("BudgetDetailGuid", BudgetDetailGuid);
		client.addProperty("BudgetName", BudgetName);
		client.addProperty("BudgetGrantGuid", BudgetGrantGuid);
		client.addProperty("BudgetProjectGuid", BudgetProjectGuid);
		client.addProperty("ValidateData", CrmServiceHelper.getToken());
		return client.invoke();
	}
}
