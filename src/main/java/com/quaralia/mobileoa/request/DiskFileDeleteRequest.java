/*
 * Deletes one network-disk item by sending fileGuid and the stored UserGuid under
 * NetHardDisk_Delete_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 删除网络硬盘
 * 
 * 
 */
public class DiskFileDeleteRequest extends TaskCallback
{
	public String fileGuid;

	public DiskFileDeleteRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		// fileGuid has no default, so an unset value is sent as JsonNull.
		bodyParams.addProperty("FileGuid", fileGuid);

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_Delete_V6");
	}
}
