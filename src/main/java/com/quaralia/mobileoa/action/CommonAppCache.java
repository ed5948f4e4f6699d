package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.utils.AppConfig;

/**
 * 常用应用配置文件地址
 */
public class CommonAppCache {

    public static String getCommonAppUrl() {
        return AppConfig.getPlatformAddress() + "/mobileconfig/commonapp/" + AppConfig.getAppStandardKey() + "/commonapp.xml";
    }
}
