package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubRuntime;

/** J27: the phone's PTT button with a number (com.android.phone.PTT_BUTTON, CALL_NUMBER "*300300") joins my channel 300300 and talks in it. */
@RunWith(RobolectricTestRunner.class)
public class J27DialNumberTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void dialMyChannelJoinsAndTalks() throws Exception {
        phone = new Phone();
        StubRuntime.openChannel(phone.server, "200200", "Field");
        long yard = StubRuntime.openChannel(phone.server, "300300", "Yard");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.run(800);

        phone.broadcast(new Intent("com.android.phone.PTT_BUTTON").setPackage(main.getPackageName())
                .putExtra("CALL_NUMBER", "*300300"));
        assertTrue("joined 300300", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "300300", 10001) == 1, 8000));
        assertEquals("left 200200", 2, StubRuntime.memberStatus(phone.server, "200200", 10001));
        assertTrue("talking", phone.runUntil(() -> CallManager.getInstance(main).getCall("J27") != null
                && CallManager.getInstance(main).getCall("J27").getSid() == yard
                && CallManager.getInstance(main).getCall("J27").isMbcpGranted(), 5000));
    }
}
