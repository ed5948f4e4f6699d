package com.quaralia.mobileoa.action;

import android.util.Log;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 业务动作基类，持有发起的界面
 */
public class BaseAction {

    public MOABaseActivity activity;

    public BaseAction(MOABaseActivity activity) {
        this.activity = activity;
    }

    public static void writeLog(String title, String content) {
        Log.i("MOA", title + content);
    }
}
