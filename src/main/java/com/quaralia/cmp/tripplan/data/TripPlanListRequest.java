/*
 * Fetches the business trip plans for one day from the SOAP service. The caller sets date and runs
 * the task, and doInBackground returns the parsed Model_Trip list.
 */
package com.quaralia.cmp.tripplan.data;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.cmp.tripplan.model.Model_Trip;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

import java.util.List;

public class TripPlanListRequest extends BackgroundTask
{

    public String date;

    @Override
    public Object doInBackground()
    {
        String url = WebServiceConfig.getServiceUrl();

        SoapRequest sr = new SoapRequest(url, "SelectBusinessTripPlan", "http://tempuri.org/");
        sr.addParameter("dt", date);
        sr.addParameter("ValidateData", CrmServiceHelper.getToken());

        String out = sr.execute();
        // Null is returned both when there is no response and when the reply lacks an Items
        // element, so callers cannot tell the two apart.
        List<Model_Trip> list = null;
        if (out != null)
        {
            if (out.contains("<Items>"))
            {
                String Items = TextUtil.extractTagWithTags(out, "Items");
                list = XmlUtil.parseXmlList(Items, Model_Trip.class);
            }
        }
        return list;
    }
}
