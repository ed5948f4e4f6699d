/*
 * Creates an empty file entry on the network disk. The name, parent folder and declared length go
 * to NetHardDisk_CreatFile_V6 with the stored UserGuid, and no content is uploaded by this call.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 创建网络硬盘空文件
 * 
 * 
 */
public class DiskFileCreateRequest extends TaskCallback
{
	/**
	 * String fields default to empty and fileLength defaults to 0, so unset values are sent as ""
	 * and 0 rather than null.
	 */
	public String fileName = "";
	public String parentFolderGuid = "";
	public long fileLength = 0;
	public String fileContentHint = "";

	public DiskFileCreateRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("FileName", fileName);
		bodyParams.addProperty("ParentFolderGuid", parentFolderGuid);
		bodyParams.addProperty("FileContentLength", fileLength);
		// FileContent is always the empty string, and only FileContentLength carries the size.
		bodyParams.addProperty("FileContent", "");

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_CreatFile_V6");
	}
}
