/*
 * Assembles the payload for Handle_DealWaitHandle_V6 from the stored user guid, the caller-set
 * string fields and a nested list of target activities, then returns RequestHelper.requestByName's
 * result. buildTargetActivityArray turns targetActivities into a JSON array that execute attaches
 * under TargetActivityList. All fields are read only inside execute, so they must be set before
 * the task runs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DealWaitHandleTask extends TaskCallback {

    /**
     * messageItemGuid
     */
    public String messageItemGuid;
    /**
     * opinion
     */
    public String opinion;
    /**
     * operationGuid
     */
    public String operationGuid;
    /**
     * sendSms
     */
    public String sendSms;
    /**
     * sendSms_JJCD
     */
    public String sendSmsUrgency;
    /**
     * pdfOrNodes
     */
    public String pdfOrNodes;
    /**
     * piBanUserGuidLst
     * 批办人
     */
    public String piBanUserGuids;
    /**
     * yueDuUserGuidLst
     * 阅读人
     */
    public String yueDuUserGuids;

    /**
     * Each model in this list contributes its ActivityGuid and HandlePerson to TargetActivityList;
     * it starts empty, so an untouched task sends an empty array.
     */
    public List<MOADealTargetActivityModel> targetActivities = new ArrayList<MOADealTargetActivityModel>();
    /**
     * signType
     */
    public String signType = "android";
    /**
     * pDFContent
     */
    public String pdfContent;

    public DealWaitHandleTask(int taskId, Listener callback) {
        super(taskId, callback);
    }

    /**
     * Wraps each model's two fields in a TargetActivityInfo object inside its own array element,
     * so two models give [{"TargetActivityInfo":{...}},{"TargetActivityInfo":{...}}] in list
     * order. A null list yields an empty array, so TargetActivityList is always present as an
     * array and never null.
     */
    private JsonArray buildTargetActivityArray() {
        JsonArray jArray = new JsonArray();

        if (targetActivities == null) {
            return jArray;
        }

        for (int i = 0; i < targetActivities.size(); ++i) {
            MOADealTargetActivityModel model = targetActivities.get(i);
            JsonObject jTargetActivity = new JsonObject();

            JsonObject jTargetActivityInfo = new JsonObject();
            // ActivityGuid
            jTargetActivityInfo.addProperty("ActivityGuid", model.ActivityGuid);
            // HandlePerson
            jTargetActivityInfo.addProperty("HandlePerson", model.HandlePerson);

            // The extra TargetActivityInfo level is part of each element's shape, so each object
            // holds one member rather than the two fields directly.
            jTargetActivity.add("TargetActivityInfo", jTargetActivityInfo);
            jArray.add(jTargetActivity);
        }

        return jArray;
    }
    
    @Override
	public Object execute() {
        // String fields left unset are written as JSON null; signType defaults to "android" and is
        // sent as that unless changed.
        JsonObject data = new JsonObject();
        // UserGuid
        data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));
        // MessageItemGuid
        data.addProperty("MessageItemGuid", messageItemGuid);
        // Opinion
        data.addProperty("Opinion", opinion);
        // OperationGuid
        data.addProperty("OperationGuid", operationGuid);
        // SendSms
        data.addProperty("SendSms", sendSms);
        // SendSms_JJCD
        data.addProperty("SendSms_JJCD", sendSmsUrgency);
        // PdfOrNodes
        data.addProperty("PdfOrNodes", pdfOrNodes);

        // TargetActivityList
        data.add("TargetActivityList", buildTargetActivityArray());
        // PiBanUserGuidLst
        data.addProperty("PiBanUserGuidLst", piBanUserGuids);
        // YueDuUserGuidLst
        data.addProperty("YueDuUserGuidLst", yueDuUserGuids);

        // SignType
        data.addProperty("SignType", signType);
        // PDFContent
        data.addProperty("PDFContent", pdfContent);

        // The request is made even if targetActivities is empty, as the array is built regardless.
        return RequestHelper.requestByName(data, "Handle_DealWaitHandle_V6");
    }

}
