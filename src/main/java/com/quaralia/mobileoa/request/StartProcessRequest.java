/*
 * Starts a workflow process for the user returned by AppConfig.getUserGuid(), sending the process
 * GUID given at construction under Handle_StartProcess_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

/**
 * 发起流程
 *
 */
public class StartProcessRequest extends BackgroundTask {

    /**
     * This is set only by the constructor and never changed, so each instance always sends the
     * same ProcessGuid.
     */
    private String processGuid;

    public StartProcessRequest(String processGuid)
    {
        this.processGuid = processGuid;
    }

    @Override
    public Object doInBackground()
    {
        JsonObject bodyParams = new JsonObject();
        bodyParams.addProperty("UserGuid", AppConfig.getUserGuid());
        bodyParams.addProperty("ProcessGuid", processGuid);

        return RequestHelper.requestByName(bodyParams, "Handle_StartProcess_V6");
    }
}
