/*
 * Sends the GetDWDetail request for one bidder in one section when the task framework calls
 * execute, and returns whatever RequestHelper.requestByName returns. Callers set infoGuid, useType
 * and baioduanGuid first; the user id is read from ConfigStore on each run.
 */
package com.quaralia.ztb.kbqk.task;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 开标情况：一家投标单位在一个标段的投标详情
 */
public class GetDWDetail_Task extends TaskCallback {

    public String infoGuid;
    public String useType;
    public String baioduanGuid;

    public GetDWDetail_Task(int taskId, Listener taskListener) {
        super(taskId, taskListener);
    }

    @Override
    public Object execute() {
        // Gson's addProperty sends a field that was left null as JSON null.
        JsonObject params = new JsonObject();
        params.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        params.addProperty("InfoGuid", infoGuid);
        params.addProperty("UseType", useType);
        params.addProperty("BiaoDuanGuid", baioduanGuid);
        return RequestHelper.requestByName(params, "GetDWDetail");
    }
}
