/*
 * Follows the bid opening flow. From the 开标情况 entry, tapping an item on the shared tender list
 * must start ZTB_KBQK_ListActivity, which lists that item's bidders in pages of 20 with the
 * section and section number under each company. Scrolling to the end loads the rest, a search
 * filters by section, and clicking a bidder opens its bid in ZTB_KBQK_DetailActivity. The test
 * reuses the list helpers of ZTB_Common_ListActivityTest.
 */
package com.quaralia.ztb.kbqk.actys;

import static com.quaralia.ztb.common.actys.ZTB_Common_ListActivityTest.entry;
import static com.quaralia.ztb.common.actys.ZTB_Common_ListActivityTest.rows;
import static com.quaralia.ztb.common.actys.ZTB_Common_ListActivityTest.scrollToEnd;
import static com.quaralia.ztb.common.actys.ZTB_Common_ListActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.R;
import com.quaralia.testutil.ServerTest;
import com.quaralia.ztb.common.actys.ZTB_Common_ListActivity;
import com.quaralia.ztb.kbqk.action.ZTB_KBQK_Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTB_KBQK_ListActivityTest extends ServerTest {

    @Test
    public void showsTheSectionsAndBiddersOfABidOpeningAndABiddersBid() {
        // Twenty bidders are seeded under ItemGuid zb-004-1, which the test expects to be the
        // tapped item; with the server's own three this makes 23, more than one page.
        for (int i = 0; i < 20; i++) {
            JsonObject bidder = new JsonObject();
            bidder.addProperty("InfoGuid", "kb-x" + i);
            bidder.addProperty("ItemGuid", "zb-004-1");
            bidder.addProperty("BiaoDuanName", "照明工程三标段");
            bidder.addProperty("DanWeiName", "投标单位" + i);
            server.store.insert("ztbBidders", bidder);
        }
        ZTB_Common_ListActivity items = Robolectric.buildActivity(ZTB_Common_ListActivity.class, entry("开标情况")).setup().get();
        // The category list holds two items, so the tap looks up the wanted title's position
        // instead of assuming it.
        waitUntil(() -> rows(items).size() == 2);
        ((ListView) items.findViewById(R.id.lv)).performItemClick(null, rows(items).indexOf("园区道路照明工程开标情况"), 0);
        Intent opened = shadowOf(items).getNextStartedActivity();
        assertEquals(ZTB_KBQK_ListActivity.class.getName(), opened.getComponent().getClassName());

        ZTB_KBQK_ListActivity screen = Robolectric.buildActivity(ZTB_KBQK_ListActivity.class, opened).setup().get();
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertEquals("开标情况", screen.getNbBar().nbTitle.getText().toString());
        waitUntil(() -> rows(screen).size() == 20);
        // The server's own bidders come ahead of the seeded ones, and the same company may appear
        // in more than one section.
        assertEquals(List.of("明光电气有限公司", "华亮照明工程有限公司", "明光电气有限公司"), rows(screen).subList(0, 3));
        assertEquals("照明工程一标段  ZM-01",
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvInfo)).getText().toString());
        // Position 20 is the load-more footer, so clicking it starts nothing.
        lv.performItemClick(null, 20, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        scrollToEnd(screen, lv);
        // All 23 rows are loaded, so the footer is gone.
        waitUntil(() -> rows(screen).size() == 23);
        assertEquals(0, lv.getFooterViewsCount());

        // Only one bidder is in the second section; its detail must show the section name, number,
        // company, bid amount and deposit.
        search(screen, " 二标段 ");
        waitUntil(() -> rows(screen).size() == 1);
        lv.performItemClick(null, 0, 0);
        Intent bid = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZTB_KBQK_DetailActivity.class.getName(), bid.getComponent().getClassName());
        ZTB_KBQK_DetailActivity detail = Robolectric.buildActivity(ZTB_KBQK_DetailActivity.class, bid).setup().get();
        // The detail fills its fields when the reply arrives; the test waits for bzj to have text
        // before reading all five.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.bzj)).getText().length() > 0);
        String[] shown = new String[5];
        int[] ids = {R.id.bdname, R.id.bdno, R.id.dwname, R.id.tbje, R.id.bzj};
        for (int i = 0; i < 5; i++) {
            shown[i] = ((TextView) detail.findViewById(ids[i])).getText().toString();
        }
        assertEquals(List.of("照明工程二标段", "ZM-02", "明光电气有限公司", "960000.00", "15000.00"), List.of(shown));
    }

    @Test
    public void aReplyWithoutTheListGivesNoRows() {
        // As on the common list, a reply whose UserArea lacks the list gives no rows.
        assertEquals(0, ZTB_KBQK_Action.getInfoList(JsonParser.parseString("{UserArea:{}}")).size());
    }
}
