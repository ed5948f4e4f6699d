/*
 * Robolectric tests of the writer's side of the work diary: the week of per-day states, one day's
 * screen, adding and editing work entries and expenses, and the code picker. The DeviceSpinner
 * shadows route setSelection to the real method, so a changed selection is reported through the
 * main looper as on a device; select() therefore idles the looper around each call. Tests log in
 * as "zhangsan", whose diary guid for today is RZ, store rows through the DiaryTest helpers and
 * read what the screens saved back from the test server's store. Once a day's entry has been
 * saved, the diary's guid is read from WorkContentActivity.RZRowGuid, a static field.
 */
package com.quaralia.cmp.workdiary.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DiaryTest.DeviceSpinner.class, DiaryTest.DeviceSpinnerOfSpinner.class})
public class WorkDiaryWriteTest extends DiaryTest {

    // Matches the guid diary() builds for user-zhang today.
    static final String RZ = "rz-user-zhang" + TODAY;

    static String status(Activity week, int position) {
        return ((TextView) row(week, R.id.lv_rz, position).findViewById(R.id.mainmail_number)).getText().toString();
    }

    // A row's day label, the day of the month followed by "日", such as "14日".
    static String dayOf(Activity week, int position) {
        return ((TextView) row(week, R.id.lv_rz, position).findViewById(R.id.tvInfo)).getText().toString();
    }

    /** What a code or region picker hands back for one picked item. */
    static void pick(Activity screen, Intent picker, String value, String text) {
        // A picker result holds one item map, placed under both extra names so a single helper
        // serves the code picker and the region picker.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("ItemValue", value);
        item.put("ItemText", text);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("SelectedData", (Serializable) List.of(item)).putExtra("RegionSelectedData", (Serializable) List.of(item)));
    }

    static void select(Activity screen, int id, int position) {
        // Idling first lets pending layout and replies settle, so the selection is not overwritten
        // later; idling after delivers the change to the spinner's listener.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Returns the adapter's item itself, for instance the string "100%".
    static Object selected(Activity screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem();
    }

    @Test
    public void myWeekShowsEachDaysStateAndMovesByWeeks() {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // Wednesday of the week two weeks back, which lands in row 2 of that week.
        LocalDate picked = monday.minusWeeks(2).plusDays(2);
        int todayRow = LocalDate.now().getDayOfWeek().getValue() - 1;
        // RZPerson "出差" on today's diary shows the business-trip icon in today's row.
        diary("user-zhang", TODAY, "已填").addProperty("RZPerson", "出差");
        diary("user-zhang", picked.toString(), "退回");
        WorkDiaryWriteMainActivity week = fromMainScreen(0, WorkDiaryWriteMainActivity.class);
        waitUntil(() -> status(week, todayRow).equals("已填"));
        assertEquals(7, ((ListView) week.findViewById(R.id.lv_rz)).getCount());
        assertEquals(monday.getDayOfMonth() + "日", dayOf(week, 0));
        ImageView mark = (ImageView) row(week, R.id.lv_rz, todayRow).findViewById(R.id.tvStatus);
        assertEquals(R.drawable.icon_workdiary_chuchai, shadowOf(mark.getDrawable()).getCreatedFromResId());

        week.findViewById(R.id.tv_log_date_middle).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so a March date is passed as 2.
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> status(week, 2).equals("退回"));
        assertEquals(monday.minusWeeks(2).getDayOfMonth() + "日", dayOf(week, 0));
        // Two moves forward return to the current week; waiting for the load between them lets the
        // first reply land before the next request.
        week.findViewById(R.id.iv_log_date_right).performClick();
        loaded(week);
        week.findViewById(R.id.iv_log_date_right).performClick();
        waitUntil(() -> status(week, todayRow).equals("已填"));

        // A day after today opens nothing; on Sunday there is no such row.
        if (todayRow < 6) {
            tap(week, R.id.lv_rz, todayRow + 1);
            assertNull(shadowOf(week).getNextStartedActivity());
        }
        tap(week, R.id.lv_rz, todayRow);
        WorkContentActivity day = started(week, WorkContentActivity.class);
        assertEquals(TODAY, day.getNbBar().nbTitle.getText().toString());
        // Opening a day sets the static diary guid the day screen and its add screens share.
        assertEquals(RZ, WorkContentActivity.RZRowGuid);
    }

    @Test
    public void aLateReplyOfAnotherWeekIsDropped() throws Exception {
        int todayRow = LocalDate.now().getDayOfWeek().getValue() - 1;
        // One week ago falls on the same weekday as today, so its status would be drawn in
        // todayRow if a stale reply were applied.
        diary("user-zhang", LocalDate.now().minusWeeks(1).toString(), "退回");
        WorkDiaryWriteMainActivity week = fromMainScreen(0, WorkDiaryWriteMainActivity.class);
        loaded(week);
        tapAndAwaitReply(week, R.id.iv_log_date_left);
        tapAndAwaitReply(week, R.id.iv_log_date_right);
        // Every task, including the late reply for last week, must leave today's row in the
        // current week empty.
        eachTask(() -> assertEquals("", status(week, todayRow)));
    }

    @Test
    public void oneDayShowsEntriesAndExpensesKeepsTheExperienceAndSubmits() {
        JsonObject diary = diary("user-zhang", TODAY, "");
        // The two codes come back from the server as the type names expected below.
        row("diaryEntries", "RZRowGuid", RZ, "GZDWorkType", "0101", "XiangMuMC", "华东门店系统", "MissionName", "需求调研",
                "CompletePercent", "40", "GongZuoSJ", "6", "GongZuoNR", "走访客户");
        row("diaryEntries", "RZRowGuid", RZ, "GZDWorkType", "0301", "IsExtraWork", "1", "GongZuoSJ", "2", "GongZuoNR", "周会");
        row("diaryExpenses", "RZRowGuid", RZ, "BudgetName", "客户招待预算", "BXType", "客户招待", "BXMoney", "300",
                "FaShengDi", "上海市;", "Remarks", "");
        login("zhangsan", "123456");
        WorkContentActivity day = day(TODAY, RZ, "").get();
        loaded(day);
        // The second entry has no percent, so its line shows just "%", and overtime hours are
        // labelled "加班工时".
        assertEquals("工作类别  |客户拜访|项目名称  |华东门店系统|任务名称  |需求调研|完成比例  |40%|工        时  |6|工作内容  |走访客户|"
                + "工作类别  |部门会议|完成比例  |%|加班工时  |2|工作内容  |周会|", texts(day.findViewById(R.id.ll_gznr)));
        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        waitUntil(() -> ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildCount() == 1);
        assertEquals("预        算  |客户招待预算|报销类别  |客户招待|报销金额  |300元|    发生地  |上海市;|",
                texts(day.findViewById(R.id.ll_drfy)));
        // Switches back to the work tab, where the experience block is added.
        day.findViewById(R.id.btn_workcontent_gznr).performClick();

        // writing the experience twice keeps one block, the one last written
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("拜访顺利");
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("拜访顺利，已约下次");
        assertTrue(texts(day.findViewById(R.id.ll_gznr)).endsWith("周会|工作心得|拜访顺利，已约下次|"));

        // Submitting sets the diary to "已填" and stores the experience; a second submit is refused.
        save(day);
        assertEquals("提交成功", awaitToast());
        assertEquals("已填", diary.get("RZStatus").getAsString());
        assertEquals("拜访顺利，已约下次", diary.get("Experience").getAsString());
        save(day);
        assertEquals("日志已提交，不能修改", awaitToast());
    }

    @Test
    public void theExperienceIsWrittenWhileTheDayLoadsAndAgainAfter() {
        login("zhangsan", "123456");
        // Stores an earlier experience under the user's guid followed by the date.
        ConfigStore.setConfigValue(ConfigStore.getConfigValue("MOAConfigKeys_UserGuid") + TODAY, "拜访顺利");
        CountDownLatch written = new CountDownLatch(1);
        // The detail request blocks until the latch is released, for at most 15 seconds, then
        // replies empty, so the dialog below is answered while the day is still loading.
        server.soap("GongZuoRZ_GetRZDetail", p -> {
            written.await(15, TimeUnit.SECONDS);
            return "";
        });
        // opened as the week opens a day before the week's reply: no diary guid, no status
        WorkContentActivity day = day(TODAY, null, null).get();
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("拜访顺利，已约下次");
        written.countDown();
        loaded(day);
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("已约下周二");
        // After loading, the day holds one experience block with the last text; neither the stored
        // text nor the one written during loading remains.
        assertEquals("工作心得|已约下周二|", texts(day.findViewById(R.id.ll_gznr)));
    }

    @Test
    public void aReviewedDayIsLockedAndOldDaysTakeNoExpenses() {
        diary("user-zhang", TODAY, "已审");
        row("diaryEntries", "RZRowGuid", RZ, "GongZuoNR", "走访客户");
        login("zhangsan", "123456");
        WorkContentActivity locked = day(TODAY, RZ, "已审").get();
        loaded(locked);
        // An audited day hides the save button, disables adding, and its entries open nothing when
        // tapped.
        assertEquals(View.GONE, locked.getNbBar().nbRightText.getVisibility());
        assertFalse(locked.findViewById(R.id.bt_gznr_add).isEnabled());
        ((ViewGroup) locked.findViewById(R.id.ll_gznr)).getChildAt(0).performClick();
        assertNull(shadowOf(locked).getNextStartedActivity());

        // A day three days back refuses a new other expense with a toast and starts nothing.
        WorkContentActivity old = day(LocalDate.now().minusDays(3).toString(), "", "").get();
        old.findViewById(R.id.btn_workcontent_drfy).performClick();
        old.findViewById(R.id.btn_workcontent_qtfy).performClick();
        assertEquals("逾期不能添加!", latestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void workAndOvertimeEntriesAreAddedToTheDay() {
        login("zhangsan", "123456");
        // An empty guid means the day has no diary yet; saving the first entry creates it.
        ActivityController<WorkContentActivity> dayScreen = day(TODAY, "", "");
        WorkContentActivity day = dayScreen.get();
        loaded(day);
        day.findViewById(R.id.bt_gznr_add).performClick();
        WorkContentAddActivity add = started(day, WorkContentAddActivity.class);
        // Both spinners hold three items once their replies arrive, so selections made earlier
        // would be lost.
        waitUntil(() -> ((Spinner) add.findViewById(R.id.sp_wrokcontent_renwuguanlian)).getCount() == 3
                && ((Spinner) add.findViewById(R.id.sp_wrokcontent_gongzuoleixing)).getCount() == 3);
        // Choosing a mission fills its percent and its project name.
        select(add, R.id.sp_wrokcontent_renwuguanlian, 2);
        assertEquals("100%", selected(add, R.id.sp_wrokcontent_wanchengbili));
        assertEquals("仓储管理系统", text(add, R.id.et_wrokcontent_projectname));
        add.findViewById(R.id.img_down).performClick();
        Intent pickerIntent = shadowOf(add).getNextStartedActivity();
        CMP_CodeItem_Activity picker = Robolectric.buildActivity(CMP_CodeItem_Activity.class, pickerIntent).setup().get();
        tap(picker, R.id.lv, 1);
        picker.getNbBar().nbRightText.performClick();
        // The picker's own result Intent is passed back to the add screen, as the system would do.
        shadowOf(add).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        set(add, R.id.et_wrokcontent_gongzuoshijian, "3");
        set(add, R.id.et_wrokcontent_gongzuoneirong, "写方案");
        save(add);
        assertEquals("添加成功", awaitToast());
        assertTrue(add.isFinishing());
        JsonObject saved = server.store.find("diaryEntries", "GongZuoNR", "写方案");
        // Three stored fields are joined by spaces so one assert checks them all.
        assertEquals("01 0102 mission-2", saved.get("ContentType").getAsString() + " "
                + saved.get("GZDWorkType").getAsString() + " " + saved.get("MissionGuid").getAsString());
        // The new entry's diary guid is now the one the day screen holds.
        assertEquals(saved.get("RZRowGuid").getAsString(), WorkContentActivity.RZRowGuid);

        // Pausing and resuming the day screen, as when coming back from the add screen, before
        // opening the next add screen.
        dayScreen.pause().resume();
        day.findViewById(R.id.btn_intradaycost_jiaban).performClick();
        WorkContentAddActivity overtime = started(day, WorkContentAddActivity.class);
        waitUntil(() -> ((Spinner) overtime.findViewById(R.id.sp_wrokcontent_renwuguanlian)).getCount() == 3);
        select(overtime, R.id.sp_wrokcontent_renwuguanlian, 1);
        select(overtime, R.id.sp_wrokcontent_wanchengbili, 5);
        select(overtime, R.id.sp_wrokcontent_gongzuoleixing, 1);
        // The picked category is handed back without opening the picker.
        pick(overtime, new Intent(overtime, CMP_CodeItem_Activity.class), "0201", "技术培训");
        set(overtime, R.id.et_wrokcontent_gongzuoshijian, "2");
        set(overtime, R.id.et_wrokcontent_gongzuoneirong, "赶需求");
        save(overtime);
        assertEquals("添加成功", awaitToast());
        JsonObject extra = server.store.find("diaryEntries", "GongZuoNR", "赶需求");
        // Four values joined by spaces: the overtime flag, overtime hours, the entry's mission
        // guid (empty here) and mission-1's stored percent.
        assertEquals("1 2  30", extra.get("IsExtraWork").getAsString() + " " + extra.get("ExtraWorkSJ").getAsString() + " "
                + extra.get("MissionGuid").getAsString() + " "
                + server.store.find("diaryMissions", "RowGuid", "mission-1").get("CompletePercent").getAsString());
        // Both entries belong to the same diary, the one the first save created.
        assertEquals(saved.get("RZRowGuid").getAsString(), extra.get("RZRowGuid").getAsString());

        dayScreen.pause().resume();
        // After resuming, the day shows the new overtime entry and the earlier entry's category
        // name and project.
        waitUntil(() -> texts(day.findViewById(R.id.ll_gznr)).contains("加班工时  |2|工作内容  |赶需求|"));
        assertTrue(texts(day.findViewById(R.id.ll_gznr)).contains("方案编写|项目名称  |仓储管理系统|"));
    }

    @Test
    public void theCodePickerKeepsItsDefaultRules() {
        login("zhangsan", "123456");
        CMP_CodeItem_Activity picker = Robolectric.buildActivity(CMP_CodeItem_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                CMP_CodeItem_Activity.class).putExtra("Title", "报销类别选择").putExtra("ItemValueLength", "2")
                .putExtra("CodeName", "CBM_报销类别").putExtra("ItemValue", "")).setup().get();
        waitUntil(() -> ((ListView) picker.findViewById(R.id.lv)).getCount() == 2);
        // parents may be chosen, and only one item
        for (int i = 0; i < 2; i++) {
            ((CheckBox) row(picker, R.id.lv, i).findViewById(R.id.cb)).setChecked(true);
        }
        picker.getNbBar().nbRightText.performClick();
        assertEquals(1, ((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("SelectedData")).size());
    }

    @Test
    public void anEntryIsEditedWithItsTypeAndPercent() {
        diary("user-zhang", TODAY, "");
        row("diaryEntries", "RZRowGuid", RZ, "RZDetailRowGuid", "e1", "ContentType", "02", "GZDWorkType", "0201",
                "CompletePercent", "100", "GongZuoSJ", "4", "GongZuoNR", "学习", "IsPrivateWork", "1");
        login("zhangsan", "123456");
        WorkContentActivity day = day(TODAY, RZ, "").get();
        loaded(day);
        ((ViewGroup) day.findViewById(R.id.ll_gznr)).getChildAt(0).performClick();
        WorkContentAddActivity edit = started(day, WorkContentAddActivity.class);
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.sp_wrokcontent_gongzuoleixing)).getCount() == 3);
        loaded(edit);
        // The edit screen restores the stored type, percent and category name from the entry.
        assertEquals("学习", selected(edit, R.id.sp_wrokcontent_gongzuoleixing));
        assertEquals("100%", selected(edit, R.id.sp_wrokcontent_wanchengbili));
        assertEquals("技术培训", text(edit, R.id.et_wrokcontent_leibiemingxi));
        set(edit, R.id.et_wrokcontent_gongzuoshijian, "5");
        save(edit);
        assertEquals("修改成功!", awaitToast());
        JsonObject entry = server.store.find("diaryEntries", "RZDetailRowGuid", "e1");
        // Only the hours change; the content type and private flag are kept as stored.
        assertEquals("5 02 1", entry.get("GongZuoSJ").getAsString() + " " + entry.get("ContentType").getAsString()
                + " " + entry.get("IsPrivateWork").getAsString());
    }

    @Test
    public void aRegularExpenseNeedsEachChoiceAndAddsItsAllowances() {
        login("zhangsan", "123456");
        WorkContentActivity day = day(TODAY, "", "").get();
        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        day.findViewById(R.id.btn_workcontent_cgfy).performClick();
        CGFYAddActivity cgfy = started(day, CGFYAddActivity.class);
        // Each save stops at the first missing choice in turn: budget, allowance, then the
        // dormitory location.
        save(cgfy);
        assertEquals("请关联预算", latestToast());
        cgfy.findViewById(R.id.iv_yusuan).performClick();
        // Peeking leaves the Intent queued so started() can still take it, and the same Intent is
        // passed back with the result.
        Intent budgetIntent = shadowOf(cgfy).peekNextStartedActivity();
        BudgetListActivity budgets = started(cgfy, BudgetListActivity.class);
        waitUntil(() -> ((ListView) budgets.findViewById(R.id.lv)).getCount() == 2);
        tap(budgets, R.id.lv, 0);
        shadowOf(cgfy).receiveResult(budgetIntent, Activity.RESULT_OK, shadowOf(budgets).getResultIntent());
        assertEquals("销售部差旅预算", text(cgfy, R.id.et_yusuan));
        save(cgfy);
        assertEquals("请选择补贴项", latestToast());
        ((CheckBox) cgfy.findViewById(R.id.cb_ss)).setChecked(true);
        save(cgfy);
        assertEquals("宿舍过夜发生地不可为空", latestToast());
        cgfy.findViewById(R.id.iv_cgfy_fsd).performClick();
        pick(cgfy, shadowOf(cgfy).getNextStartedActivity(), "310104", "徐汇区");
        ((CheckBox) cgfy.findViewById(R.id.cb_35)).setChecked(true);
        ((CheckBox) cgfy.findViewById(R.id.cb_70)).setChecked(true);
        save(cgfy);
        assertEquals("添加成功!", awaitToast());
        // The saved allowances make two rows under the diary: a meal allowance of 70 and a
        // dormitory one carrying the picked district with ";" appended and the budget's grant
        // guid.
        assertEquals(2, server.store.where("diaryExpenses", "RZRowGuid", WorkContentActivity.RZRowGuid).size());
        assertEquals("70", server.store.find("diaryExpenses", "BXType", "误餐补贴").get("BXMoney").getAsString());
        JsonObject dorm = server.store.find("diaryExpenses", "BXType", "宿舍过夜补贴");
        assertEquals("徐汇区; grant-1", dorm.get("FaShengDi").getAsString() + " " + dorm.get("GrantGuid").getAsString());
    }

    @Test
    public void anOtherExpenseIsAddedWithItsKilometresAndEdited() {
        login("zhangsan", "123456");
        ActivityController<WorkContentActivity> dayScreen = day(TODAY, "", "");
        WorkContentActivity day = dayScreen.get();
        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        day.findViewById(R.id.btn_workcontent_qtfy).performClick();
        QTFYAddActivity qtfy = started(day, QTFYAddActivity.class);
        qtfy.findViewById(R.id.iv_yusuan).performClick();
        Intent budget = new Intent();
        for (String extra : new String[]{"BudgetGuid", "BudgetDetailGuid", "BudgetName", "GrantGuid", "ProjectGuid", "ProjectName"}) {
            // A hand-made budget result: each field gets its name plus "-2", except the budget
            // name.
            budget.putExtra(extra, extra.equals("BudgetName") ? "客户招待预算" : extra + "-2");
        }
        shadowOf(qtfy).receiveResult(shadowOf(qtfy).getNextStartedActivity(), Activity.RESULT_OK, budget);
        set(qtfy, R.id.money, "180");
        qtfy.findViewById(R.id.iv_bxlb).performClick();
        Intent pickerIntent = shadowOf(qtfy).getNextStartedActivity();
        CMP_CodeItem_Activity picker = Robolectric.buildActivity(CMP_CodeItem_Activity.class, pickerIntent).setup().get();
        waitUntil(() -> ((ListView) picker.findViewById(R.id.lv)).getCount() == 2);
        tap(picker, R.id.lv, 0);
        tap(picker, R.id.lv, 0);
        picker.getNbBar().nbRightText.performClick();
        shadowOf(qtfy).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picked expense type shows the kilometre field.
        assertEquals(View.VISIBLE, qtfy.findViewById(R.id.ll_qtfy_gls).getVisibility());
        set(qtfy, R.id.et_qtfy_gls, "120");
        qtfy.findViewById(R.id.iv_fsd).performClick();
        pick(qtfy, shadowOf(qtfy).getNextStartedActivity(), "3205", "苏州市");
        save(qtfy);
        assertEquals("添加成功", awaitToast());
        JsonObject fuel = server.store.find("diaryExpenses", "BXType", "公车加油");
        // The region is stored with ";" appended, and the project guid comes from the budget
        // result.
        assertEquals("0101 120 苏州市; ProjectGuid-2", fuel.get("BXTypeCode").getAsString() + " " + fuel.get("KMnum").getAsString()
                + " " + fuel.get("FaShengDi").getAsString() + " " + fuel.get("ProjectGuid").getAsString());

        dayScreen.pause().resume();
        // After resuming, the day shows the new expense, and tapping its block opens the edit
        // screen with the kilometres filled in.
        waitUntil(() -> ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildCount() == 1);
        ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildAt(0).performClick();
        QTFYAddActivity edit = started(day, QTFYAddActivity.class);
        assertEquals("120", text(edit, R.id.et_qtfy_gls));
        set(edit, R.id.money, "200");
        save(edit);
        assertEquals("修改成功", awaitToast());
        // Editing updates the same stored row: the new amount, with type and budget kept.
        assertEquals("200 公车加油 BudgetGuid-2", fuel.get("BXMoney").getAsString() + " " + fuel.get("BXType").getAsString()
                + " " + fuel.get("BudgetGuid").getAsString());
    }
}
