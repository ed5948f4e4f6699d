/*
 * Fetches the feedback of the report named by reportGuid through the GetFeedback SOAP call and
 * parses the FeedBackList section into FeedbackItem objects. A null response gives null, which the
 * looker activity treats as a signal to leave its page unchanged.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.model.FeedbackItem;
import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

public class FeedbackListTask extends BackgroundTask {

	public String reportGuid;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();
		String authenticationTicket = ZReportService.getSessionId();

		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "GetFeedback", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><ReportGuid>%s</ReportGuid></paras>",
						this.reportGuid);
		soapObject.addParam("ParasXml", parasXmlString);
		String responseBody = soapObject.call();
		// Only a null body counts as failure here; a body without FeedBackList is still handed to
		// the parser.
		if (responseBody != null) {
			String feedbackListXml = TextUtil.wrapTag(responseBody,
					"FeedBackList");
			return XmlUtil.parseXmlList(feedbackListXml, FeedbackItem.class);
		} else {
			return null;
		}
	}

}
