// The replacement server's business-trip methods on EMWebService.asmx: AddBusinessTripPlan stores
// a plan (under the keys the app sends, EndTimte included), SelectBusinessTripPlan lists who
// travels on a day, one row per traveller, grouped by department.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TripApi {

    static void register(final OaServer server) {
        server.soap("AddBusinessTripPlan", params -> {
            JsonObject plan = new JsonObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                plan.addProperty(param.getKey(), param.getValue());
            }
            plan.addProperty("RowGuid", Store.guid());
            server.store.insert("tripPlans", plan);
            return "<Result>true</Result>";
        });
        server.soap("SelectBusinessTripPlan", params -> {
            String day = params.get("dt");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject plan : server.store.table("tripPlans")) {
                if (Store.str(plan, "StartTime").compareTo(day) > 0 || Store.str(plan, "EndTimte").compareTo(day) < 0) {
                    continue;
                }
                for (String guid : Store.str(plan, "TripPartnersGuid").split(";")) {
                    JsonObject user = server.store.find("users", "UserGuid", guid);
                    if (user == null) {
                        continue;
                    }
                    JsonObject ou = server.store.find("departments", "OUGuid", Store.str(user, "OUGuid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("OUName", ou == null ? "" : Store.str(ou, "OUName"));
                    row.addProperty("UserName", Store.str(user, "DisplayName"));
                    row.addProperty("Area", areaNames(server, Store.str(plan, "Area")));
                    row.addProperty("DateTime", Store.str(plan, "StartTime") + " " + Store.str(plan, "StartTimeHour")
                            + " 至 " + Store.str(plan, "EndTimte") + " " + Store.str(plan, "EndTimeHour"));
                    row.addProperty("WorkContent", Store.str(plan, "WorkContent"));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing(row -> Store.str(row, "OUName")));
            StringBuilder sb = new StringBuilder("<Items>");
            for (JsonObject row : rows) {
                sb.append(Xml.row("Item", row));
            }
            return sb.append("</Items>").toString();
        });
    }

    /** "code;code;" as the regions' names, "name;name;". */
    static String areaNames(OaServer server, String codes) {
        StringBuilder names = new StringBuilder();
        for (String code : codes.split(";")) {
            for (JsonObject item : server.store.where("codeItems", "ItemValue", code)) {
                if (Store.str(item, "CodeName").equals("地区代码")) {
                    names.append(Store.str(item, "ItemText")).append(";");
                }
            }
        }
        return names.toString();
    }
}
