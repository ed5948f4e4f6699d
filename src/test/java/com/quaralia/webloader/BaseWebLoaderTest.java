package com.quaralia.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOATodoDetailActivity;
import com.quaralia.mobileoa.actys.MOATodoDetailActivityTest;
import com.quaralia.testutil.ServerTest;
import com.quaralia.webloader.view.EJSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class BaseWebLoaderTest extends ServerTest {

    /**
     * Runs the tasks already due on the main looper; the bridge's effects on the UI only show
     * after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFormPageOpensAWebPageWhoseBridgeWorks() throws Exception {
        MOATodoDetailActivity detail = MOATodoDetailActivityTest.open("todo-meeting");
        EJSFragment form = (EJSFragment) detail.getFragmentManager().findFragmentById(R.id.frgContent);
        // navigationNoBackButton is what makes the page's back button GONE further down, and
        // finishAfterOpen false keeps the detail screen alive while the page opens.
        form.ejsObj.intent("", "", "{\"pageUrl\":\"http://www.service.example:8001/PhoneService/Notice.aspx\","
                + "\"navigationNoBackButton\":true,\"finishAfterOpen\":false}");
        idle();
        Intent open = shadowOf(detail).getNextStartedActivity();
        BaseWebLoader page = Robolectric.buildActivity(BaseWebLoader.class, open).setup().get();
        assertEquals("http://www.service.example:8001/PhoneService/Notice.aspx", shadowOf(page.fragment.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.getNbBar().nbBack.getVisibility());

        EJSobj bridge = (EJSobj) shadowOf(page.fragment.webView).getJavascriptInterface("EJSobj");
        bridge.setNaigationTitle("通知公告");
        bridge.toast("已阅");
        // JavaScript interface methods are called off the main thread on Android, so showProgress
        // and hideProgress are called from a pool thread here; get() waits for the call to return
        // before the looper is idled.
        CompletableFuture.runAsync(bridge::showProgress).get();
        idle();
        assertEquals("通知公告", page.getNbBar().nbTitle.getText().toString());
        assertEquals("已阅", latestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.frm_progress).getVisibility());
        CompletableFuture.runAsync(bridge::hideProgress).get();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.frm_progress).getVisibility());

        bridge.intentLocal(MOATodoDetailActivity.class.getName(), "{\"messageitemguid\":\"todo-report\",\"istodo\":0}");
        idle();
        Intent local = shadowOf(page).getNextStartedActivity();
        assertEquals(MOATodoDetailActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("0", local.getStringExtra("istodo"));
        // Once the WebView has loaded a page from another host, the test expects the same
        // intentLocal call to start nothing at all.
        page.fragment.webView.loadUrl("http://other.example/page.html");
        bridge.intentLocal(MOATodoDetailActivity.class.getName(), "{\"messageitemguid\":\"todo-report\"}");
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        bridge.close();
        idle();
        assertTrue(page.isFinishing());
    }
}
