/*
 * Requests an address-book list by copying the four public fields, which the caller sets before
 * the task runs, into a JSON body sent under the service name Frame_MyAddressBookList_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取我的联系人
 * 
 * 
 */
public class AddressBookListRequest extends TaskCallback
{
	public String type;
	public String ownerUserGuid;
	public String baseOuGuid;
	public String groupGuid;

	public AddressBookListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		// Gson stores any field still null as JsonNull, so its key stays in the body with a null
		// value.
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("type", type);
		bodyParams.addProperty("OwnerUserGuid", ownerUserGuid);
		bodyParams.addProperty("BaseOuGuid", baseOuGuid);
		bodyParams.addProperty("GroupGuid", groupGuid);

		return RequestHelper.requestByName(bodyParams, "Frame_MyAddressBookList_V6");
	}
}
