/*
 * Static helpers for the SOAP service: the token, namespace and endpoint for requests, plus reply
 * parsing.
 */
package com.quaralia.frame.common;

import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.utils.AppConfig;

/**
 * OA的SOAP服务(ValidateData + ParasXml)：地址、命名空间、令牌与返回解析
 */
public class ServiceClient {

    public static String getValidateData() {
        return RequestHelper.getToken();
    }

    public static String getNamespace() {
        return "http://tempuri.org/";
    }

    public static String getEndpoint() {
        return AppConfig.getInterfaceAddress() + "/OAWebService.asmx";
    }

    /**
     * ReturnInfo的Status为true时code为1，否则为0
     */
    public static ServiceResponse parseResponse(String response) {
        // Only code is set here; userArea stays null.
        ServiceResponse result = new ServiceResponse();
        // Status is read only inside ReturnInfo. For example,
        // <ReturnInfo><Status>True</Status></ReturnInfo> gives code 1 because the match ignores
        // case, and any other value, including null, gives 0.
        String status = TextUtil.extractTag(TextUtil.extractTagWithTags(response, "ReturnInfo"), "Status");
        result.code = "true".equalsIgnoreCase(status) ? 1 : 0;
        return result;
    }

    /**
     * 包上根节点，使其中每个元素成为列表的一项
     */
    public static String toXmlList(String xml) {
        // Plain concatenation without escaping; for example, "<a/><b/>" becomes
        // "<list><a/><b/></list>".
        return "<list>" + xml + "</list>";
    }
}
