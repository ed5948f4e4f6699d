/*
 * Sends the user's feedback through the feedBack SOAP operation and returns Boolean true only when
 * the response's Status element reads "True". content must be set before running, and the userId
 * parameter carries the display name.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.utils.AppConfig;

public class FeedbackTask extends BackgroundTask {

    public String content;

    @Override
    public Object doInBackground() {
        String url = AppConfig.getWsdlUrl();
        String method = "feedBack";

        String namespace = "http://server.service.axis2";
        SoapRequest request = new SoapRequest(url, method, namespace);

        request.addParam("userId", AppConfig.getDisplayName());
        request.addParam("content", content);
        request.addParam("appGuid", AppConfig.getAppStandardKey());
        request.addParam("versionFlag", AppConfig.getVersionFlag());

        String result = request.build();
        String status = TextUtil.extractTag(result, "Status");
        // The comparison is case-sensitive, and extractTag returns "" for a missing tag, so a
        // malformed or failed response yields false.
        if ("True".equals(status)) {
            return true;
        }
        return false;
    }

}
