package com.quaralia;

import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q test -Dtest=StartApp): the host's part only. Starts the replacement server,
 * points the platform address at it, launches the launcher screen, logs in as a seeded user and
 * prints the main screen's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

    @Test
    public void start() {
        MOAMainActivity main = login("zhangsan", "123456");
        System.out.println("Logged in as zhangsan against " + server.address() + "; main screen entries:");
        for (String title : main.titles) {
            System.out.println("  " + title);
        }
    }
}
