/*
 * Creates a new zero report through ZReport_Insert. The caller supplies rowGuid, recordData,
 * content and isNullProblem, and the task adds the user GUID, a fixed Status of 0 and an empty
 * OUGuid. Returns Boolean true on success and null otherwise.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;

public class ReportInsertTask extends BackgroundTask {

	public String rowGuid;
	public String recordData;
	public String content;
	public String isNullProblem;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();

		String authenticationTicket = ZReportService.getSessionId();
		// Overwrites the field with the escaped text, so after execution it no longer holds the
		// raw input.
		this.content = TextUtil.escapeXml(this.content);
		String userGuid = ZReportService.getUserGuid();
		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "ZReport_Insert", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		// Only content is escaped; a null field is formatted as the text "null".
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><RowGuid>%s</RowGuid><UserGuid>%s</UserGuid><RecordData>%s</RecordData><Content>%s</Content><IsNullProblem>%s</IsNullProblem><Status>0</Status><OUGuid></OUGuid></paras>",
						this.rowGuid, userGuid, this.recordData, this.content,
						this.isNullProblem);
		soapObject.addParam("ParasXml", parasXmlString);
		String responseBody = soapObject.call();
		if (ZReportService.isSuccess(responseBody)) {
			return true;
		} else {
			return null;
		}
	}

}
