package com.quaralia.cmp.workdiary.actys;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.testutil.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.LocalDate;
import java.util.Set;

/** Helpers of the work diary tests: stored diaries, started screens and the texts they show. */
public abstract class DiaryTest extends ServerTest {

    /**
     * Robolectric's spinner reports every setSelection at once, even of the selected item or of a
     * hidden spinner; a device reports a changed selection after layout, as this one does.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @RealObject
        AbsSpinner spinner;

        @Implementation
        protected void setSelection(int position) {
            reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
        }
    }

    /** The same for Spinner, whose shadow a test class run before in this sandbox may have looked up already. */
    @Implements(Spinner.class)
    public static class DeviceSpinnerOfSpinner extends DeviceSpinner {
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }

    static final String TODAY = LocalDate.now().toString();

    JsonObject diary(String userGuid, String date, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("RZRowGuid", "rz-" + userGuid + date);
        row.addProperty("UserGuid", userGuid);
        row.addProperty("RZDate", date);
        row.addProperty("RZStatus", status);
        return server.store.insert("diaries", row);
    }

    /** A stored row of the table, fields given as name, value, ... */
    JsonObject row(String table, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return server.store.insert(table, row);
    }

    /** The day screen, started as the week starts it. */
    static ActivityController<WorkContentActivity> day(String date, String guid, String status) {
        return Robolectric.buildActivity(WorkContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WorkContentActivity.class).putExtra("Cal", date).putExtra("RZRowGuid", guid).putExtra("status", status)).setup();
    }

    /** Logs in and opens the work diary's write (0) or audit (1) screen from the main screen. */
    static <T extends Activity> T fromMainScreen(int position, Class<T> screen) {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("工作日志"), 0);
        WorkDiaryMainActivity home = started(main, WorkDiaryMainActivity.class);
        tap(home, R.id.lv, position);
        return started(home, screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void save(Activity screen) {
        ShadowToast.reset();
        ((MOABaseActivity) screen).getNbBar().nbRightText.performClick();
    }

    /** Builds the screen the activity started last, with the Intent it built. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void loaded(Activity screen) {
        waitUntil(() -> screen.findViewById(R.id.frm_progress).getVisibility() == View.GONE
                && screen.findViewById(R.id.frm_loading).getVisibility() == View.GONE);
    }

    /** All texts under a view, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View row(Activity screen, int listId, int position) {
        ListView lv = (ListView) screen.findViewById(listId);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Taps the view and waits until the request it sends has posted its reply, not yet handled. */
    static void tapAndAwaitReply(Activity screen, int id) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        screen.findViewById(id).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(15000);
            }
        }
    }

    /** Runs the main looper's tasks one by one, checking the screen after each. */
    static void eachTask(Runnable check) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            check.run();
        }
    }

    static void tap(Activity screen, int listId, int position) {
        ListView lv = (ListView) screen.findViewById(listId);
        lv.performItemClick(null, position, 0);
    }

    /** Types into the latest dialog's EditText and presses its positive button. */
    static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
