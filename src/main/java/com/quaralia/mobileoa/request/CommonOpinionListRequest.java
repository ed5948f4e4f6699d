/*
 * Requests the user's common opinion list, sending only the stored UserGuid under
 * Opinion_GetComm_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取常用意见列表
 */
public class CommonOpinionListRequest extends TaskCallback{


    public CommonOpinionListRequest(int tag, ResultListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));

        return RequestHelper.postRequest(jsonParams, "Opinion_GetComm_V6", MOATodoAction.getHandleServiceUrl());
    }
}
