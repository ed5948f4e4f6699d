/*
 * Static helpers for the zero-report web service: its endpoint and namespace, the session token
 * and user guid from the app, the attachment download URL, and a check of the Status inside a
 * reply's ReturnInfo.
 */
package com.quaralia.cmp.zeroreport.service;

import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;

public class ZReportService
{
    
    public static String getServiceUrl()
    {
        return "https://oa.company.example/ZreportServiceV2/ZreportServer.asmx";
    }
    
    public static boolean isSuccess(String xml)
    {
        String returnInfo = TextUtil.extractTagWithTags(xml, "ReturnInfo");
        String status = TextUtil.extractTag(returnInfo, "Status");
        // The comparison ignores case, so "True" and "TRUE" both count; any other text gives
        // false.
        if (status.toLowerCase().equals("true"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static String getSessionId()
    {
        return RequestHelper.getToken();
    }
    
    public static String getUserGuid()
    {
        return AppConfig.getUserGuid();
    }
    
    public static String getAttachUrl(String guid)
    {
        // Swaps the endpoint's page name for ReadAttachFile.aspx with the guid as AttachGuid,
        // keeping the same base path.
        return getServiceUrl().replace("ZreportServer.asmx", "ReadAttachFile.aspx?AttachGuid=" + guid);
    }
    
    public static String getNamespace()
    {
        return "http://tempuri.org/";
    }
    
}
