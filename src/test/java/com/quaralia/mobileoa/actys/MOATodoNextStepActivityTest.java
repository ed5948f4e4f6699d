/*
 * Tests the next-step screen reached from a to-do's operation sheet: picking an opinion and a
 * handler, sending the item on, and refusing a target step that has no handler. nextStep stores
 * the detail screen and the intent it started in fields, because the handling test later returns
 * the next-step result to that same detail through that same intent. list opens a to-do list
 * straight by intent with a given istodo and returns its titles. The test uses it to see the item
 * leave the open list ("1") and appear in the done list ("0").
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.server.Store;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOATodoNextStepActivityTest extends ServerTest {

    MOATodoDetailActivity detail;
    Intent next;

    /** Opens the item, picks the operation under 下一步 and opens the next-step screen it starts. */
    MOATodoNextStepActivity nextStep(String guid, String operation) {
        // Both fields are replaced on each call, so they always belong to the latest item opened.
        detail = MOATodoDetailActivityTest.open(guid);
        detail.getNbBar().nbRightText.performClick();
        MOATodoDetailActivityTest.choose(operation);
        next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(MOATodoNextStepActivity.class, next).setup().get();
    }

    static List<String> list(String istodo) {
        // Opened without the main screen, the list relies on the session left by the earlier
        // login.
        MOATodoListActivity list = Robolectric.buildActivity(MOATodoListActivity.class,
                new Intent().putExtra("istodo", istodo)).setup().get();
        waitUntil(() -> list.findViewById(R.id.frm_loading).getVisibility() == View.GONE);
        return MOATodoListActivityTest.titles(list);
    }

    /** Taps the target step's row and ticks these people of 销售部 in the person chooser. */
    public static void chooseHandlers(MOATodoNextStepActivity screen, int target, String... people) {
        ((ViewGroup) screen.findViewById(R.id.llTargets)).getChildAt(target).performClick();
        // The chooser is built from the intent that the target row started. It waits for the
        // single root row, then taps 总公司 and 销售部 to reach that department, ticks each named
        // person, and confirms with the right bar button.
        MOAChoosePersonActivity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitUntil(() -> MOAChoosePersonActivityTest.rows(chooser).size() == 1);
        MOAChoosePersonActivityTest.tap(chooser, "总公司");
        MOAChoosePersonActivityTest.tap(chooser, "销售部");
        for (String person : people) {
            MOAChoosePersonActivityTest.tap(chooser, person);
        }
        chooser.getNbBar().nbRightText.performClick();
    }

    @Test
    public void handlingSendsTheItemToTheChosenHandlerAndMovesItToDone() {
        MOATodoNextStepActivity screen = nextStep("todo-meeting", "送领导批示");
        assertEquals("事项处理", screen.getNbBar().nbTitle.getText().toString());
        // Waits for the three stored opinions to load, so the opinion sheet lists them when
        // opened.
        waitUntil(() -> screen.opinions.size() == 3);
        screen.findViewById(R.id.btnOpinion).performClick();
        MOATodoDetailActivityTest.choose("请领导批示");
        assertEquals("请领导批示", ((EditText) screen.findViewById(R.id.etOpinion)).getText().toString());
        chooseHandlers(screen, 0, "李四");
        // Once a handler is chosen, the target row reads step name, full-width colon, handler
        // names.
        assertEquals("领导批示：李四", ((TextView) ((ViewGroup) screen.findViewById(R.id.llTargets)).getChildAt(0)).getText().toString());
        screen.findViewById(R.id.cbSendSms).performClick();

        screen.getNbBar().nbRightText.performClick();
        waitUntil(screen::isFinishing);
        // Returns the result code with no data. On this code the detail screen must finish.
        shadowOf(detail).receiveResult(next, shadowOf(screen).getResultCode(), null);
        assertTrue(detail.isFinishing());
        // Step index 1 of the item's process is the one just recorded, after the step at index 0.
        JsonObject step = server.store.where("todoSteps", "PVIGuid", "pvi-meeting").get(1);
        assertEquals(List.of("拟办", "张三", "请领导批示"), List.of(Store.str(step, "ActivityName"), Store.str(step, "HandlerName"), Store.str(step, "Opinion")));
        // The item must arrive as a new to-do for the chosen handler, at step act-ps with status
        // "0".
        JsonObject sent = server.store.where("todos", "UserGuid", "user-li").get(0);
        assertEquals(List.of("关于召开年度工作会议的通知", "act-ps", "0"), List.of(Store.str(sent, "Title"), Store.str(sent, "ActivityGuid"), Store.str(sent, "Status")));
        assertFalse(list("1").contains("关于召开年度工作会议的通知"));
        assertTrue(list("0").contains("关于召开年度工作会议的通知"));
    }

    @Test
    public void aTargetStepWithoutHandlerIsRefused() {
        MOATodoNextStepActivity screen = nextStep("todo-meeting", "送领导批示");
        // Before a handler is chosen, the row shows a prompt. Submitting must toast the step's
        // name and leave the screen open with RESULT_CANCELED.
        assertEquals("领导批示：请选择处理人", ((TextView) ((ViewGroup) screen.findViewById(R.id.llTargets)).getChildAt(0)).getText().toString());
        screen.getNbBar().nbRightText.performClick();
        assertEquals("请选择领导批示的处理人", awaitToast());
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
