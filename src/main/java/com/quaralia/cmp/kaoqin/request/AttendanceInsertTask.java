/*
 * Posts one attendance record to the SOAP service and returns a Boolean success flag. The caller
 * sets location before execute, and the result reaches its ResultListener.
 */
package com.quaralia.cmp.kaoqin.request;

import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DeviceUtil;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.mobileoa.utils.AppConfig;

public class AttendanceInsertTask extends BackgroundTask
{

    public String location;

    public AttendanceInsertTask() {
        super();
    }

    @Override
    public Object doInBackground() {
        SoapRequest c = new SoapRequest(WebServiceConfig.getServiceUrl(), "MobileWorkAttendanceInsert", "http://tempuri.org/");
        c.addParam("UserGuid", AppConfig.getUserGuid());

        // The device display name is added in parentheses, e.g. "Gate A" and "Phone1" give "Gate
        // A(Phone1)". A null location becomes "null" through concatenation.
        c.addParam("AttendLocation", "" + location + "(" + getDispName() + ")");
        c.addParam("Token", WebServiceConfig.getToken());
        String result = c.call();

        boolean suc = false;
        // Success needs a reply that contains a Record element. A null reply counts as failure.
        if (result != null && result.contains("<Record>")) {
            suc = true;
        }
        return suc;
    }

    private String getDispName() {
        return DeviceUtil.getDispName(AppUtil.getApplicationContext());
    }

}
