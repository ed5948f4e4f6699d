/*
 * Tests the to-do detail screen: its web or PDF form, the steps screen reached from the operate
 * popup, multi-branch choice, the tender notice, editing the body in an external editor, and the
 * pen settings of the signing view. The static helpers open, click, find, choose and popup are
 * shared with other tests, which reach the detail screen and tap views by their visible text. open
 * waits for either a fragment in frgContent or a visible pdfForm, because an item shows one or the
 * other. click idles the main looper after each tap, so popups, dialogs and started intents exist
 * before the caller looks for them.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianju.showpdf.DJContentView;
import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.testutil.ServerTest;
import com.quaralia.webloader.view.EJSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOATodoDetailActivityTest extends ServerTest {

    /** Logs in and opens the item as the to-do list does, waiting for its detail. */
    public static MOATodoDetailActivity open(String guid) {
        // Passes "1", which open uses for both istodo and CanHanle, so the item opens as an open
        // to-do that can be handled.
        return open(login("zhangsan", "123456"), guid, "1");
    }

    static MOATodoDetailActivity open(MOAMainActivity main, String guid, String istodo) {
        // The istodo value also goes in as CanHanle, so an item opened as done ("0") is not
        // handleable either.
        Intent intent = new Intent(main, MOATodoDetailActivity.class).putExtra("messageitemguid", guid)
                .putExtra("istodo", istodo).putExtra("CanHanle", istodo);
        MOATodoDetailActivity detail = Robolectric.buildActivity(MOATodoDetailActivity.class, intent).setup().get();
        // Web-form items fill frgContent with a fragment, while PDF items make pdfForm visible.
        // Waiting on either lets one helper serve both kinds.
        waitUntil(() -> detail.getFragmentManager().findFragmentById(R.id.frgContent) != null || detail.pdfForm.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Clicks the view showing that text under root. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // Failing with the missing text makes a wrong label show up as its own error rather
            // than as a NullPointerException.
            throw new AssertionError("no " + text);
        }
        view.performClick();
        // Runs what the click posted, such as a popup, a dialog or an activity start, before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView, buttons included, whose text
     * equals the given text exactly, or null. If a group's first child's subtree holds a match,
     * that match wins over a later sibling with the same text.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an item of the latest action sheet. */
    public static void choose(String item) {
        // Action sheets are dialogs, so their items are searched under the latest dialog's decor
        // view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    public static View popup() {
        // The operate button opens a popup window; its content view is the root that click
        // searches.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsTheFormAndItsSteps() {
        MOATodoDetailActivity detail = open("todo-meeting");
        assertEquals("待办详情", detail.getNbBar().nbTitle.getText().toString());
        assertEquals(View.VISIBLE, detail.getNbBar().nbRightText.getVisibility());
        EJSFragment form = (EJSFragment) detail.getFragmentManager().findFragmentById(R.id.frgContent);
        // The form fragment's web view must have loaded the form page with the item's guid as
        // MessageItemGuid.
        assertEquals("http://www.service.example:8001/PhoneService/Form/Receive.aspx?MessageItemGuid=todo-meeting&usetype=sw",
                shadowOf(form.webView).getLastLoadedUrl());

        detail.btnOperate.performClick();
        click(popup(), "步骤");
        MOATodoStepActivity steps = Robolectric.buildActivity(MOATodoStepActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Builds the first step row straight from the adapter with no parent, so no layout pass is
        // needed to read it.
        View row = ((android.widget.ListView) steps.findViewById(R.id.lvStep)).getAdapter().getView(0, null, null);
        assertEquals("登记 王五 请张三拟办", ((TextView) row.findViewById(R.id.tvStepName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvStepHandler)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvStepOpinion)).getText());
    }

    @Test
    public void aDoneItemShowsWithoutNextStep() {
        // Opening with istodo "0" must title the screen as done and hide the next-step action.
        MOATodoDetailActivity detail = open(login("zhangsan", "123456"), "todo-report", "0");
        assertEquals("已办详情", detail.getNbBar().nbTitle.getText().toString());
        assertEquals(View.GONE, detail.getNbBar().nbRightText.getVisibility());
    }

    @Test
    public void aWebFormTakesARotation() {
        MOATodoDetailActivity detail = open("todo-meeting");
        // Feeds the current configuration back in as if rotated. A web-form item must keep pdfForm
        // hidden.
        detail.onConfigurationChanged(new Configuration(detail.getResources().getConfiguration()));
        assertEquals(View.GONE, detail.pdfForm.getVisibility());
    }

    @Test
    public void multiBranchOperationKeepsOnlyTheTickedBranches() {
        MOATodoDetailActivity detail = open("todo-purchase");
        detail.getNbBar().nbRightText.performClick();
        choose("分发会签");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("多路选择", shadowOf(dialog).getTitle().toString());
        // Clicks toggle ticks. Item 0 is ticked, item 1 ticked, then item 0 unticked, so only item
        // 1 stays, and the started intent carries its guid followed by ";" as "act-xz;".
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("act-xz;", shadowOf(detail).getNextStartedActivity().getStringExtra("choosetargetguids"));
    }

    @Test
    public void passingAnItemWhosePageEndsATenderTellsTheTenderService() {
        // Copies the meeting item under new guids with a page URL carrying btnend=1 and
        // usetype=004. Passing it must record one tender click holding that usetype and the item's
        // PVIGuid.
        JsonObject item = server.store.find("todos", "MessageItemGuid", "todo-meeting").deepCopy();
        item.addProperty("MessageItemGuid", "todo-tender");
        item.addProperty("PVIGuid", "pvi-tender");
        item.addProperty("PageUrl", "/Form/Tender.aspx?btnend=1&usetype=004");
        server.store.insert("todos", item);
        MOATodoDetailActivity detail = open("todo-tender");
        detail.getNbBar().nbRightText.performClick();
        choose("送领导批示");
        waitUntil(() -> !server.store.table("ztbClicks").isEmpty());
        JsonObject click = server.store.table("ztbClicks").get(0);
        assertEquals(List.of("004", "pvi-tender"), List.of(click.get("UseType").getAsString(), click.get("ProcessVersionInstanceGuid").getAsString()));
    }

    @Test
    public void bodyIsEditedInWpsAndUploaded() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // external editor has to be registered first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName wps = new ComponentName("cn.wps.moffice_eng", "cn.wps.moffice.Edit");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wps);
        // The filter accepts ACTION_VIEW of application/msword file URIs in the DEFAULT category,
        // which is what the body-edit intent has to match to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/msword");
        filter.addDataScheme("file");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wps, filter);
        MOATodoDetailActivity detail = open("todo-meeting");
        assertEquals(View.VISIBLE, detail.btnZWBJ.getVisibility());

        detail.btnZWBJ.performClick();
        // Waits for either a started intent or a toast, so a failed download shows up as an
        // unexpected toast rather than a timeout.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null || latestToast() != null);
        assertEquals(null, latestToast());
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The body is downloaded to a local file named after the item guid plus .doc, holding the
        // server's body text.
        File body = new File(edit.getData().getPath());
        assertEquals("todo-meeting.doc", body.getName());
        assertEquals("年度工作会议定于下周一召开。", new String(Files.readAllBytes(body.toPath()), "UTF-8"));

        // Imitates the editor saving: rewrites the file, then sends the after-saved broadcast
        // naming this package. The screen must then upload the new text as the item's attachment
        // and toast 正文编辑修改完成.
        FileWriter writer = new FileWriter(body);
        writer.write("年度工作会议改在下周二召开。");
        writer.close();
        detail.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved").putExtra("ThirdPartyPackage", detail.getPackageName()));
        waitUntil(() -> "正文编辑修改完成".equals(latestToast()));
        assertEquals("年度工作会议改在下周二召开。", server.store.find("attachments", "ClientGuid", "todo-meeting").get("Content").getAsString());
    }

    @Test
    public void aClosedDetailLeavesItsDownloadAlone() throws Exception {
        Intent intent = new Intent(login("zhangsan", "123456"), MOATodoDetailActivity.class).putExtra("messageitemguid", "todo-meeting");
        ActivityController<MOATodoDetailActivity> detail = Robolectric.buildActivity(MOATodoDetailActivity.class, intent).setup();
        waitUntil(() -> detail.get().btnZWBJ.getVisibility() == View.VISIBLE);
        detail.get().btnZWBJ.performClick();
        // Destroys the screen right after the body download starts.
        detail.pause().stop().destroy();
        // Waits up to 15 s for each thread with a default "Thread-" name, where the download is
        // expected to run, then idles the looper. The closed screen must not have started the
        // editor.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(15000);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    @Test
    public void withoutWpsTheAppAsksToInstallIt() {
        // Activity checking is on but no editor is registered, so the body edit must ask the user
        // to install the editor.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MOATodoDetailActivity detail = open("todo-meeting");
        detail.btnZWBJ.performClick();
        assertEquals("请安装WPS", awaitToast());
    }

    @Test
    public void pdfFormOpensInTheSigningViewWhoseLicenceIsRefused() {
        // Reassigns the purchase item to a second user and logs in as that user. This item opens
        // as a PDF form in the signing view.
        server.store.find("todos", "MessageItemGuid", "todo-purchase").addProperty("UserGuid", "user-wang");
        MOAMainActivity main = login("wangwu", "111111");
        MOATodoDetailActivity detail = open(main, "todo-purchase", "1");
        waitUntil(() -> detail.pdfForm.getChildCount() > 0);
        assertTrue(detail.pdfForm.getChildAt(0) instanceof DJContentView);
        // The signing view is in place, yet its licence check fails with a toast, and body editing
        // stays hidden for this item.
        assertEquals("点聚授权失败!", latestToast());
        assertEquals(View.GONE, detail.btnZWBJ.getVisibility());

        click(detail.linShouxie, "笔设置");
        Intent pen = shadowOf(detail).getNextStartedActivity();
        MOADJSettingActivity setting = Robolectric.buildActivity(MOADJSettingActivity.class, pen).setup().get();
        setting.findViewById(R.id.rbWidth5).performClick();
        setting.findViewById(R.id.rbRed).performClick();
        setting.getNbBar().nbRightText.performClick();
        assertTrue(setting.isFinishing());
        // Hands the pen-settings result back as the framework would after finish. Width 5 and the
        // red option must reach the signing action as 5 and 0xFF0000.
        shadowOf(detail).receiveResult(pen, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(List.of(5, 0xFF0000), List.of(detail.dianjuAction.penWidth, detail.dianjuAction.penColor));
    }
}
