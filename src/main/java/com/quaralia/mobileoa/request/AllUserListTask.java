/*
 * Requests one page of Address_GetAllUserList_V6 for the AppConfig user guid, with parent and
 * keyword always empty, and logs the payload before returning RequestHelper.requestByName's
 * result.
 */
package com.quaralia.mobileoa.request;

import android.util.Log;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

public class AllUserListTask extends TaskCallback {

	/**
	 * 每页大小
	 */
	public int pageSize;
	/**
	 * 当前页
	 */
	public String currentPageIndex;

	public AllUserListTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		JsonObject data = new JsonObject();
		data.addProperty("UserGuid", AppConfig.getUserGuid());
		data.addProperty("ParentOUGuid", "");
		data.addProperty("KeyWord", "");
		// currentPageIndex is a String and goes out as JSON null if unset, while pageSize is an
		// int sent as a number and defaults to 0.
		data.addProperty("CurrentPageIndex", currentPageIndex);
		data.addProperty("PageSize", pageSize);
		// The whole payload, user guid included, is written to the info log under the tag
		// GetAllUserListTask.
		Log.i("GetAllUserListTask", data.toString());
		return RequestHelper.requestByName(data, "Address_GetAllUserList_V6");
	}

}
