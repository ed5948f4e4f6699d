/*
 * Packs the stored user guid, a mail guid, a notify flag and feedback text into one JSON object
 * and returns the result of RequestHelper.requestByName for Mail_AddFeedBack_V6. Fields are read
 * only when execute runs, so set them before the task starts.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class AddFeedBackTask extends TaskCallback {

	/**
	 * mailGuid
	 */
	public String mailGuid;
	/**
	 * notifyOtherUser
	 */
	public String notifyOtherUser;
	/**
	 * feedBackContent
	 */
	public String feedBackContent;

	public AddFeedBackTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		// notifyOtherUser goes out under the key spelled NotcieOtherUser, which differs from the
		// field name, so the payload key must be kept exactly as written here.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// MailGuid
		data.addProperty("MailGuid", mailGuid);
		// NotcieOtherUser
		data.addProperty("NotcieOtherUser", notifyOtherUser);
		// FeedBackContent
		data.addProperty("FeedBackContent", feedBackContent);

		return RequestHelper.requestByName(data, "Mail_AddFeedBack_V6");
	}

}
