/*
 * On start, stores the application context in AppUtil for later static lookups.
 */
package com.quaralia.frame.core.app;

import android.app.Application;

/**
 * 应用基类，保存全局上下文供AppUtil使用
 */
public class EpointBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context, not an activity, so the static field ties to no screen.
        AppUtil.context = getApplicationContext();
    }
}
