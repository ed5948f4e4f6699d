package com.quaralia.frame.core.res;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称查找应用资源id
 */
public class ResUtil {

    static int getId(String name, String type) {
        Context context = AppUtil.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getStringResId(String name) {
        return getId(name, "string");
    }
}
