package com.ti2.okitoki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.join.FindPasswordActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/** J04: "find my account" on the login screen sends a temporary password by SMS (GET /scs/sms/temporary/password). */
@RunWith(RobolectricTestRunner.class)
public class J04TemporaryPasswordTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void temporaryPasswordBySmsLogsIn() throws Exception {
        phone = new Phone();
        phone.app.startActivity(new Intent(phone.app, CertificationAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity login = phone.waitFor(CertificationAccountActivity.class, 5000);
        // the user cannot remember the password: a wrong one is refused (401) and the screen stays
        type(login, "user1", "forgotten1");
        phone.run(1500);
        assertTrue(phone.top() == login);
        login.findViewById(R.id.tv_find_my_account).performClick();
        Activity find = phone.waitFor(FindPasswordActivity.class, 5000);
        ((TextView) find.findViewById(R.id.et_phone_num_input)).setText("01011110001");
        assertTrue(find.findViewById(R.id.bt_confirm).isEnabled());
        find.findViewById(R.id.bt_confirm).performClick();
        phone.waitFor(CertificationAccountActivity.class, 5000);

        String sms = StubStart.lastSms(phone.server, "+821011110001");
        assertNotNull("an SMS went to user1's phone", sms);
        assertFalse("the old password is replaced", Directory.passwordIs(phone.server, "user1", "test1234"));
        assertTrue("the 10-minute wait starts", PTTSettings.getInstance(phone.app).getPasswdTempReqDateTime() > 0);

        // the user logs in with the password from the SMS
        type(login, "user1", sms);
        phone.waitFor(MainActivity.class, 15000);
    }

    static void type(Activity login, String id, String password) {
        ((TextView) login.findViewById(R.id.et_connection_site)).setText(InetAddress.getLoopbackAddress().getHostAddress());
        ((TextView) login.findViewById(R.id.et_profile_my_account)).setText(id);
        ((TextView) login.findViewById(R.id.et_profile_my_account_password)).setText(password);
        assertTrue(login.findViewById(R.id.bt_confirm).isEnabled());
        login.findViewById(R.id.bt_confirm).performClick();
    }
}
