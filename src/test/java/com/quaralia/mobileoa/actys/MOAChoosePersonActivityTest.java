/*
 * These tests cover the person chooser, the contacts card and the row reuse in the chooser's
 * adapter. The helpers read the list rows as title strings, with a tick mark where a row shows
 * checked, and tap or search as a user would. The main test walks the company tree, ticks people
 * across several searches, goes back up a level and confirms. It then checks what the chooser's
 * static callback receives.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOAChoosePersonActivityTest extends ServerTest {

    /** Each row's title, with " ✓" when its check shows ticked. */
    public static List<String> rows(MOAChoosePersonActivity screen) {
        ListView lv = (ListView) screen.findViewById(R.id.lvPerson);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing null as the convertView builds a fresh row each time, so the test reads what
            // the adapter binds for that position.
            View row = lv.getAdapter().getView(i, null, lv);
            ImageView check = (ImageView) row.findViewById(R.id.dept_check);
            // A row counts as ticked only when the check is visible and its image was made from
            // moa_checked_btn; a hidden check counts as unticked.
            boolean ticked = check.getVisibility() == View.VISIBLE
                    && shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.moa_checked_btn;
            rows.add(((TextView) row.findViewById(R.id.dept_title)).getText() + (ticked ? " ✓" : ""));
        }
        return rows;
    }

    public static void tap(MOAChoosePersonActivity screen, String title) {
        // Looks for the plain title first and then the ticked form; if neither is found, position
        // -1 is clicked.
        int position = rows(screen).indexOf(title);
        if (position < 0) {
            position = rows(screen).indexOf(title + " ✓");
        }
        ((ListView) screen.findViewById(R.id.lvPerson)).performItemClick(null, position, 0);
    }

    static void search(MOAChoosePersonActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.frm_search_text)).setText(keyword);
        screen.findViewById(R.id.frm_search_button).performClick();
    }

    @Test
    public void browsesSearchesAndReturnsTheTickedPeople() {
        MOAMainActivity main = login("zhangsan", "123456");
        HashMap<String, Object> checked = new HashMap<String, Object>();
        // Pre-checks user-li through the CheckObjct extra; only its key matters here, so the value
        // is an empty map.
        checked.put("user-li", new HashMap<String, Object>());
        List<Object> got = new ArrayList<Object>();
        // Records the tag, then "name/mobile" for each user in the returned list, then the keys of
        // the checked map, all into one list.
        MOAChoosePersonActivity.checkCallBack = (tag, list, checkedObject) -> {
            got.add(tag);
            for (MOAUserModel user : list) {
                got.add(user.DisplayName + "/" + user.Mobile);
            }
            got.add(checkedObject.keySet());
        };
        MOAChoosePersonActivity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class,
                new Intent(main, MOAChoosePersonActivity.class).putExtra("CheckTag", "ccry").putExtra("CheckObjct", checked))
                .setup().get();
        // The root level has loaded when it shows a single row.
        waitUntil(() -> rows(chooser).size() == 1);
        tap(chooser, "总公司");
        assertEquals(List.of("销售部", "技术部"), rows(chooser));
        tap(chooser, "销售部");
        assertEquals(List.of("张三", "李四 ✓"), rows(chooser));

        search(chooser, "ww");
        assertEquals(List.of("王五"), rows(chooser));
        tap(chooser, "王五");
        // Searching by a mobile number finds its owner.
        search(chooser, "13800000001");
        tap(chooser, "张三");
        search(chooser, "");
        // After clearing the search both people are ticked, so ticks made in search results
        // persist.
        assertEquals(List.of("张三 ✓", "李四 ✓"), rows(chooser));
        tap(chooser, "李四");
        // Back moves up one level of the tree instead of closing the chooser.
        chooser.onBackPressed();
        assertEquals(List.of("销售部", "技术部"), rows(chooser));

        chooser.getNbBar().nbRightText.performClick();
        assertTrue(chooser.isFinishing());
        // Unticking 李四 removes user-li from both the list and the keys; the list holds the people
        // in the order they were ticked, and the Set compares without regard to order.
        assertEquals(List.of("ccry", "王五/13800000003", "张三/13800000001", java.util.Set.of("user-wang", "user-zhang")), got);
    }

    @Test
    public void aReusedRowShowsNothingOfThePersonBefore() {
        login("zhangsan", "123456");
        MOAChoosePersonActivity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class).setup().get();
        waitUntil(() -> rows(chooser).size() == 1);
        tap(chooser, "总公司");
        tap(chooser, "销售部");
        ListView lv = (ListView) chooser.findViewById(R.id.lvPerson);
        View row = lv.getAdapter().getView(1, null, lv);
        ImageView head = (ImageView) row.findViewById(R.id.dept_headImageView);
        // The head image loads after the row is bound, so the test waits for it; -1 means that
        // drawable was not made from a resource.
        waitUntil(() -> head.getDrawable() != null);
        assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());
        HashMap<String, Object> nameless = new HashMap<String, Object>();
        nameless.put("Title", "");
        chooser.adapter.items.set(0, nameless);
        // Rebinds the row built for position 1 to position 0.
        lv.getAdapter().getView(0, row, lv);
        // Title and subtitle come out empty and the head returns to the default resource, so
        // nothing from the earlier person remains.
        assertEquals(List.of("", "", R.drawable.img_man_head_bg), List.of(((TextView) row.findViewById(R.id.dept_title)).getText().toString(),
                ((TextView) row.findViewById(R.id.dept_subtitle)).getText().toString(), shadowOf(head.getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void aContactsCardShowsTheLocalAddressBookEntry() {
        login("zhangsan", "123456");
        MOAContactsDetailActivity card = Robolectric.buildActivity(MOAContactsDetailActivity.class,
                new Intent().putExtra("userguid", "user-wang")).setup().get();
        // The card fills in after it is set up, so the test waits until the name appears.
        waitUntil(() -> ((TextView) card.findViewById(R.id.tvName)).length() > 0);
        List<String> texts = new ArrayList<String>();
        for (int id : new int[]{R.id.tvName, R.id.tvOuName, R.id.tvTitle, R.id.tvMobile, R.id.tvTelephone, R.id.tvEmail}) {
            texts.add(((TextView) card.findViewById(id)).getText().toString());
        }
        assertEquals(List.of("王五", "技术部", "工程师", "手机：13800000003", "办公电话：0512-6000003", "邮箱：wangwu@oa.test"),
                texts);
    }
}
