/*
 * Checks the tender detail screen against the test server. Opened with a useType and an infoGuid,
 * it must fill two title lines, load the item's HTML body into its WebView and title the bar 详情.
 * For a guid the server no longer holds, it must show the server's reason as a toast and leave the
 * title empty.
 */
package com.quaralia.ztb.common.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTB_Common_DetailActivityTest extends ServerTest {

    /**
     * setup() runs create, start and resume before the activity is returned, but the detail reply
     * may still be pending, which is why the tests wait.
     */
    static ZTB_Common_DetailActivity open(String infoGuid) {
        return Robolectric.buildActivity(ZTB_Common_DetailActivity.class,
                new Intent().putExtra("useType", "001").putExtra("infoGuid", infoGuid)).setup().get();
    }

    static String text(ZTB_Common_DetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemsTwoTitleLinesAndItsHtmlBody() {
        ZTB_Common_DetailActivity screen = open("zb-001-1");
        // The title is only filled once the reply is handled, so the test waits for it instead of
        // asserting at once.
        waitUntil(() -> !text(screen, R.id.title).isEmpty());
        assertEquals("园区道路照明工程招标公告", text(screen, R.id.title));
        assertEquals("发布人：招标中心  发布日期：2026-07-01", text(screen, R.id.title2));
        assertEquals("<p>园区道路照明工程公开招标，投标截止 2026-07-20。</p>",
                shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);
        assertEquals("详情", screen.getNbBar().nbTitle.getText().toString());
    }

    @Test
    public void anItemTheServerNoLongerHoldsShowsItsReasonAndNoText() {
        ZTB_Common_DetailActivity screen = open("zb-gone");
        assertEquals("信息不存在", awaitToast());
        assertEquals("", text(screen, R.id.title));
    }
}
