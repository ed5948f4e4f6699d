/*
 * Lists the network-disk folders under parentFolderGuid for the stored UserGuid via
 * NetHardDisk_GetFolersView_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取网络硬盘文件夹列表
 * 
 * 
 */
public class DiskFolderListRequest extends TaskCallback
{
	/**
	 * This defaults to an empty string, so a request made without setting it sends
	 * ParentFolderGuid as "" rather than null.
	 */
	public String parentFolderGuid = "";

	public DiskFolderListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("ParentFolderGuid", parentFolderGuid);

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_GetFolersView_V6");
	}
}
