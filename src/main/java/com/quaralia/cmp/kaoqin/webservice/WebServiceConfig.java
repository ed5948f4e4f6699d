/*
 * Supplies the fixed service endpoint and, on each call, the current request token from
 * RequestHelper.
 */
package com.quaralia.cmp.kaoqin.webservice;

import com.quaralia.mobileoa.action.RequestHelper;

public class WebServiceConfig
{
    public static String getServiceUrl() {
        return "https://oa.example/WebServiceManage/EMWebService.asmx";
    }

    public static String getToken() {
        return RequestHelper.getToken();
    }
}
