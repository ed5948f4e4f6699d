/*
 * Tests the to-do list reached from the main screen: its row titles in adapter order, and the
 * screen each row starts. open taps the named main entry, builds the list from the started intent
 * and waits for the loading frame to leave VISIBLE. titles reads text1 from each row view built by
 * the adapter, and tap finds a row by title and returns the intent it started. Other tests reuse
 * these helpers.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.busapply.CMP_BusApply_Activity;
import com.quaralia.frame.R;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOATodoListActivityTest extends ServerTest {

    /** Logs in and opens the main screen's entry of that title, waiting for its list. */
    public static MOATodoListActivity open(String entry) {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf(entry), 0);
        MOATodoListActivity list = Robolectric.buildActivity(MOATodoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The loading frame leaving VISIBLE, whether GONE or INVISIBLE, marks the end of the
        // fetch.
        waitUntil(() -> list.findViewById(R.id.frm_loading).getVisibility() != android.view.View.VISIBLE);
        return list;
    }

    public static List<String> titles(MOATodoListActivity list) {
        ListView lv = (ListView) list.findViewById(R.id.lvTodo);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row view with the list as its parent and reads its text1, so the row
            // layout must contain that id.
            titles.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    /** Taps the row of that title; returns the intent it starts. */
    public static Intent tap(MOATodoListActivity list, String title) {
        ((ListView) list.findViewById(R.id.lvTodo)).performItemClick(null, titles(list).indexOf(title), 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap returns
        // only the intent started by its own click.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listsOpenItemsAndOpensEachInItsScreen() {
        MOATodoListActivity list = open("待办事项");
        assertEquals("待办事项", list.getNbBar().nbTitle.getText().toString());
        assertEquals(List.of("关于采购办公设备的请示", "关于召开年度工作会议的通知", "李四的用车申请"), titles(list));

        Intent detail = tap(list, "关于召开年度工作会议的通知");
        assertEquals(MOATodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // An ordinary item opens the detail screen with its guid, with istodo and CanHanle both
        // "1".
        assertEquals(List.of("todo-meeting", "1", "1"), List.of(detail.getStringExtra("messageitemguid"),
                detail.getStringExtra("istodo"), detail.getStringExtra("CanHanle")));

        Intent car = tap(list, "李四的用车申请");
        // The car request opens the bus-apply screen instead, with the guid under MessageItemGuid
        // and the step name under bzmc.
        assertEquals(CMP_BusApply_Activity.class.getName(), car.getComponent().getClassName());
        assertEquals(List.of("todo-car", "通知用车人"), List.of(car.getStringExtra("MessageItemGuid"), car.getStringExtra("bzmc")));
    }
}
