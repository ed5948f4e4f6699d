/*
 * Fetches one page of a list. Callers set the public fields first. execute then packs them with
 * the stored user guid into a JSON body and returns the Msg_GetZBList response as the task result.
 */
package com.quaralia.ztb.common.task;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class MSG_GetList_Task extends TaskCallback {

    public String currentPageIndex;

    public String pageSize = "20";

    public String useType;

    public String keyWord;

    public MSG_GetList_Task(int taskId, Listener taskListener) {
        super(taskId, taskListener);
    }

    @Override
    public Object execute() {
        JsonObject params = new JsonObject();
        params.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        // The keyword is sent as given, so an unset keyword reaches the request as a JSON null.
        params.addProperty("KeyWord", keyWord);
        // An unset or empty page index becomes "1", so a fresh task asks for the first page.
        params.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        params.addProperty("PageSize", pageSize);
        params.addProperty("UseType", useType);
        return RequestHelper.requestByName(params, "Msg_GetZBList");
    }

}
