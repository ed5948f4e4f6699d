/*
 * Keeps the information category tree as one JSON string in ConfigStore and filters it by parent
 * on demand. cacheCategoryTree stores the CategoryList array from a server reply, and
 * loadCategoryList reparses the whole array on each call and returns the children of one parent.
 */
package com.quaralia.mobileoa.action;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息分类树的本地缓存
 */
public class WebInfoAction {

    static final String KEY = "MOAConfigKeys_WebInfoCategoryTree";

    public static void cacheCategoryTree(JsonObject result) {
        JsonObject userArea = result.getAsJsonObject("UserArea");
        // Replies without UserArea or CategoryList leave the previously cached tree untouched.
        if (userArea != null && userArea.has("CategoryList")) {
            ConfigStore.setValue(KEY, userArea.get("CategoryList").toString());
        }
    }

    /**
     * 缓存中父分类为cacheKey(""为顶级)的分类；未缓存时为null
     */
    public static List<MOAWebInfoCateGoryModel> loadCategoryList(String cacheKey) {
        String json = ConfigStore.getValue(KEY);
        if (json.equals("")) {
            return null;
        }
        List<MOAWebInfoCateGoryModel> list = new ArrayList<MOAWebInfoCateGoryModel>();
        for (MOAWebInfoCateGoryModel category : JsonUtil.parseList(JsonParser.parseString(json).getAsJsonArray(),
                MOAWebInfoCateGoryModel.class, "CategoryInfo")) {
            // A null ParentGuid is treated as "", so top-level categories are found with cacheKey
            // ""; cacheKey itself must not be null.
            if (cacheKey.equals(category.ParentGuid == null ? "" : category.ParentGuid)) {
                list.add(category);
            }
        }
        return list;
    }
}
