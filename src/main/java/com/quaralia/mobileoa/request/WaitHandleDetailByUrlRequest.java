/*
 * Fetches the detail of one pending item via Handle_GetWaitHandleDetail_V6, posting to a service
 * URL chosen by the caller instead of a fixed one.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取待办事项详细
 * 
 */
public class WaitHandleDetailByUrlRequest extends TaskCallback
{
	public String messageItemGuid = "";
	/**
	 * Both fields default to empty strings. serviceUrl must be set before execute runs, because
	 * the request is posted to it.
	 */
	public String serviceUrl = "";

	public WaitHandleDetailByUrlRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("MessageItemGuid", messageItemGuid);

		return RequestHelper.postRequest(bodyParams, "Handle_GetWaitHandleDetail_V6", serviceUrl);
	}
}
