/*
 * Holds one title and one message for failure status pages, loaded from string resources by init.
 * Every accessor, whatever its name, returns one of these two shared strings. Callers therefore
 * get the same text whichever accessor they use.
 */
package com.quaralia.frame.common.status;

import android.content.Context;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;

/**
 * 状态页(加载失败)的标题与说明，init()时从字符串资源读入
 */
public class StatusText {

    /**
     * Null until init runs. init reads from AppUtil's context, so it must run after application
     * start.
     */
    static String title;
    static String message;

    public static void init() {
        Context context = AppUtil.getApplicationContext();
        title = context.getString(R.string.status_title);
        message = context.getString(R.string.status_message);
    }

    public static String failStatus() {
        return title;
    }

    public static String failMessage() {
        return message;
    }

    public static String failureTitle() {
        return title;
    }

    public static String failureMessage() {
        return message;
    }

    public static String loadFailedStatus() {
        return title;
    }

    public static String loadFailedMessage() {
        return message;
    }

    public static String errorStatus() {
        return title;
    }

    public static String errorText() {
        return message;
    }

    public static String getLoadFailedStatus() {
        return title;
    }

    public static String getLoadFailedMessage() {
        return message;
    }

    /**
     * Returns the title string.
     */
    public static String getStatusIcon() {
        return title;
    }

    public static String getStatusMessage() {
        return message;
    }

    public static String getNetErrorStatus() {
        return title;
    }

    public static String getNetErrorMessage() {
        return message;
    }

    public static String getErrorStatus() {
        return title;
    }

    public static String getErrorMessage() {
        return message;
    }

    public static String loadFailedText() {
        return title;
    }

    public static String loadFailedDetail() {
        return message;
    }

    public static String getFailedStatus() {
        return title;
    }

    public static String getFailedDescription() {
        return message;
    }
}
