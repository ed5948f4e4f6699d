/*
 * Sends ZReport_UpdateStatus for rowGuid along with the current user's GUID; the looker activity
 * uses it for its close action. Returns Boolean true on success and null otherwise.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;

public class ReportStatusTask extends BackgroundTask {

	public String rowGuid;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();

		String authenticationTicket = ZReportService.getSessionId();

		String userGuid = ZReportService.getUserGuid();

		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "ZReport_UpdateStatus", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><RowGuid>%s</RowGuid><UserGuid>%s</UserGuid></paras>",
						this.rowGuid, userGuid);
		soapObject.addParam("ParasXml", parasXmlString);
		String responseBody = soapObject.call();
		// Only the outcome is returned and no status is read back, so callers update their own
		// copy.
		if (ZReportService.isSuccess(responseBody)) {
			return true;
		} else {
			return null;
		}
	}

}
