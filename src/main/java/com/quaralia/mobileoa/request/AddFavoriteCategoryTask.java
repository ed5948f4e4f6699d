/*
 * Builds a JSON payload from the caller-set category fields plus the user guid held in
 * ConfigStore, and hands it to RequestHelper.requestByName under the Favorite_AddCategory_V6 name,
 * returning that call's result unchanged. Callers assign the public fields after construction and
 * before execute runs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class AddFavoriteCategoryTask extends TaskCallback {

	/**
	 * 分类描述
	 */
	public String catDescription;
	/**
	 * 分类名称
	 */
	public String categoryName;
	/**
	 * 排序号
	 */
	public String orderNumber = "";
	/**
	 * 父Guid
	 */
	public String parentCategoryGuid;

	public AddFavoriteCategoryTask(int taskId, Listener callback) {
		super(taskId, callback);

	}

	@Override
	public Object execute() {
		// Gson writes a null field as a JSON null rather than dropping the key; orderNumber starts
		// as an empty string, so it is sent as "" when never set.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// txtCatDes
		data.addProperty("txtCatDes", catDescription);
		// CategoryName
		data.addProperty("CategoryName", categoryName);
		// OrderNumber
		data.addProperty("OrderNumber", orderNumber);
		// ParentCategoryGuid
		data.addProperty("ParentCategoryGuid", parentCategoryGuid);

		return RequestHelper.requestByName(data, "Favorite_AddCategory_V6");
	}

}
