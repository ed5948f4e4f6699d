/*
 * These tests cover login: a seeded user reaching the main screen and the config values that login
 * stores, as well as refusals. One refusal comes from the server for a wrong password, one from
 * the platform for an unknown user, and one is caught locally for an empty field. A stored
 * logged-in flag skips the login screen entirely. typeAndLogin fills both fields and taps the
 * button, so every test starts from the same screen state.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MOALoginActivityTest extends ServerTest {

    @Test
    public void seededUserLogsInToTheMainScreen() {
        MOAMainActivity main = login("zhangsan", "123456");
        assertTrue(RequestHelper.isLoggedIn());
        assertEquals("user-zhang", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        assertEquals("销售部", ConfigStore.getValue("MOAConfigKeys_OUName"));
        // The interface address is derived from the server address with the web service path
        // appended.
        assertEquals(server.address() + "/OATPFrameWebService", ConfigStore.getValue("MOAConfigKeys_Interface_Address"));
        // The entry list has one row per title on the main screen.
        assertEquals(main.titles.size(), ((android.widget.ListView) main.findViewById(R.id.lvEntries)).getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() {
        MOALoginActivity login = typeAndLogin("zhangsan", "wrong");
        assertEquals("用户名或密码错误", awaitToast());
        assertFalse(login.isFinishing());
        // A refused login leaves no logged-in state behind.
        assertFalse(RequestHelper.isLoggedIn());
    }

    @Test
    public void unknownUserIsRefusedByThePlatform() {
        typeAndLogin("nobody", "123456");
        assertEquals("用户不存在", awaitToast());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        MOALoginActivity login = typeAndLogin("zhangsan", "");
        // This check is local: the toast is already there without waiting, the loading view stays
        // hidden and no screen is started.
        assertEquals("请输入用户名和密码", latestToast());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.frm_loading).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheMainScreen() {
        // With this flag already set, the login screen forwards to the main screen and finishes
        // during setup, without any input.
        ConfigStore.setValue("MOAConfigKeys_ISLogin", "1");
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MOAMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    static MOALoginActivity typeAndLogin(String loginId, String password) {
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }
}
