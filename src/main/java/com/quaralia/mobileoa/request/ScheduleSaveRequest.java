/*
 * Saves a schedule from scheduleModel, creating or updating it depending on whether the model
 * already has an ActivityID. The model fields are copied into the body with the stored UserGuid.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.google.gson.JsonObject;

/**
 * 新建日程或者编辑日程
 * 
 * 
 */
public class ScheduleSaveRequest extends TaskCallback
{
	/**
	 * This must be set before execute runs, because every property read dereferences it.
	 */
	public MOAScheduleModel scheduleModel;

	public ScheduleSaveRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("Subject", scheduleModel.Subject);
		bodyParams.addProperty("Location", scheduleModel.Location);
		bodyParams.addProperty("Importance", scheduleModel.Importance);
		bodyParams.addProperty("ActivityDescription", scheduleModel.ActivityDescription);
		bodyParams.addProperty("FromDateTime", scheduleModel.FromDateTime);
		bodyParams.addProperty("ToDateTime", scheduleModel.ToDateTime);
		// The model's TXMobile value is sent under the key ReceivePhone.
		bodyParams.addProperty("ReceivePhone", scheduleModel.TXMobile);
		bodyParams.addProperty("SendTime", scheduleModel.SendTime);
		bodyParams.addProperty("IFNotice", scheduleModel.IFNotice);

		String serviceName = "Schedule_Add_V6";
		// TextUtils.isEmpty treats null and "" alike, and either one sends Schedule_Add_V6 with no
		// ActivityID key. A value such as "A1" adds ActivityID="A1" and sends Schedule_Update_V6.
		if (!TextUtils.isEmpty(scheduleModel.ActivityID))
		{
			bodyParams.addProperty("ActivityID", scheduleModel.ActivityID);
			serviceName = "Schedule_Update_V6";
		}
		return RequestHelper.requestByName(bodyParams, serviceName);
	}
}
