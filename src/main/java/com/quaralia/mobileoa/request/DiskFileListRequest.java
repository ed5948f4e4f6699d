/*
 * Lists the network-disk files under parentFolderGuid for the stored UserGuid via
 * NetHardDisk_GetFilesView_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取网络硬盘文件列表
 * 
 * 
 */
public class DiskFileListRequest extends TaskCallback
{
	/**
	 * This field has no default, unlike the folder-list request's empty string, so an unset parent
	 * is sent as JsonNull.
	 */
	public String parentFolderGuid;

	public DiskFileListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("ParentFolderGuid", parentFolderGuid);

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_GetFilesView_V6");
	}
}
