package com.quaralia.cmp.loginchangeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOATodoDetailActivityTest;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivityTest;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMPApplyLstActivityTest extends ServerTest {

    static List<String> rows(CMPApplyLstActivity list) {
        List<String> rows = new ArrayList<String>();
        ListView lv = list.lvApply;
        // The null check on the adapter makes the list read as empty until it has loaded; each row
        // reads as start~end reason state.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.tvApplyDate)).getText() + "~" + ((TextView) row.findViewById(R.id.tvApplyEndDate)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tvApplyReason)).getText() + " " + ((TextView) row.findViewById(R.id.tvApplyState)).getText());
        }
        return rows;
    }

    static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so a LocalDate in March, month 3, is set as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anApplicationIsFiledAndSentOn() {
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("登录变更申请"), 0);
        CMPApplyLstActivity list = Robolectric.buildActivity(CMPApplyLstActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.lvApply.getAdapter() != null);
        assertEquals(List.of(), rows(list));

        list.getNbBar().nbRightText.performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        CMPLoginStyleApplyActivity apply = Robolectric.buildActivity(CMPLoginStyleApplyActivity.class, add).setup().get();
        waitUntil(() -> apply.btnConfirm.isEnabled());
        LocalDate today = LocalDate.now();
        pickDate(apply.tvAppleyStartDate, today);
        pickDate(apply.tvAppleyEndDate, today.plusDays(3));
        apply.btnConfirm.performClick();
        // Both dates are set but the reason is still empty, so confirming only shows the toast
        // 请输入完整.
        assertEquals("请输入完整", latestToast());

        ((EditText) apply.findViewById(R.id.etApplyReason)).setText("出差期间用手机登录");
        shadowOf(Looper.getMainLooper()).idle();
        apply.btnConfirm.performClick();
        // Waits for a dialog whose view tree holds the 提交审核 choice.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && MOATodoDetailActivityTest.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交审核") != null);
        MOATodoDetailActivityTest.choose("提交审核");
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(MOATodoNextStepActivity.class.getName(), next.getComponent().getClassName());
        // Choosing 提交审核 starts the next-step screen with the operation model for op-lc-send.
        assertEquals("op-lc-send", ((MOAOperationModel) next.getSerializableExtra("operationmodel")).OperationGuid);

        MOATodoNextStepActivity nextStep = Robolectric.buildActivity(MOATodoNextStepActivity.class, next).setup().get();
        MOATodoNextStepActivityTest.chooseHandlers(nextStep, 0, "李四");
        nextStep.getNbBar().nbRightText.performClick();
        waitUntil(nextStep::isFinishing);
        assertEquals("act-lc-check", server.store.where("todos", "UserGuid", "user-li").get(0).get("ActivityGuid").getAsString());
        // Robolectric does not deliver results between screens on its own, so the next-step result
        // is handed to the form, which then finishes.
        shadowOf(apply).receiveResult(next, shadowOf(nextStep).getResultCode(), null);
        assertTrue(apply.isFinishing());
        // Handing the form's result to the list makes the list reload and show the new application
        // as 正在处理.
        shadowOf(list).receiveResult(add, shadowOf(apply).getResultCode(), null);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(List.of(today + "~" + today.plusDays(3) + " 出差期间用手机登录 正在处理"), rows(list));
    }
}
