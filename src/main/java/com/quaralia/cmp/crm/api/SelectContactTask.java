/*
 * Requests one page of the current user's contacts through Select_Contact, filtered by customer
 * GUID and contact name, with page number and size as strings. The reply comes back as a raw
 * string for the caller to check and parse.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.utils.AppConfig;

public class SelectContactTask extends BackgroundTask {
	
	public String cusGuid;
	
	public String contactName;
	
	public String pageIndex;
	
	public String pageSize;
	
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "Select_Contact";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
		wsRequest.addParameter("BelongUserGuid", AppConfig.getUserGuid());
		wsRequest.addParameter("CusGuid", cusGuid);
		wsRequest.addParameter("ContactName", contactName);
		wsRequest.addParameter("PageIndex", pageIndex);
		wsRequest.addParameter("PageSize", pageSize);
		wsRequest.addParameter("Token", token);
		
		return wsRequest.execute();
	}
}
