package com.quaralia.cmp.busapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quaralia.mobileoa.actys.MOATodoDetailActivityTest;
import com.quaralia.mobileoa.actys.MOATodoListActivityTest;
import com.quaralia.mobileoa.actys.MOATodoStepActivity;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMP_BusApply_ActivityTest extends ServerTest {

    @Test
    public void showsTheVehicleUseItemWithItsStepsAndNoAttachments() {
        CMP_BusApply_Activity screen = Robolectric.buildActivity(CMP_BusApply_Activity.class,
                MOATodoListActivityTest.tap(MOATodoListActivityTest.open("待办事项"), "李四的用车申请")).setup().get();
        // The form is filled only after the reply arrives, so the assertions wait until the
        // operate button shows and the car field has text.
        waitUntil(() -> screen.operateButton.getVisibility() == View.VISIBLE && screen.usingBus.length() > 0);
        assertEquals("通知用车人", screen.getNbBar().nbTitle.getText().toString());
        assertEquals(List.of("李四", "销售部", "2", "2026-12-18 09:00", "苏州工业园区", "苏E·12345", "上午出发"),
                List.of(screen.applyPerson.getText().toString(), screen.applyDep.getText().toString(),
                        screen.personCount.getText().toString(), screen.startTimeButton.getText().toString(),
                        screen.address.getText().toString(), screen.usingBus.getText().toString(), screen.etNotes.getText().toString()));
        // The kmBefore view is expected to be disabled at this step.
        assertFalse(screen.kmBefore.isEnabled());

        screen.operateButton.performClick();
        View menu = MOATodoDetailActivityTest.popup();
        // find returns null when the popup has no entry with that label.
        assertEquals(null, MOATodoDetailActivityTest.find(menu, "附件"));
        MOATodoDetailActivityTest.click(menu, "步骤");
        assertEquals(MOATodoStepActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
