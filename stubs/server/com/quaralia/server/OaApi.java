// The replacement server's OA service actions that keep records per user: schedules, favourites
// and their categories, the network drive and attachment uploads, personal details, system
// messages, web info with its feedback, mail feedback and the car search; the platform's module,
// common-app and update files; the frame's SOAP calls (UserLogin2, feedBack, uploadErrorLog).
package com.quaralia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OaApi {

    static final String[] SCHEDULE = {"Subject", "Location", "Importance", "ActivityDescription", "FromDateTime",
            "ToDateTime", "SendTime", "IFNotice"};
    static final String[] CONTACTS = {"Mobile", "TelephoneOffice", "TelephoneHome", "Email"};

    static void register(final OaServer server) {
        final Store store = server.store;

        server.json("Schedule_Add_V6", paras -> {
            JsonObject row = copy(paras, owned(server, paras), SCHEDULE);
            row.addProperty("ActivityID", Store.guid());
            row.addProperty("TXMobile", Store.str(paras, "ReceivePhone"));
            store.insert("schedules", row);
            return null;
        });
        server.json("Schedule_Update_V6", paras -> {
            copy(paras, own(server, "schedules", "ActivityID", "ActivityID", paras), SCHEDULE)
                    .addProperty("TXMobile", Store.str(paras, "ReceivePhone"));
            return null;
        });
        server.json("Schedule_GetList_V6", paras -> {
            List<JsonObject> rows = mine(server, "schedules", paras);
            String from = Store.str(paras, "FromDateTime"), to = Store.str(paras, "ToDateTime");
            rows.removeIf(row -> !Store.str(row, "Subject").contains(Store.str(paras, "KeyWord"))
                    || Store.str(row, "ToDateTime").compareTo(from) < 0
                    || !to.isEmpty() && Store.str(row, "FromDateTime").compareTo(to) > 0 && !Store.str(row, "FromDateTime").startsWith(to));
            rows.sort(Comparator.comparing(row -> Store.str(row, "FromDateTime")));
            return Store.infoList("InfoList", "Info", rows);
        });
        server.json("Schedule_Delete_V6", paras -> remove(server, "schedules", own(server, "schedules", "ActivityID", "ActivityID", paras)));

        server.json("Favorite_GetCategoryList_V6", paras -> Store.infoList("CategoryList", "CategoryInfo", mine(server, "favoriteCategories", paras)));
        server.json("Favorite_AddCategory_V6", paras -> {
            JsonObject row = category(paras, owned(server, paras));
            row.addProperty("CateGoryGuid", Store.guid());
            return store.insert("favoriteCategories", row);
        });
        server.json("Favorite_EditCategory_V6", paras -> category(paras, own(server, "favoriteCategories", "CateGoryGuid", "CategoryGuid", paras)));
        server.json("Favorite_DeleteCategory_V6", paras -> remove(server, "favoriteCategories",
                own(server, "favoriteCategories", "CateGoryGuid", "CategoryGuid", paras)));
        server.json("Favorite_Add_V6", paras -> {
            if (collected(server, paras) != null) {
                throw new OaServer.Refusal("已收藏");
            }
            return store.insert("favorites", copy(paras, owned(server, paras), "RelationGuid", "FavName", "FavType", "FavUrl",
                    "CategoryGuid", "CategoryName"));
        });
        server.json("Favorite_GetList_V6", paras -> {
            List<JsonObject> rows = mine(server, "favorites", paras);
            rows.removeIf(row -> !Store.str(paras, "CategoryGuid").isEmpty() && !Store.str(row, "CategoryGuid").equals(Store.str(paras, "CategoryGuid"))
                    || !Store.str(row, "FavName").contains(Store.str(paras, "txtTitle")));
            return Store.infoList("InfoList", "Info", page(rows, paras));
        });
        server.json("Favorite_Delete_V6", paras -> remove(server, "favorites", own(server, "favorites", "RelationGuid", "RelationGuid", paras)));
        server.json("Favorite_HasCollect_V6", paras -> {
            JsonObject userArea = new JsonObject();
            userArea.addProperty("HasCollect", collected(server, paras) == null ? "0" : "1");
            return userArea;
        });

        server.json("NetHardDisk_GetFolersView_V6", paras -> Store.infoList("InfoList", "Info", inFolder(server, "diskFolders", paras)));
        server.json("NetHardDisk_GetFilesView_V6", paras -> {
            List<JsonObject> rows = inFolder(server, "diskFiles", paras);
            if (Store.str(paras, "ParentFolderGuid").isEmpty()) {
                for (JsonObject file : store.table("diskFiles")) {
                    if (Store.str(file, "UserGuidList").contains(Store.str(paras, "UserGuid"))) {
                        rows.add(file);
                    }
                }
            }
            return Store.infoList("InfoList", "Info", rows);
        });
        server.json("NetHardDisk_CreatFolder_V6", paras -> {
            if (Store.str(paras, "FolderName").isEmpty()) {
                throw new OaServer.Refusal("文件夹名称不能为空");
            }
            JsonObject row = copy(paras, owned(server, paras), "FolderName", "ParentFolderGuid");
            row.addProperty("FolderGuid", Store.guid());
            return store.insert("diskFolders", row);
        });
        server.json("NetHardDisk_CreatFile_V6", paras -> {
            JsonObject row = copy(paras, owned(server, paras), "FileName", "ParentFolderGuid");
            row.addProperty("FileGuid", Store.guid());
            row.addProperty("FileLength", Store.str(paras, "FileContentLength"));
            return store.insert("diskFiles", row);
        });
        server.json("NetHardDisk_Delete_V6", paras -> {
            JsonObject folder = store.find("diskFolders", "FolderGuid", Store.str(paras, "FileGuid"));
            return folder != null ? remove(server, "diskFolders", own(server, "diskFolders", "FolderGuid", "FileGuid", paras))
                    : remove(server, "diskFiles", own(server, "diskFiles", "FileGuid", "FileGuid", paras));
        });
        server.json("NetHardDisk_SettingShare_V6", paras -> copy(paras, own(server, "diskFiles", "FileGuid", "FileGuid", paras),
                "FileType", "FromDateTime", "ToDateTime", "UserGuidList", "RoleGuidList", "OuGuidList"));
        server.raw("UpdateAttachFile_V6", request -> upload(server, request));

        server.json("Personal_GetDetail_V6", paras -> detail(server, paras));
        server.json("User_GetInfo_V6", paras -> detail(server, paras));
        for (final String field : CONTACTS) {
            String action = "Personal" + field + "_Edit_V6";
            server.json(action, paras -> {
                copy(paras, user(server, paras), field);
                return null;
            });
        }
        server.json("PersonalPasswod_Edit_V6", paras -> {
            JsonObject user = user(server, paras);
            if (!Store.str(user, "Password").equals(Store.str(paras, "OldPwd"))) {
                throw new OaServer.Refusal("原密码错误");
            }
            if (Store.str(paras, "NewPwd").isEmpty()) {
                throw new OaServer.Refusal("新密码不能为空");
            }
            user.addProperty("Password", Store.str(paras, "NewPwd"));
            return null;
        });
        server.json("PersonalPhoto_Edit_V6", paras -> {
            JsonObject user = user(server, paras);
            user.addProperty("PhotoType", Store.str(paras, "picContentType"));
            user.addProperty("Photo", Store.str(paras, "picContent"));
            return null;
        });
        server.raw("ReadPhoto_V6", request -> {
            JsonObject user = store.find("users", "UserGuid", request.query.get("UserGuid"));
            return user == null || !user.has("Photo") ? null : Base64.getMimeDecoder().decode(Store.str(user, "Photo"));
        });

        server.json("OnlineMessage_GetSysAlertNum_V6", paras -> {
            List<JsonObject> rows = mine(server, "sysAlerts", paras);
            rows.removeIf(row -> Store.str(row, "NoRemind").equals("1"));
            JsonObject userArea = new JsonObject();
            userArea.addProperty("SysAlertNum", String.valueOf(rows.size()));
            return userArea;
        });
        server.json("OnlineMessage_GetSysAlertMessageList_V6", paras -> {
            List<JsonObject> rows = mine(server, "sysAlerts", paras);
            rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "SendDate")).reversed());
            return Store.infoList("InfoList", "Info", page(rows, paras));
        });
        server.json("OnlineMessage_NoRemind_V6", paras -> {
            for (JsonElement item : paras.getAsJsonArray("MessageInfoList")) {
                String guid = Store.str(item.getAsJsonObject().getAsJsonObject("MessageInfo"), "MessageItemGuid");
                for (JsonObject row : store.where("sysAlerts", "MessageItemGuid", guid)) {
                    row.addProperty("NoRemind", "1");
                }
            }
            return null;
        });

        server.json("WebInfo_GetCateGoryTree_V6", paras -> Store.infoList("CategoryList", "CategoryInfo", store.table("webInfoCategories")));
        server.json("WebInfo_GetView_V6", paras -> {
            List<JsonObject> rows = new ArrayList<JsonObject>(store.table("webInfos"));
            rows.removeIf(row -> !Store.str(paras, "CategoryGuid").isEmpty() && !Store.str(row, "CategoryGuid").equals(Store.str(paras, "CategoryGuid"))
                    || !Store.str(row, "Title").contains(Store.str(paras, "KeyWord")));
            rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "InfoDate")).reversed());
            return Store.infoList("InfoList", "Info", page(rows, paras));
        });
        server.json("WebInfo_GetDetail_V6", paras -> info(server, paras));
        server.json("WebInfo_GetFeedBackView_V6", paras -> Store.infoList("InfoList", "Info",
                store.where("webInfoFeedbacks", "InfoGuid", Store.str(info(server, paras), "InfoGuid"))));
        server.json("WebInfo_AddFeedBack_V6", paras -> {
            JsonObject row = feedback(server, paras, "webInfoFeedbacks");
            row.addProperty("InfoGuid", Store.str(info(server, paras), "InfoGuid"));
            return null;
        });
        server.json("Mail_AddFeedBack_V6", paras -> {
            copy(paras, feedback(server, paras, "mailFeedbacks"), "MailGuid", "NotcieOtherUser");
            return null;
        });

        server.json("User_SearchCar_V6", paras -> {
            JsonArray cars = new JsonArray();
            for (JsonObject car : store.table("cars")) {
                JsonObject owner = store.find("users", "UserGuid", Store.str(car, "UserGuid"));
                String name = owner == null ? "" : Store.str(owner, "DisplayName");
                if (Store.str(car, "CarNumber").contains(Store.str(paras, "KeyWord")) || name.contains(Store.str(paras, "KeyWord"))) {
                    JsonObject info = copy(car, new JsonObject(), "CarNumber", "UserGuid");
                    info.addProperty("DisplayName", name);
                    JsonObject item = new JsonObject();
                    item.add("CarInfo", info);
                    cars.add(item);
                }
            }
            JsonObject userArea = new JsonObject();
            userArea.add("CarInfoList", cars);
            return userArea;
        });

        server.raw("androidphone.xml", request -> xmlList(server, "modules", "module"));
        server.raw("commonapp.xml", request -> xmlList(server, "commonApps", "app"));
        server.raw("androidupdate.xml", request -> {
            List<JsonObject> updates = store.table("appUpdates");
            return Xml.row("update", updates.isEmpty() ? new JsonObject() : updates.get(updates.size() - 1), "version",
                    "updatetitle", "confirmtitle", "updatetime", "must", "updateurl", "updateinfo");
        });

        server.soap("UserLogin2", params -> {
            Map<String, String> paras = Xml.paras(params);
            JsonObject user = store.find("users", "LoginID", paras.get("LoginID"));
            boolean ok = user != null && FrameApi.md5(Store.str(user, "Password")).equalsIgnoreCase(paras.get("Password"));
            StringBuilder userArea = new StringBuilder("<UserArea>" + Xml.tag("status", String.valueOf(ok)));
            if (ok) {
                for (String field : new String[]{"UserGuid", "SequenceId", "DisplayName", "OUGuid"}) {
                    userArea.append(Xml.tag(field, Store.str(user, field)));
                }
                userArea.append(Xml.tag("OUName", ouName(server, user)));
            }
            return Xml.returnInfo(true, "") + userArea + "</UserArea>";
        });
        server.soap("feedBack", params -> {
            if (params.get("content").isEmpty()) {
                return Xml.returnInfo(false, "反馈内容不能为空");
            }
            store.insert("feedbacks", fields(params));
            return Xml.returnInfo(true, "");
        });
        server.soap("uploadErrorLog", params -> {
            store.insert("errorLogs", fields(params));
            return "Success";
        });
    }

    /** The request's user, refused when unknown. */
    static JsonObject user(OaServer server, JsonObject paras) throws OaServer.Refusal {
        JsonObject user = server.store.find("users", "UserGuid", Store.str(paras, "UserGuid"));
        if (user == null) {
            throw new OaServer.Refusal("用户不存在");
        }
        return user;
    }

    /** A new row owned by the request's user. */
    static JsonObject owned(OaServer server, JsonObject paras) throws OaServer.Refusal {
        JsonObject row = new JsonObject();
        row.addProperty("UserGuid", Store.str(user(server, paras), "UserGuid"));
        return row;
    }

    static List<JsonObject> mine(OaServer server, String table, JsonObject paras) {
        return server.store.where(table, "UserGuid", Store.str(paras, "UserGuid"));
    }

    /** The user's row whose key field equals the request's param, refused when there is none. */
    static JsonObject own(OaServer server, String table, String key, String param, JsonObject paras) throws OaServer.Refusal {
        for (JsonObject row : mine(server, table, paras)) {
            if (Store.str(row, key).equals(Store.str(paras, param))) {
                return row;
            }
        }
        throw new OaServer.Refusal("记录不存在");
    }

    static JsonObject remove(OaServer server, String table, JsonObject row) {
        synchronized (server.store) {
            server.store.table(table).remove(row);
        }
        return null;
    }

    static JsonObject copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            to.addProperty(field, Store.str(from, field));
        }
        return to;
    }

    static JsonObject fields(java.util.Map<String, String> params) {
        JsonObject row = new JsonObject();
        params.forEach(row::addProperty);
        return row;
    }

    static JsonObject category(JsonObject paras, JsonObject row) throws OaServer.Refusal {
        if (Store.str(paras, "CategoryName").isEmpty()) {
            throw new OaServer.Refusal("分类名称不能为空");
        }
        row.addProperty("CateGoryName", Store.str(paras, "CategoryName"));
        return copy(paras, row, "ParentCategoryGuid", "txtCatDes", "OrderNumber");
    }

    static JsonObject collected(OaServer server, JsonObject paras) {
        for (JsonObject row : mine(server, "favorites", paras)) {
            if (Store.str(row, "RelationGuid").equals(Store.str(paras, "RelationGuid"))) {
                return row;
            }
        }
        return null;
    }

    /** Page CurrentPageIndex of PageSize rows; all rows when no page size is given. */
    static List<JsonObject> page(List<JsonObject> rows, JsonObject paras) {
        String size = Store.str(paras, "PageSize");
        if (size.isEmpty() || size.equals("0")) {
            return rows;
        }
        String index = Store.str(paras, "CurrentPageIndex");
        return Store.page(rows, index.isEmpty() ? 1 : Integer.parseInt(index), Integer.parseInt(size));
    }

    static List<JsonObject> inFolder(OaServer server, String table, JsonObject paras) {
        List<JsonObject> rows = mine(server, table, paras);
        rows.removeIf(row -> !Store.str(row, "ParentFolderGuid").equals(Store.str(paras, "ParentFolderGuid")));
        return rows;
    }

    static JsonObject detail(OaServer server, JsonObject paras) throws OaServer.Refusal {
        JsonObject user = user(server, paras);
        JsonObject detail = copy(user, new JsonObject(), "UserGuid", "LoginID", "DisplayName", "Title", "Sex", "PhotoUrl");
        copy(user, detail, CONTACTS);
        detail.addProperty("OUName", ouName(server, user));
        return detail;
    }

    static String ouName(OaServer server, JsonObject user) {
        JsonObject ou = server.store.find("departments", "OUGuid", Store.str(user, "OUGuid"));
        return ou == null ? "" : Store.str(ou, "OUName");
    }

    static JsonObject info(OaServer server, JsonObject paras) throws OaServer.Refusal {
        JsonObject info = server.store.find("webInfos", "InfoGuid", Store.str(paras, "InfoGuid"));
        if (info == null) {
            throw new OaServer.Refusal("信息不存在");
        }
        return info;
    }

    /** A stored feedback of the request's user, refused when its content is empty. */
    static JsonObject feedback(OaServer server, JsonObject paras, String table) throws OaServer.Refusal {
        if (Store.str(paras, "FeedBackContent").isEmpty()) {
            throw new OaServer.Refusal("反馈内容不能为空");
        }
        JsonObject row = copy(paras, owned(server, paras), "FeedBackContent");
        row.addProperty("DisplayName", Store.str(user(server, paras), "DisplayName"));
        row.addProperty("FeedBackDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return server.store.insert(table, row);
    }

    /**
     * UpdateAttachFile_V6: a NetHardDisk upload becomes a file of the drive folder ClientGuid;
     * any other type an attachment of its ClientGuid (MessageItemGuid for ZWWord), with its text.
     */
    static String upload(OaServer server, OaServer.Request request) throws Exception {
        String userGuid = request.query.containsKey("userguid") ? request.query.get("userguid") : request.query.get("UserGuid");
        String type = request.query.get("type");
        String client = request.query.containsKey("ClientGuid") ? request.query.get("ClientGuid") : request.query.get("MessageItemGuid");
        String name = URLDecoder.decode(String.valueOf(request.query.get("AttachName")), "UTF-8");
        byte[] file = filePart(request);
        JsonObject row = new JsonObject();
        row.addProperty("UserGuid", userGuid);
        if (server.store.find("users", "UserGuid", userGuid) == null) {
            return reply("0", "用户不存在");
        }
        if (file == null) {
            return reply("0", "没有上传文件");
        } else if ("NetHardDisk".equals(type)) {
            row.addProperty("FileGuid", Store.guid());
            row.addProperty("FileName", name);
            row.addProperty("ParentFolderGuid", client);
            row.addProperty("FileLength", String.valueOf(file.length));
            server.store.insert("diskFiles", row);
            return reply("1", "");
        } else {
            row.addProperty("AttachName", name);
            row.addProperty("Length", String.valueOf(file.length));
            row.addProperty("Content", new String(file, "UTF-8"));
        }
        row.addProperty("AttachGuid", Store.guid());
        row.addProperty("ClientGuid", client);
        row.addProperty("type", type);
        server.store.insert("attachments", row);
        return reply("1", "");
    }

    /** The bytes of the first file part of a multipart body; null when there is none. */
    static byte[] filePart(OaServer.Request request) throws Exception {
        String contentType = String.valueOf(request.contentType);
        String body = new String(request.body, "ISO-8859-1");
        int name = body.indexOf("filename=\"");
        if (!contentType.contains("boundary=") || name < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        return body.substring(start, end).getBytes("ISO-8859-1");
    }

    static String reply(String code, String description) {
        JsonObject reply = new JsonObject();
        reply.add("ReturnInfo", OaServer.info("1", ""));
        reply.add("BusinessInfo", OaServer.info(code, description));
        reply.add("UserArea", new JsonObject());
        return reply.toString();
    }

    static String xmlList(OaServer server, String table, String item) {
        StringBuilder sb = new StringBuilder("<list>");
        for (JsonObject row : server.store.table(table)) {
            sb.append(Xml.row(item, row));
        }
        return sb.append("</list>").toString();
    }


}
