/*
 * Static access to the application context, which EpointBaseApplication stores.
 */
package com.quaralia.frame.core.app;

import android.content.Context;

/**
 * 全局上下文与存储路径
 */
public class AppUtil {

    /**
     * Null until the application's onCreate sets it, and every method here needs it.
     */
    static Context context;

    public static Context getApplicationContext() {
        return context;
    }

    /**
     * 应用可写的存储目录
     */
    public static String getStoragePath() {
        // The app's private internal files directory.
        return context.getFilesDir().getPath();
    }
}
