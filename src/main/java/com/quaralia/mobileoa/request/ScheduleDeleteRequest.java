/*
 * Deletes one schedule entry by sending activityId as ActivityID, with the stored UserGuid, under
 * Schedule_Delete_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 删除单个日程
 * 
 */
public class ScheduleDeleteRequest extends TaskCallback
{
	public String activityId;

	public ScheduleDeleteRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// activityId has no default, so an unset value is sent as JsonNull.
		bodyParams.addProperty("ActivityID", activityId);

		return RequestHelper.requestByName(bodyParams, "Schedule_Delete_V6");
	}
}
