package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/** J01: a user who logged in before, with auto-login, taps the launcher and lands on the main screen (POST /acs/authinfo). */
@RunWith(RobolectricTestRunner.class)
public class J01AutoLoginTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void storedLoginGoesStraightToMainScreen() throws Exception {
        phone = new Phone();
        StartSteps.loggedInBefore(phone.app, "user2", "test1234", Directory.iuid(phone.server, "user2"), true);
        assertEquals(0, StubStart.presence(phone.server, "user2"));

        assertTrue(phone.launch() instanceof SplashActivity);
        phone.waitFor(MainActivity.class, 15000);

        assertEquals("no login screen on the way", "[SplashActivity, MainActivity]", phone.screens.toString());
        assertTrue("the server sees user2 online", StubStart.presence(phone.server, "user2") > 0);
        assertEquals(Directory.iuid(phone.server, "user2"), PTTSettings.getInstance(phone.app).getLocalId());
    }
}
