/*
 * Requests one page of a project's sections and bidders, filtered by keyword, through
 * RequestHelper when the framework runs execute. Callers fill the public fields first, and the
 * page index and size are sent as strings.
 */
package com.quaralia.ztb.kbqk.task;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

/**
 * 开标情况：一个项目的标段及投标单位列表(分页、关键字)
 */
public class Msg_GetZBMiddleList_Task extends TaskCallback {

    public String currentPageIndex;

    /**
     * Twenty rows per page unless the caller sets another value.
     */
    public String pageSize = "20";

    public String useType;

    public String keyWord;

    public String InfoGuid;

    public Msg_GetZBMiddleList_Task(int taskId, Listener taskListener) {
        super(taskId, taskListener);
    }

    @Override
    public Object execute() {
        JsonObject params = new JsonObject();
        params.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        params.addProperty("KeyWord", keyWord);
        // A null or empty index asks for the first page, so a new task fetches page 1 without
        // setting this field.
        params.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        params.addProperty("PageSize", pageSize);
        params.addProperty("UseType", useType);
        params.addProperty("InfoGuid", InfoGuid);
        return RequestHelper.requestByName(params, "Msg_GetZBMiddleList");
    }
}
