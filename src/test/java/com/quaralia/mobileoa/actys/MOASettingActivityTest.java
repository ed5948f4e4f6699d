/*
 * Drives the settings screen under Robolectric against the test server. The first test opens it
 * from the main screen's 设置 entry and clicks list positions 0 to 4 in turn, then the logout
 * button. The second test checks that the address-book sync at position 3 stops its progress both
 * when the screen is torn down mid-sync and when the server is gone. The rows helper turns the
 * adapter into "title:tips" strings, so assertions compare rows by position and depend on the
 * adapter's row order.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest extends ServerTest {

    /**
     * Casts every adapter item to SetItem and joins its title and tips with a colon. A row with
     * empty tips still ends in ":".
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SetItem item = (SetItem) list.getAdapter().getItem(i);
            rows.add(item.title + ":" + item.tips);
        }
        return rows;
    }


    @Test
    public void itemsResyncTheAddressBookShowTheCacheSizeAndLogOut() throws Exception {
        // Puts a 2048-byte file in the image loader's disk cache before the screen opens, so the
        // cache row reads 2048 / 1024 = 2.0KB when the screen computes it on setup.
        FileOutputStream cached = new FileOutputStream(new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "photo"));
        cached.write(new byte[2048]);
        cached.close();
        MOAMainActivity main = login("zhangsan", "123456");
        ((ListView) main.findViewById(R.id.lvEntries)).performItemClick(null, main.titles.indexOf("设置"), 0);
        // Builds the settings screen from the intent that the main screen's entry click really
        // started, so it gets the app's own extras.
        MOASettingActivity screen = Robolectric.buildActivity(MOASettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.setListView);
        assertEquals("设置", screen.getNbBar().nbTitle.getText().toString());
        assertEquals("清除图片缓存:2.0KB", rows(list).get(4));

        list.performItemClick(null, 0, 0);
        assertEquals(MOASetPlatform.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("界面清爽");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("反馈成功", awaitToast());
        // Drops the recorded toasts so that the next awaited toast can only come from the update
        // check and not from the feedback step.
        ShadowToast.reset();
        list.performItemClick(null, 2, 0);
        assertEquals("已是最新版本", awaitToast());

        list.performItemClick(null, 3, 0);
        View progress = screen.findViewById(R.id.circleProgressbarLayout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The sync finishes off the main thread and reports through the main looper. Each poll
        // advances that looper by 300 ms so the posted result can run and hide the progress.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return progress.getVisibility() == View.GONE;
        });
        assertEquals("同步成功", latestToast());
        assertFalse(ConfigStore.getString("Key_Syn_Time").isEmpty());
        // Row 3's tips show the sync time that the sync stored under Key_Syn_Time.
        assertEquals("同步通讯录:" + ConfigStore.getString("Key_Syn_Time"), rows(list).get(3));

        list.performItemClick(null, 4, 0);
        assertEquals("清除图片缓存:0B", rows(list).get(4));

        assertEquals("退出当前账号(zhangsan)", ((TextView) screen.findViewById(R.id.quitButton)).getText().toString());
        // Logging out must start the login screen, finish this one, clear the session and stop the
        // push service, all from this one click.
        screen.findViewById(R.id.quitButton).performClick();
        assertEquals(MOALoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(RequestHelper.isLoggedIn());
        assertEquals(FrmMqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenOrAFailedSyncEndsTheProgress() {
        Intent open = new Intent(login("zhangsan", "123456"), MOASettingActivity.class);
        ActivityController<MOASettingActivity> left = Robolectric.buildActivity(MOASettingActivity.class, open).setup();
        ((ListView) left.get().findViewById(R.id.setListView)).performItemClick(null, 3, 0);
        // Tearing the screen down mid-sync must leave no message 0 queued on its handler. The sync
        // itself still runs to the end and stores its time, which the next wait relies on.
        left.pause().stop().destroy();
        assertFalse(left.get().handler.hasMessages(0));
        waitUntil(() -> !ConfigStore.getString("Key_Syn_Time").isEmpty());

        // With the server stopped and nulled, the second sync can only fail, and the failure must
        // still hide the progress and toast 网络异常.
        server.stop();
        server = null;
        MOASettingActivity screen = Robolectric.buildActivity(MOASettingActivity.class, open).setup().get();
        ((ListView) screen.findViewById(R.id.setListView)).performItemClick(null, 3, 0);
        View progress = screen.findViewById(R.id.circleProgressbarLayout);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return progress.getVisibility() == View.GONE;
        });
        assertEquals("网络异常", latestToast());
    }
}
