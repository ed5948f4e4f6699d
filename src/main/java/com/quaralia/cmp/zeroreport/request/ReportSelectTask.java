/*
 * Fetches one report by rowGuid through ZReport_Select and returns the raw response body, from
 * which the caller extracts tags, or null.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;

public class ReportSelectTask extends BackgroundTask {

	public String rowGuid;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();

		String authenticationTicket = ZReportService.getSessionId();

		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "ZReport_Select", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><RowGuid>%s</RowGuid></paras>",
						this.rowGuid);
		soapObject.addParam("ParasXml", parasXmlString);
		String responseBody = soapObject.call();
		// A null body is treated as empty, so the contains check below just fails.
		if(responseBody == null)
			responseBody = "";

		// Success is recognized only when the body contains this fixed element prefix leading up
		// to a report's RowGuid, so a body with different element order or whitespace yields null.
		if(responseBody.contains("<EpointDataBody><DATA><UserArea><Report><RowGuid>"))
			return responseBody;
		return null;
	}

}
