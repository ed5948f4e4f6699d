/*
 * Tests the CRM list's three segments and the detail screens opened from them, all against rows
 * seeded for the logged-in user. customerWithContact seeds a customer with one linked contact;
 * openAction opens the list, taps an action by name and waits for its detail. The tests then check
 * displayed labels, the detail's right button (convert to diary or edit), the add-contact path,
 * and the rows written back to the store.
 */
package com.quaralia.cmp.crm.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMP_CrmMainList_ActivityTest extends CrmTest {

    @Test
    public void browsesPagesSearchesAndSwitchesSegments() {
        // Twenty-five actions of the test user plus one of another user, which the counts of 20
        // and 25 below exclude.
        for (int i = 1; i <= 25; i++) {
            insert("crmActions", "BelongUserGuid", "user-zhang", "ActionName", String.format("行动%02d", i),
                    "ActionType", "01", "ActionSate", "01", "PlanStartTime", day(1, " 09:00"));
        }
        insert("crmActions", "BelongUserGuid", "user-li", "ActionName", "李四的行动", "ActionType", "01", "ActionSate", "01");
        customerWithContact();

        CMP_CrmMainList_Activity list = openCrm();
        waitUntil(() -> rows(list, R.id.crm_tv1).size() == 20);
        // Rows come newest insertion first, with 行动25 at index 0 and 行动01 at index 24; type 01
        // displays as 上门.
        assertEquals("行动25", rows(list, R.id.crm_tv1).get(0));
        assertEquals("上门", rows(list, R.id.crm_tv5).get(0));
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // Row 0, in state 01 and planned for tomorrow, shows the unfinished marker.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivUnfinished).getVisibility());
        lv.performItemClick(null, 20, 0); // the load-more footer
        // The footer tap starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        lv.setSelection(lv.getCount() - 1);
        waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // Firing idle with the last item visible loads page two, which holds the five remaining
        // rows.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows(list, R.id.crm_tv1).size() == 25);
        assertEquals("行动01", rows(list, R.id.crm_tv1).get(24));
        // Once every row is loaded, the footer is removed.
        assertEquals(0, lv.getFooterViewsCount());

        setText(list, R.id.frm_search_text, "行动1");
        list.findViewById(R.id.frm_search_button).performClick();
        // Only 行动10 to 行动19 contain 行动1, so ten rows match; 行动01 does not.
        waitUntil(() -> rows(list, R.id.crm_tv1).size() == 10);
        setText(list, R.id.frm_search_text, "没有这个");
        list.findViewById(R.id.frm_search_button).performClick();
        waitUntil(() -> loaded(list));
        assertTrue(rows(list, R.id.crm_tv1).isEmpty());
        // An empty result also shows this toast.
        assertEquals("搜索为空", latestToast());

        segment(list, 1);
        // Switching segment clears the search text.
        assertEquals("", text(list, R.id.frm_search_text));
        waitUntil(() -> rows(list, R.id.crm_tv1).equals(List.of("苏州精工")));
        // Customer rows show the contact name in the second column; contact rows below show the
        // mobile number in the third.
        assertEquals("王经理", rows(list, R.id.crm_tv2).get(0));
        segment(list, 2);
        waitUntil(() -> rows(list, R.id.crm_tv1).equals(List.of("王经理")));
        assertEquals("13900000001", rows(list, R.id.crm_tv3).get(0));

        System.setProperty("oa.server", "http://127.0.0.1:1");
        list.search("王");
        waitUntil(() -> loaded(list));
        // A failed search leaves the list with no child views.
        assertEquals(0, lv.getChildCount());
    }

    /**
     * Returns the customer; the contact is linked to it through the customer's RowGuid.
     */
    JsonObject customerWithContact() {
        JsonObject customer = insert("crmCustomers", "BelongUserGuid", "user-zhang", "CusName", "苏州精工", "CusType", "01",
                "ContactName", "王经理", "MobilePhone", "13900000001", "LocusID", "320505", "Address", "金山路1号");
        insert("crmContacts", "BelongUserGuid", "user-zhang", "UserName", "王经理", "Mobilephone1", "13900000001",
                "CustomerGuid", Store.str(customer, "RowGuid"));
        return customer;
    }

    CMP_CrmDetail_Activity openAction(String name) {
        CMP_CrmMainList_Activity list = openCrm();
        waitUntil(() -> rows(list, R.id.crm_tv1).contains(name));
        tapRow(list, R.id.crm_tv1, name);
        CMP_CrmDetail_Activity detail = next(list, CMP_CrmDetail_Activity.class);
        // Fields are read only after the detail reply is bound.
        waitUntil(() -> loaded(detail));
        return detail;
    }

    @Test
    public void aCompletedVisitTurnsIntoAnEntryOfTheDiaryOfItsDay() {
        JsonObject customer = customerWithContact();
        // A state-02 action with an empty IsRZ shows 否 and offers 转日志.
        JsonObject action = insert("crmActions", "BelongUserGuid", "user-zhang", "ActionName", "拜访客户", "ActionType", "01",
                "Action", "01", "ActionSate", "02", "CusGuid", Store.str(customer, "RowGuid"), "ContactNames", "王经理;",
                "RealStartTime", day(-1, " 09:00:00"), "RealFinishTime", day(-1, " 11:30:00"),
                "RealStartLocation", "金山路1号", "RealFinishLocation", "金山路1号", "Decription", "介绍产品", "IsRZ", "");
        CMP_CrmDetail_Activity detail = openAction("拜访客户");
        assertEquals("苏州精工", text(detail, R.id.tv_cusname));
        assertEquals("金山路1号", text(detail, R.id.tv_realstartlocation));
        assertEquals("否", text(detail, R.id.tv_isrz));
        assertEquals("转日志", detail.getNbBar().nbRightText.getText().toString());

        submit(detail);
        assertEquals("转日志成功", awaitToast());
        assertEquals("是", text(detail, R.id.tv_isrz));
        assertEquals(View.GONE, detail.getNbBar().nbRightText.getVisibility());
        JsonObject diary = server.store.find("diaries", "UserGuid", "user-zhang");
        // The diary is dated on the action's day, and 09:00 to 11:30 gives 2.5 hours of work time.
        assertEquals(day(-1, ""), Store.str(diary, "RZDate"));
        JsonObject entry = server.store.find("diaryEntries", "RZRowGuid", Store.str(diary, "RZRowGuid"));
        assertEquals("2.5", Store.str(entry, "GongZuoSJ"));
        // The entry's content is the action name, a full-width colon, then the description.
        assertEquals("拜访客户：介绍产品", Store.str(entry, "GongZuoNR"));
        // The object inserted earlier is read again, so the store is expected to update that same
        // row.
        assertEquals("1", Store.str(action, "IsRZ"));
    }

    @Test
    public void aRefusedLogIsNotReportedAsDone() {
        JsonObject action = insert("crmActions", "BelongUserGuid", "user-zhang", "ActionName", "电话回访", "ActionType", "04",
                "ActionSate", "02", "CallStartTime", day(0, " 10:00:00"), "CallDuration", "30", "CallPhoneNumber", "13900000001",
                "CallType", "2", "ContactNames", "王经理;");
        CMP_CrmDetail_Activity detail = openAction("电话回访");
        // CallType 2 is shown as 呼出 after the number.
        assertEquals("13900000001 呼出", text(detail, R.id.tv_callphonenumber));
        // The row is marked as converted on the server after the detail has loaded, so the detail
        // still offers conversion but no diary entry results.
        action.addProperty("IsRZ", "1");

        submit(detail);
        waitUntil(() -> loaded(detail));
        assertNotEquals("转日志成功", latestToast());
        assertEquals("否", text(detail, R.id.tv_isrz));
        assertTrue(server.store.table("diaryEntries").isEmpty());
    }

    @Test
    public void aPrePlannedActionOpensForEditingWithItsTypeAndKeepsItsCustomer() {
        JsonObject customer = customerWithContact();
        JsonObject action = insert("crmActions", "BelongUserGuid", "user-zhang", "ActionName", "首次拜访", "ActionType", "02",
                "Action", "02", "ActionSate", "01", "CusGuid", Store.str(customer, "RowGuid"), "ContactNames", "王经理;",
                "ContactGuids", "c1;", "PlanStartTime", day(1, " 09:00"), "PlanFinishTime", day(1, " 17:00"));
        CMP_CrmDetail_Activity detail = openAction("首次拜访");
        // A pre-planned action in state 01 offers editing instead of conversion.
        assertEquals("编辑", detail.getNbBar().nbRightText.getText().toString());
        submit(detail);
        // Editing closes the detail and opens the add screen in edit mode.
        assertTrue(detail.isFinishing());
        CMP_CrmActionAdd_Activity edit = next(detail, CMP_CrmActionAdd_Activity.class);
        assertEquals("修改相关行动", text(edit, R.id.frm_nb_title));
        Spinner state = (Spinner) edit.findViewById(R.id.crmadd_actionsate);
        waitUntil(() -> state.getAdapter() != null);
        // The spinners are restored from the stored codes: type 02 as 上门(首次) and state 01 as 预计划.
        assertEquals("上门(首次)", ((Spinner) edit.findViewById(R.id.crmadd_type)).getSelectedItem());
        assertEquals("预计划", state.getSelectedItem());
        assertEquals("苏州精工", text(edit, R.id.crmadd_cusname));

        setText(edit, R.id.crmadd_title, "首次拜访(改期)");
        submit(edit);
        assertEquals("修改成功", awaitToast());
        assertEquals("首次拜访(改期)", Store.str(action, "ActionName"));
        // Saving changes only the title and keeps the stored type and customer.
        assertEquals("02", Store.str(action, "ActionType"));
        assertEquals(Store.str(customer, "RowGuid"), Store.str(action, "CusGuid"));
    }

    @Test
    public void aCustomersDetailAddsAContactToIt() {
        JsonObject customer = customerWithContact();
        CMP_CrmMainList_Activity list = openCrm();
        segment(list, 1);
        waitUntil(() -> rows(list, R.id.crm_tv1).contains("苏州精工"));
        tapRow(list, R.id.crm_tv1, "苏州精工");
        CMP_CrmDetail_Activity detail = next(list, CMP_CrmDetail_Activity.class);
        waitUntil(() -> text(detail, R.id.tv_cusname).equals("苏州精工"));
        // Customer type 01 displays as 企业客户, and the seeded region id displays as its district
        // name.
        assertEquals("企业客户", text(detail, R.id.tv_custype));
        assertEquals("虎丘区", text(detail, R.id.tv_locusid));

        detail.findViewById(R.id.btn_add).performClick();
        CMP_CrmContactAdd_Activity add = next(detail, CMP_CrmContactAdd_Activity.class);
        assertEquals("苏州精工", text(add, R.id.con_cusguid));
        add.findViewById(R.id.con_cusguid).performClick();
        // When opened from a customer's detail the customer field is fixed, so tapping it starts
        // no picker.
        assertNull(shadowOf(add).getNextStartedActivity());
        setText(add, R.id.con_name, "赵助理");
        setText(add, R.id.con_phone1, "13900000002");
        submit(add);
        assertEquals("新增成功！", awaitToast());
        assertTrue(add.isFinishing());
        JsonObject contact = server.store.find("crmContacts", "UserName", "赵助理");
        assertEquals(Store.str(customer, "RowGuid"), Store.str(contact, "CustomerGuid"));
    }
}
