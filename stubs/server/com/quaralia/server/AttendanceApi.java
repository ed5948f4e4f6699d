// The replacement server's attendance methods on EMWebService.asmx: MobileWorkAttendanceInsert
// stores a known user's check-in, stamped now, in the shared table attendance and answers the
// stored record; GetWorkAttendanceRecord answers the user's records of one day, earliest first.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AttendanceApi {

    static void register(final OaServer server) {
        server.soap("EMWebService.asmx/MobileWorkAttendanceInsert", params -> {
            if (server.store.find("users", "UserGuid", params.get("UserGuid")) == null) {
                return Xml.returnInfo(false, "用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserGuid", params.get("UserGuid"));
            row.addProperty("AttendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("AttendLocation", params.get("AttendLocation"));
            return Xml.row("Record", server.store.insert("attendance", row), "AttendTime", "AttendLocation");
        });
        server.soap("EMWebService.asmx/GetWorkAttendanceRecord", params -> {
            StringBuilder records = new StringBuilder();
            for (JsonObject row : ofDay(server.store, params.get("UserGuid"), params.get("dt"))) {
                records.append(Xml.row("Record", row, "AttendTime", "AttendLocation"));
            }
            return records.toString();
        });
    }

    /** One user's attendance records of one day, earliest first. */
    static List<JsonObject> ofDay(Store store, String userGuid, String day) {
        List<JsonObject> rows = store.where("attendance", "UserGuid", userGuid);
        rows.removeIf(row -> !Store.str(row, "AttendTime").startsWith(day + " "));
        rows.sort(Comparator.comparing(row -> Store.str(row, "AttendTime")));
        return rows;
    }
}
