package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.StubCalls;

/**
 * J32: an urgent call to the commander that closes before it was answered falls back to a phone call to the
 * company's OEM number. The app has no caller of CallManager.makeUrgentCall and no live path that stores the
 * call-info settings (BSS client auth), so the test enters there with the settings that auth would store.
 */
@RunWith(RobolectricTestRunner.class)
public class J32PhoneFallbackTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void unansweredUrgentCallDialsTheOemNumber() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(2000);
        PTTSettings settings = PTTSettings.getInstance(main);
        settings.setCallType(2);
        settings.setCommanderIuid(10002);
        settings.setCommanderTel("+821011110002");
        settings.setOemTel("0212345678");

        CallManager.getInstance(main).makeUrgentCall(null, "J32");
        phone.waitFor(CallRuntimeActivity.class, 10000);
        long sid = peer.await(phone, "call/control/connect", 5000).get("sid").getAsLong();
        assertEquals(200, peer.request("call/denial", sid));

        assertTrue(phone.runUntil(() -> !phone.outside.isEmpty(), 5000));
        Intent dial = phone.outside.get(0);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        phone.waitFor(MainActivity.class, 5000);
        assertEquals("11 3 10001=0/1 10002=0/2", StubCalls.lastCall(phone.server));
    }
}
