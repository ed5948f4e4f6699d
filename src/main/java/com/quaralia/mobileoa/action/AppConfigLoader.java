package com.quaralia.mobileoa.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块配置列表(来自模块配置文件)，保存在ConfigStore
 */
public class AppConfigLoader {

    static final String KEY = "MOAConfigKeys_AppConfigs";

    public static void applyConfigs(List<MOAAppConfigModel> configs) {
        ConfigStore.setValue(KEY, new Gson().toJson(configs));
    }

    /**
     * 每次返回新的列表，未同步过时为空列表
     */
    public static List<MOAAppConfigModel> getAppConfigs() {
        String json = ConfigStore.getValue(KEY);
        if (json.equals("")) {
            return new ArrayList<MOAAppConfigModel>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<MOAAppConfigModel>>() {
        }.getType());
    }
}
