/*
 * Requests the address-group list by copying the caller-set type, owner user and base OU fields
 * into a JSON body sent under Frame_MyAddressGroupList_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取好友分组
 * 
 * 
 */
public class AddressGroupListRequest extends TaskCallback
{
	public String type;
	public String ownerUserGuid;
	public String baseOuGuid;

	public AddressGroupListRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		// The body is the address-book body without GroupGuid, and null fields become JsonNull.
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("type", type);
		bodyParams.addProperty("OwnerUserGuid", ownerUserGuid);
		bodyParams.addProperty("BaseOuGuid", baseOuGuid);

		return RequestHelper.requestByName(bodyParams, "Frame_MyAddressGroupList_V6");
	}
}
