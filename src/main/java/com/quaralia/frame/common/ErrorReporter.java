/*
 * Turns a throwable into stack-trace text, causes included, and hands it to ErrorLogStore.
 */
package com.quaralia.frame.common;

import android.util.Log;

import com.quaralia.frame.core.crash.log.ErrorLogStore;

/**
 * 记录未捕获异常，下次启动时由ErrorLogTask上传
 */
public class ErrorReporter {

    public static void report(Throwable ex) {
        ErrorLogStore.saveErrorLog(Log.getStackTraceString(ex));
    }
}
