/*
 * Robolectric tests run SoapRequest against ServerTest's fake SOAP server, where server.soap
 * registers a reply function for each method name. They check that the request methods return the
 * result text decoded, that an empty result reads "" from call but "anyType{}" from invoke, and
 * that a fault or an unreachable host gives null. A separate check drives ResultDealer with parsed
 * JSON replies and reads both the callback flag and the latest toast.
 */
package com.quaralia.frame.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one SOAP client and the reply rules of RequestHelper.checkResponse / ResultDealer. */
@RunWith(RobolectricTestRunner.class)
public class SoapRequestTest extends ServerTest {

    @Test
    public void returnsTheDecodedResultTextOfEitherStyle() {
        // The handler joins both parameters with "|", so the reply shows that the escaped
        // characters come back decoded and that a null property arrives empty.
        server.soap("Echo", params -> "<Row>" + params.get("Text") + "|" + params.get("Empty") + "</Row>");
        SoapRequest asmx = new SoapRequest("http://oa.example/Service.asmx", "Echo", "http://tempuri.org/");
        asmx.addParameter("Text", "a&b <c>");
        asmx.addProperty("Empty", null);
        assertEquals("<Row>a&b <c>|</Row>", asmx.execute());

        // The second style of request, a "?wsdl" endpoint with a different namespace, also yields
        // plain result text.
        SoapRequest axis2 = new SoapRequest("http://oa.example/services/MobileOaManageNew?wsdl", "testConnection",
                "http://server.service.axis2");
        assertEquals("Success", axis2.build());
    }

    @Test
    public void aTagWithoutItsExactOpeningTagReadsEmpty() {
        // The opening tag carries an attribute, so the exact "<Status>" is not found and the
        // result is "".
        assertEquals("", TextUtil.extractTag("<Status type=\"s\">True</Status>", "Status"));
    }

    @Test
    public void emptyResultIsEmptyOrKsoapsMarker() {
        server.soap("Nothing", params -> "");
        SoapRequest request = new SoapRequest("http://oa.example/Service.asmx", "Nothing", "http://tempuri.org/");
        assertEquals("", request.call());
        // The same empty result reads "" through call but "anyType{}" through invoke.
        assertEquals("anyType{}", request.invoke());
    }

    @Test
    public void faultAndDeadServerGiveNull() {
        assertNull(new SoapRequest("http://oa.example/Service.asmx", "NoSuchMethod", "http://tempuri.org/").send());
        server.stop();
        // Once the fake server has stopped, a connection to port 1 on the local host fails, and
        // build returns null.
        assertNull(new SoapRequest("http://127.0.0.1:1/Service.asmx", "testConnection", "http://server.service.axis2").build());
        server = null;
    }

    @Test
    public void resultDealerRunsTheCallbackOnlyWhenBothCodesPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null reply shows "网络异常" and skips the callback.
        assertFalse(deals(activity, null));
        assertEquals("网络异常", latestToast());
        // A ReturnInfo Code other than '1' toasts its Description and stops before BusinessInfo is
        // checked.
        assertFalse(deals(activity, "{ReturnInfo:{Code:'0',Description:'令牌无效'}}"));
        assertEquals("令牌无效", latestToast());
        assertFalse(deals(activity, "{ReturnInfo:{Code:'1'},BusinessInfo:{Code:'0',Description:'无权限'}}"));
        assertEquals("无权限", latestToast());
        assertTrue(deals(activity, "{ReturnInfo:{Code:'1'},BusinessInfo:{Code:'1'},UserArea:{}}"));
    }

    /**
     * Returns whether ResultDealer ran the callback; the one-element array lets the lambda set the
     * flag. Gson's parser accepts the unquoted keys and single quotes used in these replies.
     */
    static boolean deals(Activity activity, String reply) {
        final boolean[] dealt = {false};
        JsonObject json = reply == null ? null : JsonParser.parseString(reply).getAsJsonObject();
        new ResultDealer(activity, json, () -> dealt[0] = true, null, null, null).handle();
        return dealt[0];
    }
}
