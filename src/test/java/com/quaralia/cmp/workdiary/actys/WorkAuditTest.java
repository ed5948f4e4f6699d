/*
 * Robolectric tests of the auditor's side of the work diary: the week of per-day counts, choosing
 * people by tab, and approving or returning one diary, whose result is then checked on the
 * writer's own week. Each test stores rows in the test server's store through the DiaryTest
 * helpers, logs in as "zhangsan", builds a screen and waits for its reply. writersWeek then logs
 * in again as "lisi" to see the same diary as its writer. RZ has to match the guid diary() builds
 * for user-li today, because detail() and the stored entries and expenses point at it.
 */
package com.quaralia.cmp.workdiary.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class WorkAuditTest extends DiaryTest {

    /**
     * diary() builds its guid as "rz-" + userGuid + date, so this is user-li's diary for today,
     * referenced by RZRowGuid in entries, expenses and the detail Intent.
     */
    static final String RZ = "rz-user-li" + TODAY;

    /**
     * row() builds a fresh row view from the adapter, so this reads the adapter's current data; a
     * hidden label reads as "", which lets asserts tell "no count" from a count.
     */
    static String shown(Activity screen, int position, int id) {
        TextView text = (TextView) row(screen, R.id.lv_rz, position).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /**
     * Opens the audit detail with the four extras the people list passes when a filled diary is
     * tapped.
     */
    static WorkAuditDetailActivity detail() {
        return Robolectric.buildActivity(WorkAuditDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WorkAuditDetailActivity.class).putExtra("RZRowGuid", RZ).putExtra("UserGuid", "user-li")
                .putExtra("RZDate", TODAY).putExtra("UserName", "李四")).setup().get();
    }

    /** Logs in as the diary's writer and returns the week the writer sees. */
    static WorkDiaryWriteMainActivity writersWeek() {
        // The login flag is cleared before logging in as the writer on top of the auditor's
        // session.
        ConfigStore.setValue("MOAConfigKeys_ISLogin", "0");
        login("lisi", "654321");
        // The writer's week is built directly; its Intent carries no extras.
        return Robolectric.buildActivity(WorkDiaryWriteMainActivity.class).setup().get();
    }

    @Test
    public void auditWeekCountsUncheckedCheckedAndMissingDiaries() {
        // Rows run from Monday (0) to Sunday (6), so on a Wednesday getValue() is 3 and todayRow
        // is 2.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        int todayRow = LocalDate.now().getDayOfWeek().getValue() - 1;
        // Today user-li has filled in a diary and user-wang has not; on last week's Monday
        // user-li's diary is audited and user-wang's is only filled.
        diary("user-li", TODAY, "已填");
        diary("user-li", monday.minusWeeks(1).toString(), "已审");
        diary("user-wang", monday.minusWeeks(1).toString(), "已填");
        WorkAuditMainActivity week = fromMainScreen(1, WorkAuditMainActivity.class);
        // Today's row counts user-li as unchecked and user-wang as missing, and shows no checked
        // count.
        waitUntil(() -> shown(week, todayRow, R.id.tvStatus).equals("1人未审"));
        assertEquals("1人未填", shown(week, todayRow, R.id.tvStatus_weitian));
        assertEquals("", shown(week, todayRow, R.id.mainmail_number));
        // A later day of the week shows no missing count; Sunday has no later row, hence the
        // guard.
        if (todayRow < 6) {
            assertEquals("", shown(week, todayRow + 1, R.id.tvStatus_weitian));
        }
        // One week back, Monday counts one checked and one unchecked diary, and Tuesday counts
        // both people as missing.
        week.findViewById(R.id.iv_log_date_left).performClick();
        waitUntil(() -> shown(week, 0, R.id.mainmail_number).equals("1人已审"));
        assertEquals("1人未审", shown(week, 0, R.id.tvStatus));
        assertEquals("2人未填", shown(week, 1, R.id.tvStatus_weitian));
        tap(week, R.id.lv_rz, 0);
        // Tapping a day passes that day's date on to the next screen.
        assertEquals(monday.minusWeeks(1).toString(), shadowOf(week).getNextStartedActivity().getStringExtra("RZDate"));
    }

    @Test
    public void peopleAreChosenByTabAndAFilledDiaryOpens() {
        diary("user-li", TODAY, "已填");
        login("zhangsan", "123456");
        WorkAuditPersonChooseActivity people = Robolectric.buildActivity(WorkAuditPersonChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkAuditPersonChooseActivity.class)
                        .putExtra("RZDate", TODAY)).setup().get();
        ListView lv = (ListView) people.findViewById(R.id.lv_rz);
        // The department tab is the one checked at start and lists user-li for today as unchecked.
        waitUntil(() -> lv.getCount() == 1);
        assertEquals("李四|未审核|", texts(row(people, R.id.lv_rz, 0)));
        assertEquals(View.GONE, people.findViewById(R.id.btn_bsry).getVisibility());
        assertTrue(((RadioButton) people.findViewById(R.id.btn_bmry)).isChecked());

        // Switching tabs empties the list at once, before the other tab's reply fills it with the
        // person who wrote nothing.
        people.findViewById(R.id.btn_xmry).performClick();
        assertEquals(0, lv.getCount());
        waitUntil(() -> lv.getAdapter().getCount() == 1 && texts(row(people, R.id.lv_rz, 0)).equals("王五|未填写|"));
        assertTrue(((RadioButton) people.findViewById(R.id.btn_xmry)).isChecked());
        tap(people, R.id.lv_rz, 0);
        // A person with no diary opens nothing.
        assertNull(shadowOf(people).getNextStartedActivity());

        people.findViewById(R.id.btn_bmry).performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 1 && texts(row(people, R.id.lv_rz, 0)).equals("李四|未审核|"));
        tap(people, R.id.lv_rz, 0);
        // The filled diary opens with its guid, its writer's guid and name.
        Intent opened = shadowOf(people).getNextStartedActivity();
        assertEquals(RZ, opened.getStringExtra("RZRowGuid"));
        assertEquals("user-li", opened.getStringExtra("UserGuid"));
        assertEquals("李四", opened.getStringExtra("UserName"));
    }

    @Test
    public void approvingSetsTheHoursAndTheWritersWeekShowsIt() {
        JsonObject diary = diary("user-li", TODAY, "已填");
        // The store hands back the inserted object, and later asserts read LDPS and RZStatus from
        // it, so the test counts on the store updating that same object.
        diary.addProperty("Experience", "客户很满意");
        row("diaryEntries", "RZDetailRowGuid", "e1", "RZRowGuid", RZ, "XiangMuMC", "华东门店系统", "MissionName", "需求调研",
                "CompletePercent", "50", "GongZuoSJ", "8", "GongZuoNR", "写需求");
        // e2 is an overtime entry with 2 hours and no approved hours typed in; approving must
        // still give it 2.
        row("diaryEntries", "RZDetailRowGuid", "e2", "RZRowGuid", RZ, "IsExtraWork", "1", "GongZuoSJ", "2", "GongZuoNR", "加班");
        row("diaryExpenses", "FYRowGuid", "f1", "RZRowGuid", RZ, "BudgetName", "销售部差旅预算", "BXType", "出租车费",
                "BXMoney", "45", "FaShengDi", "", "Remarks", "");
        // Only today's attendance row is shown; yesterday's row must be left out.
        row("attendance", "UserGuid", "user-li", "AttendTime", TODAY + " 08:55:00", "AttendLocation", "苏州工业园区");
        row("attendance", "UserGuid", "user-li", "AttendTime", LocalDate.now().minusDays(1) + " 08:50:00", "AttendLocation", "上海");
        login("zhangsan", "123456");
        WorkAuditDetailActivity audit = detail();
        loaded(audit);
        ViewGroup gznr = (ViewGroup) audit.findViewById(R.id.ll_gznr);
        String shown = texts(gznr);
        // The approved-hours field starts out as the entry's own 8 hours.
        assertTrue(shown, shown.startsWith("考勤记录|苏州工业园区|" + TODAY + " 08:55:00|工作内容|项目名称  |华东门店系统|"
                + "任务名称  |需求调研|完成比例  |50%|工        时  |8|核准工时  |8|工作内容  |写需求|"));
        assertTrue(shown.contains("|工作心得|客户很满意|点评意见||"));
        // The first EditText found depth-first in the first work block is its approved-hours
        // field, which must take numbers only.
        EditText hours = findEdit(gznr.getChildAt(1));
        assertEquals(InputType.TYPE_CLASS_NUMBER, hours.getInputType() & InputType.TYPE_MASK_CLASS);
        hours.setText("6");
        ((EditText) ((LinearLayout) gznr.getChildAt(gznr.getChildCount() - 1)).getChildAt(1)).setText("需求写得清楚");
        audit.findViewById(R.id.btn_workcontent_drfy).performClick();
        // The expense tab shows the amount with "元" appended, 45 becoming "45元".
        assertEquals("当日费用|预        算  |销售部差旅预算|报销类别  |出租车费|报销金额  |45元|", texts(audit.findViewById(R.id.ll_drfy)));

        audit.findViewById(R.id.btcheck).performClick();
        assertEquals("审核成功!", awaitToast());
        assertTrue(audit.isFinishing());
        // e1 keeps the 6 typed in and e2 its own 2 hours.
        assertEquals("6", server.store.find("diaryEntries", "RZDetailRowGuid", "e1").get("CheckWorkSJ").getAsString());
        assertEquals("2", server.store.find("diaryEntries", "RZDetailRowGuid", "e2").get("CheckWorkSJ").getAsString());
        assertEquals("需求写得清楚", diary.get("LDPS").getAsString());

        WorkDiaryWriteMainActivity week = writersWeek();
        int todayRow = LocalDate.now().getDayOfWeek().getValue() - 1;
        waitUntil(() -> WorkDiaryWriteTest.status(week, todayRow).equals("已审"));
    }

    @Test
    public void aLateReplyOfAnotherWeekIsDropped() throws Exception {
        diary("user-li", LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1).toString(), "已审");
        WorkAuditMainActivity week = fromMainScreen(1, WorkAuditMainActivity.class);
        loaded(week);
        // Each tap sends a request and waits for its reply to be posted without handling it, so
        // the reply for last week is still queued when the view is back on this week.
        tapAndAwaitReply(week, R.id.iv_log_date_left);
        tapAndAwaitReply(week, R.id.iv_log_date_right);
        // Each queued task runs alone, and after each one Monday's row must never show last week's
        // checked count.
        eachTask(() -> assertEquals("", shown(week, 0, R.id.mainmail_number)));
    }

    @Test
    public void aDiaryThatCameBackEmptyIsNotApproved() {
        login("zhangsan", "123456");
        WorkAuditDetailActivity audit = detail();
        loaded(audit);
        audit.findViewById(R.id.btcheck).performClick();
        assertEquals(View.GONE, audit.findViewById(R.id.frm_loading).getVisibility());
    }

    /**
     * A diary that has expenses but no work entries is still approved and its status becomes "已审".
     */
    @Test
    public void aDiaryOfExpensesAloneIsApproved() {
        JsonObject diary = diary("user-li", TODAY, "已填");
        row("diaryExpenses", "FYRowGuid", "f1", "RZRowGuid", RZ, "BudgetName", "销售部差旅预算", "BXType", "出租车费",
                "BXMoney", "45", "FaShengDi", "", "Remarks", "");
        login("zhangsan", "123456");
        WorkAuditDetailActivity audit = detail();
        loaded(audit);
        audit.findViewById(R.id.btcheck).performClick();
        assertEquals("审核成功!", awaitToast());
        assertEquals("已审", diary.get("RZStatus").getAsString());
    }

    @Test
    public void aReturnedDiaryShowsItsReasonAndTakesChangesAgain() {
        diary("user-li", TODAY, "已填");
        row("diaryEntries", "RZDetailRowGuid", "e1", "RZRowGuid", RZ, "GongZuoSJ", "8", "GongZuoNR", "写需求");
        login("zhangsan", "123456");
        WorkAuditDetailActivity audit = detail();
        loaded(audit);
        audit.findViewById(R.id.btreturn).performClick();
        // The reason typed into the dialog returns the diary to its writer.
        answerDialog("请写明客户");
        assertEquals("已退回", awaitToast());
        assertTrue(audit.isFinishing());

        WorkDiaryWriteMainActivity week = writersWeek();
        int todayRow = LocalDate.now().getDayOfWeek().getValue() - 1;
        waitUntil(() -> WorkDiaryWriteTest.status(week, todayRow).equals("退回"));
        tap(week, R.id.lv_rz, todayRow);
        WorkContentActivity day = started(week, WorkContentActivity.class);
        loaded(day);
        // The return reason is shown after the work entries.
        assertTrue(texts(day.findViewById(R.id.ll_gznr)).endsWith("写需求|退回原因|请写明客户|"));
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("已补客户名称");
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("已补客户名称：华东公司");
        // Writing the experience twice keeps a single block, holding the latest text and placed
        // before the reason.
        assertTrue(texts(day.findViewById(R.id.ll_gznr)).endsWith("写需求|工作心得|已补客户名称：华东公司|退回原因|请写明客户|"));
        // A returned diary takes new entries, and submitting it sets its status back to "已填".
        assertTrue(day.findViewById(R.id.bt_gznr_add).isEnabled());
        save(day);
        assertEquals("提交成功", awaitToast());
        assertEquals("已填", server.store.find("diaries", "RZRowGuid", RZ).get("RZStatus").getAsString());
    }
}
