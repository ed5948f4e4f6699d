/*
 * Requests one page of the current user's customers through Select_Customer, filtered by cusGuid
 * and cusName. CMP_CustomerChoose_Activity sets pageIndex from 1 upward and pageSize to 20. That
 * activity then checks the raw reply, which this task returns unparsed, and parses it into
 * CrmInfoModel rows.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 获取客户列表
 *
 * BelongUserGuid：UserGuid CusGuid：客户Guid CusName：客户名称
 */
public class SelectCustomerTask extends BackgroundTask {
	
	public String cusGuid;
	
	public String cusName;
	
	public String pageIndex;
	
	public String pageSize;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "Select_Customer";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("CusGuid", cusGuid);
		wsRequest.addParameter("BelongUserGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("CusName", cusName);
		wsRequest.addParameter("PageIndex", pageIndex);
		wsRequest.addParameter("PageSize", pageSize);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
	
}
