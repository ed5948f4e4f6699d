// The replacement server's CRM web service (CRMWeb.asmx): the user's actions, customers and
// contacts, their details and inserts, an action turned into a work-diary entry, and the user's
// attendance records of one day. Code lists are stored as ItemValue and answered as ItemText.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CrmApi {

    static final String[] ACTION_FIELDS = {"ActionType", "ActionName", "PlanStartTime", "PlanFinishTime",
            "RealStartTime", "RealFinishTime", "RealStartLocation", "RealFinishLocation", "CallStartTime",
            "CallDuration", "CallType", "Decription", "Action", "ActionSate", "CusGuid", "ContactGuids"};

    static void register(final OaServer server) {
        final Store store = server.store;
        server.soap("Select_Action", p -> table("DtAction", page(p, filter(store, "crmActions", p.get("BelongUserGuid"),
                "CusGuid", p.get("CusGuid"), "ActionName", p.get("ActionName"))), row -> action(store, row),
                "RowGuid", "ActionName", "PlanStartTime", "PlanFinishTime", "CusName", "ActionType", "ActionSate"));
        server.soap("Select_Customer", p -> table("dtCustomer", page(p, filter(store, "crmCustomers", p.get("BelongUserGuid"),
                "RowGuid", p.get("CusGuid"), "CusName", p.get("CusName"))), row -> row,
                "RowGuid", "CusName", "ContactName", "MobilePhone"));
        server.soap("Select_Contact", p -> table("DtContact", page(p, filter(store, "crmContacts", p.get("BelongUserGuid"),
                "CustomerGuid", p.get("CusGuid"), "UserName", p.get("ContactName"))), row -> row,
                "RowGuid", "UserName", "Tel", "Mobilephone1", "Mobilephone2"));
        server.soap("GetActionDetail", p -> detail(store, "crmActions", p.get("ActionGuid"), "DtAction",
                row -> action(store, row)));
        server.soap("GetCustomerDetail", p -> detail(store, "crmCustomers", p.get("CusGuid"), "dtCustomer", row -> {
            JsonObject shown = row.deepCopy();
            shown.addProperty("CusType", DiaryApi.text(store, "CRM客户类型", Store.str(row, "CusType")));
            shown.addProperty("LocusID", DiaryApi.text(store, "地区代码", Store.str(row, "LocusID")));
            return shown;
        }));
        server.soap("GetContactDetail", p -> detail(store, "crmContacts", p.get("ContactGuid"), "dtContact", row -> {
            JsonObject shown = row.deepCopy();
            shown.addProperty("Sex", "1".equals(Store.str(row, "Sex")) ? "男" : "女");
            JsonObject customer = store.find("crmCustomers", "RowGuid", Store.str(row, "CustomerGuid"));
            shown.addProperty("Customer", customer == null ? "" : Store.str(customer, "CusName"));
            return shown;
        }));
        server.soap("InsertAction", p -> {
            if (p.get("CreateUserGuid").isEmpty()) {
                return Xml.returnInfo(false, "创建人不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("RowGuid", Store.guid());
            row.addProperty("IsRZ", "");
            store.insert("crmActions", fill(row, p));
            return Xml.returnInfo(true, "");
        });
        server.soap("UpdateAction", p -> {
            JsonObject row = store.find("crmActions", "RowGuid", p.get("RowGuid"));
            if (row == null) {
                return Xml.returnInfo(false, "行动不存在");
            }
            synchronized (store) {
                fill(row, p);
            }
            return Xml.returnInfo(true, "");
        });
        server.soap("InsertCRMCustomer", p -> insert(store, "crmCustomers", p, p.get("CreateUserGuid"),
                "CusType", "CusName", "ContactName", "MobilePhone", "LocusID", "Address"));
        server.soap("InsertCRMContact", p -> store.find("crmCustomers", "RowGuid", p.get("CustomerGuid")) == null
                ? Xml.returnInfo(false, "客户不存在") : insert(store, "crmContacts", p, p.get("CreateByGuid"),
                "UserName", "Sex", "Tel", "Mobilephone1", "Mobilephone2", "CustomerGuid"));
        server.soap("InsertRZByAction", p -> insertDiaryEntry(store, p.get("ActionGuid"), p.get("UserGuid")));
        server.soap("CRMWeb.asmx/GetWorkAttendanceRecord", p -> table("dtAttendance",
                AttendanceApi.ofDay(store, p.get("UserGuid"), p.get("dt")), row -> row, "AttendTime", "AttendLocation"));
    }

    interface Shown {
        JsonObject of(JsonObject row);
    }


    /** Stores the owner's new row of the given parameters. */
    static String insert(Store store, String table, Map<String, String> p, String owner, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("RowGuid", Store.guid());
        row.addProperty("BelongUserGuid", owner);
        for (String field : fields) {
            row.addProperty(field, p.get(field));
        }
        store.insert(table, row);
        return Xml.returnInfo(true, "");
    }

    static String table(String tag, List<JsonObject> rows, Shown shown, String... fields) {
        StringBuilder sb = new StringBuilder(Xml.returnInfo(true, "")).append("<UserArea><").append(tag).append('>');
        for (JsonObject row : rows) {
            sb.append(Xml.row("Row", shown.of(row), fields));
        }
        return sb.append("</").append(tag).append("></UserArea>").toString();
    }

    static String detail(Store store, String table, String guid, String tag, Shown shown) {
        JsonObject row = store.find(table, "RowGuid", guid);
        if (row == null) {
            return Xml.returnInfo(false, "没有数据");
        }
        return table(tag, Collections.singletonList(row), shown);
    }

    /** The owner's rows, newest first, whose key equals the given one (when given) and whose name holds the keyword. */
    static List<JsonObject> filter(Store store, String table, String owner, String key, String value, String name, String keyword) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : store.where(table, "BelongUserGuid", owner)) {
            if ((value.isEmpty() || Store.str(row, key).equals(value)) && Store.str(row, name).contains(keyword)) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    static List<JsonObject> page(Map<String, String> p, List<JsonObject> rows) {
        return Store.page(rows, Integer.parseInt(p.get("PageIndex")), Integer.parseInt(p.get("PageSize")));
    }

    /** An action as the app shows it: code values as their texts, with its customer's name. */
    static JsonObject action(Store store, JsonObject row) {
        JsonObject shown = row.deepCopy();
        shown.addProperty("ActionType", DiaryApi.text(store, "CRM相关行动类型", Store.str(row, "ActionType")));
        shown.addProperty("Action", DiaryApi.text(store, "CRM相关行动动作", Store.str(row, "Action")));
        shown.addProperty("ActionSate", DiaryApi.text(store, "CRM相关动作状态", Store.str(row, "ActionSate")));
        JsonObject customer = store.find("crmCustomers", "RowGuid", Store.str(row, "CusGuid"));
        shown.addProperty("CusName", customer == null ? "" : Store.str(customer, "CusName"));
        shown.addProperty("CallContactPerson", Store.str(row, "ContactNames"));
        return shown;
    }

    static JsonObject fill(JsonObject row, Map<String, String> p) {
        for (String field : ACTION_FIELDS) {
            row.addProperty(field, p.get(field));
        }
        row.addProperty("CallPhoneNumber", p.get("Phone"));
        row.addProperty("ContactNames", p.get("ContactName"));
        row.addProperty("BelongUserGuid", p.get("CreateUserGuid"));
        return row;
    }

    /** Adds a completed action to the user's diary of the action's day and marks the action logged. */
    static String insertDiaryEntry(Store store, String actionGuid, String userGuid) throws Exception {
        JsonObject action = store.find("crmActions", "RowGuid", actionGuid);
        if (action == null || !Store.str(action, "IsRZ").isEmpty()) {
            return Xml.returnInfo(false, action == null ? "行动不存在" : "该行动已转日志");
        }
        if (!"已完成".equals(DiaryApi.text(store, "CRM相关动作状态", Store.str(action, "ActionSate")))) {
            return Xml.returnInfo(false, "行动未完成");
        }
        String start = first(action, "RealStartTime", "CallStartTime", "PlanStartTime");
        String date = start.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : start.substring(0, 10);
        JsonObject diary = DiaryApi.openDiary(store, "", userGuid, date);
        if (DiaryApi.locked(diary)) {
            return Xml.returnInfo(false, "日志已提交，不能修改");
        }
        String content = Store.str(action, "Decription");
        JsonObject entry = new JsonObject();
        entry.addProperty("RZDetailRowGuid", Store.guid());
        entry.addProperty("RZRowGuid", Store.str(diary, "RZRowGuid"));
        for (String field : new String[]{"ContentType", "GZDWorkType", "ProjectGuid", "XiangMuMC", "MissionGuid",
                "MissionName", "CheckWorkSJ"}) {
            entry.addProperty(field, "");
        }
        entry.addProperty("GongZuoSJ", hours(action));
        entry.addProperty("ExtraWorkSJ", "0");
        entry.addProperty("IsExtraWork", "0");
        entry.addProperty("CompletePercent", "100");
        entry.addProperty("IsPrivateWork", "0");
        entry.addProperty("GongZuoNR", Store.str(action, "ActionName") + (content.isEmpty() ? "" : "：" + content));
        store.insert("diaryEntries", entry);
        synchronized (store) {
            action.addProperty("IsRZ", "1");
        }
        return Xml.returnInfo(true, "");
    }

    static String first(JsonObject row, String... fields) {
        for (String field : fields) {
            if (!Store.str(row, field).isEmpty()) {
                return Store.str(row, field);
            }
        }
        return "";
    }

    /** Hours of the action: its real span, else its call's minutes, else its planned span. */
    static String hours(JsonObject action) throws Exception {
        double minutes;
        if (!Store.str(action, "RealStartTime").isEmpty() && !Store.str(action, "RealFinishTime").isEmpty()) {
            minutes = span(Store.str(action, "RealStartTime"), Store.str(action, "RealFinishTime"));
        } else if (!Store.str(action, "CallDuration").isEmpty()) {
            minutes = Double.parseDouble(Store.str(action, "CallDuration"));
        } else if (!Store.str(action, "PlanStartTime").isEmpty() && !Store.str(action, "PlanFinishTime").isEmpty()) {
            minutes = span(Store.str(action, "PlanStartTime"), Store.str(action, "PlanFinishTime"));
        } else {
            minutes = 0;
        }
        return BigDecimal.valueOf(minutes / 60).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static double span(String from, String to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return (format.parse(to.substring(0, 16)).getTime() - format.parse(from.substring(0, 16)).getTime()) / 60000.0;
    }
}
