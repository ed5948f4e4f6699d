/*
 * Requests user information via User_GetInfo_V6, sending the stored UserGuid with three caller-set
 * GUIDs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取用户信息
 * 
 * 
 */
public class UserInfoRequest extends TaskCallback
{
	public String jobGuid;
	public String deptGuid;
	public String dutyGuid;

	public UserInfoRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// The JSON keys jbid, dpid and dyid take jobGuid, deptGuid and dutyGuid in that order, and
		// unset fields are sent as JsonNull.
		bodyParams.addProperty("jbid", jobGuid);
		bodyParams.addProperty("dpid", deptGuid);
		bodyParams.addProperty("dyid", dutyGuid);

		return RequestHelper.requestByName(bodyParams, "User_GetInfo_V6");
	}
}
