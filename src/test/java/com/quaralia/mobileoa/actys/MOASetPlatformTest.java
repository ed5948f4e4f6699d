/*
 * These tests cover the platform settings screen opened from the login screen: a connection test
 * against the server and against a closed port, and a save that stores the trimmed address
 * together with the chosen IM type. Each test reaches the screen through the intent that the login
 * screen started.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MOASetPlatformTest extends ServerTest {

    MOASetPlatform openFromLogin() {
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        login.findViewById(R.id.tvSetPlatform).performClick();
        return Robolectric.buildActivity(MOASetPlatform.class,
                org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void testingTheServersAddressConnects() {
        MOASetPlatform screen = openFromLogin();
        ((EditText) screen.findViewById(R.id.etPlatformUrl)).setText(server.address() + "/MobilePlatform6");
        screen.findViewById(R.id.btTestConnect).performClick();
        assertEquals("连接成功", awaitToast());
    }

    @Test
    public void testingAClosedPortFails() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so the connection has to fail.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        MOASetPlatform screen = openFromLogin();
        ((EditText) screen.findViewById(R.id.etPlatformUrl)).setText("http://127.0.0.1:" + closed + "/MobilePlatform6");
        screen.findViewById(R.id.btTestConnect).performClick();
        assertEquals("连接失败", awaitToast());
    }

    @Test
    public void saveStoresTheTrimmedAddressAndTheImType() {
        MOASetPlatform screen = openFromLogin();
        ((EditText) screen.findViewById(R.id.etPlatformUrl)).setText("  " + server.address() + "/MobilePlatform6 ");
        // The rb_no choice stores the type as "0".
        screen.findViewById(R.id.rb_no).performClick();
        screen.findViewById(R.id.btSave).performClick();
        assertEquals(server.address() + "/MobilePlatform6", ConfigStore.getValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS"));
        assertEquals("0", ConfigStore.getValue("MOAConfigKeys_WXX_TYPE"));
        assertEquals("保存成功", latestToast());
        // A successful save shows its toast and closes the screen.
        assertTrue(screen.isFinishing());
    }
}
