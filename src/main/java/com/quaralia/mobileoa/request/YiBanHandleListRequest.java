/*
 * Requests one page of handled items for the stored UserGuid via Handle_GetHandleList_YiBan_V6 on
 * the handle service URL from MOATodoAction.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取已办事项列表
 * 
 */
public class YiBanHandleListRequest extends TaskCallback
{
	public String handleType;
	public String keyWord;
	public String currentPageIndex;
	public String pageSize;

	public YiBanHandleListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		// The body matches the pending-list request except that no MessageType is sent. All four
		// fields lack defaults and are sent as JsonNull when unset.
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("KeyWord", keyWord);
		bodyParams.addProperty("HandleType", handleType);
		bodyParams.addProperty("CurrentPageIndex", currentPageIndex);
		bodyParams.addProperty("PageSize", pageSize);

		return RequestHelper.postRequest(bodyParams, "Handle_GetHandleList_YiBan_V6",
				MOATodoAction.getHandleServiceUrl());
	}
}
