/*
 * Covers the trip-plan screens: the six-day strip reached from the main screen, the list of who
 * travels on a given day, and the form that adds a plan. Plans are seeded straight into the
 * server's tripPlans table with addPlan. rows reads each list row's text views into one "|"-joined
 * string, so a test can compare whole rows. The add test goes through the region picker, whose
 * result is handed back by hand, and the person picker, then opens the day's list to find the new
 * plan.
 */
package com.quaralia.cmp.tripplan.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivityTest;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMP_BusinessTripPlan_ActivityTest extends ServerTest {

    /**
     * Formats today moved by offset days, using DateUtil. The tests use it both to build expected
     * text and to seed plan dates.
     */
    static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DateUtil.format(c.getTime(), pattern);
    }

    /** Each row's texts, by view id, joined with "|". */
    static List<String> rows(Activity screen, int... ids) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                TextView text = (TextView) row.findViewById(id);
                // A hidden text view counts as empty, and every id is followed by "|". Three ids
                // with the second hidden therefore give a row such as "a||c|".
                sb.append(text.getVisibility() == View.VISIBLE ? text.getText() : "").append("|");
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the day's list directly, with the date in the dateStr extra, the same extra the strip
     * passes when a day is tapped.
     */
    static CMP_TripPlanList_Activity planList(String date) {
        return Robolectric.buildActivity(CMP_TripPlanList_Activity.class,
                new Intent().putExtra("dateStr", date)).setup().get();
    }

    @Test
    public void showsSixDaysWithTodayMarkedAndOpensADay() {
        MOAMainActivity main = login("zhangsan", "123456");
        ListView entries = (ListView) main.findViewById(R.id.lvEntries);
        entries.performItemClick(null, main.titles.indexOf("出差计划"), 0);
        CMP_BusinessTripPlan_Activity days = next(main, CMP_BusinessTripPlan_Activity.class);

        List<String> rows = rows(days, R.id.tvWeek, R.id.tvDate);
        List<String> expected = new ArrayList<String>();
        // Offsets -1 to 4 make the six rows, from yesterday to four days ahead.
        for (int offset = -1; offset <= 4; offset++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, offset);
            // Today is marked 今. Every other day takes the character at DAY_OF_WEEK - 1 in
            // 日一二三四五六, so a Wednesday, with DAY_OF_WEEK 4, gives 三.
            expected.add((offset == 0 ? "今" : "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1)) + "|"
                    + day(offset, "MM月dd日") + "|");
        }
        assertEquals(expected, rows);

        ((ListView) days.findViewById(R.id.lv)).performItemClick(null, 2, 0);
        Intent opened = shadowOf(days).getNextStartedActivity();
        assertEquals(CMP_TripPlanList_Activity.class.getName(), opened.getComponent().getClassName());
        // Position 2 is offset 1, so tapping it opens the list for tomorrow.
        assertEquals(day(1, "yyyy-MM-dd"), opened.getStringExtra("dateStr"));
    }

    @Test
    public void listsEveryonesPlansOfTheDayGroupedByDepartment() {
        // The first plan covers days 0 to 2 and has two travellers. The second covers day 1 only.
        // The third covers day 3 and must not be listed for day 1.
        addPlan(day(0, "yyyy-MM-dd"), day(2, "yyyy-MM-dd"), "user-wang;user-zhang;", "320505;", "调试系统");
        addPlan(day(1, "yyyy-MM-dd"), day(1, "yyyy-MM-dd"), "user-li;", "310101;320505;", " ");
        addPlan(day(3, "yyyy-MM-dd"), day(3, "yyyy-MM-dd"), "user-li;", "310101;", "不在这天");

        CMP_TripPlanList_Activity list = planList(day(1, "yyyy-MM-dd"));
        waitUntil(() -> !rows(list).isEmpty());
        String range = day(0, "yyyy-MM-dd") + " 08:00 至 " + day(2, "yyyy-MM-dd") + " 17:00";
        // A plan with two travellers gives one row per person. Area codes are shown as region
        // names in the order they were stored, and content of a single space comes out empty.
        assertEquals(List.of("技术部|王五|虎丘区;|" + range + "|调试系统|",
                "销售部|张三|虎丘区;|" + range + "|调试系统|",
                "|李四|黄浦区;虎丘区;|" + day(1, "yyyy-MM-dd") + " 08:00 至 " + day(1, "yyyy-MM-dd") + " 17:00||"),
                rows(list, R.id.tvDept, R.id.tvPersonName, R.id.tvArea, R.id.tvDate, R.id.tvContent));
        assertEquals("出差人员", list.getNbBar().nbTitle.getText().toString());
    }

    void addPlan(String start, String end, String travellers, String area, String content) {
        JsonObject plan = new JsonObject();
        plan.addProperty("StartTime", start);
        plan.addProperty("EndTimte", end);
        // The fixed hours 08:00 and 17:00 are what the list's date column shows after each date.
        plan.addProperty("StartTimeHour", "08:00");
        plan.addProperty("EndTimeHour", "17:00");
        plan.addProperty("TripPartnersGuid", travellers);
        plan.addProperty("Area", area);
        plan.addProperty("WorkContent", content);
        server.store.insert("tripPlans", plan);
    }

    @Test
    public void addsAPlanWithRegionsAndFellowTravellersThatThenShowsOnItsDay() {
        // Logging in first lets the form fill in the logged-in user, both as the one filing and as
        // the first traveller.
        login("zhangsan", "123456");
        CMP_AddTripPlan_Activity add = Robolectric.buildActivity(CMP_AddTripPlan_Activity.class).setup().get();
        assertEquals("张三", ((TextView) add.findViewById(R.id.tvTxry)).getText().toString());
        assertEquals("张三;", ((TextView) add.findViewById(R.id.tvCcry)).getText().toString());

        add.findViewById(R.id.llCcdq).performClick();
        Intent regionIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        CMP_RegionChoose_Activity regions = Robolectric.buildActivity(CMP_RegionChoose_Activity.class, regionIntent)
                .setup().get();
        waitUntil(() -> CMP_RegionChoose_ActivityTest.rows(regions).size() == 2);
        CMP_RegionChoose_ActivityTest.tap(regions, "江苏省");
        CMP_RegionChoose_ActivityTest.tap(regions, "苏州市");
        CMP_RegionChoose_ActivityTest.tap(regions, "吴中区");
        regions.getNbBar().nbRightText.performClick();
        // The region picker's result is passed back by hand with RESULT_OK; the form then shows
        // the picked district followed by ";".
        shadowOf(add).receiveResult(regionIntent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        assertEquals("吴中区;", ((TextView) add.findViewById(R.id.tvCcdq)).getText().toString());

        add.findViewById(R.id.llCcry).performClick();
        MOAChoosePersonActivity chooser = next(add, MOAChoosePersonActivity.class);
        waitUntil(() -> MOAChoosePersonActivityTest.rows(chooser).size() == 1);
        MOAChoosePersonActivityTest.tap(chooser, "总公司");
        MOAChoosePersonActivityTest.tap(chooser, "技术部");
        MOAChoosePersonActivityTest.tap(chooser, "王五");
        chooser.getNbBar().nbRightText.performClick();
        // The person chooser's confirm updates the travellers field here without any result being
        // passed back, and the pick is added after the logged-in user.
        assertEquals("张三;王五;", ((TextView) add.findViewById(R.id.tvCcry)).getText().toString());

        ((EditText) add.findViewById(R.id.etGznr)).setText("机房验收 & 布线<复查>");
        add.getNbBar().nbRightText.performClick();
        assertEquals("添加成功", awaitToast());
        assertTrue(add.isFinishing());
        JsonObject stored = server.store.find("tripPlans", "UserGuid", "user-zhang");
        // The end date was never changed and is stored as today. The travellers are stored as
        // guids in the shown order, each ending with ";".
        assertEquals(day(0, "yyyy-MM-dd"), stored.get("EndTimte").getAsString());
        assertEquals("user-zhang;user-wang;", stored.get("TripPartnersGuid").getAsString());

        CMP_TripPlanList_Activity list = planList(day(0, "yyyy-MM-dd"));
        waitUntil(() -> !rows(list).isEmpty());
        assertEquals(List.of("技术部|王五|吴中区;|机房验收 & 布线<复查>|", "销售部|张三|吴中区;|机房验收 & 布线<复查>|"),
                rows(list, R.id.tvDept, R.id.tvPersonName, R.id.tvArea, R.id.tvContent));
    }

    @Test
    public void refusesAnEndBeforeTheStartAndAMissingRegion() {
        CMP_AddTripPlan_Activity add = Robolectric.buildActivity(CMP_AddTripPlan_Activity.class).setup().get();
        ((Spinner) add.findViewById(R.id.spJssj)).setSelection(8);
        add.getNbBar().nbRightText.performClick();
        assertEquals("出差截止时间不能在起始时间之前，请重新选择！", ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.spJssj)).setSelection(9);
        add.getNbBar().nbRightText.performClick();
        assertEquals("请选择出差地区！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("tripPlans").isEmpty());
    }
}
