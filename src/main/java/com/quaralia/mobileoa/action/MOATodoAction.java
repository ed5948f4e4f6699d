/*
 * Fetches a to-do item's detail from the server and unpacks its page, attachment, step and
 * operation data into fields that screens read afterwards. getTodoDetail picks the pending or done
 * request by istodo and sends the reply to the activity given at construction, which must
 * implement TaskCallback.ResultListener. dealTodoDetail and its aliases parseTodoDetail and
 * dealAsyncDetail take that reply JSON, fill the page fields and then call init for the process
 * instance and operations. Page, PDF, material and step data are static, so they are shared by all
 * instances and overwritten by each parse, while operations stay per instance. load separately
 * starts a new process through StartProcessRequest.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.request.StartProcessRequest;
import com.quaralia.mobileoa.request.WaitHandleDetailByUrlRequest;
import com.quaralia.mobileoa.request.WaitHandleDetailDoneRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待办详情与发起流程：请求并解析表单、操作、附件与步骤。
 * 待办详情结果以任务2(待办)或6(已办)交给构造时传入的界面(TaskCallback监听)
 */
public class MOATodoAction {

    /**
     * 当前步骤的操作方式：SplitType为"20"时多路选择，CanPDFSign为"1"时可在PDF上签批
     */
    public static class OperationInfo {
        public String SplitType = "";
        public String CanPDFSign = "";
    }

    public static String pageUrl = "";
    public static String formFlag = "";
    public static String pdfPath = "";
    public static String zwbjFlag = "";
    public static String processVersionInstanceGuid = "";
    public static String downloadedPath;
    public static List<MOAMaterialInfoModel> materialList = new ArrayList<MOAMaterialInfoModel>();
    /**
     * Starts as the same list object as materialList; dealTodoDetail assigns both together, so the
     * two names keep pointing at one list.
     */
    public static List<MOAMaterialInfoModel> materials = materialList;
    /**
     * 办理步骤，键：ActivityName、HandlerName、HandleDate、Opinion
     */
    public static List<HashMap<String, String>> stepList = new ArrayList<HashMap<String, String>>();

    public List<MOAOperationModel> operationList = new ArrayList<MOAOperationModel>();
    /**
     * Alias of operationList; init reassigns both together so they stay the same list.
     */
    public List<MOAOperationModel> operations = operationList;
    public OperationInfo operationInfo = new OperationInfo();
    public String attachType = "";
    public String wordUrl = "";
    public String pviGuid = "";
    public String messageItemGuid = "";

    Activity activity;

    public MOATodoAction(Activity activity) {
        this.activity = activity;
    }

    public static String getHandleServiceUrl() {
        return RequestHelper.getServerUrl() + "/OAWebService";
    }

    public static String getPdfSavePath() {
        return AppUtil.getStoragePath() + "/TODO/GW.pdf";
    }

    public void getTodoDetail(String messageItemGuid, String istodo) {
        // The cast throws ClassCastException if the activity does not implement
        // TaskCallback.ResultListener.
        TaskCallback.ResultListener listener = (TaskCallback.ResultListener) activity;
        // Only "1" selects the pending-item request, with task id 2 and an explicit service URL;
        // any other value, null included, selects the done-item request with task id 6, which gets
        // no serviceUrl here.
        if ("1".equals(istodo)) {
            WaitHandleDetailByUrlRequest request = new WaitHandleDetailByUrlRequest(2, listener);
            request.messageItemGuid = messageItemGuid;
            request.serviceUrl = getHandleServiceUrl();
            request.start();
        } else {
            WaitHandleDetailDoneRequest request = new WaitHandleDetailDoneRequest(6, listener);
            request.messageItemGuid = messageItemGuid;
            request.start();
        }
    }

    public void loadTodoDetail(String messageItemGuid, String istodo) {
        getTodoDetail(messageItemGuid, istodo);
    }

    @SuppressWarnings("unchecked")
    public void dealTodoDetail(JsonObject result) {
        // Every key read below must be present: Gson's get returns null for a missing member and
        // getAsString then throws, leaving the fields assigned before it already overwritten.
        JsonObject userArea = result.getAsJsonObject("UserArea");
        pageUrl = userArea.get("PageUrl").getAsString();
        formFlag = userArea.get("FormFlag").getAsString();
        pdfPath = userArea.get("PdfPath").getAsString();
        zwbjFlag = userArea.get("ZwbjFlag").getAsString();
        wordUrl = userArea.get("WordUrl").getAsString();
        attachType = userArea.get("AttachType").getAsString();
        // Both static list names receive the same newly parsed list.
        materialList = materials = JsonUtil.parseList(userArea.getAsJsonArray("MaterialList"), MOAMaterialInfoModel.class, "MaterialInfo");
        // Rows are parsed as raw HashMap objects and cast unchecked, so each step is used as a map
        // with the keys listed on stepList.
        stepList = (List) JsonUtil.parseList(userArea.getAsJsonArray("StepList"), HashMap.class, "StepInfo");
        // Runs last, so the operation data is read from the same UserArea after the page fields
        // are set.
        init(result);
    }

    public void parseTodoDetail(JsonObject result) {
        dealTodoDetail(result);
    }

    public void dealAsyncDetail(JsonObject result) {
        dealTodoDetail(result);
    }

    /**
     * 发起流程，结果交给listener
     */
    public void load(String processGuid, BackgroundTask.ResultListener listener) {
        StartProcessRequest request = new StartProcessRequest(processGuid);
        request.listener = listener;
        // Unlike getTodoDetail, the result goes to the listener passed in, not to the activity.
        request.execute();
    }

    /**
     * 解析流程实例、事项与可选操作
     */
    public void init(JsonObject result) {
        JsonObject userArea = result.getAsJsonObject("UserArea");
        // pviGuid and the static processVersionInstanceGuid receive the same value.
        processVersionInstanceGuid = pviGuid = userArea.get("PVIGuid").getAsString();
        messageItemGuid = userArea.get("MessageItemGuid").getAsString();
        operationList = operations = JsonUtil.parseList(userArea.getAsJsonArray("OperationList"), MOAOperationModel.class, "OperationInfo");
        // Gson maps by field name, so the JSON keys must be exactly SplitType and CanPDFSign; if
        // the member is absent fromJson returns null and operationInfo becomes null.
        operationInfo = new Gson().fromJson(userArea.get("OperationInfo"), OperationInfo.class);
    }
}
