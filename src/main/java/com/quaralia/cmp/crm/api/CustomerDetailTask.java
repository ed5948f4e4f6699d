/*
 * Fetches one customer's details through GetCustomerDetail, sending cusGuid and the service token.
 * A success reply is wrapped in a dtCustomer tag, the same tag the customer list screen uses, and
 * parsed into a list of CrmInfoModel. Any other reply gives null.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

/**
 * 获取客户详情
 *
 * CusGuid,客户guid
 *
 */
public class CustomerDetailTask extends BackgroundTask {

	public String cusGuid;

	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "GetCustomerDetail";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();

		SoapRequest wsRequest = new SoapRequest(endPoint, methodName,
				nameSpace);
		wsRequest.addParameter("CusGuid", cusGuid);
		wsRequest.addParameter("Token", token);

		String result = wsRequest.execute();
		if (CrmServiceHelper.isSuccessResponse(result)) {
			String data = TextUtil.wrapTag(result, "dtCustomer");
			return XmlUtil.parseXmlListSafe(data, CrmInfoModel.class);
		} else {
			return null;
		}
	}

}
