/*
 * Each init call builds a new ErrorLogTask and executes it.
 */
package com.quaralia.frame.common;

import com.quaralia.frame.task.ErrorLogTask;

/**
 * 应用启动时的初始化：上传上次记录的崩溃日志
 */
public class AppInitializer {

    public static void init() {
        new ErrorLogTask().execute();
    }
}
