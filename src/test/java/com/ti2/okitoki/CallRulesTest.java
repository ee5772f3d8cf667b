package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import host.ScfPeer;
import stubserver.StubCalls;

/** Call state rules for calls that never connect: refused by the callee (caller side), cancelled by the caller (callee side). */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void refusedAndCancelledCallsCloseTheirScreens() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(2000);

        // calling -> refused: the screen says so, closes, and no call is left
        CallRuntimeActivity screen = CallSteps.call(phone, main, 0, peer.iuid);
        long sid = peer.await(phone, "call/control/connect", 5000).get("sid").getAsLong();
        assertEquals(200, peer.request("call/denial", sid));
        assertTrue(phone.runUntil(() -> phone.app.getString(R.string.toast_noti_tel_refused).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(phone.app.getString(R.string.not_connect_call, "Lee Seoyeon"),
                ((TextView) screen.findViewById(R.id.tv_call_time_status)).getText().toString());
        phone.waitFor(MainActivity.class, 5000);
        assertFalse(CallManager.getInstance(main).hasTELCall());
        assertEquals("11 3 10001=0/1 10002=0/2", StubCalls.lastCall(phone.server));

        // ringing -> cancelled by the caller: the ringing stops and the screen closes
        sid = peer.openRoom(11, 10001);
        assertEquals(200, peer.request("call/join/caller", sid));
        phone.waitFor(CallRuntimeActivity.class, 10000);
        Vibrator vibrator = (Vibrator) phone.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(phone.runUntil(() -> shadowOf(vibrator).isVibrating(), 3000));
        assertEquals(200, peer.request("call/release", sid));
        phone.waitFor(MainActivity.class, 5000);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(CallManager.getInstance(main).hasTELCall());
    }
}
