package com.ti2.okitoki;

import static org.junit.Assert.assertTrue;

import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

/** J01: the app starts from its launcher: PTTApp, then SplashActivity and its gates, then the first login screen. */
@RunWith(RobolectricTestRunner.class)
public class J01StartTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void launcherStartsSplashThenFirstLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PTTApp);
        phone = new Phone();
        assertTrue(phone.launch() instanceof SplashActivity);
        phone.waitFor(QrcodeCertificationActivity.class, 10000);
    }
}
