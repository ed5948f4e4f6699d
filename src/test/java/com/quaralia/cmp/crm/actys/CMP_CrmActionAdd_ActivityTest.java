/*
 * Tests CMP_CrmActionAdd_Activity and its pickers against the test server's store, using CrmTest
 * helpers to seed rows, open screens and read fields. Most tests open the CRM list and press its
 * add action. They fill fields directly or through picker screens, whose results answer hands
 * back, then submit and check the toast and the stored row. Some point oa.server at an address
 * where nothing listens, so later requests fail. openAdd must run before customer is read.
 */
package com.quaralia.cmp.crm.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CMP_CrmActionAdd_ActivityTest extends CrmTest {

    /**
     * Set by openAdd; its RowGuid, assigned on insert, is what a stored action must carry as
     * CusGuid.
     */
    JsonObject customer;

    /** From the list's "新增", once the code lists have loaded. */
    CMP_CrmActionAdd_Activity openAdd(CMP_CrmMainList_Activity list) {
        // The contact is linked to the customer by RowGuid, so the contact picker opened for that
        // customer lists it.
        customer = insert("crmCustomers", "BelongUserGuid", "user-zhang", "CusName", "苏州精工");
        insert("crmContacts", "BelongUserGuid", "user-zhang", "UserName", "王经理", "CustomerGuid", Store.str(customer, "RowGuid"));
        // Waiting here keeps the add action from being pressed before the list is ready.
        waitUntil(() -> loaded(list));
        submit(list);
        CMP_CrmActionAdd_Activity add = next(list, CMP_CrmActionAdd_Activity.class);
        assertEquals("新增相关行动", text(add, R.id.frm_nb_title));
        // The state spinner gets its adapter only once the code lists arrive, and the tests that
        // choose a state rely on this.
        waitUntil(() -> ((Spinner) add.findViewById(R.id.crmadd_actionsate)).getAdapter() != null);
        return add;
    }

    /**
     * Selects each matching item in turn, so with duplicates the last match wins, then waits until
     * the spinner reports it. With no match nothing is selected and the wait condition never
     * holds.
     */
    static void select(CMP_CrmActionAdd_Activity add, int spinner, String item) {
        Spinner view = (Spinner) add.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).equals(item)) {
                view.setSelection(i);
            }
        }
        waitUntil(() -> item.equals(view.getSelectedItem()));
    }

    static void pickCustomerAndContact(CMP_CrmActionAdd_Activity add) {
        // The customer is picked first because the contact field stays disabled until a customer
        // is chosen.
        pickCustomer(add, R.id.crmadd_cusname);
        add.findViewById(R.id.crmadd_contactname).performClick();
        CMP_ContactChoose_Activity contacts = next(add, CMP_ContactChoose_Activity.class);
        waitUntil(() -> rows(contacts, R.id.tvInfo).contains("王经理"));
        tapRow(contacts, R.id.tvInfo, "王经理");
        assertEquals("确定(1)", contacts.getNbBar().nbRightText.getText().toString());
        submit(contacts);
        // Hands the picker's result back to the add screen, which fills the contact field with
        // names that end in a semicolon.
        answer(add, contacts);
    }

    static void pickCheckIn(CMP_CrmActionAdd_Activity add, int field, int child) {
        add.findViewById(field).performClick();
        CMP_CheckTimeChoose_Activity times = next(add, CMP_CheckTimeChoose_Activity.class);
        ExpandableListView groups = (ExpandableListView) times.findViewById(R.id.expandable_list);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        // Group 2 must be today's date and group 1 must hold a single record, as the visit test
        // seeds them.
        assertEquals(day(0, ""), groups.getExpandableListAdapter().getGroup(2));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
        groups.expandGroup(2);
        // With groups 0 and 1 collapsed, positions 0 to 2 are the three group headers, so today's
        // children start at 3: child 0 is at 3 and child 1 at 4.
        groups.performItemClick(null, 3 + child, 0);
        answer(add, times);
    }

    @Test
    public void addsACompletedVisitWithItsCustomerContactsAndCheckIns() {
        // Two records fall on today, at 09:00 and 11:00; these become children 0 and 1 of today's
        // group in the check-in picker.
        for (String[] record : new String[][]{{day(-1, " 18:00:00"), "公司"}, {day(0, " 09:00:00"), "金山路1号"},
                {day(0, " 11:00:00"), "金山路1号"}, {day(-3, " 09:00:00"), "公司"}}) {
            insert("attendance", "UserGuid", "user-zhang", "AttendTime", record[0], "AttendLocation", record[1]);
        }
        CMP_CrmMainList_Activity list = openCrm();
        CMP_CrmActionAdd_Activity add = openAdd(list);
        setText(add, R.id.crmadd_title, "上门演示");
        select(add, R.id.crmadd_actionsate, "已完成");
        assertFalse(add.findViewById(R.id.crmadd_contactname).isEnabled());
        pickCustomerAndContact(add);
        assertEquals("王经理;", text(add, R.id.crmadd_contactname));
        // Child 0 is today's 09:00 record, later stored as RealStartTime; child 1 gives the 11:00
        // finish.
        pickCheckIn(add, R.id.crmadd_rsdtfrom, 0);
        pickCheckIn(add, R.id.crmadd_redtfrom, 1);
        assertEquals(day(0, " 11:00:00"), text(add, R.id.crmadd_redtfrom));

        submit(add);
        assertEquals("新增成功", awaitToast());
        assertTrue(add.isFinishing());
        pull(list);
        waitUntil(() -> rows(list, R.id.crm_tv1).contains("上门演示"));
        assertEquals("苏州精工", rows(list, R.id.crm_tv4).get(0));
        JsonObject action = server.store.find("crmActions", "ActionName", "上门演示");
        assertEquals("user-zhang", Store.str(action, "BelongUserGuid"));
        // No type was chosen, so the stored type is the spinner's default, 01.
        assertEquals("01", Store.str(action, "ActionType"));
        assertEquals(day(0, " 09:00:00"), Store.str(action, "RealStartTime"));
        assertEquals(Store.str(customer, "RowGuid"), Store.str(action, "CusGuid"));
    }

    @Test
    public void aPhoneActionTakesItsCallFromTheDevicesCallLog() throws Exception {
        RoboCursor calls = new RoboCursor();
        // The cursor stands in for the device call log; DATE holds epoch milliseconds as text,
        // computed in the local time zone from day().
        calls.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Row one is today with 125 seconds, row two is today with zero seconds, and row three is
        // five days ago.
        calls.setResults(new Object[][]{
                {"13900000001", "125", "2", "" + format.parse(day(0, " 10:00:00")).getTime(), "王经理"},
                {"13900000009", "0", "3", "" + format.parse(day(0, " 10:30:00")).getTime(), null},
                {"13900000008", "60", "1", "" + format.parse(day(-5, " 10:00:00")).getTime(), null}});
        // Every query of the call-log URI through the content resolver now returns these rows.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        CMP_CrmActionAdd_Activity add = openAdd(openCrm());
        setText(add, R.id.crmadd_title, "电话沟通");
        select(add, R.id.crmadd_type, "电话");
        select(add, R.id.crmadd_actionsate, "已完成");
        pickCustomerAndContact(add);

        add.findViewById(R.id.crmadd_startcalltime).performClick();
        CMP_CallRecordChoose_Activity picker = next(add, CMP_CallRecordChoose_Activity.class);
        assertEquals("选择通话记录", text(picker, R.id.frm_nb_title));
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.expandable_list);
        // Group 0 is empty, and group 2 lists only one of the two calls on today's date.
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(2));
        groups.expandGroup(2);
        groups.performItemClick(null, 3, 0);
        answer(add, picker);
        // The 125-second call is expected to show a duration of 3.
        assertEquals("3", text(add, R.id.crmadd_callduration));

        submit(add);
        assertEquals("新增成功", awaitToast());
        JsonObject action = server.store.find("crmActions", "ActionName", "电话沟通");
        assertEquals("13900000001", Store.str(action, "CallPhoneNumber"));
        assertEquals("2", Store.str(action, "CallType"));
        assertEquals(day(0, " 10:00:00"), Store.str(action, "CallStartTime"));
    }

    @Test
    public void aMissingRequiredFieldGivesItsHintAndSendsNothing() {
        CMP_CrmActionAdd_Activity add = openAdd(openCrm());
        // The title is checked first, so an empty form gets only the title hint.
        submit(add);
        assertEquals("请填选行动主题", latestToast());
        setText(add, R.id.crmadd_title, "上门演示");
        setText(add, R.id.crmadd_cusname, "苏州精工");
        // Customer and contact are typed in rather than picked, and this is enough to pass their
        // checks.
        setText(add, R.id.crmadd_contactname, "王经理;");
        select(add, R.id.crmadd_actionsate, "已完成");
        submit(add);
        // With the state set to 已完成, a real start location is required; it is checked after title,
        // customer and contact.
        assertEquals("请填选实际开始位置", latestToast());
        assertFalse(add.isFinishing());
        assertTrue(server.store.table("crmActions").isEmpty());
    }

    @Test
    public void anActionIsNotSentBeforeItsCodeListsHaveLoaded() {
        CMP_CrmMainList_Activity list = openCrm();
        waitUntil(() -> loaded(list));
        // The list has its code lists, but the add screen's own loads go to the dead address and
        // fail.
        System.setProperty("oa.server", "http://127.0.0.1:1");
        submit(list);
        CMP_CrmActionAdd_Activity add = next(list, CMP_CrmActionAdd_Activity.class);
        waitUntil(() -> add.findViewById(R.id.frm_status).getVisibility() == View.VISIBLE);
        setText(add, R.id.crmadd_title, "上门演示");
        setText(add, R.id.crmadd_cusname, "苏州精工");
        setText(add, R.id.crmadd_contactname, "王经理;");
        submit(add);
        // With no states loaded, the state hint appears even though title, customer and contact
        // are filled.
        assertEquals("请填选行动状态", latestToast());
    }

    @Test
    public void thePickersPageOnIgnoreATapOnTheirFooterAndDropTheirRowsForASearch() throws Exception {
        // Twenty-one rows of each kind: a full first page of twenty and a second page of one.
        for (int i = 0; i <= 20; i++) {
            insert("crmCustomers", "BelongUserGuid", "user-zhang", "CusName", "客户" + i);
            insert("crmContacts", "BelongUserGuid", "user-zhang", "UserName", "联系人" + i, "CustomerGuid", "cus-0001");
        }
        login("zhangsan", "123456");
        // Threads alive before the pickers start are recorded, so the join below waits only for
        // the loaders the pickers start.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        Activity[] pickers = {Robolectric.buildActivity(CMP_CustomerChoose_Activity.class).setup().get(),
                Robolectric.buildActivity(CMP_ContactChoose_Activity.class, new Intent().putExtra("CusGuid", "cus-0001")).setup().get()};
        // The customer picker loads page 1 twice on start (onCreate and onResume): both replies land before it scrolls.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(15000);
            }
        }
        for (Activity picker : pickers) {
            ListView lv = (ListView) picker.findViewById(R.id.lv);
            waitUntil(() -> lv.getFooterViewsCount() == 1);
            lv.performItemClick(null, 20, 0); // the load-more footer
            // A tap on the footer must not pick a row or close the picker.
            assertFalse(picker.isFinishing());
            lv.setSelection(20);
            waitUntil(() -> lv.getLastVisiblePosition() == 20);
            // The idle scroll event with the footer in view is what requests page two.
            shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> rows(picker, R.id.tvInfo).size() == 21);
        }
        // Requests fail from here on; the customer search still clears its old rows, so the list
        // ends with no children.
        System.setProperty("oa.server", "http://127.0.0.1:1");
        ((CMP_CustomerChoose_Activity) pickers[0]).search("客户1");
        waitUntil(() -> loaded(pickers[0]));
        assertEquals(0, ((ListView) pickers[0].findViewById(R.id.lv)).getChildCount());
    }

    @Test
    public void theContactPickerStopsLoadingWhenTheRequestFails() {
        // The address is kept and the server is stopped, so the picker's request is refused.
        String address = server.address();
        server.stop();
        server = null;
        System.setProperty("oa.server", address);
        CMP_ContactChoose_Activity contacts = Robolectric.buildActivity(CMP_ContactChoose_Activity.class,
                new Intent().putExtra("CusGuid", "c1")).setup().get();
        waitUntil(() -> contacts.findViewById(R.id.frm_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, contacts.findViewById(R.id.frm_loading).getVisibility());
    }
}
