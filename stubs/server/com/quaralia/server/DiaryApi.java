// The replacement server's work diary methods (EMWebService.asmx): a user's diaries with their
// work entries and expenses, the user's missions and budgets, submitting a day, and reviewing the
// diaries of the people a user reviews (the members of the user's department, and those listed in
// diaryReviewers). Tables: diaries and diaryEntries (shared with the CRM's 转日志), diaryExpenses,
// diaryMissions, diaryBudgets, diaryReviewers; the audit reads attendance.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiaryApi {

    static final String[] ENTRY_FIELDS = {"ContentType", "GZDWorkType", "ProjectGuid", "XiangMuMC", "MissionGuid",
            "MissionName", "GongZuoSJ", "ExtraWorkSJ", "IsExtraWork", "CompletePercent", "IsPrivateWork", "GongZuoNR"};
    static final String[] BUDGET_FIELDS = {"BudgetGuid", "BudgetDetailGuid", "BudgetName", "BudgetGrantGuid", "BudgetProjectGuid"};

    static void register(final OaServer server) {
        final Store store = server.store;
        server.soap("GongZuoRZ_GetMainPageInfo", p -> {
            StringBuilder sb = new StringBuilder("<Items>");
            for (LocalDate day = LocalDate.parse(p.get("StartDate")); !day.isAfter(LocalDate.parse(p.get("EndDate"))); day = day.plusDays(1)) {
                JsonObject diary = diary(store, p.get("UserGuid"), day.toString());
                sb.append(Xml.row("Item", diary == null ? new JsonObject() : diary, "RZRowGuid", "RZStatus", "RZPerson"));
            }
            return sb.append("</Items>").toString();
        });
        server.soap("GongZuoRZ_GetRZDetail", p -> {
            JsonObject diary = store.find("diaries", "RZRowGuid", p.get("RZRowGuid"));
            return diary == null ? "" : notes(diary) + entries(store, p.get("RZRowGuid"));
        });
        server.soap("GongZuoRZ_GetBaoxiaoDetail", p -> expenses(store, p.get("RZRowGuid")));
        server.soap("GongZuoRZ_GetMissionInfo", p -> items(store.where("diaryMissions", "UserGuid", p.get("UserGuid"))));
        server.soap("GongZuoRZ_GetBudgetInfo", p -> items(store.where("diaryBudgets", "UserGuid", p.get("UserGuid"))));
        OaServer.SoapMethod addEntry = p -> {
            JsonObject diary = openDiary(store, p.get("ParentRowGuid"), p.get("UserGuid"), p.get("RZDate"));
            if (locked(diary)) {
                return refusal();
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("RZDetailRowGuid", Store.guid());
            entry.addProperty("RZRowGuid", Store.str(diary, "RZRowGuid"));
            entry.addProperty("CheckWorkSJ", "");
            setEntry(store, entry, p);
            store.insert("diaryEntries", entry);
            return "<Result>true</Result>" + Xml.tag("RZRowGuid", Store.str(diary, "RZRowGuid")) + Xml.tag("Alert", "添加成功");
        };
        server.soap("GongZuoRZ_AddGongZuoRZDetail", addEntry);
        server.soap("AddGongZuoRZDetail_ExtraWork", addEntry);
        server.soap("GongZuoRZ_UpdateRZDetail", p -> {
            JsonObject entry = store.find("diaryEntries", "RZDetailRowGuid", p.get("RZDetailRowGuid"));
            if (locked(store.find("diaries", "RZRowGuid", Store.str(entry, "RZRowGuid")))) {
                return refusal();
            }
            setEntry(store, entry, p);
            return "<Result>true</Result>";
        });
        server.soap("GongZuoRZ_AddBaoxiaoDetail_V2", p -> {
            JsonObject diary = openDiary(store, p.get("RZRowGuid"), p.get("UserGuid"), p.get("RZDate"));
            if (locked(diary)) {
                return refusal();
            }
            if (p.get("IsNeedWCMoney").equals("1")) {
                addExpense(store, diary, p, "误餐补贴", p.get("ChuChaiSJ").equals("1") ? "35" : "70", "", p.get("WCBeiZhu"));
            }
            if (p.get("IsNeedZSMoney").equals("1")) {
                addExpense(store, diary, p, p.get("IsLuTuMoney").equals("1") ? "路途住宿补贴" : "宿舍过夜补贴", "0",
                        p.get("ZSFaShengDi"), p.get("ZSBeiZhu"));
            }
            return "<Result>true</Result>" + Xml.tag("RZRowGuid", Store.str(diary, "RZRowGuid")) + Xml.tag("Alert", "添加成功");
        });
        server.soap("GongZuoRZ_AddBaoxiaoDetail_Other", p -> {
            JsonObject diary = openDiary(store, p.get("RZRowGuid"), p.get("UserGuid"), p.get("RZDate"));
            if (locked(diary)) {
                return refusal();
            }
            JsonObject expense = addExpense(store, diary, p, text(store, "CBM_报销类别", p.get("BXType")), p.get("BXMoney"),
                    p.get("FaShengDi"), p.get("Remarks"));
            expense.addProperty("BXTypeCode", p.get("BXType"));
            expense.addProperty("KMnum", p.get("KMnum"));
            return "<Result>true</Result>" + Xml.tag("RZRowGuid", Store.str(diary, "RZRowGuid")) + Xml.tag("Alert", "添加成功");
        });
        server.soap("GongZuoRZ_UpdateBaoxiaoDetail", p -> {
            JsonObject expense = store.find("diaryExpenses", "FYRowGuid", p.get("FYRowGuid"));
            if (locked(store.find("diaries", "RZRowGuid", Store.str(expense, "RZRowGuid")))) {
                return refusal();
            }
            if (!p.get("BXType").isEmpty()) {
                expense.addProperty("BXTypeCode", p.get("BXType"));
                expense.addProperty("BXType", text(store, "CBM_报销类别", p.get("BXType")));
            }
            setExpense(store, expense, p, p.get("BXMoney"), p.get("FaShengDi"), p.get("Remarks"));
            expense.addProperty("KMnum", p.get("KMnum"));
            return "<Result>true</Result>";
        });
        server.soap("GongZuoRZ_RZSubmit_Save", p -> {
            JsonObject diary = store.find("diaries", "RZRowGuid", p.get("RZRowGuid"));
            if (diary == null) {
                return "<Result>false</Result>" + Xml.tag("Alert", "请先填写工作内容");
            }
            if (locked(diary)) {
                return refusal();
            }
            diary.addProperty("RZStatus", "已填");
            diary.addProperty("Experience", p.get("Experience"));
            return "<Result>true</Result>" + Xml.tag("Alert", "提交成功");
        });
        server.soap("GongZuoRZCheck_GetCheckMainPageInfo", p -> {
            List<String[]> people = reviewed(store, p.get("CheckUserGuid"), p.get("OUGuid"));
            StringBuilder sb = new StringBuilder("<Items>");
            for (LocalDate day = LocalDate.parse(p.get("StartDate")); !day.isAfter(LocalDate.parse(p.get("EndDate"))); day = day.plusDays(1)) {
                int[] counts = new int[4];
                for (String[] person : people) {
                    counts[day.isAfter(LocalDate.now()) ? 0 : isCheck(diary(store, person[0], day.toString()))]++;
                }
                sb.append("<Item>").append(Xml.tag("UnCheckUserCount", "" + counts[1])).append(Xml.tag("CheckUserCount", "" + counts[2]))
                        .append(Xml.tag("UnAddUserCount", "" + counts[3])).append("</Item>");
            }
            return sb.append("</Items>").toString();
        });
        server.soap("GongZuoRZCheck_GetCanCheckUserList", p -> {
            StringBuilder sb = new StringBuilder("<Items>");
            for (String[] person : reviewed(store, p.get("CheckUserGuid"), p.get("OuGuid"))) {
                JsonObject diary = diary(store, person[0], p.get("RZDate"));
                sb.append("<Item>").append(Xml.tag("Flag", person[1])).append(Xml.tag("IsCheck", "" + isCheck(diary)))
                        .append(Xml.tag("RZGuid", diary == null ? "" : Store.str(diary, "RZRowGuid"))).append(Xml.tag("UserGuid", person[0]))
                        .append(Xml.tag("UserName", Store.str(store.find("users", "UserGuid", person[0]), "DisplayName"))).append("</Item>");
            }
            return sb.append("</Items>").toString();
        });
        server.soap("GetInfoDetailByUserGuid_RZRowGuid", p -> {
            JsonObject diary = store.find("diaries", "RZRowGuid", p.get("RZRowGuid"));
            if (diary == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder(notes(diary)).append("<KaoQinDetails>");
            for (JsonObject attend : AttendanceApi.ofDay(store, p.get("UserGuid"), p.get("RZDate"))) {
                sb.append(Xml.row("Item", attend, "AttendLocation", "AttendTime"));
            }
            return sb.append("</KaoQinDetails>").append(entries(store, p.get("RZRowGuid"))).append(expenses(store, p.get("RZRowGuid"))).toString();
        });
        server.soap("GongZuoRZCheck_RZCheck", p -> {
            JsonObject diary = store.find("diaries", "RZRowGuid", p.get("RZRowGuid"));
            String[] entries = p.get("DetailRowGuids").split(";");
            String[] hours = p.get("CheckWorkSJs").split(";");
            for (int i = 0; i < entries.length && i < hours.length; i++) {
                JsonObject entry = store.find("diaryEntries", "RZDetailRowGuid", entries[i]);
                if (entry != null) {
                    entry.addProperty("CheckWorkSJ", hours[i]);
                }
            }
            diary.addProperty("RZStatus", "已审");
            diary.addProperty("LDPS", p.get("PSContent"));
            return "<Result>true</Result>";
        });
        server.soap("GongZuoRZCheck_RZReturn", p -> {
            JsonObject diary = diary(store, p.get("CheckedUserGuid"), p.get("RZDate"));
            if (diary == null) {
                return "<Result>false</Result>" + Xml.tag("Alert", "该日志不存在");
            }
            diary.addProperty("RZStatus", "退回");
            diary.addProperty("LDPS", p.get("RtnReason"));
            return "<Result>true</Result>" + Xml.tag("Alert", "已退回");
        });
    }

    /** The user's diary of that day, or null. */
    static JsonObject diary(Store store, String userGuid, String date) {
        for (JsonObject diary : store.where("diaries", "UserGuid", userGuid)) {
            if (Store.str(diary, "RZDate").equals(date)) {
                return diary;
            }
        }
        return null;
    }

    /** The diary named by its guid, else the user's diary of that day, created when there is none. */
    static JsonObject openDiary(Store store, String rowGuid, String userGuid, String date) {
        JsonObject diary = rowGuid.isEmpty() ? diary(store, userGuid, date) : store.find("diaries", "RZRowGuid", rowGuid);
        if (diary == null) {
            diary = new JsonObject();
            for (String field : new String[]{"RZStatus", "RZPerson", "Experience", "LDPS"}) {
                diary.addProperty(field, "");
            }
            diary.addProperty("RZRowGuid", Store.guid());
            diary.addProperty("UserGuid", userGuid);
            diary.addProperty("RZDate", date);
            store.insert("diaries", diary);
        }
        return diary;
    }

    /** A submitted or reviewed diary takes no more changes. */
    static boolean locked(JsonObject diary) {
        String status = Store.str(diary, "RZStatus");
        return status.equals("已填") || status.equals("已审");
    }

    static String refusal() {
        return "<Result>false</Result>" + Xml.tag("Alert", "日志已提交，不能修改");
    }

    /** 1 submitted and not reviewed, 2 reviewed, 3 not filled in (none, unsubmitted or returned). */
    static int isCheck(JsonObject diary) {
        String status = diary == null ? "" : Store.str(diary, "RZStatus");
        return status.equals("已填") ? 1 : status.equals("已审") ? 2 : 3;
    }

    /** Whom the user reviews, as {UserGuid, Flag}: the department's other members ("bm"), then diaryReviewers. */
    static List<String[]> reviewed(Store store, String checkUserGuid, String ouGuid) {
        List<String[]> people = new ArrayList<String[]>();
        for (JsonObject user : store.where("users", "OUGuid", ouGuid)) {
            if (!Store.str(user, "UserGuid").equals(checkUserGuid)) {
                people.add(new String[]{Store.str(user, "UserGuid"), "bm"});
            }
        }
        for (JsonObject row : store.where("diaryReviewers", "CheckUserGuid", checkUserGuid)) {
            people.add(new String[]{Store.str(row, "UserGuid"), Store.str(row, "Flag")});
        }
        return people;
    }

    static String cdata(String name, String value) {
        return "<" + name + "><![CDATA[" + value + "]]></" + name + ">";
    }

    static String notes(JsonObject diary) {
        return cdata("RZPerson", Store.str(diary, "RZPerson")) + cdata("Experience", Store.str(diary, "Experience"))
                + cdata("LDPS", Store.str(diary, "LDPS"));
    }

    static String items(List<JsonObject> rows) {
        StringBuilder sb = new StringBuilder("<Items>");
        for (JsonObject row : rows) {
            sb.append(Xml.row("Item", row));
        }
        return sb.append("</Items>").toString();
    }

    static String entries(Store store, String rzRowGuid) {
        StringBuilder sb = new StringBuilder("<GongZuoRZDetails>");
        for (JsonObject entry : store.where("diaryEntries", "RZRowGuid", rzRowGuid)) {
            JsonObject item = entry.deepCopy();
            item.addProperty("ProjectName", Store.str(entry, "XiangMuMC"));
            item.addProperty("GZDWorkTypeName", text(store, "日志明细工作类别", Store.str(entry, "GZDWorkType")));
            sb.append(Xml.row("Item", item));
        }
        return sb.append("</GongZuoRZDetails>").toString();
    }

    static String expenses(Store store, String rzRowGuid) {
        StringBuilder sb = new StringBuilder("<BXItems>");
        for (JsonObject expense : store.where("diaryExpenses", "RZRowGuid", rzRowGuid)) {
            sb.append(Xml.row("Item", expense));
        }
        return sb.append("</BXItems>").toString();
    }

    /** Sets the entry's fields the request carries; a linked mission takes the entry's percent. */
    static void setEntry(Store store, JsonObject entry, Map<String, String> p) {
        for (String field : ENTRY_FIELDS) {
            entry.addProperty(field, p.containsKey(field) ? p.get(field) : Store.str(entry, field));
        }
        JsonObject mission = store.find("diaryMissions", "RowGuid", Store.str(entry, "MissionGuid"));
        if (mission != null) {
            mission.addProperty("CompletePercent", Store.str(entry, "CompletePercent"));
        }
    }

    static JsonObject addExpense(Store store, JsonObject diary, Map<String, String> p, String type, String money,
            String placeCodes, String remarks) {
        JsonObject expense = new JsonObject();
        expense.addProperty("FYRowGuid", Store.guid());
        expense.addProperty("RZRowGuid", Store.str(diary, "RZRowGuid"));
        expense.addProperty("BXType", type);
        expense.addProperty("BXTypeCode", "");
        expense.addProperty("KMnum", "0");
        setExpense(store, expense, p, money, placeCodes, remarks);
        return store.insert("diaryExpenses", expense);
    }

    static void setExpense(Store store, JsonObject expense, Map<String, String> p, String money, String placeCodes,
            String remarks) {
        expense.addProperty("BXMoney", money);
        expense.addProperty("FaShengDiCode", placeCodes);
        expense.addProperty("FaShengDi", text(store, "地区代码", placeCodes));
        expense.addProperty("Remarks", remarks);
        for (String field : BUDGET_FIELDS) {
            expense.addProperty(field.replace("BudgetGrant", "Grant").replace("BudgetProject", "Project"), p.get(field));
        }
    }

    /** The texts of codes of a code list: "0101" gives its text, "3101;310104;" gives "上海市;徐汇区;". */
    static String text(Store store, String codeName, String codes) {
        String separator = codes.contains(";") ? ";" : "";
        StringBuilder sb = new StringBuilder();
        for (String code : codes.split(";")) {
            JsonObject item = null;
            for (JsonObject row : store.where("codeItems", "CodeName", codeName)) {
                item = Store.str(row, "ItemValue").equals(code) ? row : item;
            }
            sb.append(code.isEmpty() ? "" : (item == null ? code : Store.str(item, "ItemText")) + separator);
        }
        return sb.toString();
    }
}
