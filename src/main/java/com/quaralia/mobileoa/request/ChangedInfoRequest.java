package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

/**
 * 个人信息发生改变通知
 */
public class ChangedInfoRequest extends BackgroundTask
{
	/**
	 * Runs as a BackgroundTask, so it has no tag or listener; the JsonObject it returns is the
	 * task result.
	 */
	@Override
	public Object doInBackground()
	{
		// UserGuid is read from AppConfig here, not from ConfigStore as in the TaskCallback
		// requests.
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", AppConfig.getUserGuid());
		// Posted to this fixed address rather than to a URL from MOATodoAction.
		return RequestHelper.postRequest(bodyParams, "GetChangedInfo_V6",
				"http://oa.example/LoginTypeWebService/LoginType");
	}

}
