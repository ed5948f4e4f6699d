/*
 * Collects attendance records for the current user over several days. It sends one
 * GetWorkAttendanceRecord request per entry of dates, in order, and merges every parsed
 * AttendanceRecordModel into one list.
 */
package com.quaralia.cmp.crm.api;

import com.quaralia.cmp.crm.model.AttendanceRecordModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecordsTask extends BackgroundTask {
	
	/**
	 * Date strings sent as the dt parameter, one request each; must be set before execution, and
	 * an empty array returns an empty list without any request.
	 */
	public String dates[];
	
	/**
	 * 获取指定日期的考勤情况
	 */
	@Override
	public Object doInBackground() {
		// 准备要调用的数据
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "GetWorkAttendanceRecord";
		String endPoint = CrmServiceHelper.getServiceUrl();
		String token = CrmServiceHelper.getToken();
		String userGuid = AppConfig.getUserGuid();
		List<AttendanceRecordModel> result = new ArrayList<>();
		for (int i = 0; i < dates.length; i++) {
			SoapRequest wsRequest = new SoapRequest(endPoint, methodName, nameSpace);
			wsRequest.addParameter("UserGuid", userGuid);
			wsRequest.addParameter("dt", dates[i]);
			wsRequest.addParameter("Token", token);
			
			String data = wsRequest.execute();
			// One failed day or unparsable reply returns null for the whole call, discarding the
			// days already fetched.
			if (!CrmServiceHelper.isSuccessResponse(data)) {
				return null;
			}
			
			data = TextUtil.wrapTag(data, "dtAttendance");
			
			List<AttendanceRecordModel> dates = XmlUtil.parseXmlListSafe(data, AttendanceRecordModel.class);
			if (dates == null) {
				return null;
			}
			result.addAll(dates);
		}
		
		return result;
	}
}
