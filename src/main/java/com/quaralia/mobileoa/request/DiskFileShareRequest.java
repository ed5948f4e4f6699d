/*
 * Sets sharing on a network-disk file. The file, its type, the role, OU and user lists to share
 * with, and a from/to time window go to NetHardDisk_SettingShare_V6 with the stored UserGuid.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 文件设置共享
 * 
 * 
 */
public class DiskFileShareRequest extends TaskCallback
{
	/**
	 * Every field defaults to an empty string, so any field the caller leaves unset is sent as ""
	 * and never as null.
	 */
	public String fileGuid = "";
	public String fileType = "";
	public String roleGuidList = "";
	public String ouGuidList = "";
	public String userGuidList = "";
	public String fromDateTime = "";
	public String toDateTime = "";

	public DiskFileShareRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("FileGuid", fileGuid);
		bodyParams.addProperty("FileType", fileType);
		bodyParams.addProperty("FromDateTime", fromDateTime);
		bodyParams.addProperty("ToDateTime", toDateTime);
		// The three target lists are each passed as a single string, so combining several GUIDs
		// into one value is up to the caller.
		bodyParams.addProperty("UserGuidList", userGuidList);
		bodyParams.addProperty("RoleGuidList", roleGuidList);
		bodyParams.addProperty("OuGuidList", ouGuidList);

		return RequestHelper.requestByName(bodyParams, "NetHardDisk_SettingShare_V6");
	}
}
