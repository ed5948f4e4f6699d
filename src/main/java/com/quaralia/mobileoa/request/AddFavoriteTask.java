/*
 * Sends one new favorite entry by packing the caller-set fields and the stored user guid into a
 * JSON object for RequestHelper.requestByName under Favorite_Add_V6, and returns that call's
 * result as the task result. The public fields must be filled in before execute runs, since they
 * are read only there.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class AddFavoriteTask extends TaskCallback {

	/**
	 * categoryGuid
	 */
	public String categoryGuid;
	/**
	 * categoryName
	 */
	public String categoryName;
	/**
	 * favName
	 */
	public String favName;
	/**
	 * favUrl
	 */
	public String favUrl = "";
	/**
	 * favType
	 */
	public String favType;
	/**
	 * relationGuid
	 */
	public String relationGuid;

	public AddFavoriteTask(int taskId, Listener callback) {
		super(taskId, callback);

	}

	@Override
	public Object execute() {

		// Each unset field goes out as a JSON null, since Gson maps a null String to JsonNull;
		// favUrl alone defaults to "", so it is sent as an empty string instead.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// CategoryGuid
		data.addProperty("CategoryGuid", categoryGuid);
		// CategoryName
		data.addProperty("CategoryName", categoryName);
		// FavName
		data.addProperty("FavName", favName);
		// FavUrl
		data.addProperty("FavUrl", favUrl);
		// FavType
		data.addProperty("FavType", favType);
		// RelationGuid
		data.addProperty("RelationGuid", relationGuid);

		return RequestHelper.requestByName(data, "Favorite_Add_V6");
	}

}
