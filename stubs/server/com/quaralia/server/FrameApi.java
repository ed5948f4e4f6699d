// The replacement server's platform and login methods (the mobile platform's Axis2
// testConnection and checkLoginInfo, the OA login action UserLogin_V6) and the code lists that
// several services share (Select_CodeItems_By_CodeName).
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class FrameApi {

    static void register(final OaServer server) {
        server.soap("testConnection", params -> "Success");
        server.soap("checkLoginInfo", params -> {
            JsonObject user = server.store.find("users", "LoginID", params.get("LoginId"));
            String returnInfo = Xml.returnInfo(user != null, user == null ? "用户不存在" : "");
            String userArea = user == null ? "" : "<UserArea>"
                    + Xml.tag("BusinessWebServiceUrl", server.address() + "/OATPFrameWebService")
                    + Xml.tag("needHandwrite", String.valueOf(Store.str(user, "NeedHandwrite").equals("true"))) + Xml.tag("mqttServer", server.mqttServer) + "</UserArea>";
            return "<EpointDataBody><DATA>" + returnInfo + userArea + "</DATA></EpointDataBody>";
        });
        server.soap("Select_CodeItems_By_CodeName", params -> codeItems(server, params.get("CodeName")));
        server.json("UserLogin_V6", paras -> {
            JsonObject user = server.store.find("users", "LoginID", Store.str(paras, "LoginID"));
            if (user == null || !md5(Store.str(user, "Password")).equalsIgnoreCase(Store.str(paras, "Password"))) {
                throw new OaServer.Refusal("用户名或密码错误");
            }
            JsonObject ou = server.store.find("departments", "OUGuid", Store.str(user, "OUGuid"));
            JsonObject userArea = new JsonObject();
            for (String field : new String[]{"UserGuid", "SequenceId", "DisplayName", "OUGuid", "PhotoUrl"}) {
                userArea.addProperty(field, Store.str(user, field));
            }
            userArea.addProperty("OUName", ou == null ? "" : Store.str(ou, "OUName"));
            userArea.addProperty("OAVersion", "6.0");
            return userArea;
        });
    }

    /** The code items of one code list, with a ReturnInfo for the callers that check one. */
    static String codeItems(OaServer server, String codeName) {
        StringBuilder sb = new StringBuilder(Xml.returnInfo(true, "")).append("<CodeItems>");
        for (JsonObject item : server.store.where("codeItems", "CodeName", codeName)) {
            sb.append(Xml.row("CodeItem", item, "ItemValue", "ItemText", "ItemID", "CodeID", "CodeName"));
        }
        return sb.append("</CodeItems>").toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
