/*
 * Submits feedback text for one info item, sending infoGuid and feedbackContent with the stored
 * UserGuid to WebInfo_AddFeedBack_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 提交意见反馈
 * 
 */
public class FeedbackSubmitRequest extends TaskCallback
{
	public String infoGuid;
	public String feedbackContent;

	public FeedbackSubmitRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("InfoGuid", infoGuid);
		// Neither field has a default, so an unset one is sent as JsonNull, and no length or
		// emptiness check is made here.
		bodyParams.addProperty("FeedBackContent", feedbackContent);

		return RequestHelper.requestByName(bodyParams, "WebInfo_AddFeedBack_V6");
	}
}
