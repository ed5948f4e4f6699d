/*
 * Requests one page of pending items for the stored UserGuid from Handle_GetUnHandleList_V6 on the
 * handle service URL. The items are filtered by message type, keyword and handle type.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取待办事项列表
 * 
 */
public class UnHandleListRequest extends TaskCallback
{
	/**
	 * All five fields are strings with no defaults, so any left unset is sent as JsonNull. The
	 * page index and size are not converted or defaulted here.
	 */
	public String messageType;
	public String keyWord;
	public String handleType;
	public String currentPageIndex;
	public String pageSize;

	public UnHandleListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("MessageType", messageType);
		bodyParams.addProperty("KeyWord", keyWord);
		bodyParams.addProperty("HandleType", handleType);
		bodyParams.addProperty("CurrentPageIndex", currentPageIndex);
		bodyParams.addProperty("PageSize", pageSize);

		// Posted to the handle service URL from MOATodoAction.
		return RequestHelper.postRequest(bodyParams, "Handle_GetUnHandleList_V6",
				MOATodoAction.getHandleServiceUrl());
	}
}
