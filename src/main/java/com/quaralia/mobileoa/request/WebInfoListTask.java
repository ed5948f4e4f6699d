/*
 * Requests one page of WebInfo_GetView_V6 for the stored user, filtered by keyword and category
 * guid, and returns RequestHelper.requestByName's result.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class WebInfoListTask extends TaskCallback {

	/**
	 * 关键字
	 */
	public String keyWord;
	/**
	 * 当前页
	 */
	public String currentPageIndex;
	/**
	 * 分类Guid
	 */
	public String categoryGuid;

	public WebInfoListTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// A null or empty currentPageIndex is sent as "1", so the first page is the default;
		// PageSize is always the number 20, while the page index goes out as a string, e.g. "3".
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// KeyWord
		data.addProperty("KeyWord", keyWord);
		// CurrentPageIndex
		data.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
		// PageSize
		data.addProperty("PageSize", 20);
		// CategoryGuid
		data.addProperty("CategoryGuid", categoryGuid);

		// keyWord and categoryGuid have no defaults, so unset values are sent as JSON null.
		return RequestHelper.requestByName(data, "WebInfo_GetView_V6");
	}

}
