/*
 * Runs three of the app's custom controls (the name chip field, the swipe-to-dismiss alert list
 * and the letter side bar) inside one Robolectric activity and checks them through that activity's
 * shared `events` log, plus a separate check of the sort comparator. Every listener the activity
 * installs appends one string to `events`, so each test asserts the exact sequence of callbacks.
 * The static helpers send key and touch events straight to a view and then idle the main looper,
 * so work the controls post or animate has run before the assertions.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOASortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /** A screen that uses the controls as the app's screens would. */
    public static class ControlsActivity extends Activity implements EpointEditTextView.UserRemovalListener {
        /**
         * Each control is created in `onCreate` and kept here, so tests reach it directly without
         * looking it up.
         */
        EpointEditTextView names;
        MessageAlertListView alerts;
        SideBar sideBar;
        TextView letter;
        /**
         * Callback log in arrival order: "click N", "dismiss N", "letter X" and "removed". Tests
         * compare it with `List.of(...)`, so a missing or doubled callback fails.
         */
        List<String> events = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            names = new EpointEditTextView(this);
            root.addView(names, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            alerts = new MessageAlertListView(this);
            // The list has three rows, so positions 0 to 2 exist for the tap and swipe tests.
            alerts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    new ArrayList<String>(Arrays.asList("会议通知", "放假通知", "系统升级"))) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    // Each row gets this id and a minimum height of 60 px, so rows have a known
                    // size and the touch coordinates used below land inside a row.
                    row.setId(R.id.moa_message_alert_adapter_cardview);
                    row.setMinimumHeight(60);
                    return row;
                }
            });
            alerts.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
            alerts.setOnDismissCallback(position -> events.add("dismiss " + position));
            root.addView(alerts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            letter = new TextView(this);
            root.addView(letter);
            sideBar = new SideBar(this);
            sideBar.setTextView(letter);
            sideBar.setOnTouchingLetterChangedListener(s -> events.add("letter " + s));
            // The bar is 30 by 270 px; the side bar test asserts that a touch at y=25 on this size
            // reports "C".
            root.addView(sideBar, new LinearLayout.LayoutParams(30, 270));
            setContentView(root);
        }

        /**
         * Called by the name field when the user deletes a chip they ticked; the first test
         * expects exactly one such call.
         */
        @Override
        public void removeUser(EpointEditTextView view) {
            events.add("removed");
        }
    }

    static ControlsActivity open() {
        // `setup()` runs create, start and resume; idling then runs the posted layout work, so
        // list rows and name rows exist before a test reads them.
        ControlsActivity screen = Robolectric.buildActivity(ControlsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void key(View view, int code) {
        // A down and an up are both sent, because a control may act on either one.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is created with down time equal to event time. Idling 20 ms of simulated time
        // afterwards runs anything the control posted with a short delay.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void settle() {
        // Ten steps of 100 ms advance one simulated second, enough for dismiss animations and
        // delayed click handling to finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static MOASortModel model(String letters) {
        MOASortModel model = new MOASortModel();
        model.sortLetters = letters;
        return model;
    }

    @Test
    public void nameChipsAreTypedRemovedAndSet() {
        ControlsActivity screen = open();
        EpointEditTextView names = screen.names;
        // The field's last child is its text input; chips are placed before it.
        EditText input = (EditText) names.getChildAt(names.getChildCount() - 1);
        input.setText("张三");
        // Enter turns the typed text into a chip; `getNames()` ends every name with ";".
        key(input, KeyEvent.KEYCODE_ENTER);
        // The input is fetched again because the last child may have changed after the chip was
        // added.
        input = (EditText) names.getChildAt(names.getChildCount() - 1);
        input.setText("李四");
        key(input, KeyEvent.KEYCODE_ENTER);
        assertEquals("张三;李四;", names.getNames());
        // DEL here drops the most recent chip, "李四", without calling `removeUser`: the final
        // assertion still sees only one "removed".
        key(input, KeyEvent.KEYCODE_DEL);
        assertEquals("张三;", names.getNames());
        input.setText("王五");
        input.requestFocus();
        // Losing focus commits the typed text as a chip, giving "张三;王五;".
        input.clearFocus();
        assertEquals("张三;王五;", names.getNames());

        List<String> many = new ArrayList<String>();
        List<String> guids = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            many.add("同事" + i);
            guids.add("guid-" + i);
        }
        // The lists are copies, so the `many` and `guids` lists kept here stay as the expected
        // values after the field changes its own.
        names.setUsers(new ArrayList<String>(many), new ArrayList<String>(guids), new ArrayList<String>(Collections.nCopies(12, "")));
        assertEquals(12, names.getNameList().size());
        int height = names.getLayoutParams().height;
        // Passing the field's own lists back in must leave its height unchanged, so setting the
        // same users twice does not grow the field.
        names.setUsers(names.getNameList(), names.getGuidList(), names.getDpList());
        assertEquals(height, names.getLayoutParams().height);
        // Names wrap onto a second row; ticking its first chip and pressing DEL removes that one.
        LinearLayout firstRow = (LinearLayout) names.getChildAt(0);
        LinearLayout secondRow = (LinearLayout) names.getChildAt(1);
        // The number of chips in the first row is the overall index of the second row's first
        // chip. For example, five chips in row one give `picked` = 5, which is "同事6".
        int picked = firstRow.getChildCount();
        ((ViewGroup) secondRow.getChildAt(0)).getChildAt(0).performClick();
        // `onKey` is called directly with down then up, as the field would get them as its own key
        // listener.
        names.onKey(names, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        names.onKey(names, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        many.remove(picked);
        guids.remove(picked);
        assertEquals(many, names.getNameList());
        assertEquals(guids, names.getGuidList());
        // Only the ticked-chip removal reports "removed"; the earlier DELs in this test added
        // nothing.
        assertEquals(List.of("removed"), screen.events);
    }

    @Test
    public void aTapClicksARowOnceAndASwipeDismissesIt() {
        ControlsActivity screen = open();
        MessageAlertListView alerts = screen.alerts;
        // 5 px below the top of the second visible row, so each gesture below targets position 1.
        float rowY = alerts.getChildAt(1).getTop() + 5;
        touch(alerts, MotionEvent.ACTION_DOWN, 20, rowY);
        // A down and an up at the same point make a tap, which must give exactly one click and no
        // dismiss.
        touch(alerts, MotionEvent.ACTION_UP, 20, rowY);
        settle();
        assertEquals(List.of("click 1"), screen.events);

        screen.events.clear();
        touch(alerts, MotionEvent.ACTION_DOWN, 20, rowY);
        // Two moves carry the finger 240 px to the right before it lifts, a slow long swipe.
        touch(alerts, MotionEvent.ACTION_MOVE, 120, rowY);
        touch(alerts, MotionEvent.ACTION_MOVE, 260, rowY);
        touch(alerts, MotionEvent.ACTION_UP, 260, rowY);
        settle();
        assertEquals(List.of("dismiss 1"), screen.events);

        // A short quick fling dismisses too, and pressing another row before its animation ends
        // leaves that row be.
        screen.events.clear();
        // Only a 40 px move, but the up is sent without idling, so the gesture is short in both
        // distance and time.
        touch(alerts, MotionEvent.ACTION_DOWN, 20, rowY);
        touch(alerts, MotionEvent.ACTION_MOVE, 60, rowY);
        long now = SystemClock.uptimeMillis();
        alerts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, rowY, 0));
        // Row 0 is pressed before row 1's dismiss animation has run; the log must still hold only
        // "dismiss 1".
        touch(alerts, MotionEvent.ACTION_DOWN, 20, alerts.getChildAt(0).getTop() + 5);
        settle();
        assertEquals(List.of("dismiss 1"), screen.events);
    }

    @Test
    public void touchingTheSideBarReportsTheLetter() {
        ControlsActivity screen = open();
        // The touch reports "C" to the listener and also writes it into the linked TextView.
        touch(screen.sideBar, MotionEvent.ACTION_DOWN, 10, 25);
        assertEquals(List.of("letter C"), screen.events);
        assertEquals("C", screen.letter.getText().toString());
        touch(screen.sideBar, MotionEvent.ACTION_UP, 10, 25);
        // Lifting the finger hides the letter view again.
        assertEquals(View.INVISIBLE, screen.letter.getVisibility());
    }

    @Test
    public void sortPutsAtFirstAndHashLast() {
        SortModelComparator comparator = new SortModelComparator();
        List<MOASortModel> models = new ArrayList<MOASortModel>();
        // Mixes "#" and "@" entries in among letters, with duplicates of each.
        for (String letters : "# W @ B # A @ Z #".split(" ")) {
            models.add(model(letters));
        }
        Collections.sort(models, comparator);
        List<String> sorted = new ArrayList<String>();
        for (MOASortModel model : models) {
            sorted.add(model.getSortLetters());
        }
        // "@" sorts first, letters follow in order and "#" sorts last, whatever the input order.
        assertEquals(List.of("@", "@", "A", "B", "W", "Z", "#", "#", "#"), sorted);
        // Equal specials must compare as 0, as the `Comparator` contract requires.
        assertEquals(0, comparator.compare(model("#"), model("#")));
        assertEquals(0, comparator.compare(model("@"), model("@")));
    }
}
