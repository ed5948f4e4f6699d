/*
 * Marks messages as no-remind. buildMessageInfoList turns messageItemGuids into a JSON array, and
 * execute sends that array alone, with no UserGuid, under OnlineMessage_NoRemind_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 免打扰请求
 * 
 * 
 */
public class NoRemindRequest extends TaskCallback
{
	public String[] messageItemGuids;

	public NoRemindRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	/**
	 * messageItemGuids must be set before this runs, because the for-each loop throws on null. An
	 * empty array yields an empty list.
	 */
	public JsonArray buildMessageInfoList()
	{
		JsonArray messageInfoList = new JsonArray();
		for (String messageItemGuid : messageItemGuids)
		{
			JsonObject messageInfoParams = new JsonObject();
			// Each GUID is wrapped twice: for example, "g1" becomes
			// {"MessageInfo":{"MessageType":"","MessageItemGuid":"g1"}}, and MessageType is always
			// empty.
			JsonObject messageInfo = new JsonObject();
			messageInfo.addProperty("MessageType", "");

			messageInfo.addProperty("MessageItemGuid", messageItemGuid);
			messageInfoParams.add("MessageInfo", messageInfo);

			messageInfoList.add(messageInfoParams);

		}

		return messageInfoList;
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.add("MessageInfoList", buildMessageInfoList());

		return RequestHelper.requestByName(bodyParams, "OnlineMessage_NoRemind_V6");
	}
}
