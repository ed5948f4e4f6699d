/*
 * Sends a login-change request to the LoginChange_V6 service at a fixed address as a background
 * task. The request carries a start and end date, a reason and pviGuid.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

public class LoginChangeRequest extends BackgroundTask
{
	public String startDate;
	public String endDate;
	public String reason;
	public String pviGuid;

	@Override
	public Object doInBackground()
	{
		JsonObject bodyParams = new JsonObject();
		// UserGuid is read through AppConfig.getUserGuid() here rather than from ConfigStore
		// directly.
		bodyParams.addProperty("UserGuid", AppConfig.getUserGuid());
		bodyParams.addProperty("StartDate", startDate);
		bodyParams.addProperty("EndDate", endDate);
		bodyParams.addProperty("Reason", reason);
		bodyParams.addProperty("PVIGuid", pviGuid);

		return RequestHelper.postRequest(bodyParams, "LoginChange_V6",
				"http://oa.example/LoginTypeWebService/LoginType");
	}
}
