/*
 * Tests the customer and contact add screens reached from the CRM list's segments. openAdd
 * switches to a segment, waits for it to load, presses its add action and returns the screen it
 * starts. Each test fills fields, submits, and checks the toast, whether the screen closed and
 * what reached the store; one test blocks type loading by pointing oa.server at a dead address.
 */
package com.quaralia.cmp.crm.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quaralia.cmp.tripplan.actys.CMP_RegionChoose_Activity;
import com.quaralia.frame.R;
import com.quaralia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMP_CrmCustomerAdd_ActivityTest extends CrmTest {

    <T extends android.app.Activity> T openAdd(CMP_CrmMainList_Activity list, int index, Class<T> screen) {
        // In these tests segment 1 leads to the customer form and segment 2 to the contact form.
        segment(list, index);
        waitUntil(() -> loaded(list));
        submit(list);
        return next(list, screen);
    }

    @Test
    public void addsACustomerOfAChosenTypeInAChosenRegion() {
        CMP_CrmMainList_Activity list = openCrm();
        CMP_CrmCustomerAdd_Activity add = openAdd(list, 1, CMP_CrmCustomerAdd_Activity.class);
        assertEquals("新增客户", text(add, R.id.frm_nb_title));
        Spinner type = (Spinner) add.findViewById(R.id.cus_type);
        // Types load asynchronously, and three are expected.
        waitUntil(() -> type.getAdapter() != null && type.getCount() == 3);
        // The third type is selected, and it is stored as CusType 03.
        type.setSelection(2);
        setText(add, R.id.cus_name, "园区管委会");
        setText(add, R.id.cus_contact, "陈主任");
        setText(add, R.id.cus_tel, "0512-6000009");
        setText(add, R.id.cus_address, "现代大道1号");
        add.findViewById(R.id.cus_area).performClick();
        CMP_RegionChoose_Activity regions = next(add, CMP_RegionChoose_Activity.class);
        waitUntil(() -> rows(regions, R.id.tvInfo).contains("江苏省"));
        // Province, city and district are tapped in turn; the field then shows only the district.
        tapRow(regions, R.id.tvInfo, "江苏省");
        tapRow(regions, R.id.tvInfo, "苏州市");
        tapRow(regions, R.id.tvInfo, "虎丘区");
        submit(regions);
        answer(add, regions);
        assertEquals("虎丘区", text(add, R.id.cus_area));

        submit(add);
        // The customer toast ends in an ASCII exclamation mark, and the contact toast in a
        // full-width one.
        assertEquals("新增成功!", awaitToast());
        assertTrue(add.isFinishing());
        JsonObject customer = server.store.find("crmCustomers", "CusName", "园区管委会");
        assertEquals("03", Store.str(customer, "CusType"));
        assertEquals("320505", Store.str(customer, "LocusID"));
        pull(list);
        waitUntil(() -> rows(list, R.id.crm_tv1).contains("园区管委会"));
    }

    @Test
    public void anIncompleteCustomerIsNotSent() {
        CMP_CrmCustomerAdd_Activity add = openAdd(openCrm(), 1, CMP_CrmCustomerAdd_Activity.class);
        waitUntil(() -> loaded(add));
        setText(add, R.id.cus_name, "园区管委会");
        // A name alone fails the completeness check.
        submit(add);
        assertEquals("请填写完整！", latestToast());
        assertFalse(add.isFinishing());
        assertTrue(server.store.table("crmCustomers").isEmpty());
    }

    @Test
    public void aCustomerIsNotSentWhenItsTypesFailedToLoad() {
        CMP_CrmMainList_Activity list = openCrm();
        System.setProperty("oa.server", "http://127.0.0.1:1");
        CMP_CrmCustomerAdd_Activity add = openAdd(list, 1, CMP_CrmCustomerAdd_Activity.class);
        waitUntil(() -> loaded(add));
        // Every text field is filled and the area view's tag holds a region id, so only the
        // missing types can block submission.
        for (int id : new int[]{R.id.cus_name, R.id.cus_contact, R.id.cus_tel, R.id.cus_area, R.id.cus_address}) {
            setText(add, id, "园区");
        }
        add.findViewById(R.id.cus_area).setTag("320505");
        submit(add);
        assertEquals("请填写完整！", latestToast());
    }

    @Test
    public void addsAContactFromTheListToAPickedCustomer() {
        JsonObject customer = insert("crmCustomers", "BelongUserGuid", "user-zhang", "CusName", "苏州精工");
        CMP_CrmContactAdd_Activity add = openAdd(openCrm(), 2, CMP_CrmContactAdd_Activity.class);
        assertEquals("新增联系人", text(add, R.id.frm_nb_title));
        // pickCustomer chooses the seeded customer, whose RowGuid must end up as the contact's
        // CustomerGuid.
        pickCustomer(add, R.id.con_cusguid);
        setText(add, R.id.con_name, "赵助理");
        setText(add, R.id.con_phone1, "13900000002");
        submit(add);
        assertEquals("新增成功！", awaitToast());
        JsonObject contact = server.store.find("crmContacts", "UserName", "赵助理");
        assertEquals(Store.str(customer, "RowGuid"), Store.str(contact, "CustomerGuid"));
        // No sex was chosen, so the default value 1 is stored.
        assertEquals("1", Store.str(contact, "Sex"));
    }
}
