/*
 * Sends the category fields set by the caller, plus the category guid and the stored user guid, to
 * RequestHelper.requestByName under Favorite_EditCategory_V6 and returns its result. The keys
 * match AddFavoriteCategoryTask's payload with CategoryGuid added.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class EditFavoriteCategoryTask extends TaskCallback {

	/**
	 * 分类描述
	 */
	public String catDescription = "";
	/**
	 * 分类名称
	 */
	public String categoryName = "";
	/**
	 * 排序号
	 */
	public String orderNumber = "";
	/**
	 * 父Guid
	 */
	public String parentCategoryGuid = "";
	/**
	 * 分类Guid
	 */
	public String categoryGuid = "";

	public EditFavoriteCategoryTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// Every field here defaults to "", so any field the caller leaves alone is sent as an
		// empty string, not as the JSON null that AddFavoriteCategoryTask sends for its unset
		// fields.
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
		// CategoryGuid
		data.addProperty("CategoryGuid", categoryGuid);

		return RequestHelper.requestByName(data, "Favorite_EditCategory_V6");
	}

}
