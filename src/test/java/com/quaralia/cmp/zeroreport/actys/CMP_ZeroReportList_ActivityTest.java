/*
 * Robolectric tests drive the zero-report week screen, the report viewer and the add/edit screen
 * against the fake server store that ServerTest provides. Reports are inserted into the "zreports"
 * table by their row index in the shown week. openWeek then logs in, taps the main list entry and
 * builds the week activity from the intent that tap started, waiting until seven day rows have
 * loaded. Helpers read each row's status badge, tap rows and capture the activity started, and
 * read or click the buttons of the latest dialog by label. The `week` field is set by openWeek and
 * reused by openReport and by the pause/resume reloads, so openWeek has to run first in every
 * test.
 */
package com.quaralia.cmp.zeroreport.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.cmp.zeroreport.model.ZReport_UserView_Model;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAAttachListActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.server.Store;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CMP_ZeroReportList_ActivityTest extends ServerTest {

    /** Today's place in the week the screen opens on (Monday 0; a Sunday ends its week). */
    static final int TODAY = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

    /**
     * Controller of the week screen opened by openWeek; it stays null until that call, so
     * openReport and week.pause().resume() depend on it.
     */
    ActivityController<CMP_ZeroReportList_Activity> week;

    static String day(int offsetFromToday) {
        return day(offsetFromToday, "yyyy-MM-dd");
    }

    /**
     * Formats the local date offsetFromToday days away with the given pattern. For example,
     * day(-TODAY) is this week's Monday and day(-TODAY - 7) is the Monday before it.
     */
    static String day(int offsetFromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offsetFromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Inserts a report for the logged-in user on row index (0 = Monday) of the shown week;
     * RecordData is day(index - TODAY), so index TODAY gives today's date. The returned object is
     * read again later to see the status the server writes into it.
     */
    JsonObject report(int index, String isNullProblem, String status, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("RowGuid", Store.guid());
        // The UserGuid comes from the seeded user with that login ID, so the report shows in that
        // user's week.
        row.addProperty("UserGuid", Store.str(server.store.find("users", "LoginID", "zhangsan"), "UserGuid"));
        row.addProperty("RecordData", day(index - TODAY));
        row.addProperty("Content", content);
        row.addProperty("IsNullProblem", isNullProblem);
        row.addProperty("Status", status);
        return server.store.insert("zreports", row);
    }

    /** Logs in and opens the zero reports from the main screen; waits for the week's rows. */
    CMP_ZeroReportList_Activity openWeek() {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("零报告"), 0);
        // Robolectric only records a started activity, so the week screen is built by hand from
        // the intent the main screen sent.
        week = Robolectric.buildActivity(CMP_ZeroReportList_Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The week loads asynchronously; once seven reports, one per day, are present, the rows
        // are ready.
        waitUntil(() -> week.get().reports.size() == 7);
        return week.get();
    }

    /**
     * Builds each row's view from the adapter and reads its tvStatus badge, using "" for a badge
     * that is not visible, so the result always has one entry per row.
     */
    static List<String> badges(CMP_ZeroReportList_Activity screen) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView status = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvStatus);
            texts.add(status.getVisibility() == View.VISIBLE ? status.getText().toString() : "");
        }
        return texts;
    }

    /**
     * Returns the activity started by tapping the row, or null when the tap starts nothing.
     */
    static Intent tap(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.lv)).performItemClick(null, position, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Collects every Button under the view, depth first and in child order, into found, and
     * returns the same list.
     */
    static List<Button> dialogButtons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dialogButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The labels of the latest action sheet, clicking the one named (when not null). */
    static List<String> sheet(String click) {
        List<String> labels = new ArrayList<String>();
        // Reads the buttons of the latest dialog's decor view, which is how the action sheets and
        // their labels are reached.
        for (Button button : dialogButtons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<Button>())) {
            labels.add(button.getText().toString());
            // A null click never equals a label, so sheet(null) only reads the labels without
            // clicking.
            if (button.getText().toString().equals(click)) {
                button.performClick();
            }
        }
        return labels;
    }

    static String page(CMP_ZeroReportLooker_Activity looker) {
        // Returns the HTML last loaded into the viewer's web view, or "" before any load has
        // happened.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) looker.findViewById(R.id.wvWebInfo)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /**
     * Opens the viewer for a row. attachFiles becoming non-null is what marks the viewer's report
     * fetch as finished.
     */
    CMP_ZeroReportLooker_Activity openReport(int index) {
        Intent intent = tap(week.get(), index);
        assertEquals(CMP_ZeroReportLooker_Activity.class.getName(), intent.getComponent().getClassName());
        CMP_ZeroReportLooker_Activity looker = Robolectric.buildActivity(CMP_ZeroReportLooker_Activity.class, intent).setup().get();
        waitUntil(() -> looker.attachFiles != null);
        return looker;
    }

    static void submitInput(String text) {
        // Types into the EditText set as the latest alert dialog's view, presses its positive
        // button, then idles the main looper so the work that button posts runs before the caller
        // checks the result.
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWeekShowsEachDaysBadgeAndOpensFilledDaysAndToday() {
        // Collects the first three weekday indexes other than today; for example, with TODAY = 1
        // they are 0, 2 and 3.
        int[] others = new int[3];
        for (int i = 0, n = 0; n < 3; i++) {
            if (i != TODAY) {
                others[n++] = i;
            }
        }
        // One report per badge kind: IsNullProblem "1" is a zero report ("零"), "0" with Status "0"
        // is filled ("已填"), and Status "1" is closed ("办结").
        report(others[0], "1", "0", "");
        JsonObject filled = report(others[1], "0", "0", "设备漏水");
        report(others[2], "0", "1", "已处理");
        CMP_ZeroReportList_Activity screen = openWeek();

        // Days without a report, today included, show no badge.
        List<String> expected = new ArrayList<String>(List.of("", "", "", "", "", "", ""));
        expected.set(others[0], "零");
        expected.set(others[1], "已填");
        expected.set(others[2], "办结");
        assertEquals(expected, badges(screen));
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        // Today's weekday label reads "今".
        assertEquals("今", ((TextView) lv.getAdapter().getView(TODAY, null, lv).findViewById(R.id.tvWeek)).getText().toString());

        // A filled day opens the viewer, carrying that row's model.
        Intent look = tap(screen, others[1]);
        assertEquals(CMP_ZeroReportLooker_Activity.class.getName(), look.getComponent().getClassName());
        assertEquals(Store.str(filled, "RowGuid"), ((ZReport_UserView_Model) look.getSerializableExtra("model")).RowGuid);
        // Today with no report opens the add screen instead, with a model dated today at "
        // 0:00:00".
        Intent write = tap(screen, TODAY);
        assertEquals(CMP_ZReportAddView_Activity.class.getName(), write.getComponent().getClassName());
        assertEquals(day(0) + " 0:00:00", ((ZReport_UserView_Model) write.getSerializableExtra("model")).RecordData);

        // A week back: no reports, and a day long past opens nothing.
        screen.findViewById(R.id.iv_log_date_left).performClick();
        // Going back one week reloads seven rows.
        waitUntil(() -> screen.reports.size() == 7);
        assertEquals(List.of("", "", "", "", "", "", ""), badges(screen));
        // Row 0 of the previous week is the Monday seven days before this week's Monday, shown in
        // the "MM月dd日" form.
        assertEquals(day(-TODAY - 7, "MM月dd日"),
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvDate)).getText().toString());
        // A past day without a report starts nothing, so tap returns null.
        assertNull(tap(screen, 0));
    }

    @Test
    public void writesTodaysReportWithACameraAndAnAlbumPhoto() throws Exception {
        CMP_ZeroReportList_Activity screen = openWeek();
        // Tapping today's empty row yields the add screen's intent.
        CMP_ZReportAddView_Activity add = Robolectric.buildActivity(CMP_ZReportAddView_Activity.class, tap(screen, TODAY)).setup().get();
        ((EditText) add.findViewById(R.id.etReport)).setText("发现 A&B 两处漏水");

        add.findViewById(R.id.ivAddAttach).performClick();
        // The attach sheet offers camera, album and cancel; choosing the camera starts
        // ACTION_IMAGE_CAPTURE for a result.
        assertEquals(List.of("拍照", "相册", "取消"), sheet("拍照"));
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a JPEG to the EXTRA_OUTPUT path, as a real camera would, before RESULT_OK is
        // delivered with null data.
        picture(new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("附件上传成功", awaitToast());

        add.findViewById(R.id.ivAddAttach).performClick();
        sheet("相册");
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        // Inserts a MediaStore image row and reads back the DATA path assigned to it. The JPEG is
        // written to that path so the picked Uri resolves to a real file.
        Uri media = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor mediaRow = add.getContentResolver().query(media, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        mediaRow.moveToFirst();
        File file = new File(mediaRow.getString(0));
        file.getParentFile().mkdirs();
        picture(new FileOutputStream(file));
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(media));
        ListView photos = (ListView) add.findViewById(R.id.lv);
        // Both photos are listed once the album result has been handled.
        waitUntil(() -> photos.getAdapter().getCount() == 2);
        String name = ((TextView) photos.getAdapter().getView(1, null, photos).findViewById(R.id.tvFileName)).getText().toString();
        assertTrue(name, name.endsWith("s.jpg"));
        String reportGuid = add.model.RowGuid;
        // Both uploads are already stored under the report's RowGuid as ClientGuid before the
        // report itself is submitted.
        assertEquals(2, server.store.where("zreportAttachments", "ClientGuid", reportGuid).size());

        add.findViewById(R.id.btSubmit).performClick();
        waitUntil(add::isFinishing);
        JsonObject stored = server.store.find("zreports", "RowGuid", reportGuid);
        assertEquals("发现 A&B 两处漏水", Store.str(stored, "Content"));
        // The stored report carries today's date without a time, unlike the model's " 0:00:00"
        // form.
        assertEquals(day(0), Store.str(stored, "RecordData"));
        assertEquals("0", Store.str(stored, "IsNullProblem"));

        // Pausing and resuming the week screen makes it reload, so the new "已填" badge appears.
        week.pause().resume();
        waitUntil(() -> badges(screen).get(TODAY).equals("已填"));
        CMP_ZeroReportLooker_Activity looker = openReport(TODAY);
        looker.findViewById(R.id.rlAttachBlock).performClick();
        MOAAttachListActivity attachments = Robolectric.buildActivity(MOAAttachListActivity.class, shadowOf(looker).getNextStartedActivity()).setup().get();
        // Clears the activities started during setup so the next one seen is the one opened by
        // tapping the file.
        shadowOf(attachments).clearNextStartedActivities();
        ((ListView) attachments.findViewById(R.id.lvAttach)).performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(attachments).peekNextStartedActivity() != null);
        byte[] photo = Files.readAllBytes(new File(shadowOf(attachments).getNextStartedActivity().getData().getPath()).toPath());
        // The opened file begins with FF D8, the JPEG start-of-image marker, which shows the
        // uploaded photo comes back intact.
        assertEquals(List.of((byte) 0xFF, (byte) 0xD8), List.of(photo[0], photo[1]));
    }

    /** A picture as the camera or the album would leave it. */
    static void picture(OutputStream out) throws Exception {
        // Writes a 1440×960 bitmap as a quality-90 JPEG and closes the stream, so the file is
        // complete before the screen reads it.
        Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void readsAReportWithItsAttachmentCountAndFeedback() {
        // The content is HTML, and the viewer's page starts with it.
        JsonObject filled = report(TODAY, "0", "0", "<p>二号泵异响</p>");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            JsonObject attach = new JsonObject();
            attach.addProperty("AttachGuid", Store.guid());
            // Attachments are linked to the report through ClientGuid, and the feedback through
            // ReportGuid.
            attach.addProperty("ClientGuid", Store.str(filled, "RowGuid"));
            attach.addProperty("AttachName", name);
            server.store.insert("zreportAttachments", attach);
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("ReportGuid", Store.str(filled, "RowGuid"));
        feedback.addProperty("UserGuid", Store.str(server.store.find("users", "LoginID", "lisi"), "UserGuid"));
        feedback.addProperty("FeedBackContent", "明天派人检修");
        server.store.insert("zreportFeedback", feedback);
        openWeek();

        CMP_ZeroReportLooker_Activity looker = openReport(TODAY);
        // Feedback shows up after the page first loads, so the test waits for it; the page also
        // shows the feedback author's display name.
        waitUntil(() -> page(looker).contains("明天派人检修"));
        assertTrue(page(looker).startsWith("<p>二号泵异响</p>"));
        assertTrue(page(looker).contains("李四"));
        assertEquals("2", ((TextView) looker.findViewById(R.id.tvAttachTips)).getText().toString());
        // The zero-report note is hidden for a filled report.
        assertEquals(View.GONE, looker.findViewById(R.id.tvZeroReportTips).getVisibility());

        looker.findViewById(R.id.rlAttachBlock).performClick();
        Intent list = shadowOf(looker).getNextStartedActivity();
        MOAAttachListActivity attachments = Robolectric.buildActivity(MOAAttachListActivity.class, list).setup().get();
        ListView rows = (ListView) attachments.findViewById(R.id.lvAttach);
        assertEquals(2, rows.getAdapter().getCount());
        // Rows of the attachment list are maps; the first one is the attachment inserted first.
        assertEquals("a.jpg", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("AttachFileName"));
    }

    @Test
    public void theAttachmentsOpenNothingBeforeTheReportCame() {
        JsonObject filled = report(TODAY, "0", "0", "三号线停机");
        openWeek();
        Intent look = tap(week.get(), TODAY);
        // The report is removed after the week has loaded it but before the viewer fetches it, so
        // the viewer gets no report back.
        server.store.table("zreports").remove(filled); // so its fetch brings nothing
        CMP_ZeroReportLooker_Activity looker = Robolectric.buildActivity(CMP_ZeroReportLooker_Activity.class, look).setup().get();
        looker.findViewById(R.id.rlAttachBlock).performClick();
        assertNull(shadowOf(looker).getNextStartedActivity());
    }

    @Test
    public void aZeroReportOfAnotherDayShowsTheNoteAndOffersNoAction() {
        // (TODAY + 1) % 7 picks a day other than today, wrapping Sunday round to Monday.
        report((TODAY + 1) % 7, "1", "0", "");
        openWeek();
        CMP_ZeroReportLooker_Activity looker = openReport((TODAY + 1) % 7);
        assertEquals(View.VISIBLE, looker.findViewById(R.id.tvZeroReportTips).getVisibility());
        assertEquals(View.GONE, looker.findViewById(R.id.wvWebInfo).getVisibility());
        assertEquals(View.GONE, looker.findViewById(R.id.tvAttachTips).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        looker.findViewById(R.id.rlOperationBlock).performClick();
        // The latest dialog is still the same object, so tapping the operation block opened
        // nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackIsAddedAndClosingShowsInTheWeek() {
        JsonObject filled = report(TODAY, "0", "0", "三号线停机");
        openWeek();
        CMP_ZeroReportLooker_Activity looker = openReport(TODAY);

        looker.findViewById(R.id.rlOperationBlock).performClick();
        // An open report offers edit, add feedback, close and cancel.
        assertEquals(List.of("修改", "添加反馈", "办结报告", "取消"), sheet("添加反馈"));
        submitInput("");
        assertEquals("反馈内容不能为空!", latestToast());
        // Empty feedback is rejected with a toast and nothing is stored.
        assertTrue(server.store.table("zreportFeedback").isEmpty());

        looker.findViewById(R.id.rlOperationBlock).performClick();
        sheet("添加反馈");
        submitInput("已安排维修");
        waitUntil(() -> page(looker).contains("已安排维修") && page(looker).contains("张三"));

        looker.findViewById(R.id.rlOperationBlock).performClick();
        sheet("办结报告");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定办结该报告吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing writes Status "1" into the stored row and then sets the viewer's isClosed.
        waitUntil(() -> Store.str(filled, "Status").equals("1"));
        waitUntil(() -> looker.isClosed);
        looker.findViewById(R.id.rlOperationBlock).performClick();
        // Once a report is closed, the close action is no longer offered.
        assertEquals(List.of("修改", "添加反馈", "取消"), sheet(null));

        week.pause().resume();
        waitUntil(() -> badges(week.get()).get(TODAY).equals("办结"));
    }

    @Test
    public void rewritingAClosedReportUpdatesItAndKeepsItClosed() {
        JsonObject filled = report(TODAY, "0", "0", "三号线停机");
        openWeek();
        CMP_ZeroReportLooker_Activity looker = openReport(TODAY);
        looker.findViewById(R.id.rlOperationBlock).performClick();
        sheet("办结报告");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> looker.isClosed);

        looker.findViewById(R.id.rlOperationBlock).performClick();
        sheet("修改");
        CMP_ZReportAddView_Activity edit = Robolectric.buildActivity(CMP_ZReportAddView_Activity.class,
                shadowOf(looker).getNextStartedActivity()).setup().get();
        Button submit = (Button) edit.findViewById(R.id.btSubmit);
        // The add screen opened from the viewer labels its submit button "修改".
        assertEquals("修改", submit.getText().toString());
        ((EditText) edit.findViewById(R.id.etReport)).setText("三号线已恢复");
        submit.performClick();
        waitUntil(edit::isFinishing);
        assertEquals("三号线已恢复", Store.str(filled, "Content"));
        // Editing replaces the content but leaves Status at "1".
        assertEquals("1", Store.str(filled, "Status"));
    }
}
