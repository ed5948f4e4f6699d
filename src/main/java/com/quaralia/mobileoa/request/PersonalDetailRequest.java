/*
 * Requests the stored user's personal details, sending only UserGuid from ConfigStore under
 * Personal_GetDetail_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取个人信息
 * 
 * 
 */
public class PersonalDetailRequest extends TaskCallback
{
	public PersonalDetailRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		// There are no caller-set fields, and the user is whichever one is stored under
		// MOAConfigKeys_UserGuid at run time.
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));

		return RequestHelper.requestByName(bodyParams, "Personal_GetDetail_V6");
	}
}
