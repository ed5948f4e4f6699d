package com.quaralia.frame.core.ui;

import android.content.Context;

import com.quaralia.frame.core.controls.ToastUtil;

/**
 * 提示信息
 */
public class MessageUtil {

    public static void show(Context context, String message) {
        ToastUtil.show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showSuccess(Context context, String message) {
        show(context, message);
    }
}
