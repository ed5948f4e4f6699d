package com.quaralia.frame.core.log;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
    public static void print(String message) {
        Log.i("LogUtil", message);
    }
}
