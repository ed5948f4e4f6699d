/*
 * Fetches the detail of one item via Handle_GetWaitHandleDetail_Done_V6, always posting to
 * MOATodoAction.getHandleServiceUrl().
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取待办事项详细
 * 
 */
public class WaitHandleDetailDoneRequest extends TaskCallback
{
	public String messageItemGuid = "";

	public WaitHandleDetailDoneRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// The body matches the by-URL detail request, with UserGuid and MessageItemGuid, but the
		// service name and target URL are fixed. An unset messageItemGuid is sent as "".
		bodyParams.addProperty("MessageItemGuid", messageItemGuid);
		return RequestHelper.postRequest(bodyParams, "Handle_GetWaitHandleDetail_Done_V6",
				MOATodoAction.getHandleServiceUrl());
	}
}
