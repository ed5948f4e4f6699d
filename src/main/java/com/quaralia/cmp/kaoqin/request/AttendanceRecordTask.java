package com.quaralia.cmp.kaoqin.request;

import com.quaralia.cmp.kaoqin.model.Model_KaoQinRecord;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecordTask extends BackgroundTask
{
    public String date;

    @Override
    public Object doInBackground() {
        String result = "";
        SoapRequest c = new SoapRequest(WebServiceConfig.getServiceUrl(), "GetWorkAttendanceRecord", "http://tempuri.org/");
        c.addParam("UserGuid", AppConfig.getUserGuid());
        c.addParam("dt", date);
        c.addParam("Token", WebServiceConfig.getToken());
        result = c.call();
        if (result == null) {
            // The request failed: the screen shows the network status.
            return null;
        }

        boolean suc = false;
        // An empty reply counts as success with no records. Otherwise a <Record> element is
        // required.
        if (result != null && ( result.equals("") || result.contains("<Record>"))) {
            suc = true;
        }

        List<Model_KaoQinRecord> res = new ArrayList<Model_KaoQinRecord>();

        if (suc) {
            // Records arrive as sibling elements, so they are wrapped in one root before parsing.
            // A reply that holds no records gives the empty list.
            res = XmlUtil.parseXmlListSafe("<root>" + result + "</root>", Model_KaoQinRecord.class);
        }
        return res;
    }

}
