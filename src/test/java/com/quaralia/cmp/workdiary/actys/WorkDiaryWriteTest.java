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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiaryTest.DeviceSpinner.class)
public class WorkDiaryWriteTest extends DiaryTest {

    static String status(Activity week, int position) {
        return ((TextView) row(week, R.id.lv_rz, position).findViewById(R.id.mainmail_number)).getText().toString();
    }

    static String dayOf(Activity week, int position) {
        return ((TextView) row(week, R.id.lv_rz, position).findViewById(R.id.tvInfo)).getText().toString();
    }

    JsonObject entry(String rz, String... fields) {
        JsonObject entry = row("diaryEntries", fields);
        entry.addProperty("RZRowGuid", rz);
        return entry;
    }

    @Test
    public void myWeekShowsEachDaysStateAndMovesByWeeks() {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        int todayRow = today.getDayOfWeek().getValue() - 1;
        diary("user-zhang", TODAY, "已填").addProperty("RZPerson", "出差");
        diary("user-zhang", monday.minusWeeks(2).plusDays(2).toString(), "退回");
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("工作日志"), 0);
        WorkDiaryMainActivity home = started(main, WorkDiaryMainActivity.class);
        tap(home, R.id.lv, 0);
        WorkDiaryWriteMainActivity week = started(home, WorkDiaryWriteMainActivity.class);
        waitUntil(() -> status(week, todayRow).equals("已填"));
        assertEquals(7, ((ListView) week.findViewById(R.id.lv_rz)).getCount());
        assertEquals(monday.getDayOfMonth() + "日", dayOf(week, 0));
        ImageView mark = (ImageView) row(week, R.id.lv_rz, todayRow).findViewById(R.id.tvStatus);
        assertEquals(R.drawable.icon_workdiary_chuchai, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // the picker moves by whole weeks, also back to a day that is not a Monday
        week.findViewById(R.id.tv_log_date_middle).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate picked = monday.minusWeeks(2).plusDays(2);
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> status(week, 2).equals("退回"));
        assertEquals(monday.minusWeeks(2).getDayOfMonth() + "日", dayOf(week, 0));
        week.findViewById(R.id.iv_log_date_right).performClick();
        week.findViewById(R.id.iv_log_date_right).performClick();
        waitUntil(() -> status(week, todayRow).equals("已填"));

        if (todayRow < 6) {
            tap(week, R.id.lv_rz, todayRow + 1);
            assertNull(shadowOf(week).getNextStartedActivity());
        }
        tap(week, R.id.lv_rz, todayRow);
        WorkContentActivity day = started(week, WorkContentActivity.class);
        assertEquals(TODAY, day.getNbBar().nbTitle.getText().toString());
        assertEquals("rz-user-zhang" + TODAY, WorkContentActivity.RZRowGuid);
    }

    @Test
    public void oneDayShowsEntriesAndExpensesKeepsTheExperienceAndSubmits() {
        JsonObject diary = diary("user-zhang", TODAY, "");
        String rz = "rz-user-zhang" + TODAY;
        entry(rz, "RZDetailRowGuid", "e1", "ContentType", "01", "GZDWorkType", "0101", "XiangMuMC", "华东门店系统",
                "MissionName", "需求调研", "CompletePercent", "40", "GongZuoSJ", "6", "GongZuoNR", "走访客户");
        entry(rz, "RZDetailRowGuid", "e2", "ContentType", "03", "GZDWorkType", "0301", "IsExtraWork", "1",
                "GongZuoSJ", "2", "GongZuoNR", "周会");
        row("diaryExpenses", "FYRowGuid", "f1", "RZRowGuid", rz, "BudgetName", "客户招待预算", "BXType", "客户招待",
                "BXMoney", "300", "FaShengDi", "上海市;", "Remarks", "");
        login("zhangsan", "123456");
        WorkContentActivity day = Robolectric.buildActivity(WorkContentActivity.class, day(TODAY, rz, "")).setup().get();
        loaded(day);
        Supplier<String> gznr = () -> texts(day.findViewById(R.id.ll_gznr));
        assertTrue(gznr.get(), gznr.get().contains("工作类别  |客户拜访|项目名称  |华东门店系统|任务名称  |需求调研|完成比例  |40%|工        时  |6|"));
        assertTrue(gznr.get().contains("部门会议|完成比例  |%|加班工时  |2|工作内容  |周会|"));
        ((ViewGroup) day.findViewById(R.id.ll_gznr)).getChildAt(1).performClick();
        Intent edit = shadowOf(day).getNextStartedActivity();
        assertEquals("Edit", edit.getStringExtra("Type"));
        assertEquals("e2", edit.getStringExtra("RZDetailRowGuid"));
        assertEquals("1", edit.getStringExtra("isJiaBan"));

        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        waitUntil(() -> ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildCount() == 1);
        assertEquals("预        算  |客户招待预算|报销类别  |客户招待|报销金额  |300元|    发生地  |上海市;|",
                texts(day.findViewById(R.id.ll_drfy)));
        ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildAt(0).performClick();
        assertEquals("f1", shadowOf(day).getNextStartedActivity().getStringExtra("FYRowGuid"));
        day.findViewById(R.id.btn_workcontent_gznr).performClick();

        // writing the experience twice keeps one block, the one last written
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("拜访顺利");
        day.findViewById(R.id.btn_workcontent_xinde).performClick();
        answerDialog("拜访顺利，已约下次");
        assertTrue(gznr.get(), gznr.get().endsWith("周会|工作心得|拜访顺利，已约下次|"));

        day.getNbBar().nbRightText.performClick();
        assertEquals("提交成功", awaitToast());
        assertEquals("已填", diary.get("RZStatus").getAsString());
        assertEquals("拜访顺利，已约下次", diary.get("Experience").getAsString());
        ShadowToast.reset();
        day.getNbBar().nbRightText.performClick();
        assertEquals("日志已提交，不能修改", awaitToast());
    }

    @Test
    public void aReviewedDayIsLockedAndOldDaysTakeNoExpenses() {
        diary("user-zhang", TODAY, "已审");
        row("diaryEntries", "RZDetailRowGuid", "e1", "RZRowGuid", "rz-user-zhang" + TODAY, "GongZuoNR", "走访客户");
        login("zhangsan", "123456");
        WorkContentActivity locked = Robolectric.buildActivity(WorkContentActivity.class,
                day(TODAY, "rz-user-zhang" + TODAY, "已审")).setup().get();
        loaded(locked);
        assertEquals(View.GONE, locked.getNbBar().nbRightText.getVisibility());
        assertFalse(locked.findViewById(R.id.bt_gznr_add).isEnabled());
        ((ViewGroup) locked.findViewById(R.id.ll_gznr)).getChildAt(0).performClick();
        assertNull(shadowOf(locked).getNextStartedActivity());

        WorkContentActivity old = Robolectric.buildActivity(WorkContentActivity.class,
                day(LocalDate.now().minusDays(3).toString(), "", "")).setup().get();
        old.findViewById(R.id.btn_workcontent_drfy).performClick();
        old.findViewById(R.id.btn_workcontent_qtfy).performClick();
        assertEquals("逾期不能添加!", latestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
        ActivityController<WorkContentActivity> twoDaysAgo = Robolectric.buildActivity(WorkContentActivity.class,
                day(LocalDate.now().minusDays(2).toString(), "", "")).setup();
        twoDaysAgo.get().findViewById(R.id.btn_workcontent_drfy).performClick();
        twoDaysAgo.get().findViewById(R.id.btn_workcontent_cgfy).performClick();
        assertEquals(CGFYAddActivity.class.getName(), shadowOf(twoDaysAgo.get()).getNextStartedActivity().getComponent().getClassName());
    }

    static void pick(Activity screen, Intent picker, String value, String text) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("ItemValue", value);
        item.put("ItemText", text);
        Intent result = new Intent().putExtra("SelectedData", (Serializable) List.of(item))
                .putExtra("RegionSelectedData", (Serializable) List.of(item));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
    }

    static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void select(Activity screen, int id, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workAndOvertimeEntriesAreAddedToTheDay() {
        login("zhangsan", "123456");
        ActivityController<WorkContentActivity> dayScreen = Robolectric.buildActivity(WorkContentActivity.class,
                day(TODAY, "", "")).setup();
        WorkContentActivity day = dayScreen.get();
        loaded(day);
        day.findViewById(R.id.bt_gznr_add).performClick();
        WorkContentAddActivity add = started(day, WorkContentAddActivity.class);
        Spinner missions = (Spinner) add.findViewById(R.id.sp_wrokcontent_renwuguanlian);
        waitUntil(() -> missions.getCount() == 3
                && ((Spinner) add.findViewById(R.id.sp_wrokcontent_gongzuoleixing)).getCount() == 3);
        select(add, R.id.sp_wrokcontent_renwuguanlian, 2);
        assertEquals("100%", ((Spinner) add.findViewById(R.id.sp_wrokcontent_wanchengbili)).getSelectedItem());
        assertEquals("仓储管理系统", ((EditText) add.findViewById(R.id.et_wrokcontent_projectname)).getText().toString());

        add.findViewById(R.id.img_down).performClick();
        Intent pickerIntent = shadowOf(add).getNextStartedActivity();
        CMP_CodeItem_Activity picker = Robolectric.buildActivity(CMP_CodeItem_Activity.class, pickerIntent).setup().get();
        assertTrue(texts(row(picker, R.id.lv, 1)).startsWith("方案编写|"));
        tap(picker, R.id.lv, 1);
        picker.getNbBar().nbRightText.performClick();
        shadowOf(add).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        set(add, R.id.et_wrokcontent_gongzuoshijian, "3");
        set(add, R.id.et_wrokcontent_gongzuoneirong, "写方案");
        add.getNbBar().nbRightText.performClick();
        assertEquals("添加成功", awaitToast());
        assertTrue(add.isFinishing());
        JsonObject saved = server.store.find("diaryEntries", "GongZuoNR", "写方案");
        assertEquals("01", saved.get("ContentType").getAsString());
        assertEquals("0102", saved.get("GZDWorkType").getAsString());
        assertEquals("mission-2", saved.get("MissionGuid").getAsString());
        assertEquals(saved.get("RZRowGuid").getAsString(), WorkContentActivity.RZRowGuid);

        dayScreen.pause().resume();
        day.findViewById(R.id.btn_intradaycost_jiaban).performClick();
        WorkContentAddActivity overtime = started(day, WorkContentAddActivity.class);
        waitUntil(() -> ((Spinner) overtime.findViewById(R.id.sp_wrokcontent_renwuguanlian)).getCount() == 3);
        select(overtime, R.id.sp_wrokcontent_renwuguanlian, 1);
        pick(overtime, new Intent(overtime, CMP_CodeItem_Activity.class), "0102", "方案编写");
        set(overtime, R.id.et_wrokcontent_gongzuoshijian, "2");
        set(overtime, R.id.et_wrokcontent_gongzuoneirong, "学新框架");
        ShadowToast.reset();
        overtime.getNbBar().nbRightText.performClick();
        assertEquals("添加成功", awaitToast());
        JsonObject extra = server.store.find("diaryEntries", "GongZuoNR", "学新框架");
        assertEquals("1", extra.get("IsExtraWork").getAsString());
        assertEquals("2", extra.get("ExtraWorkSJ").getAsString());
        assertEquals(saved.get("RZRowGuid").getAsString(), extra.get("RZRowGuid").getAsString());

        dayScreen.pause().resume();
        waitUntil(() -> texts(day.findViewById(R.id.ll_gznr)).contains("学新框架"));
        assertTrue(texts(day.findViewById(R.id.ll_gznr)).contains("方案编写|项目名称  |仓储管理系统|"));
        assertEquals("30", server.store.find("diaryMissions", "RowGuid", "mission-1").get("CompletePercent").getAsString());
    }

    @Test
    public void anEntryIsEditedWithItsTypeAndPercent() {
        diary("user-zhang", TODAY, "");
        String rz = "rz-user-zhang" + TODAY;
        entry(rz, "RZDetailRowGuid", "e1", "ContentType", "02", "GZDWorkType", "0201", "CompletePercent", "100",
                "GongZuoSJ", "4", "GongZuoNR", "学习", "IsPrivateWork", "1");
        login("zhangsan", "123456");
        WorkContentActivity day = Robolectric.buildActivity(WorkContentActivity.class, day(TODAY, rz, "")).setup().get();
        loaded(day);
        ((ViewGroup) day.findViewById(R.id.ll_gznr)).getChildAt(0).performClick();
        WorkContentAddActivity edit = started(day, WorkContentAddActivity.class);
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.sp_wrokcontent_gongzuoleixing)).getCount() == 3);
        loaded(edit);
        assertEquals("修改工作内容", edit.getNbBar().nbTitle.getText().toString());
        assertEquals("学习", ((Spinner) edit.findViewById(R.id.sp_wrokcontent_gongzuoleixing)).getSelectedItem());
        assertEquals("100%", ((Spinner) edit.findViewById(R.id.sp_wrokcontent_wanchengbili)).getSelectedItem());
        assertEquals("技术培训", ((EditText) edit.findViewById(R.id.et_wrokcontent_leibiemingxi)).getText().toString());
        set(edit, R.id.et_wrokcontent_gongzuoshijian, "5");
        edit.getNbBar().nbRightText.performClick();
        assertEquals("修改成功!", awaitToast());
        JsonObject entry = server.store.find("diaryEntries", "RZDetailRowGuid", "e1");
        assertEquals("5", entry.get("GongZuoSJ").getAsString());
        assertEquals("02", entry.get("ContentType").getAsString());
        assertEquals("1", entry.get("IsPrivateWork").getAsString());
    }

    @Test
    public void aRegularExpenseNeedsEachChoiceAndAddsItsAllowances() {
        login("zhangsan", "123456");
        WorkContentActivity day = Robolectric.buildActivity(WorkContentActivity.class, day(TODAY, "", "")).setup().get();
        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        day.findViewById(R.id.btn_workcontent_cgfy).performClick();
        CGFYAddActivity cgfy = started(day, CGFYAddActivity.class);
        cgfy.getNbBar().nbRightText.performClick();
        assertEquals("请关联预算", latestToast());

        cgfy.findViewById(R.id.iv_yusuan).performClick();
        Intent budgetIntent = shadowOf(cgfy).peekNextStartedActivity();
        BudgetListActivity budgets = started(cgfy, BudgetListActivity.class);
        waitUntil(() -> ((ListView) budgets.findViewById(R.id.lv)).getCount() == 2);
        assertEquals("客户招待预算", texts(row(budgets, R.id.lv, 1)).replace("|", ""));
        tap(budgets, R.id.lv, 0);
        assertTrue(budgets.isFinishing());
        shadowOf(cgfy).receiveResult(budgetIntent, Activity.RESULT_OK, shadowOf(budgets).getResultIntent());
        assertEquals("销售部差旅预算", ((EditText) cgfy.findViewById(R.id.et_yusuan)).getText().toString());

        cgfy.getNbBar().nbRightText.performClick();
        assertEquals("请选择补贴项", latestToast());
        ((android.widget.CheckBox) cgfy.findViewById(R.id.cb_ss)).setChecked(true);
        cgfy.getNbBar().nbRightText.performClick();
        assertEquals("宿舍过夜发生地不可为空", latestToast());
        cgfy.findViewById(R.id.iv_cgfy_fsd).performClick();
        pick(cgfy, shadowOf(cgfy).getNextStartedActivity(), "310104", "徐汇区");
        ((android.widget.CheckBox) cgfy.findViewById(R.id.cb_35)).setChecked(true);
        ((android.widget.CheckBox) cgfy.findViewById(R.id.cb_70)).setChecked(true);
        ShadowToast.reset();
        cgfy.getNbBar().nbRightText.performClick();
        assertEquals("添加成功!", awaitToast());
        String rz = WorkContentActivity.RZRowGuid;
        assertEquals(2, server.store.where("diaryExpenses", "RZRowGuid", rz).size());
        assertEquals("70", server.store.find("diaryExpenses", "BXType", "误餐补贴").get("BXMoney").getAsString());
        JsonObject dorm = server.store.find("diaryExpenses", "BXType", "宿舍过夜补贴");
        assertEquals("徐汇区;", dorm.get("FaShengDi").getAsString());
        assertEquals("grant-1", dorm.get("GrantGuid").getAsString());
    }

    @Test
    public void anOtherExpenseIsAddedWithItsKilometresAndEdited() {
        login("zhangsan", "123456");
        ActivityController<WorkContentActivity> dayScreen = Robolectric.buildActivity(WorkContentActivity.class,
                day(TODAY, "", "")).setup();
        WorkContentActivity day = dayScreen.get();
        day.findViewById(R.id.btn_workcontent_drfy).performClick();
        day.findViewById(R.id.btn_workcontent_qtfy).performClick();
        QTFYAddActivity qtfy = started(day, QTFYAddActivity.class);
        qtfy.findViewById(R.id.iv_yusuan).performClick();
        Intent budget = new Intent().putExtra("BudgetGuid", "budget-2").putExtra("BudgetName", "客户招待预算")
                .putExtra("BudgetDetailGuid", "budget-2-1").putExtra("GrantGuid", "grant-2")
                .putExtra("ProjectGuid", "project-2").putExtra("ProjectName", "仓储管理系统");
        shadowOf(qtfy).receiveResult(shadowOf(qtfy).getNextStartedActivity(), Activity.RESULT_OK, budget);
        set(qtfy, R.id.money, "180");
        qtfy.findViewById(R.id.iv_bxlb).performClick();
        Intent pickerIntent = shadowOf(qtfy).getNextStartedActivity();
        assertEquals("CBM_报销类别", pickerIntent.getStringExtra("CodeName"));
        CMP_CodeItem_Activity picker = Robolectric.buildActivity(CMP_CodeItem_Activity.class, pickerIntent).setup().get();
        waitUntil(() -> ((ListView) picker.findViewById(R.id.lv)).getCount() == 2);
        tap(picker, R.id.lv, 0);
        tap(picker, R.id.lv, 0);
        picker.getNbBar().nbRightText.performClick();
        shadowOf(qtfy).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, qtfy.findViewById(R.id.ll_qtfy_gls).getVisibility());
        set(qtfy, R.id.et_qtfy_gls, "120");
        qtfy.findViewById(R.id.iv_fsd).performClick();
        pick(qtfy, shadowOf(qtfy).getNextStartedActivity(), "3205", "苏州市");
        qtfy.getNbBar().nbRightText.performClick();
        assertEquals("添加成功", awaitToast());
        JsonObject fuel = server.store.find("diaryExpenses", "BXType", "公车加油");
        assertEquals("0101", fuel.get("BXTypeCode").getAsString());
        assertEquals("120", fuel.get("KMnum").getAsString());
        assertEquals("苏州市;", fuel.get("FaShengDi").getAsString());
        assertEquals("project-2", fuel.get("ProjectGuid").getAsString());

        dayScreen.pause().resume();
        loaded(day);
        waitUntil(() -> ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildCount() == 1);
        ((ViewGroup) day.findViewById(R.id.ll_drfy)).getChildAt(0).performClick();
        QTFYAddActivity edit = started(day, QTFYAddActivity.class);
        assertEquals("修改费用", edit.getNbBar().nbTitle.getText().toString());
        assertEquals("120", ((EditText) edit.findViewById(R.id.et_qtfy_gls)).getText().toString());
        set(edit, R.id.money, "200");
        ShadowToast.reset();
        edit.getNbBar().nbRightText.performClick();
        assertEquals("修改成功", awaitToast());
        assertEquals("200", fuel.get("BXMoney").getAsString());
        assertEquals("公车加油", fuel.get("BXType").getAsString());
        assertEquals("budget-2", fuel.get("BudgetGuid").getAsString());
    }
}
