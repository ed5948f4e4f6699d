/*
 * String key-value settings kept in the private preferences file frm_config. Every getter alias
 * reads through getValue and every setter alias writes through setValue.
 */
package com.quaralia.frame.core.config.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 持久化的键值配置，未设置的键返回空串
 */
public class ConfigStore {

    static SharedPreferences prefs() {
        // Needs AppUtil's context, so calls made before application start fail.
        return AppUtil.getApplicationContext().getSharedPreferences("frm_config", Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return prefs().getString(key, "");
    }

    public static void setValue(String key, String value) {
        // commit writes synchronously, so the value is persisted once setValue returns; its
        // success flag is ignored.
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getValue(key);
    }

    public static String getConfigValue(String key) {
        return getValue(key);
    }

    public static void putString(String key, String value) {
        setValue(key, value);
    }

    public static void setString(String key, String value) {
        setValue(key, value);
    }

    public static void setConfigValue(String key, String value) {
        setValue(key, value);
    }
}
