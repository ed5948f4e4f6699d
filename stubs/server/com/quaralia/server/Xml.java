// XML text helpers for the replacement server's SOAP payloads.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.util.Map;

public class Xml {

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** The ReturnInfo element that callers of the SOAP services check: Status True/False and a description. */
    public static String returnInfo(boolean ok, String description) {
        return "<ReturnInfo>" + tag("Status", ok ? "True" : "False") + tag("Description", description) + "</ReturnInfo>";
    }

    public static String tag(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    /** One element named item holding a child element per field (all of the row's fields when none are named). */
    public static String row(String item, JsonObject row, String... fields) {
        StringBuilder sb = new StringBuilder("<" + item + ">");
        if (fields.length == 0) {
            for (Map.Entry<String, ?> field : row.entrySet()) {
                sb.append(tag(field.getKey(), Store.str(row, field.getKey())));
            }
        }
        for (String field : fields) {
            sb.append(tag(field, Store.str(row, field)));
        }
        return sb.append("</").append(item).append(">").toString();
    }
}
