/*
 * Sends a password change as PersonalPasswod_Edit_V6, pairing the caller-set login ID and old and
 * new passwords with the UserGuid read from ConfigStore.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 修改密码
 * 
 * 
 */
public class ChangePasswordRequest extends TaskCallback
{
	public String loginId;
	public String oldPwd;
	public String newPwd;

	public ChangePasswordRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		// UserGuid comes from the stored MOAConfigKeys_UserGuid value rather than a field, so it
		// reflects whatever is stored when execute runs.
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("LoginID", loginId);
		bodyParams.addProperty("OldPwd", oldPwd);
		bodyParams.addProperty("NewPwd", newPwd);

		return RequestHelper.requestByName(bodyParams, "PersonalPasswod_Edit_V6");
	}
}
