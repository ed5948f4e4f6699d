// The replacement server's to-do workflow: the to-do and done lists, an item's detail (form,
// operations of its step, materials, steps), handling an item (it moves to done and the chosen
// handlers of each target step get a new to-do), starting a process, common and own opinions,
// attachment, body and PDF downloads (the body as last uploaded through OaApi's UpdateAttachFile_V6,
// type ZWWord), deleting an attachment, the login-change applications and the vehicle-use fields
// (Vehicle_GetInfo).
package com.quaralia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TodoApi {

    static void register(final OaServer server) {
        final Store store = server.store;
        server.json("Handle_GetUnHandleList_V6", paras -> list(server, paras, "0"));
        server.json("Handle_GetHandleList_YiBan_V6", paras -> list(server, paras, "1"));
        server.json("Handle_GetWaitHandleDetail_V6", paras -> detail(server, item(server, paras)));
        server.json("Handle_GetWaitHandleDetail_Done_V6", paras -> detail(server, item(server, paras)));
        server.json("Handle_DealWaitHandle_V6", paras -> deal(server, paras));
        server.json("Handle_StartProcess_V6", paras -> {
            JsonObject process = store.find("processes", "ProcessGuid", Store.str(paras, "ProcessGuid"));
            if (process == null) {
                throw new OaServer.Refusal("流程不存在");
            }
            JsonObject item = new JsonObject();
            item.addProperty("MessageItemGuid", Store.guid());
            item.addProperty("UserGuid", Store.str(paras, "UserGuid"));
            item.addProperty("Title", Store.str(process, "ProcessName"));
            item.addProperty("ProcessName", Store.str(process, "ProcessName"));
            item.addProperty("ActivityGuid", Store.str(process, "ActivityGuid"));
            item.addProperty("PVIGuid", Store.guid());
            item.addProperty("SendDate", now());
            item.addProperty("Status", "0");
            item.addProperty("PageUrl", Store.str(process, "PageUrl"));
            return detail(server, store.insert("todos", item));
        });
        server.json("Opinion_GetComm_V6", paras -> Store.infoList("InfoList", "Info", store.where("opinions", "UserGuid", "")));
        server.json("Opinion_GetUserOpinion_V6", paras -> Store.infoList("InfoList", "Info",
                store.where("opinions", "UserGuid", Store.str(paras, "UserGuid"))));
        server.json("Workflow_DeleteAttach_V6", paras -> {
            JsonObject material = store.find("todoMaterials", "MaterialInstanceGuid", Store.str(paras, "MaterialInstanceGuid"));
            if (material == null || !Store.str(material, "PVIGuid").equals(Store.str(item(server, paras), "PVIGuid"))) {
                throw new OaServer.Refusal("附件不存在");
            }
            store.table("todoMaterials").remove(material);
            return null;
        });
        server.raw("ReadAttach_V6", request -> Store.str(store.find("todoMaterials", "MaterialInstanceGuid",
                request.query.get("AttachGuid")), "Content"));
        server.raw("ReadWord_V6", request -> {
            List<JsonObject> edits = store.where("attachments", "ClientGuid", request.query.get("MessageItemGuid"));
            edits.removeIf(row -> !Store.str(row, "type").equals("ZWWord"));
            return edits.isEmpty() ? Store.str(store.find("todos", "MessageItemGuid", request.query.get("MessageItemGuid")), "Body")
                    : Store.str(edits.get(edits.size() - 1), "Content");
        });
        server.raw("ReadPdf_V6", request -> Store.str(store.find("todos", "MessageItemGuid", request.query.get("MessageItemGuid")), "PdfContent"));
        server.json("GetChangedInfo_V6", paras -> Store.infoList("InfoList", "Info",
                store.where("loginChanges", "UserGuid", Store.str(paras, "UserGuid"))));
        server.json("LoginChange_V6", paras -> {
            if (store.find("todos", "PVIGuid", Store.str(paras, "PVIGuid")) == null) {
                throw new OaServer.Refusal("流程未发起");
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"PVIGuid", "UserGuid", "Reason", "StartDate", "EndDate"}) {
                row.addProperty(field, Store.str(paras, field));
            }
            row.addProperty("Status", "0");
            store.insert("loginChanges", row);
            return null;
        });
        server.soap("Vehicle_GetInfo", params -> {
            JsonObject row = store.find("vehicleUses", "MessageItemGuid", Xml.paras(params).get("MessageItemGuid"));
            return row == null ? "" : Xml.row("Vehicle", row);
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The user's open ("0") or done ("1") items, newest first, filtered by KeyWord and paged when asked. */
    static JsonObject list(OaServer server, JsonObject paras, String status) {
        List<JsonObject> rows = server.store.where("todos", "UserGuid", Store.str(paras, "UserGuid"));
        rows.removeIf(row -> !Store.str(row, "Status").equals(status) || !Store.str(row, "Title").contains(Store.str(paras, "KeyWord")));
        rows.sort((a, b) -> Store.str(b, "SendDate").compareTo(Store.str(a, "SendDate")));
        rows = OaApi.page(rows, paras);
        List<JsonObject> infos = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            JsonObject info = new JsonObject();
            for (String field : new String[]{"MessageItemGuid", "Title", "ProcessName", "SendDate", "HandleDate"}) {
                info.addProperty(field, Store.str(row, field));
            }
            info.addProperty("BZMC", Store.str(server.store.find("todoActivities", "ActivityGuid", Store.str(row, "ActivityGuid")), "ActivityName"));
            infos.add(info);
        }
        return Store.infoList("InfoList", "Info", infos);
    }

    /** The user's item of the request's MessageItemGuid. */
    static JsonObject item(OaServer server, JsonObject paras) throws OaServer.Refusal {
        JsonObject item = server.store.find("todos", "MessageItemGuid", Store.str(paras, "MessageItemGuid"));
        if (item == null || !Store.str(item, "UserGuid").equals(Store.str(paras, "UserGuid"))) {
            throw new OaServer.Refusal("事项不存在");
        }
        return item;
    }

    /** An item's form, the operations of its step (open items only), its process's materials and steps. */
    static JsonObject detail(OaServer server, JsonObject item) {
        Store store = server.store;
        String base = server.address() + "/OATPFrameWebService/OAWebService/";
        String guid = Store.str(item, "MessageItemGuid");
        JsonObject activity = store.find("todoActivities", "ActivityGuid", Store.str(item, "ActivityGuid"));
        JsonObject userArea = new JsonObject();
        userArea.addProperty("PVIGuid", Store.str(item, "PVIGuid"));
        userArea.addProperty("MessageItemGuid", guid);
        for (String field : new String[]{"PageUrl", "FormFlag", "PdfPath", "ZwbjFlag", "AttachType"}) {
            userArea.addProperty(field, Store.str(item, field));
        }
        userArea.addProperty("WordUrl", Store.str(item, "ZwbjFlag").equals("1") ? base + "ReadWord_V6?MessageItemGuid=" + guid : "");
        JsonObject operationInfo = new JsonObject();
        operationInfo.addProperty("SplitType", Store.str(activity, "SplitType"));
        operationInfo.addProperty("CanPDFSign", Store.str(activity, "CanPDFSign"));
        userArea.add("OperationInfo", operationInfo);
        List<JsonObject> operations = new ArrayList<JsonObject>();
        for (JsonObject operation : store.where("todoOperations", "ActivityGuid", Store.str(item, "ActivityGuid"))) {
            JsonObject info = new JsonObject();
            for (String field : new String[]{"OperationGuid", "OperationName", "OperationType"}) {
                info.addProperty(field, Store.str(operation, field));
            }
            JsonArray targets = new JsonArray();
            for (String target : targets(operation)) {
                JsonObject targetInfo = new JsonObject();
                targetInfo.addProperty("ActivityGuid", target);
                targetInfo.addProperty("ActivityName", Store.str(store.find("todoActivities", "ActivityGuid", target), "ActivityName"));
                targets.add(targetInfo);
            }
            info.add("TargetActivityList", targets);
            if (Store.str(item, "Status").equals("0")) {
                operations.add(info);
            }
        }
        userArea.add("OperationList", Store.infoList("List", "OperationInfo", operations).get("List"));
        List<JsonObject> materials = new ArrayList<JsonObject>();
        for (JsonObject material : store.where("todoMaterials", "PVIGuid", Store.str(item, "PVIGuid"))) {
            JsonObject info = new JsonObject();
            info.addProperty("MaterialInstanceGuid", Store.str(material, "MaterialInstanceGuid"));
            info.addProperty("MaterialInstanceName", Store.str(material, "MaterialInstanceName"));
            info.addProperty("DownLoadUrl", base + "ReadAttach_V6?AttachGuid=" + Store.str(material, "MaterialInstanceGuid"));
            info.addProperty("isBigFile", Store.str(material, "isBigFile"));
            info.addProperty("AttachLength", String.valueOf(Store.str(material, "Content").getBytes(StandardCharsets.UTF_8).length));
            materials.add(info);
        }
        userArea.add("MaterialList", Store.infoList("List", "MaterialInfo", materials).get("List"));
        userArea.add("StepList", Store.infoList("List", "StepInfo", store.where("todoSteps", "PVIGuid", Store.str(item, "PVIGuid"))).get("List"));
        return userArea;
    }

    static List<String> targets(JsonObject operation) {
        String targets = Store.str(operation, "Targets");
        return targets.isEmpty() ? Arrays.<String>asList() : Arrays.asList(targets.split(";"));
    }

    /** Handles an open item: checks the operation and the chosen handlers, then moves the item to done and sends it on. */
    static JsonElement deal(OaServer server, JsonObject paras) throws OaServer.Refusal {
        Store store = server.store;
        JsonObject item = item(server, paras);
        JsonObject operation = store.find("todoOperations", "OperationGuid", Store.str(paras, "OperationGuid"));
        if (!Store.str(item, "Status").equals("0")) {
            throw new OaServer.Refusal("事项已办理");
        }
        if (operation == null || !Store.str(operation, "ActivityGuid").equals(Store.str(item, "ActivityGuid"))) {
            throw new OaServer.Refusal("操作不存在");
        }
        JsonArray chosen = paras.has("TargetActivityList") ? paras.getAsJsonArray("TargetActivityList") : new JsonArray();
        if (chosen.size() == 0 && !targets(operation).isEmpty()) {
            throw new OaServer.Refusal("请选择下一步骤");
        }
        for (JsonElement element : chosen) {
            JsonObject target = element.getAsJsonObject().getAsJsonObject("TargetActivityInfo");
            if (!targets(operation).contains(Store.str(target, "ActivityGuid"))) {
                throw new OaServer.Refusal("步骤不存在");
            }
            if (Store.str(target, "HandlePerson").isEmpty()) {
                throw new OaServer.Refusal("请选择" + Store.str(store.find("todoActivities", "ActivityGuid",
                        Store.str(target, "ActivityGuid")), "ActivityName") + "的处理人");
            }
        }
        String now = now();
        item.addProperty("Status", "1");
        item.addProperty("HandleDate", now);
        JsonObject step = new JsonObject();
        step.addProperty("PVIGuid", Store.str(item, "PVIGuid"));
        step.addProperty("ActivityName", Store.str(store.find("todoActivities", "ActivityGuid", Store.str(item, "ActivityGuid")), "ActivityName"));
        step.addProperty("HandlerName", Store.str(store.find("users", "UserGuid", Store.str(item, "UserGuid")), "DisplayName"));
        step.addProperty("HandleDate", now);
        step.addProperty("Opinion", Store.str(paras, "Opinion"));
        store.insert("todoSteps", step);
        for (JsonElement element : chosen) {
            JsonObject target = element.getAsJsonObject().getAsJsonObject("TargetActivityInfo");
            for (String user : Store.str(target, "HandlePerson").split(";")) {
                JsonObject next = item.deepCopy();
                next.addProperty("MessageItemGuid", Store.guid());
                next.addProperty("UserGuid", user);
                next.addProperty("ActivityGuid", Store.str(target, "ActivityGuid"));
                next.addProperty("Status", "0");
                next.addProperty("SendDate", now);
                next.addProperty("HandleDate", "");
                store.insert("todos", next);
            }
        }
        if (targets(operation).isEmpty()) {
            for (JsonObject application : store.where("loginChanges", "PVIGuid", Store.str(item, "PVIGuid"))) {
                application.addProperty("Status", "1");
            }
        }
        return null;
    }
}
