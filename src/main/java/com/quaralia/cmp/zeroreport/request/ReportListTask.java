/*
 * Lists the current user's reports between startDate and endDate through ZReport_UserView, with
 * IsShowContent set to 1, and parses the ReportList section into ZReport_UserView_Model objects. A
 * null response gives null.
 */
package com.quaralia.cmp.zeroreport.request;

import com.quaralia.cmp.zeroreport.model.ZReport_UserView_Model;
import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

public class ReportListTask extends BackgroundTask {

	public String startDate;
	public String endDate;

	@Override
	public Object doInBackground() {
		String serviceUrl = ZReportService.getServiceUrl();
		String serviceNamespace = ZReportService.getNamespace();
		String authenticationTicket = ZReportService.getSessionId();
		String userGuid = ZReportService.getUserGuid();

		SoapRequest soapObject = new SoapRequest(
				serviceUrl, "ZReport_UserView", serviceNamespace);
		soapObject.addParam("ValidateData", authenticationTicket);
		// The dates go into the XML unescaped and unconverted, exactly as the caller set them.
		String parasXmlString = String
				.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><StartDate>%s</StartDate><EndDate>%s</EndDate><IsShowContent>1</IsShowContent></paras>",
						userGuid, this.startDate, this.endDate);
		soapObject.addParam("ParasXml", parasXmlString);

		String responseBody = soapObject.call();
		if (responseBody != null) {
			String reportListXml = TextUtil.wrapTag(responseBody,
					"ReportList");
			return XmlUtil.parseXmlList(reportListXml,
					ZReport_UserView_Model.class);

		} else {
			return null;
		}
	}

}
