/*
 * Tests the shared tender list screen and provides helpers that the kbqk tests reuse. entry logs
 * in and taps a main-screen entry; rows and unread read each row through the adapter; search types
 * a term and taps the search button; pull drags the refresh layout; scrollToEnd imitates a scroll
 * that comes to rest on the last row. The main test seeds 20 extra notices, then checks pages of
 * 20, the load-more footer, pull to refresh, loading the next page, search with and without
 * matches, and opening an item.
 */
package com.quaralia.ztb.common.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.testutil.ServerTest;
import com.quaralia.ztb.common.action.ZTB_Common_Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTB_Common_ListActivityTest extends ServerTest {

    /** Logs in, taps the main screen's entry and returns the Intent it starts. */
    public static Intent entry(String title) {
        MOAMainActivity main = login("zhangsan", "123456");
        ListView entries = (ListView) main.findViewById(R.id.lvEntries);
        // The position is the title's index in main.titles, so the test takes the entry list to
        // follow that list's order.
        entries.performItemClick(null, main.titles.indexOf(title), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The first line of each row the user sees. */
    public static List<String> rows(Activity screen) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> texts = new ArrayList<String>();
        // Stops before the footer, so a page of 20 items plus its load-more footer gives 20 texts.
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            // Reads each row through the adapter, so rows that are scrolled out of sight are
            // counted too.
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTitle)).getText().toString());
        }
        return texts;
    }

    public static boolean unread(Activity screen, int row) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        return lv.getAdapter().getView(row, null, lv).findViewById(R.id.ivUnread).getVisibility() == View.VISIBLE;
    }

    public static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.frm_search_text)).setText(text);
        screen.findViewById(R.id.frm_search_button).performClick();
    }

    /** Pulls the list down from its top. */
    public static void pull(Activity screen) {
        View swipe = screen.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y: down at 5, then move and up at 300, a 295-pixel drag at
        // x 10. This is far past the refresh layout's pull thresholds.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    public static void scrollToEnd(AbsListView.OnScrollListener screen, ListView lv) {
        // setSelection reports no scroll state by itself, so after 100 ms of idling the method
        // calls onScrollStateChanged with IDLE directly; the screen is expected to load its next
        // page on that call.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The title doubles as InfoGuid, so each seeded notice has its own guid; the date places it
     * among the server's items.
     */
    void addNotice(String title, String date) {
        JsonObject item = new JsonObject();
        item.addProperty("InfoGuid", title);
        item.addProperty("UseType", "001");
        item.addProperty("txtTitle", title);
        item.addProperty("PostDate", date);
        server.store.insert("ztbItems", item);
    }

    @Test
    public void browsesACategoryPageByPageRefreshesSearchesAndOpensAnItem() {
        // Notices dated 2026-06-10 to 2026-06-29 join the server's three, giving 23 items: a first
        // page of 20, with 往期公告29 right after the server's items and 往期公告10 oldest.
        for (int i = 10; i < 30; i++) {
            addNotice("往期公告" + i, "2026-06-" + i);
        }
        ZTB_Common_ListActivity screen = Robolectric.buildActivity(ZTB_Common_ListActivity.class, entry("招标公告")).setup().get();
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        waitUntil(() -> rows(screen).size() == 20);
        assertEquals(List.of("办公楼维修工程招标公告", "学校食堂设备采购招标公告", "园区道路照明工程招标公告", "往期公告29"),
                rows(screen).subList(0, 4));
        assertEquals(1, lv.getFooterViewsCount());
        // Position 20 is the footer, just past the 20 rows, so clicking it must start nothing.
        lv.performItemClick(null, 20, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());

        addNotice("今日公告", LocalDate.now().toString());
        // After the pull, the notice dated today must come first and the list must reload to one
        // page of 20 rather than grow.
        pull(screen);
        waitUntil(() -> rows(screen).get(0).equals("今日公告"));
        assertEquals(20, rows(screen).size());

        scrollToEnd(screen, lv);
        // The full list is now 24 rows (23 plus today's), and once every row is loaded the footer
        // is removed.
        waitUntil(() -> rows(screen).size() == 24);
        assertEquals("往期公告10", rows(screen).get(23));
        assertEquals(0, lv.getFooterViewsCount());

        // The spaces around the term must not stop the match, since exactly one row is expected.
        search(screen, " 照明 ");
        waitUntil(() -> rows(screen).size() == 1);
        assertEquals("园区道路照明工程招标公告", rows(screen).get(0));
        // The row shows as unread until it is opened; the click passes its guid and useType to the
        // detail screen and clears the mark.
        assertEquals(true, unread(screen, 0));
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZTB_Common_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("zb-001-1", detail.getStringExtra("infoGuid"));
        assertEquals("001", detail.getStringExtra("useType"));
        assertEquals(false, unread(screen, 0));

        // A search with no match shows a toast and empties the list.
        search(screen, "没有这条");
        assertEquals("搜索为空!", awaitToast());
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void aReplyWithoutTheListGivesNoRows() {
        // A reply whose UserArea lacks the list parses to no rows rather than failing; Gson
        // accepts the unquoted key.
        assertEquals(0, ZTB_Common_Action.getInfoList(JsonParser.parseString("{UserArea:{}}")).size());
    }
}
