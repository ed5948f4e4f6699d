/*
 * Fetches the detail of one record. Callers set infoGuid and useType before starting the task,
 * because execute reads them then and packs them with the stored user guid into a JSON body. It
 * returns whatever the Msg_GetZBDetail request yields as the task result.
 */
package com.quaralia.ztb.common.task;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class MSG_GetDetail_Task extends TaskCallback {

    public String infoGuid;
    public String useType;

    public MSG_GetDetail_Task(int taskId, Listener taskListener) {
        super(taskId, taskListener);
    }

    @Override
    public Object execute() {
        JsonObject params = new JsonObject();
        params.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        params.addProperty("InfoGuid", infoGuid);
        params.addProperty("UseType", useType);
        return RequestHelper.requestByName(params, "Msg_GetZBDetail");
    }
}
