/*
 * Posts one feedback entry for a report through the AddFeedBack SOAP call, authenticated with the
 * session id, and returns "success" or null as judged by ZReportService.isSuccess. Callers set
 * reportGuid and content before execute().
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;

import java.util.UUID;

public class AddFeedbackTask extends BackgroundTask {

	public String reportGuid;
	public String content;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();
		String authenticationTicket = ZReportService.getSessionId();
		// Content is XML-escaped because it becomes element text inside ParasXml; the GUIDs are
		// inserted as they are.
		String escapedContent = TextUtil.escapeXml(content);
		String userGuid = ZReportService.getUserGuid();
		
		// Each call makes a new random RowGuid for the entry, so repeating the call adds another
		// entry.
		String feedbackGuid = UUID.randomUUID().toString();

		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "AddFeedBack", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><RowGuid>%s</RowGuid><ReportGuid>%s</ReportGuid><UserGuid>%s</UserGuid><FeedBackContent>%s</FeedBackContent><ATTACHList></ATTACHList></paras>",
						feedbackGuid,this.reportGuid, userGuid, escapedContent);
		soapObject.addParam("ParasXml", parasXmlString);

		String responseBody = soapObject.call();
		if (ZReportService.isSuccess(responseBody)) {
			return "success";
		} else {
			return null;
		}
	}

}
