// The replacement server's zero-report service (ZreportServer.asmx: a user's week, one report,
// insert, update, close, feedback) and its attachments (UpdateAttachFile.aspx, ReadAttachFile.aspx). Tables:
// zreports {RowGuid, UserGuid, RecordData "yyyy-MM-dd", Content, IsNullProblem, Status},
// zreportFeedback {RowGuid, ReportGuid, UserGuid, FeedBackContent, FeedBackDate},
// zreportAttachments {AttachGuid, ClientGuid, AttachName, UserGuid, Content (base64)}.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ZeroReportApi {

    static void register(final OaServer server) {
        server.soap("ZReport_UserView", params -> {
            Map<String, String> paras = Xml.paras(params);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();
            date.setTime(day.parse(paras.get("StartDate")));
            StringBuilder sb = new StringBuilder("<ReportList>");
            for (int i = 0; i < 7; i++, date.add(Calendar.DATE, 1)) {
                JsonObject row = new JsonObject();
                row.addProperty("RecordData", day.format(date.getTime()) + " 0:00:00");
                for (JsonObject report : server.store.where("zreports", "UserGuid", paras.get("UserGuid"))) {
                    if (Store.str(report, "RecordData").equals(day.format(date.getTime()))) {
                        for (String field : new String[]{"RowGuid", "IsNullProblem", "Status", "Content"}) {
                            row.addProperty(field, Store.str(report, field));
                        }
                    }
                }
                sb.append(Xml.row("Report", row, "RowGuid", "RecordData", "IsNullProblem", "Status", "Content"));
            }
            return sb.append("</ReportList>").toString();
        });
        server.soap("ZReport_Select", params -> {
            JsonObject report = server.store.find("zreports", "RowGuid", Xml.paras(params).get("RowGuid"));
            if (report == null) {
                return Xml.returnInfo(false, "");
            }
            StringBuilder sb = new StringBuilder("<EpointDataBody><DATA><UserArea><Report>")
                    .append(Xml.tag("RowGuid", Store.str(report, "RowGuid")))
                    .append(Xml.tag("IsNullProblem", Store.str(report, "IsNullProblem")))
                    .append("<Content><![CDATA[").append(Store.str(report, "Content")).append("]]></Content><AttachFiles>");
            for (JsonObject attach : server.store.where("zreportAttachments", "ClientGuid", Store.str(report, "RowGuid"))) {
                sb.append("<AttachFile>").append(Xml.tag("fileName", Store.str(attach, "AttachName")))
                        .append(Xml.tag("attachGuid", Store.str(attach, "AttachGuid"))).append("</AttachFile>");
            }
            return sb.append("</AttachFiles></Report></UserArea></DATA></EpointDataBody>").toString();
        });
        server.soap("ZReport_Insert", params -> {
            Map<String, String> paras = Xml.paras(params);
            for (JsonObject report : server.store.where("zreports", "UserGuid", paras.get("UserGuid"))) {
                if (Store.str(report, "RecordData").equals(paras.get("RecordData"))) {
                    return Xml.returnInfo(false, "");
                }
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"RowGuid", "UserGuid", "RecordData", "Content", "IsNullProblem", "Status"}) {
                row.addProperty(field, paras.get(field));
            }
            server.store.insert("zreports", row);
            return Xml.returnInfo(true, "");
        });
        server.soap("ZReport_Update", params -> {
            Map<String, String> paras = Xml.paras(params);
            JsonObject report = server.store.find("zreports", "RowGuid", paras.get("RowGuid"));
            if (report != null) {
                for (String field : new String[]{"Content", "IsNullProblem", "Status"}) {
                    report.addProperty(field, paras.get(field));
                }
            }
            return Xml.returnInfo(report != null, "");
        });
        server.soap("ZReport_UpdateStatus", params -> {
            JsonObject report = server.store.find("zreports", "RowGuid", Xml.paras(params).get("RowGuid"));
            if (report != null) {
                report.addProperty("Status", "1");
            }
            return Xml.returnInfo(report != null, "");
        });
        server.soap("GetFeedback", params -> {
            StringBuilder sb = new StringBuilder("<FeedBackList>");
            for (JsonObject feedback : server.store.where("zreportFeedback", "ReportGuid", Xml.paras(params).get("ReportGuid"))) {
                JsonObject user = server.store.find("users", "UserGuid", Store.str(feedback, "UserGuid"));
                sb.append("<FeedBack>").append(Xml.tag("userName", user == null ? "" : Store.str(user, "DisplayName")))
                        .append(Xml.tag("feedbackDate", Store.str(feedback, "FeedBackDate")))
                        .append(Xml.tag("content", Store.str(feedback, "FeedBackContent"))).append("</FeedBack>");
            }
            return sb.append("</FeedBackList>").toString();
        });
        server.soap("AddFeedBack", params -> {
            Map<String, String> paras = Xml.paras(params);
            if (server.store.find("zreports", "RowGuid", paras.get("ReportGuid")) == null) {
                return Xml.returnInfo(false, "");
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"RowGuid", "ReportGuid", "UserGuid", "FeedBackContent"}) {
                row.addProperty(field, paras.get(field));
            }
            row.addProperty("FeedBackDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            server.store.insert("zreportFeedback", row);
            return Xml.returnInfo(true, "");
        });
        server.raw("UpdateAttachFile.aspx", request -> {
            byte[] file = OaApi.filePart(request);
            if (file == null) {
                throw new IllegalArgumentException("no file part");
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"AttachGuid", "ClientGuid", "AttachName", "UserGuid"}) {
                row.addProperty(field, request.query.get(field));
            }
            row.addProperty("Content", Base64.getEncoder().encodeToString(file));
            server.store.insert("zreportAttachments", row);
            return "";
        });
        server.raw("ReadAttachFile.aspx", request -> {
            JsonObject attach = server.store.find("zreportAttachments", "AttachGuid", request.query.get("AttachGuid"));
            return attach == null ? null : Base64.getDecoder().decode(Store.str(attach, "Content"));
        });
    }


}
