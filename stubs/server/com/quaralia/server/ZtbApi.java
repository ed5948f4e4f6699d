// The replacement server's tender API (the JSON actions under /api/ZB/): information items of a
// category (ztbItems) paged and searched by title, an item's detail, the bidders of a
// bid-opening item by section (ztbBidders), a bidder's bid, and the to-do click mark
// (ztbClicks). Items come newest first. What a user has opened is kept in ztbReads and shown as IsRead.
package com.quaralia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class ZtbApi {

    static void register(final OaServer server) {
        server.json("Msg_GetZBList", paras -> {
            List<JsonObject> items = search(server.store.where("ztbItems", "UseType", Store.str(paras, "UseType")), paras, "txtTitle");
            items.sort((a, b) -> Store.str(b, "PostDate").compareTo(Store.str(a, "PostDate")));
            JsonArray list = new JsonArray();
            for (JsonObject item : OaApi.page(items, paras)) {
                list.add(row(server, paras, item, "InfoGuid", "txtTitle", "PostDate", "PostUserName", "InfoProperty"));
            }
            return userArea("InfoList", list);
        });
        server.json("Msg_GetZBDetail", paras -> {
            JsonObject item = opened(server, paras, "ztbItems");
            JsonObject detail = new JsonObject();
            detail.addProperty("Title", Store.str(item, "txtTitle"));
            detail.addProperty("Title1", "发布人：" + Store.str(item, "PostUserName") + "  发布日期：" + Store.str(item, "PostDate"));
            detail.addProperty("Content", Store.str(item, "Content"));
            return detail;
        });
        server.json("Msg_GetZBMiddleList", paras -> {
            JsonArray list = new JsonArray();
            for (JsonObject bidder : OaApi.page(search(server.store.where("ztbBidders", "ItemGuid", Store.str(paras, "InfoGuid")),
                    paras, "BiaoDuanName", "DanWeiName"), paras)) {
                list.add(row(server, paras, bidder, "InfoGuid", "BiaoDuanGuid", "BiaoDuanName", "BiaoDuanNo", "DanWeiName"));
            }
            return userArea("InfoList1", list);
        });
        server.json("GetDWDetail", paras -> {
            JsonObject bidder = opened(server, paras, "ztbBidders");
            if (!Store.str(bidder, "BiaoDuanGuid").equals(Store.str(paras, "BiaoDuanGuid"))) {
                throw new OaServer.Refusal("该单位未投此标段");
            }
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"BiaoDuanName", "BiaoDuanNo", "DanWeiName", "TouBiaoPrice", "BaoZhengJin"}) {
                detail.addProperty(field, Store.str(bidder, field));
            }
            return detail;
        });
        server.json("ZBGetOutDllClick", paras -> {
            JsonObject click = new JsonObject();
            for (String field : new String[]{"UserGuid", "UseType", "ProcessVersionInstanceGuid"}) {
                click.addProperty(field, Store.str(paras, field));
            }
            server.store.insert("ztbClicks", click);
            return new JsonObject();
        });
    }

    /** The rows whose given fields hold the request's KeyWord (all rows for none). */
    static List<JsonObject> search(List<JsonObject> rows, JsonObject paras, String... fields) {
        String keyWord = Store.str(paras, "KeyWord");
        rows.removeIf(row -> {
            for (String field : fields) {
                if (Store.str(row, field).contains(keyWord)) {
                    return false;
                }
            }
            return true;
        });
        return rows;
    }


    /** A list row: the given fields, and IsRead for the requesting user. */
    static JsonObject row(OaServer server, JsonObject paras, JsonObject record, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.addProperty(field, Store.str(record, field));
        }
        boolean read = false;
        for (JsonObject mark : server.store.where("ztbReads", "InfoGuid", Store.str(record, "InfoGuid"))) {
            read |= Store.str(mark, "UserGuid").equals(Store.str(paras, "UserGuid"));
        }
        row.addProperty("IsRead", read ? "1" : "0");
        return row;
    }

    /** The record named by the request's InfoGuid, marked read for the requesting user. */
    static JsonObject opened(OaServer server, JsonObject paras, String table) throws OaServer.Refusal {
        JsonObject record = server.store.find(table, "InfoGuid", Store.str(paras, "InfoGuid"));
        if (record == null) {
            throw new OaServer.Refusal("信息不存在");
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("UserGuid", Store.str(paras, "UserGuid"));
        mark.addProperty("InfoGuid", Store.str(paras, "InfoGuid"));
        server.store.insert("ztbReads", mark);
        return record;
    }

    static JsonObject userArea(String listKey, JsonArray list) {
        JsonObject userArea = new JsonObject();
        userArea.add(listKey, list);
        return userArea;
    }
}
