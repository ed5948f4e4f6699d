/*
 * Requests Favorite_GetCategoryList_V6 with the stored user guid as its only input and returns
 * RequestHelper.requestByName's result.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class FavoriteCategoryListTask extends TaskCallback {

	public FavoriteCategoryListTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// No other key is added, so the request depends only on which user guid is held in
		// ConfigStore at call time.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));

		return RequestHelper.requestByName(data, "Favorite_GetCategoryList_V6");
	}

}
