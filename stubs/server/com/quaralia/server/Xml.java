// XML text helpers for the replacement server's SOAP payloads.
package com.quaralia.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xml {

    static final Pattern CHILD = Pattern.compile("<(\\w+)>(.*?)</\\1>|<(\\w+)\\s*/>", Pattern.DOTALL);

    /** The child elements of an XML fragment by name, in order, values unescaped. */
    public static Map<String, String> children(String xml) {
        Map<String, String> children = new LinkedHashMap<String, String>();
        Matcher m = CHILD.matcher(xml);
        while (m.find()) {
            children.put(m.group(1) != null ? m.group(1) : m.group(3), m.group(1) != null ? unescape(m.group(2)) : "");
        }
        return children;
    }

    /** The children of a request's ParasXml document. */
    public static Map<String, String> paras(Map<String, String> params) {
        String xml = params.get("ParasXml");
        return children(xml.substring(xml.indexOf("<paras>") + 7));
    }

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
