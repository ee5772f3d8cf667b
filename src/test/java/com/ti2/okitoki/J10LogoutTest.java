package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubStart;

/** J10: Settings › log out › Yes: GET /bss/acs/logout, the join flag is cleared and the app returns to the QR login. */
@RunWith(RobolectricTestRunner.class)
public class J10LogoutTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        phone = new Phone();
        Activity main = phone.login("user1", "test1234");
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.ll_action_btn_setting && v.isShown()) {
                v.performClick();
                break;
            }
        }
        SettingMainActivity settings = phone.waitFor(SettingMainActivity.class, 5000);
        settings.findViewById(R.id.logout_btn).performClick();
        Activity ask = phone.waitFor(CommonPopupActivity.class, 3000);
        ask.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        // the system hands the "yes" back to the settings screen
        shadowOf(settings).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        phone.waitFor(QrcodeCertificationActivity.class, 10000);
        phone.run(300);
        assertEquals("the login screen is started once", 1, phone.started.stream()
                .filter(i -> QrcodeCertificationActivity.class.getName().equals(i.getComponent().getClassName())).count());

        assertEquals(0, StubStart.presence(phone.server, "user1"));
        assertFalse(PTTSettings.getInstance(phone.app).getJoinCompleted());
    }
}
