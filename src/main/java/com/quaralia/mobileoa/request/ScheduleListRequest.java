/*
 * Lists schedule entries matching keyWord between fromDateTime and toDateTime for the stored
 * UserGuid via Schedule_GetList_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取日程列表
 * 
 */
public class ScheduleListRequest extends TaskCallback
{
	/**
	 * keyWord defaults to an empty string, so it is sent as "" when not set. The two date bounds
	 * have no default and are sent as JsonNull.
	 */
	public String keyWord = "";
	public String fromDateTime;
	public String toDateTime;

	public ScheduleListRequest(int tag, ResultListener listener) {
		super(tag, listener);
	}
	
	@Override
	public Object execute() {
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("KeyWord", keyWord);
		bodyParams.addProperty("FromDateTime", fromDateTime);
		bodyParams.addProperty("ToDateTime", toDateTime);
		return RequestHelper.requestByName(bodyParams,
				"Schedule_GetList_V6");
	}
}
