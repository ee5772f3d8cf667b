package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import host.Phone;
import stubserver.StubStart;

/** J02: log in with id and password, through "change connection host", "save id" and "auto login", to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class J02LoginTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void idAndPasswordReachMainScreen() throws Exception {
        phone = new Phone();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        Activity a = open();
        a.findViewById(R.id.tv_change_connection_host).performClick();
        assertTrue("host field unlocked", a.findViewById(R.id.et_connection_site).isEnabled());
        ((TextView) a.findViewById(R.id.et_connection_site)).setText(host);
        a.findViewById(R.id.cb_save_loginid_checkbox).performClick();
        a.findViewById(R.id.cb_auto_login_checkbox).performClick();
        ((TextView) a.findViewById(R.id.et_profile_my_account)).setText("user1");
        ((TextView) a.findViewById(R.id.et_profile_my_account_password)).setText("test1234");
        a.findViewById(R.id.bt_confirm).performClick();
        phone.waitFor(MainActivity.class, 15000);

        assertTrue("the server sees user1 online", StubStart.presence(phone.server, "user1") > 0);
        assertEquals(3, PTTEngineer.getInstance(phone.app).getWhichServer());
        assertEquals(host, PTTEngineer.getInstance(phone.app).getDirectInputServerHost());
        // the saved id is offered the next time the login screen opens, with auto login still ticked
        Activity again = open();
        assertEquals("user1", ((TextView) again.findViewById(R.id.et_profile_my_account)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_auto_login_checkbox)).isChecked());
    }

    Activity open() throws InterruptedException {
        phone.app.startActivity(new Intent(phone.app, CertificationAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return phone.waitFor(CertificationAccountActivity.class, 5000);
    }
}
