// The replacement server's records: named tables of JSON rows, seeded from seed.json and kept
// in memory for the life of the server.
package com.quaralia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();

    Store() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                table(table.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }

    /** A field's text, "" when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Page pageIndex (from 1) of pageSize rows. */
    public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        int from = Math.min(rows.size(), Math.max(0, (pageIndex - 1) * pageSize));
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Rows as the JSON list shape {"InfoList":[{"Info":{...}}, ...]}, with the given list and item keys. */
    public static JsonObject infoList(String listKey, String itemKey, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add(itemKey, row);
            list.add(item);
        }
        JsonObject userArea = new JsonObject();
        userArea.add(listKey, list);
        return userArea;
    }
}
