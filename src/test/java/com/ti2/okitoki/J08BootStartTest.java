package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ti2.okitoki.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/** J08: after the phone boots, PTTReceiver (BOOT_COMPLETED) starts the app, which logs in again and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class J08BootStartTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void bootStartsTheApp() throws Exception {
        phone = new Phone();
        StartSteps.loggedInBefore(phone.app, "user3", "test1234", Directory.iuid(phone.server, "user3"), true);

        phone.deliverToManifestReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED));
        phone.waitFor(MainActivity.class, 15000);

        assertEquals("[SplashActivity, MainActivity]", phone.screens.toString());
        assertTrue(PTTSettings.getInstance(phone.app).getBootCompleted());
        assertTrue("the server sees user3 online", StubStart.presence(phone.server, "user3") > 0);
    }
}
