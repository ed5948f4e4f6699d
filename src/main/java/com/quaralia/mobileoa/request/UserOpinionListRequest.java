/*
 * Requests the user's opinion list under Opinion_GetUserOpinion_V6. The body holds UserGuid only,
 * and there are no caller-set fields.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 获取签批意见列表
 */
public class UserOpinionListRequest extends TaskCallback{


    public UserOpinionListRequest(int tag, ResultListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonParams = new JsonObject();
        // UserGuid is read from ConfigStore each time execute runs, so it matches the stored value
        // at that moment.
        jsonParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));

        // Posted to the handle service URL from MOATodoAction.
        return RequestHelper.postRequest(jsonParams, "Opinion_GetUserOpinion_V6", MOATodoAction.getHandleServiceUrl());
    }
}
