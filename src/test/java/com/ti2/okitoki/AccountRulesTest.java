package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.join.FindPasswordActivity;
import com.ti2.okitoki.ui.join.JoinCompanyCodeActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import host.Phone;
import stubserver.Directory;
import stubserver.StubStart;

/**
 * Refusals of the account screens: an unknown company code, a login while the account is online on another phone
 * (409), and a second temporary password within 10 minutes. One method: the app's singletons live for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void accountScreensRefuse() throws Exception {
        phone = new Phone();

        // an unknown company code is refused on the spot
        Activity code = open(JoinCompanyCodeActivity.class);
        ((TextView) code.findViewById(R.id.et_company_code)).setText("X9999");
        code.findViewById(R.id.bt_confirm).performClick();
        phone.run(1000);
        TextView error = code.findViewById(R.id.tv_company_code_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(phone.app.getString(R.string.join_company_code_invalid), error.getText().toString());
        assertSame(code, phone.top());
        code.finish();

        // 409 on the login screen: "duplicated login", the password is cleared, the screen stays
        StartSteps.otherPhoneLogsIn(phone, "user2", "test1234");
        Activity login = open(CertificationAccountActivity.class);
        ((TextView) login.findViewById(R.id.et_connection_site)).setText(InetAddress.getLoopbackAddress().getHostAddress());
        ((TextView) login.findViewById(R.id.et_profile_my_account)).setText("user2");
        ((TextView) login.findViewById(R.id.et_profile_my_account_password)).setText("test1234");
        login.findViewById(R.id.bt_confirm).performClick();
        CommonPopup dup = StartSteps.dialog(phone, 5000);
        assertEquals(phone.app.getString(R.string.popup_msg_warning_duplicated_login), StartSteps.text(dup));
        assertEquals("", ((TextView) login.findViewById(R.id.et_profile_my_account_password)).getText().toString());
        assertSame(login, phone.top());
        dup.dismiss();

        // a second temporary password within 10 minutes is refused without a request
        requestTemporaryPassword(login);
        String first = StubStart.lastSms(phone.server, "+821011110001");
        assertNotNull(first);
        Activity again = requestTemporaryPassword(login);
        CommonPopup wait = StartSteps.dialog(phone, 3000);
        assertEquals(phone.app.getString(R.string.warning_popup_smsreq_remain_10min), StartSteps.text(wait));
        assertSame(again, phone.top());
        assertTrue("the first password still works", Directory.passwordIs(phone.server, "user1", first));
    }

    Activity open(Class<? extends Activity> cls) throws InterruptedException {
        phone.app.startActivity(new Intent(phone.app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return phone.waitFor(cls, 5000);
    }

    Activity requestTemporaryPassword(Activity login) throws InterruptedException {
        login.findViewById(R.id.tv_find_my_account).performClick();
        Activity find = phone.waitFor(FindPasswordActivity.class, 3000);
        ((TextView) find.findViewById(R.id.et_phone_num_input)).setText("01011110001");
        find.findViewById(R.id.bt_confirm).performClick();
        phone.run(1000);
        return find;
    }
}
