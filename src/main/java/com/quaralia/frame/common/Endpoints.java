/*
 * Builds two URLs from AppConfig values at call time, so changed settings apply on the next call.
 */
package com.quaralia.frame.common;

import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 菜单页与升级文件地址
 */
public class Endpoints {

    public static String getMenuUrl() {
        return AppConfig.getPhoneServiceUrl() + "/menu.html";
    }

    public static String getUpdateUrl() {
        // The app standard key becomes a path folder just before androidupdate.xml.
        return AppConfig.getPlatformAddress() + "/mobileconfig/appupdatefile/" + AppConfig.getAppStandardKey() + "/androidupdate.xml";
    }
}
