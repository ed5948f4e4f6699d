/*
 * Creates a folder named folderName under parentFolderGuid on the network disk via
 * NetHardDisk_CreatFolder_V6, for the stored UserGuid.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 网络硬盘新建文件夹
 * 
 * 
 */
public class DiskFolderCreateRequest extends TaskCallback
{
	/**
	 * Neither field has a default, so an unset one is sent as JsonNull.
	 */
	public String folderName;
	public String parentFolderGuid;

	public DiskFolderCreateRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("FolderName", folderName);
		bodyParams.addProperty("ParentFolderGuid", parentFolderGuid);

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_CreatFolder_V6");
	}
}
