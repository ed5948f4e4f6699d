package com.quaralia.cmp.crm.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.server.Store;
import com.quaralia.testutil.ServerTest;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the CRM tests share: the way in from the main screen, the records they store, the screens' rows. */
public abstract class CrmTest extends ServerTest {

    /** Logs in as zhangsan and opens the main screen's CRM entry. */
    CMP_CrmMainList_Activity openCrm() {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("客户关系"), 0);
        return next(main, CMP_CrmMainList_Activity.class);
    }

    /** Chooses the list's segment index (相关行动, 客户, 联系人). */
    static void segment(CMP_CrmMainList_Activity list, int index) {
        ((RadioGroup) ((ViewGroup) list.findViewById(R.id.frm_nb_custom)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** The screen that from started last, built with the Intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished picker's result back to the screen that started it. */
    static void answer(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps field, then 苏州精工 in the customer picker it opens. */
    static void pickCustomer(Activity screen, int field) {
        screen.findViewById(field).performClick();
        CMP_CustomerChoose_Activity customers = next(screen, CMP_CustomerChoose_Activity.class);
        waitUntil(() -> rows(customers, R.id.tvInfo).contains("苏州精工"));
        tapRow(customers, R.id.tvInfo, "苏州精工");
        answer(screen, customers);
    }

    JsonObject insert(String table, String... fieldsAndValues) {
        JsonObject row = new JsonObject();
        row.addProperty("RowGuid", Store.guid());
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return server.store.insert(table, row);
    }

    /** The text of view id in each row of the screen's list (footer left out). */
    static List<String> rows(Activity screen, int id) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void tapRow(Activity screen, int id, String text) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        lv.performItemClick(null, rows(screen, id).indexOf(text), 0);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void submit(MOABaseActivity screen) {
        screen.getNbBar().nbRightText.performClick();
    }

    static boolean loaded(Activity screen) {
        return screen.findViewById(R.id.frm_loading).getVisibility() == View.GONE
                && screen.findViewById(R.id.frm_progress).getVisibility() == View.GONE;
    }

    /** Pulls the list down from its top, as a finger would. */
    static void pull(Activity screen) {
        View swipe = screen.findViewById(R.id.swipeRefreshLayout);
        float distance = 200 * swipe.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 1 : distance, 0);
            swipe.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** "yyyy-MM-dd" of today plus days, then the time given. */
    static String day(int days, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + time;
    }
}
