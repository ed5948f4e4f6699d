/*
 * Saves a new contact under the customer in customerGuid by sending InsertCRMContact. The request
 * carries the contact's name, sex, telephone and two mobile numbers, the current user as creator
 * and the service token. The raw reply is returned unparsed, so callers check success themselves.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 保存联系人信息
 *
 */
public class InsertContactTask extends BackgroundTask {
	
	/**
	 * Only UserName, Sex, Tel, Mobilephone1 and Mobilephone2 are read from it; the customer link
	 * comes from customerGuid, not from this model.
	 */
	public CrmInfoModel contactInfo;
	
	public String customerGuid;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "InsertCRMContact";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("UserName", contactInfo.UserName);
		wsRequest.addParameter("Sex", contactInfo.Sex);
		wsRequest.addParameter("Tel", contactInfo.Tel);
		wsRequest.addParameter("CreateByGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("Mobilephone1", contactInfo.Mobilephone1);
		wsRequest.addParameter("Mobilephone2", contactInfo.Mobilephone2);
		wsRequest.addParameter("CustomerGuid", customerGuid);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
}
