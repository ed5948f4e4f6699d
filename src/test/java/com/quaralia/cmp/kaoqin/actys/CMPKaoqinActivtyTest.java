/*
 * Drives the attendance check-in screen against the test server. A position set in
 * LocationClient.fix leads to a list of nearby places, and tapping a place and confirming the
 * dialog stores an attendance row. The helpers read that list, run the check-in dialog and open
 * the host of today's records, so each test can check both what the screen shows and what the
 * server's store holds. Records are seeded straight into the store, and a SOAP handler that throws
 * covers the failing request.
 */
package com.quaralia.cmp.kaoqin.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmCaseContentActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMPKaoqinActivtyTest extends ServerTest {

    /**
     * Today's date in the yyyy-MM-dd form that AttendTime starts with and that the records list
     * shows; it is fixed once, when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Logs in, taps the main screen's 手机考勤 entry, then builds the screen from the Intent the main
     * screen started, so the screen receives that Intent's extras.
     */
    static CMPKaoqinActivty openFromMain() {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("手机考勤"), 0);
        return Robolectric.buildActivity(CMPKaoqinActivty.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The places listed, as "name/street". */
    static List<String> places(CMPKaoqinActivty screen) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < screen.poiList.getAdapter().getCount(); i++) {
            View row = screen.poiList.getAdapter().getView(i, null, screen.poiList);
            rows.add(((TextView) row.findViewById(R.id.tvDispName)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.tvCarNumber)).getText());
        }
        return rows;
    }

    /** Taps a place and answers 签到 in the dialog; returns the dialog's message and the toast. */
    static List<String> checkIn(CMPKaoqinActivty screen, int position) {
        screen.poiList.performItemClick(null, position, 0);
        // The tap opens an alert dialog; its message names the place and is read before the
        // positive button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the loading frame hides, so the toast read next is the one that follows the
        // server's answer.
        waitUntil(() -> screen.findViewById(R.id.frm_loading).getVisibility() == View.GONE);
        return List.of(message, latestToast());
    }

    /**
     * Builds the host activity from the intent, checks that its title is 今日记录, and returns the
     * view of the fragment placed in frm_case_content.
     */
    static View records(Intent intent) {
        FrmCaseContentActivity host = Robolectric.buildActivity(FrmCaseContentActivity.class, intent).setup().get();
        assertEquals("今日记录", host.getNbBar().nbTitle.getText().toString());
        return host.getFragmentManager().findFragmentById(R.id.frm_case_content).getView();
    }

    @Test
    public void checksInAtANearbyPlace() {
        // Set before the screen is built; the two places asserted below are what the screen lists
        // for this position.
        LocationClient.fix = new BDLocation(31.3236, 120.6282, 30);
        CMPKaoqinActivty screen = openFromMain();
        waitUntil(() -> !places(screen).isEmpty());
        assertEquals(List.of("苏州博物馆/东北街204号", "拙政园/东北街178号"), places(screen));

        // Row 1 is 拙政园. The dialog message joins its street and name and adds 附近, and the server
        // answers 签到成功.
        assertEquals(List.of("东北街178号拙政园附近", "签到成功"), checkIn(screen, 1));
        List<JsonObject> stored = server.store.where("attendance", "UserGuid", "user-zhang");
        assertEquals(1, stored.size());
        // The stored location is the dialog's text with the device's manufacturer and model
        // appended in brackets.
        assertEquals("东北街178号拙政园附近(" + Build.MANUFACTURER + " " + Build.MODEL + ")",
                stored.get(0).get("AttendLocation").getAsString());
        assertTrue(stored.get(0).get("AttendTime").getAsString().startsWith(TODAY + " "));
    }

    @Test
    public void withNoPlaceNearbyTheAddressIsOneRowAndTheServerRefusesAnUnknownUser() {
        LocationClient.fix = new BDLocation(31.2990, 120.5850, 30);
        // Built without logging in, so the check-in is sent for a user the server does not know.
        // It answers 签到失败 and the attendance table stays empty.
        CMPKaoqinActivty screen = Robolectric.buildActivity(CMPKaoqinActivty.class).setup().get();
        waitUntil(() -> !places(screen).isEmpty());
        assertEquals(List.of("江苏省苏州市姑苏区观前街/"), places(screen));
        assertEquals(List.of("江苏省苏州市姑苏区观前街附近", "签到失败"), checkIn(screen, 0));
        assertTrue(server.store.table("attendance").isEmpty());

        // The next fix, 15 s later, replaces the list.
        LocationClient.fix = new BDLocation(31.3236, 120.6282, 30);
        // Advancing the main looper by 15 seconds lets the next location fix run, and its places
        // replace the single address row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of("苏州博物馆/东北街204号", "拙政园/东北街178号"), places(screen));

        // A failed lookup, with neither places nor an address, empties the list.
        screen.new MyOnGetGeoCoderResultListener().onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
        assertEquals(0, screen.poiList.getCount());
    }

    @Test
    public void todaysRecordsListTheUsersCheckInsOfToday() {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Four rows are stored: two of today for user-zhang in reverse time order, one of
        // yesterday, and one of another user. Only the two of today for user-zhang should be
        // listed.
        insert("user-zhang", TODAY + " 17:30:00", "观前街附近(P)");
        insert("user-zhang", TODAY + " 08:59:00", "东北街拙政园附近(P)");
        insert("user-zhang", yesterday + " 09:00:00", "昨天");
        insert("user-li", TODAY + " 08:00:00", "李四");
        CMPKaoqinActivty screen = openFromMain();
        assertEquals("今日记录", screen.getNbBar().nbRightText.getText().toString());
        screen.getNbBar().nbRightText.performClick();
        View fragment = records(shadowOf(screen).getNextStartedActivity());
        ListView list = (ListView) fragment.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is itself a TextView holding the time, a line break, then the location. The
            // expected order puts 08:59 before 17:30, although 17:30 was inserted first.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(List.of(TODAY + " 08:59:00\n东北街拙政园附近(P)", TODAY + " 17:30:00\n观前街附近(P)"), rows);
    }

    @Test
    public void aFailedRequestShowsTheNetworkStatus() {
        // Every call to GetWorkAttendanceRecord throws on the server side, so the fragment's
        // request fails.
        server.soap("EMWebService.asmx/GetWorkAttendanceRecord", params -> {
            throw new IllegalStateException("database down");
        });
        // The host is given the fragment's class name and title as extras and is started directly,
        // without the check-in screen.
        Intent intent = new Intent().putExtra("fragment", "com.quaralia.cmp.kaoqin.frags.CMPKaoqinRecordFragment")
                .putExtra("viewtitle", "今日记录");
        intent.setClassName("com.quaralia.frame", FrmCaseContentActivity.class.getName());
        View fragment = records(intent);
        waitUntil(() -> fragment.findViewById(R.id.frm_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.findViewById(R.id.frm_progress).getVisibility());
    }

    /**
     * Writes an attendance row straight into the server's store, with only the user, time and
     * location set.
     */
    void insert(String userGuid, String time, String location) {
        JsonObject row = new JsonObject();
        row.addProperty("UserGuid", userGuid);
        row.addProperty("AttendTime", time);
        row.addProperty("AttendLocation", location);
        server.store.insert("attendance", row);
    }
}
