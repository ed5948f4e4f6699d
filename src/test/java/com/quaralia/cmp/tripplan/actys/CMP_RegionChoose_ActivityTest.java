/*
 * Checks the region picker. Tapping a row opens the next level down or, at the bottom level,
 * toggles a pick. Back climbs one level, or closes the screen at the top. Confirming returns the
 * picks as a list of ItemValue/ItemText maps. The second test shows that the tree is kept after
 * the first download.
 */
package com.quaralia.cmp.tripplan.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMP_RegionChoose_ActivityTest extends ServerTest {

    /**
     * Reads tvInfo from each row; the adapter has to be set before this is called.
     */
    static List<String> rows(CMP_RegionChoose_Activity screen) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvInfo)).getText().toString());
        }
        return texts;
    }

    static void tap(CMP_RegionChoose_Activity screen, String text) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        // A text that is not in the list gives position -1.
        int position = rows(screen).indexOf(text);
        lv.performItemClick(null, position, 0);
    }

    @Test
    public void browsesTheRegionTreeAndReturnsThePickedRegions() {
        CMP_RegionChoose_Activity screen = Robolectric.buildActivity(CMP_RegionChoose_Activity.class,
                new Intent()).setup().get();
        waitUntil(() -> rows(screen).size() == 2);
        assertEquals(List.of("上海市", "江苏省"), rows(screen));
        tap(screen, "江苏省");
        assertEquals(List.of("南京市", "苏州市"), rows(screen));
        tap(screen, "苏州市");
        // 虎丘区 is tapped once and 吴中区 twice, with the second tap undoing the first, so the count in
        // 确定(1) is one.
        tap(screen, "虎丘区");
        tap(screen, "吴中区");
        tap(screen, "吴中区");
        assertEquals("确定(1)", screen.getNbBar().nbRightText.getText().toString());

        // Back below the top level climbs one level, to the cities of 江苏省, rather than closing the
        // screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("南京市", "苏州市"), rows(screen));

        screen.getNbBar().nbRightText.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<HashMap<String, String>> picked = (ArrayList<HashMap<String, String>>) shadowOf(screen)
                .getResultIntent().getSerializableExtra(CMP_RegionChoose_Activity.RegionSelectedData);
        assertEquals(1, picked.size());
        // The returned map carries the region's code and name, here 320505 and 虎丘区.
        assertEquals("320505", picked.get(0).get("ItemValue"));
        assertEquals("虎丘区", picked.get(0).get("ItemText"));
    }

    @Test
    public void theTreeIsDownloadedOnceAndBackAtTheTopCloses() {
        CMP_RegionChoose_Activity first = Robolectric.buildActivity(CMP_RegionChoose_Activity.class).setup().get();
        waitUntil(() -> rows(first).size() == 2);
        // With the server stopped and the field cleared, the second screen can only show the tree
        // kept from the first download.
        server.stop();
        server = null;
        CMP_RegionChoose_Activity second = Robolectric.buildActivity(CMP_RegionChoose_Activity.class).setup().get();
        assertEquals(List.of("上海市", "江苏省"), rows(second));
        // At the top level, back finishes the screen.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
    }
}
