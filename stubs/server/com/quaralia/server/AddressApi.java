// The replacement server's address book: all departments and the paged users
// (Address_GetAllOUList_V6, Address_GetAllUserList_V6) from the seeded departments and users, and
// a user's own groups and their members (Frame_MyAddressGroupList_V6, Frame_MyAddressBookList_V6)
// from the tables addressGroups {GroupGuid, GroupName, OwnerUserGuid} and addressGroupMembers
// {GroupGuid, UserGuid}.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AddressApi {

    static final String[] USER_FIELDS = {"UserGuid", "LoginID", "DisplayName", "OUGuid", "OrderNumber", "Title",
            "TelephoneOffice", "TelephoneHome", "Mobile", "Email", "Sex", "Fax", "PostalAddress", "PostalCode",
            "PhotoUrl", "Description", "ShortMobile", "QQNumber", "NTXExtNumber", "SequenceId", "Mark"};

    static void register(final OaServer server) {
        server.json("Address_GetAllOUList_V6", paras -> {
            List<JsonObject> ous = new ArrayList<JsonObject>();
            for (JsonObject department : server.store.table("departments")) {
                String guid = Store.str(department, "OUGuid");
                JsonObject ou = department.deepCopy();
                ou.addProperty("HasChildOu", server.store.where("departments", "ParentOUGuid", guid).isEmpty() ? "0" : "1");
                ou.addProperty("HasChildUser", server.store.where("users", "OUGuid", guid).isEmpty() ? "0" : "1");
                ous.add(ou);
            }
            return Store.infoList("OuList", "OuInfo", ous);
        });
        server.json("Address_GetAllUserList_V6", paras -> {
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject user : server.store.table("users")) {
                if (Store.str(user, "DisplayName").contains(Store.str(paras, "KeyWord"))) {
                    JsonObject row = new JsonObject();
                    for (String field : USER_FIELDS) {
                        row.addProperty(field, Store.str(user, field));
                    }
                    users.add(row);
                }
            }
            JsonObject userArea = Store.infoList("UserList", "UserInfo", Store.page(users,
                    Integer.parseInt(Store.str(paras, "CurrentPageIndex")), Integer.parseInt(Store.str(paras, "PageSize"))));
            userArea.addProperty("UserCount", String.valueOf(users.size()));
            return userArea;
        });
        server.json("Frame_MyAddressGroupList_V6", paras -> Store.infoList("GroupList", "GroupInfo",
                server.store.where("addressGroups", "OwnerUserGuid", Store.str(paras, "OwnerUserGuid"))));
        server.json("Frame_MyAddressBookList_V6", paras -> {
            List<JsonObject> members = new ArrayList<JsonObject>();
            for (JsonObject member : server.store.where("addressGroupMembers", "GroupGuid", Store.str(paras, "GroupGuid"))) {
                JsonObject user = server.store.find("users", "UserGuid", Store.str(member, "UserGuid"));
                JsonObject row = new JsonObject();
                row.addProperty("ObjectGuid", Store.str(member, "UserGuid"));
                row.addProperty("ObjectName", user == null ? "" : Store.str(user, "DisplayName"));
                members.add(row);
            }
            return Store.infoList("UserList", "UserInfo", members);
        });
    }
}
