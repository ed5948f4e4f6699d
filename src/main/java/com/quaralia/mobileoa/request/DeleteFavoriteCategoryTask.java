/*
 * Packs the stored user guid and one category guid into JSON and returns the result of
 * RequestHelper.requestByName for Favorite_DeleteCategory_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class DeleteFavoriteCategoryTask extends TaskCallback {

	/**
	 * categoryGuid
	 */
	public String categoryGuid;

	public DeleteFavoriteCategoryTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		// categoryGuid has no default; if unset it is sent as a JSON null.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// CategoryGuid
		data.addProperty("CategoryGuid", categoryGuid);

		return RequestHelper.requestByName(data, "Favorite_DeleteCategory_V6");
	}

}
