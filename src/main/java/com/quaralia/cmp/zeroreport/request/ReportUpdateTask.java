/*
 * Updates an existing report's content, null-problem flag and status through ZReport_Update,
 * returning Boolean true on success and null otherwise.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;

public class ReportUpdateTask extends BackgroundTask {

	public String rowGuid;
	public String content;
	public String isNullProblem;
	public String status;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();

		String authenticationTicket = ZReportService.getSessionId();

		// Only content is escaped, and the field is overwritten with the result; rowGuid,
		// isNullProblem and status go into the XML as given, and a null one prints as "null".
		this.content = TextUtil.escapeXml(this.content);
		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "ZReport_Update", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><RowGuid>%s</RowGuid><Content>%s</Content><IsNullProblem>%s</IsNullProblem><Status>%s</Status></paras>",
						this.rowGuid, this.content, this.isNullProblem,
						this.status);
		soapObject.addParam("ParasXml", parasXmlString);
		String responseBody = soapObject.call();
		if (ZReportService.isSuccess(responseBody)) {
			return true;
		} else {
			return null;
		}
	}

}
