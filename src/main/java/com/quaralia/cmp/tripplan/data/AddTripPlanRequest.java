/*
 * Submits one new business trip plan to the SOAP service and turns the reply into a BSResultModel.
 * The caller fills the public fields and then runs the task. doInBackground adds them to the
 * AddBusinessTripPlan call, together with the display name, user and organisation GUIDs from
 * AppConfig and the CrmServiceHelper token.
 */
package com.quaralia.cmp.tripplan.data;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
import com.quaralia.cmp.tripplan.model.BSResultModel;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.utils.AppConfig;

public class AddTripPlanRequest extends BackgroundTask
{

    /**
     * Filled in by the caller before execute; each is passed unchanged as the matching SOAP
     * parameter.
     */
    public String startTime;
    public String endTime;
    public String workContent;
    public String addPlanTime;
    public String address;
    public String startTimeHour;
    public String endTimeHour;
    public String selfTraveling;
    public String useCar;
    public String area;
    public String tripPartners;
    public String tripPartnersGuid;

    @Override
    public Object doInBackground()
    {
        String url = WebServiceConfig.getServiceUrl();

        SoapRequest sr = new SoapRequest(url, "AddBusinessTripPlan", "http://tempuri.org/");
        sr.addParameter("StartTime", startTime);
        sr.addParameter("EndTimte", endTime);
        // Every field is sent as given; SoapRequest escapes the values for the SOAP body.
        sr.addParameter("WorkContent", workContent);
        sr.addParameter("AddPlanTime", addPlanTime);
        sr.addParameter("dispName", AppConfig.getDisplayName());
        sr.addParameter("UserGuid", AppConfig.getUserGuid());
        sr.addParameter("Address", address);
        sr.addParameter("StartTimeHour", startTimeHour);
        sr.addParameter("EndTimeHour", endTimeHour);
        // IsLate and RowGuid are sent as empty strings on every call; only the field values vary.
        sr.addParameter("IsLate", "");
        sr.addParameter("IsSelfBTraveling", selfTraveling);
        sr.addParameter("IsUseCar", useCar);
        sr.addParameter("OuGuid", AppConfig.getOuGuid());
        sr.addParameter("Area", area);
        sr.addParameter("TripPartners", tripPartners);
        sr.addParameter("TripPartnersGuid", tripPartnersGuid);
        sr.addParameter("RowGuid", "");
        sr.addParameter("ValidateData", CrmServiceHelper.getToken());

        String out = sr.execute();
        // Success needs the Result tag to read exactly "true". Any other value counts as failure,
        // and the Alert tag supplies its message, while a null reply gets a fixed failure message
        // instead.
        BSResultModel bsresultModel = null;
        if (out != null)
        {
            String outResult = TextUtil.extractTag(out, "Result");
            if (outResult.equals("true"))
            {
                bsresultModel = new BSResultModel(true, "");
            }
            else
            {
                String alert = TextUtil.extractTag(out, "Alert");
                bsresultModel = new BSResultModel(false, alert);
            }
        }
        else
        {
            bsresultModel = new BSResultModel(false, "添加失败");
        }
        return bsresultModel;
    }
}
