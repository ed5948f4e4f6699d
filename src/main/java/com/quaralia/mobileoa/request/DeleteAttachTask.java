/*
 * Sends a message item guid and a material instance guid, together with the stored user guid, to
 * RequestHelper.requestByName as Workflow_DeleteAttach_V6 and returns its result unchanged.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class DeleteAttachTask extends TaskCallback {

	/**
	 * messageItemGuid
	 */
	public String messageItemGuid;
	/**
	 * 材料实例Guid
	 */
	public String materialInstanceGuid;

	public DeleteAttachTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		// Both guid fields have no default, so forgetting to set one sends a JSON null under its
		// key rather than omitting it.
		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
		// MessageItemGuid
		data.addProperty("MessageItemGuid", messageItemGuid);
		// MaterialInstanceGuid
		data.addProperty("MaterialInstanceGuid", materialInstanceGuid);

		return RequestHelper.requestByName(data, "Workflow_DeleteAttach_V6");
	}
}
