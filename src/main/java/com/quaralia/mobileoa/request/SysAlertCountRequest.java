/*
 * Requests the count of system alert messages for the stored UserGuid via
 * OnlineMessage_GetSysAlertNum_V6, and takes no caller input.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取系统消息数量
 * 
 */
public class SysAlertCountRequest extends TaskCallback
{

	public SysAlertCountRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// ChartGuid is always empty and OrgItemGuid is always "mail", the same fixed pair the
		// alert message list request sends.
		bodyParams.addProperty("ChartGuid", "");
		bodyParams.addProperty("OrgItemGuid", "mail");

		return RequestHelper.requestByName(bodyParams, "OnlineMessage_GetSysAlertNum_V6");
	}
}
