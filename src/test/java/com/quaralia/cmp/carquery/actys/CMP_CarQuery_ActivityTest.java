/*
 * Seeds three cars with owner guids in the test store, opens the car query from the main screen,
 * and checks search results and a row tap. The search helper types a keyword, presses search,
 * waits for the loading view to hide, then reads each row as owner name and car number.
 */
package com.quaralia.cmp.carquery.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMP_CarQuery_ActivityTest extends ServerTest {

    static List<String> search(CMP_CarQuery_Activity screen, String keyword) {
        ((TextView) screen.findViewById(R.id.frm_search_text)).setText(keyword);
        screen.findViewById(R.id.frm_search_button).performClick();
        waitUntil(() -> screen.findViewById(R.id.frm_loading).getVisibility() == View.GONE);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < screen.listView.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // are read from the adapter instead of from visible children.
            View row = screen.listView.getAdapter().getView(i, null, screen.listView);
            rows.add(((TextView) row.findViewById(R.id.tvDispName)).getText() + " " + ((TextView) row.findViewById(R.id.tvCarNumber)).getText());
        }
        return rows;
    }

    @Test
    public void searchListsCarsWithOwnersAndARowOpensTheOwnersCard() {
        for (String[] car : new String[][]{{"苏E·12345", "user-zhang"}, {"苏E·A&B01", "user-li"}, {"沪A·88888", "user-wang"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("CarNumber", car[0]);
            row.addProperty("UserGuid", car[1]);
            server.store.insert("cars", row);
        }
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("车辆查询"), 0);
        // The screen is built from the intent that the entry tap started; the entry is found by
        // its index among the main screen's titles.
        CMP_CarQuery_Activity screen = Robolectric.buildActivity(CMP_CarQuery_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(List.of("张三 苏E·12345", "李四 苏E·A&B01"), search(screen, "苏E"));
        // A keyword containing & must match literally, giving only the second car.
        assertEquals(List.of("李四 苏E·A&B01"), search(screen, "A&B"));
        // A keyword can also match the owner's display name, not only the car number.
        assertEquals(List.of("王五 沪A·88888"), search(screen, "王五"));

        // After the last search only the third car's row is left, so position 0 opens its owner's
        // contact card, with the guid in the userguid extra.
        screen.listView.performItemClick(null, 0, 0);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(List.of(MOAContactsDetailActivity.class.getName(), "user-wang"),
                List.of(card.getComponent().getClassName(), card.getStringExtra("userguid")));
    }
}
