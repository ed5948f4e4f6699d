/*
 * Requests one page of system alert messages for the stored UserGuid via
 * OnlineMessage_GetSysAlertMessageList_V6, with fixed ChartGuid and OrgItemGuid values.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取系统消息列表
 * 
 */
public class SysAlertMessageListRequest extends TaskCallback
{
	public String pageIndex;
	public String pageSize;

	public SysAlertMessageListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// The paging values are strings. pageIndex falls back to "1" when null or empty, but
		// pageSize is sent as given and is JsonNull if unset.
		bodyParams.addProperty("CurrentPageIndex", TextUtils.isEmpty(pageIndex) ? "1" : pageIndex);
		bodyParams.addProperty("PageSize", pageSize);
		bodyParams.addProperty("ChartGuid", "");
		bodyParams.addProperty("OrgItemGuid", "mail");

		return RequestHelper.requestByName(bodyParams, "OnlineMessage_GetSysAlertMessageList_V6");
	}
}
