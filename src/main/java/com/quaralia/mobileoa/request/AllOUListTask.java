/*
 * Requests the Address_GetAllOUList_V6 data with no inputs beyond the user guid from AppConfig,
 * returning RequestHelper.requestByName's result directly.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

public class AllOUListTask extends TaskCallback {

	public AllOUListTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		JsonObject data = new JsonObject();
		data.addProperty("UserGuid", AppConfig.getUserGuid());
		// ParentOUGuid is always the empty string, so no parent filter is ever passed from this
		// task.
		data.addProperty("ParentOUGuid", "");

		return RequestHelper.requestByName(data, "Address_GetAllOUList_V6");
	}
}
