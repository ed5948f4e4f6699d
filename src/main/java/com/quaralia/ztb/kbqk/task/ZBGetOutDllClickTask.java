/*
 * Builds the ZBGetOutDllClick request from the current user id, UseType and
 * ProcessVersionInstanceGuid, and sends it through RequestHelper when the task runs; execute
 * returns what requestByName returns. Both fields must be set before the task executes.
 */
package com.quaralia.ztb.kbqk.task;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 待办办理通过时告知招投标服务：该流程(ProcessVersionInstanceGuid)的招投标事项(UseType)已点击
 */
public class ZBGetOutDllClickTask extends TaskCallback {

    public String UseType;
    public String ProcessVersionInstanceGuid;

    public ZBGetOutDllClickTask(int taskId, Listener taskListener) {
        super(taskId, taskListener);
    }

    @Override
    public Object execute() {
        JsonObject params = new JsonObject();
        params.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        params.addProperty("UseType", UseType);
        params.addProperty("ProcessVersionInstanceGuid", ProcessVersionInstanceGuid);
        return RequestHelper.requestByName(params, "ZBGetOutDllClick");
    }
}
