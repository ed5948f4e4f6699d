package com.quaralia.mobileim.action;

import android.app.Activity;

import com.quaralia.mobileim.config.ImManager;

public class IMActions {

    /**
     * 通讯录同步后重新登录自有IM
     */
    public static void reLogin(Activity activity) {
        ImManager.getInstance().connect();
    }
}
