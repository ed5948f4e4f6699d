/*
 * Asks Favorite_HasCollect_V6 about one relation guid for the stored user and returns
 * RequestHelper.requestByName's result as is.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class HasCollectTask extends TaskCallback {

	/**
	 * relationGuid
	 */
	public String relationGuid;

	public HasCollectTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// The same two keys as DeleteFavoriteTask; only the interface name passed to requestByName
		// differs.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// relationGuid
		data.addProperty("RelationGuid", relationGuid);

		return RequestHelper.requestByName(data, "Favorite_HasCollect_V6");
	}

}
