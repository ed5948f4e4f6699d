package com.quaralia.frame.core.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 解析接口列表：数组中每项形如 {key:{字段...}}
 */
public class JsonUtil {

    public static <T> ArrayList<T> parseList(JsonArray array, Class<T> cls, String key) {
        ArrayList<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for (JsonElement item : array) {
            JsonObject obj = item.getAsJsonObject();
            if (obj.has(key)) {
                list.add(gson.fromJson(obj.get(key), cls));
            }
        }
        return list;
    }
}
