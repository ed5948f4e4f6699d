/*
 * Creates a customer by sending InsertCRMCustomer with the type, name, contact name, mobile phone,
 * LocusID and address from customerInfo. The request also carries the current user as creator and
 * the service token. The raw reply is returned as it came, leaving success checks to the caller.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 添加客户信息
 *
 */
public class InsertCustomerTask extends BackgroundTask {
	
	/**
	 * Must be set before execution; doInBackground reads its fields without a null check.
	 */
	public CrmInfoModel customerInfo;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "InsertCRMCustomer";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("CusType", customerInfo.CusType);
		wsRequest.addParameter("CusName", customerInfo.CusName);
		wsRequest.addParameter("ContactName", customerInfo.ContactName);
		wsRequest.addParameter("MobilePhone", customerInfo.MobilePhone);
		wsRequest.addParameter("LocusID", customerInfo.LocusID);
		wsRequest.addParameter("CreateUserGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("Address", customerInfo.Address);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
}
