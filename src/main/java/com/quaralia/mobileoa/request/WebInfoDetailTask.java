/*
 * Sends the stored user guid and an info guid to RequestHelper.requestByName as
 * WebInfo_GetDetail_V6 and returns the result unchanged.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class WebInfoDetailTask extends TaskCallback {

	/**
	 * infoGuid
	 */
	public String infoGuid;

	public WebInfoDetailTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// Same payload keys as FeedBackViewTask; only the interface name passed to requestByName
		// differs.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// infoGuid
		data.addProperty("InfoGuid", infoGuid);

		return RequestHelper.requestByName(data, "WebInfo_GetDetail_V6");
	}

}
