/*
 * These tests cover the schedule editor: creating a schedule with a reminder, editing a stored
 * one, and each validation refusal in turn. Times are entered through the date and time dialogs or
 * typed straight into the text views. They are shown in one format and stored on the server in
 * another. save taps the bar's right button and waits until either a toast appears or the screen
 * finishes.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MOAScheduleEditActivityTest extends ServerTest {

    static MOAScheduleEditActivity openFromMain() {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("新建日程"), 0);
        return Robolectric.buildActivity(MOAScheduleEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Saves and returns the toast it shows, or null when it closes. */
    static String save(MOAScheduleEditActivity screen) {
        screen.getNbBar().nbRightText.performClick();
        waitUntil(() -> latestToast() != null || screen.isFinishing());
        return latestToast();
    }

    @Test
    public void newScheduleWithAReminderIsSavedForTheUser() {
        MOAScheduleEditActivity screen = openFromMain();
        assertEquals("保存", screen.getNbBar().nbRightText.getText().toString());
        type(screen, R.id.etSubject, "周例会");
        type(screen, R.id.etLocation, "三楼会议室");
        // High importance is stored as "2".
        screen.findViewById(R.id.tvImportance_high).performClick();
        screen.findViewById(R.id.tvStartTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 0 is January.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time dialog, possibly after a post, so the test waits for
        // it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so that the chosen time reaches the text views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030年01月15日 09:30", text(screen, R.id.tvStartTime));
        // Setting the start time also sets the reminder time to the same value.
        assertEquals("2030年01月15日 09:30", text(screen, R.id.tvNoticeTime));
        type(screen, R.id.tvEndTime, "2030年01月15日 11:00");
        screen.findViewById(R.id.tbNotice).performClick();
        assertTrue(screen.findViewById(R.id.etNoticeMobile).isShown());
        // The number is stored as 13800000001, so the +86 prefix, spaces and dashes are removed
        // before saving.
        type(screen, R.id.etNoticeMobile, "+86 138-0000-0001");

        assertEquals(null, save(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject row = server.store.find("schedules", "Subject", "周例会");
        StringBuilder stored = new StringBuilder();
        for (String field : new String[]{"UserGuid", "Location", "Importance", "FromDateTime", "ToDateTime", "IFNotice", "TXMobile", "SendTime"}) {
            stored.append(row.get(field).getAsString()).append('|');
        }
        // The displayed form 2030年01月15日 09:30 is stored as 2030-01-15 09:30. SendTime takes the
        // reminder time, and IFNotice is 1 when the reminder toggle is on.
        assertEquals("user-zhang|三楼会议室|2|2030-01-15 09:30|2030-01-15 11:00|1|13800000001|2030-01-15 09:30|", stored.toString());
    }

    @Test
    public void editingUpdatesTheStoredSchedule() {
        login("zhangsan", "123456");
        JsonObject row = new JsonObject();
        // Holds key and value pairs side by side, which the loop adds two at a time.
        String[] fields = {"ActivityID", "s1", "UserGuid", "user-zhang", "Subject", "拜访客户", "Location", "园区", "Importance", "0",
                "FromDateTime", "2030-02-01 14:00", "ToDateTime", "2030-02-01 15:00", "IFNotice", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        server.store.insert("schedules", row);
        // Passing the model as the scheduleModel extra opens the editor in edit mode with its
        // fields filled.
        MOAScheduleModel model = new com.google.gson.Gson().fromJson(row, MOAScheduleModel.class);
        MOAScheduleEditActivity screen = Robolectric.buildActivity(MOAScheduleEditActivity.class,
                new Intent().putExtra("scheduleModel", model)).setup().get();
        assertEquals("2030年02月01日 14:00", text(screen, R.id.tvStartTime));
        type(screen, R.id.etSubject, "拜访客户(改期)");

        assertEquals(null, save(screen));
        // A single row means the save updated the schedule instead of inserting a second one.
        assertEquals(1, server.store.table("schedules").size());
        // Reads the same JsonObject that was inserted, so this passes only if the store updates
        // that instance in place.
        assertEquals("拜访客户(改期)", row.get("Subject").getAsString());
    }

    @Test
    public void eachCheckRefusesWithItsToast() {
        MOAScheduleEditActivity screen = openFromMain();
        assertEquals("请输入主题!", save(screen));
        type(screen, R.id.etSubject, "周例会");
        assertEquals("请输入地点!", save(screen));
        type(screen, R.id.etLocation, "三楼");
        type(screen, R.id.tvStartTime, "2030年01月15日 09:30");
        type(screen, R.id.tvEndTime, "2030年01月15日 09:00");
        assertEquals("开始时间不能晚于结束时间!", save(screen));
        type(screen, R.id.tvEndTime, "2030年01月15日 10:00");
        screen.findViewById(R.id.tbNotice).performClick();
        type(screen, R.id.etNoticeMobile, "");
        assertEquals("请输入号码!", save(screen));
        type(screen, R.id.etNoticeMobile, "12345");
        assertEquals("号码格式不正确!", save(screen));
        type(screen, R.id.etNoticeMobile, "13800000001");
        type(screen, R.id.tvNoticeTime, "2030年01月15日 09:45");
        assertEquals("提醒时间不能晚于开始时间!", save(screen));
        // No refused save stores anything.
        assertTrue(server.store.table("schedules").isEmpty());
    }

}
