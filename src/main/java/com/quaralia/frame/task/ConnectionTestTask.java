/*
 * Calls the testConnection SOAP operation of the MobileOaManageNew service under serverUrl and
 * returns whatever request.build() yields; serverUrl has to be set before the task runs.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;

/**
 * 测试与服务器的连接
 */
public class ConnectionTestTask extends BackgroundTask {

    public String serverUrl;

    @Override
    public Object doInBackground() {
        String url = String.format("%s/services/MobileOaManageNew?wsdl", serverUrl);
        String method = "testConnection";

        String namespace = "http://server.service.axis2";
        SoapRequest request = new SoapRequest(url, method, namespace);

        return request.build();
    }
}
