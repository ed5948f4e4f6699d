package com.quaralia.cmp.busapply;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.TaskCallback;

/**
 * 车辆信息获取后台任务
 */
public class VehicleInfoTask extends TaskCallback {

	/**
	 * 待办 ItemGuid
	 */
	public String messageItemGuid;

	public VehicleInfoTask(int requestCode, Callback callback) {
		super(requestCode, callback);
	}

	@Override
	public Object execute() {
		// The session id goes in ValidateData, while the user guid is sent as UserGuid inside
		// ParasXml.
		String validateData = ZReportService.getSessionId();
		String namespace = ZReportService.getNamespace();
		String epointID = ZReportService.getUserGuid();
		String messageItemGuid = this.messageItemGuid;
		String SERVICE_URL = "http://oa.example/OAWebService/OAWebService.asmx";
		String SOAP_Action = "Vehicle_GetInfo";
		String paramsXml = new String(
				"<?xml version=\"1.0\" encoding=\"gb2312\"?>"
						+ "<paras>" + "<UserGuid>%s</UserGuid>"
						+ "<MessageItemGuid>%s</MessageItemGuid>" + "</paras>");
		// The %s slots are filled in order, user GUID first and then messageItemGuid; a null
		// messageItemGuid is written as the text "null".
		paramsXml = String.format(paramsXml, epointID, messageItemGuid);
		SoapRequest soapObject = new SoapRequest(SERVICE_URL, SOAP_Action,
				namespace);
		soapObject.addProperty("ValidateData",
				validateData);
		soapObject.addProperty("ParasXml", paramsXml);

		// The call's return value becomes the task result, which the activity turns into a string
		// and scans for tags.
		return soapObject.call();
	}
}
