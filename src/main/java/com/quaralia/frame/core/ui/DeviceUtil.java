package com.quaralia.frame.core.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备唯一编号，取不到时为null
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    public static String getDispName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 注销时清除本设备上的推送通知
     */
    public static void onLogout(Activity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
