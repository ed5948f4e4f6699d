/*
 * Updates one of the user's contact details. contactType selects both the service name and the
 * JSON key that carries contactValue, and the stored UserGuid is always included.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 修改个人联系信息
 * 
 * 
 */
public class EditPersonalContactRequest extends TaskCallback
{
	public String contactValue;
	// mobile:移动电话；home:住宅电话；office：办公电话； email：电子邮件
	public String contactType;

	public EditPersonalContactRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));

		// contactType must be non-null, since equals is called on it, and must be one of mobile,
		// office, home or email. Each branch sets the service name and its key together.
		String serviceName = "";
		if (contactType.equals("mobile"))
		{
			serviceName = "PersonalMobile_Edit_V6";
			// For example, contactType "office" with contactValue "1234" sends
			// TelephoneOffice="1234" to PersonalTelephoneOffice_Edit_V6.
			bodyParams.addProperty("Mobile", contactValue);
		}
		else if (contactType.equals("office"))
		{
			serviceName = "PersonalTelephoneOffice_Edit_V6";
			bodyParams.addProperty("TelephoneOffice", contactValue);
		}
		else if (contactType.equals("home"))
		{
			serviceName = "PersonalTelephoneHome_Edit_V6";
			bodyParams.addProperty("TelephoneHome", contactValue);
		}
		else if (contactType.equals("email"))
		{
			serviceName = "PersonalEmail_Edit_V6";
			bodyParams.addProperty("Email", contactValue);
		}

		return RequestHelper.requestByName(bodyParams, serviceName);
	}
}
