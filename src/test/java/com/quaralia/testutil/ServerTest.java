package com.quaralia.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.server.OaServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the replacement server: starts it (which points
 * the app's HTTP layer at it), sets the platform address to it, and stops it afterwards.
 */
public abstract class ServerTest {

    protected OaServer server;
    Set<Thread> threadsBefore;

    @Before
    public void startServer() throws Exception {
        // ButterKnife's debounce flag is static and re-armed by a posted runnable that a previous
        // test may have left unrun.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        server = OaServer.start();
        ConfigStore.setValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS", server.address() + "/MobilePlatform6");
    }

    @After
    public void stopServer() throws Exception {
        // Background tasks (plain "Thread-n" threads) still running would post their results into
        // the next test's main looper, or find the server gone: let them end within this test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(15000);
            }
        }
        if (server != null) {
            server.stop();
        }
        for (String holder : new String[]{"com.quaralia.frame.core.data.DatabaseHelper", "com.quaralia.frame.core.download.DownloadCenter",
                "com.quaralia.mobileim.db.ImDatabaseHelper", "com.quaralia.cmp.tripplan.config.DbManager",
                "com.quaralia.mqtt.MqttManager"}) {
            Field instance = Class.forName(holder).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Idles the main looper, where background work delivers its results, until cond holds. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Text of the latest toast, whether plain or shown through ToastUtil's own view; null when none. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.messageItem);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast and returns its text. */
    public static String awaitToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return latestToast();
    }

    /** Logs in through the login screen, as a user would; returns the main screen it opens. */
    public static MOAMainActivity login(String loginId, String password) {
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        waitUntil(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MOAMainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MOAMainActivity.class, main).setup().get();
    }
}
