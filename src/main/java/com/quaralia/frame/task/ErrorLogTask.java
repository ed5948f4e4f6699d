/*
 * Uploads the stored error log, together with user, device and app details, through the
 * uploadErrorLog SOAP operation at the configured WSDL URL. An empty stored log returns before any
 * logging or network call. Each value is first written to the info log and then sent as a request
 * parameter, and the service response is logged as well. The task returns null on every path, so
 * callers get no result from it.
 */
package com.quaralia.frame.task;

import android.os.Build;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.crash.log.ErrorLogStore;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.res.ResUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DeviceUtil;
import com.quaralia.mobileoa.utils.AppConfig;

public class ErrorLogTask extends BackgroundTask {

    @Override
    public Object doInBackground() {
        String url = AppConfig.getWsdlUrl();

        String errorLog = ErrorLogStore.getErrorLog();
        if (errorLog.length() == 0) {
            return null;
        }

        log(url);
        log(AppConfig.getUserGuid());
        log(AppConfig.getDisplayName());

        // Concatenating with "" turns the int SDK level into a String and a null field into the
        // text "null".
        log(Build.MODEL + "");
        log(Build.MANUFACTURER + "");
        log(Build.VERSION.SDK_INT + "");
        log(AppUtil.getApplicationContext().getString(ResUtil.getStringResId("app_name")));
        log(DeviceUtil.getVersionName(AppUtil.getApplicationContext()));
        log(DeviceUtil.getDeviceId(AppUtil.getApplicationContext()));
        log(AppConfig.getAppStandardKey());
        log(errorLog);

        String method = "uploadErrorLog";

        String namespace = "http://server.service.axis2";
        SoapRequest request = new SoapRequest(url, method, namespace);

        request.addParam("userguid", AppConfig.getUserGuid());
        request.addParam("displayName", AppConfig.getDisplayName());
        request.addParam("devicemodel", Build.MODEL + "");
        request.addParam("manufacturer", Build.MANUFACTURER + "");
        // systemname is fixed, while systemversion carries the numeric SDK level rather than a
        // release name.
        request.addParam("systemname", "Android");
        request.addParam("systemversion", Build.VERSION.SDK_INT + "");
        request.addParam("appname", AppUtil.getApplicationContext().getString(ResUtil.getStringResId("app_name")));
        request.addParam("appversion", DeviceUtil.getVersionName(AppUtil.getApplicationContext()));
        request.addParam("errorlog", errorLog);
        request.addParam("deviceid", DeviceUtil.getDeviceId(AppUtil.getApplicationContext()));
        request.addParam("appguid", AppConfig.getAppStandardKey());

        // The response is only logged; nothing checks whether the upload succeeded.
        log(request.build());

        return null;
    }

    /**
     * Null values are skipped instead of being handed to Log.i; the log tag is the runtime class
     * name.
     */
    void log(String s) {
        if (s != null) {
            Log.i(getClass().getName(), s);
        }
    }

}
