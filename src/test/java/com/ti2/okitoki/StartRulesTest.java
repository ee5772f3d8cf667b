package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/**
 * Rules of the start-up auth (SplashActivity.requestAuthInfoPlain) and of the expiry check. The three launches share
 * one method because the app's singletons live for the whole JVM of this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void authRepliesAtStart() throws Exception {
        phone = new Phone();

        // 401: the stored password is wrong -> back to the login screen, nobody logged in
        StartSteps.loggedInBefore(phone.app, "user1", "oldpassword", Directory.iuid(phone.server, "user1"), true);
        phone.launch();
        closeApp(phone.waitFor(QrcodeCertificationActivity.class, 10000));
        assertEquals(0, StubStart.presence(phone.server, "user1"));

        // 409: the account is online on another phone -> "duplicated login", confirm -> login screen, join cleared
        StartSteps.loggedInBefore(phone.app, "user1", "test1234", Directory.iuid(phone.server, "user1"), true);
        StartSteps.otherPhoneLogsIn(phone, "user1", "test1234");
        phone.launch();
        CommonPopup dup = StartSteps.dialog(phone, 8000);
        assertEquals(phone.app.getString(R.string.popup_msg_warning_duplicated_login), StartSteps.text(dup));
        StartSteps.confirm(phone, dup);
        closeApp(phone.waitFor(QrcodeCertificationActivity.class, 5000));
        assertFalse(PTTSettings.getInstance(phone.app).getJoinCompleted());
        assertEquals("the other phone keeps the session", "other-phone", StubStart.device(phone.server, "user1"));

        // 406: a forced update is published -> forced update dialog; declining it closes the app without logging in
        StartSteps.loggedInBefore(phone.app, "user2", "test1234", Directory.iuid(phone.server, "user2"), true);
        StubStart.publishApp(phone.server, "9.0.0", true, new byte[] {1, 2, 3});
        SplashActivity splash = (SplashActivity) phone.launch();
        CommonPopup update = StartSteps.dialog(phone, 8000);
        assertEquals(phone.app.getString(R.string.common_popup_app_update_force), StartSteps.text(update));
        update.button2Left.performClick();
        phone.run(300);
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        assertEquals(phone.screens.toString(), null, phone.top());
        assertEquals(0, StubStart.presence(phone.server, "user2"));
    }

    @Test
    public void expiryRuleAsCoded() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals("the last valid day counts as one day left", 1, PTTUtil.getExpiredDayLeft(today));
        assertEquals("a past date blocks the app", -1, PTTUtil.getExpiredDayLeft(yesterday));
        assertTrue("the built-in date (2050-01-01) is still ahead", PTTUtil.getExpiredDayLeft() > 1);
    }

    /** The user leaves the app from this screen. */
    void closeApp(Activity a) throws InterruptedException {
        a.finish();
        phone.run(100);
    }
}
