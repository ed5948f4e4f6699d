/*
 * Builds a paged query from the stored user guid, a category guid, a title filter, page size and
 * page index, and returns RequestHelper.requestByName's result for Favorite_GetList_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class FavoriteListTask extends TaskCallback {

	/**
	 * 每页大小
	 */
	public int pageSize;
	/**
	 * CategoryGuid
	 */
	public String categoryGuid = "";
	/**
	 * 标题
	 */
	public String title = "";
	/**
	 * 当前页
	 */
	public int currentPageIndex;

	public FavoriteListTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// pageSize and currentPageIndex are ints sent as JSON numbers and default to 0;
		// categoryGuid and title default to "", and title goes out under the key txtTitle.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// CategoryGuid
		data.addProperty("CategoryGuid", categoryGuid);
		// txtTitle
		data.addProperty("txtTitle", title);
		// PageSize
		data.addProperty("PageSize", pageSize);
		// CurrentPageIndex
		data.addProperty("CurrentPageIndex", currentPageIndex);

		return RequestHelper.requestByName(data, "Favorite_GetList_V6");
	}

}
