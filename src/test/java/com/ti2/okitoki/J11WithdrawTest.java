package com.ti2.okitoki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubStart;

/**
 * J11: the withdraw popup (the app has no screen that opens it: CommonPopupActivity.startServiceWithDrawnPopupActivity
 * has no caller) confirms, POST /scs/withdraw removes the account and the app wipes its own data.
 */
@RunWith(RobolectricTestRunner.class)
public class J11WithdrawTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void withdrawRemovesAccountAndResetsApp() throws Exception {
        phone = new Phone();
        phone.login("user4", "test1234");
        CommonPopupActivity.startServiceWithDrawnPopupActivity(phone.app);
        Activity ask = phone.waitFor(CommonPopupActivity.class, 3000);
        ask.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        for (int i = 0; i < 100 && StubStart.exists(phone.server, "user4"); i++) phone.run(50);
        phone.run(300);

        assertFalse("the account is gone from the server", StubStart.exists(phone.server, "user4"));
        assertTrue("the app forgot the account", TextUtils.isEmpty(PTTSettings.getInstance(phone.app).getBssId()));
        assertFalse(PTTSettings.getInstance(phone.app).getJoinCompleted());
    }
}
