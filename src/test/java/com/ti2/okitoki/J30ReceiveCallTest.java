package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ti2.okitoki.common.RingerManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.StubCalls;

/** J30: a member calls: the phone rings on the call screen; deny refuses it, accept connects it, the caller's hang-up closes it. */
@RunWith(RobolectricTestRunner.class)
public class J30ReceiveCallTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void ringingCallIsDeniedThenAnAcceptedOneIsHungUpByTheCaller() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        phone.login("user1", "test1234");
        phone.run(2000);
        Vibrator vibrator = (Vibrator) phone.app.getSystemService(Context.VIBRATOR_SERVICE);

        // first call: denied
        long sid = peer.openRoom(11, 10001);
        assertEquals(200, peer.request("call/join/caller", sid));
        CallRuntimeActivity screen = ringing();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(RingerManager.getInstance(phone.app).alarmPlayer.isPlaying());
        screen.findViewById(R.id.ll_call_refuse).performClick();
        peer.await(phone, "call/event/connect/denial", 5000);
        phone.waitFor(MainActivity.class, 5000);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(RingerManager.getInstance(phone.app).alarmPlayer);
        assertEquals("11 3 10002=0/1 10001=0/2", StubCalls.lastCall(phone.server));

        // second call: accepted, then the caller hangs up
        sid = peer.openRoom(11, 10001);
        assertEquals(200, peer.request("call/join/caller", sid));
        screen = ringing();
        screen.findViewById(R.id.ll_call_accept).performClick();
        peer.await(phone, "call/event/join", 5000);
        phone.run(1000);
        assertSame(screen.getBaseUI(1), ((ViewGroup) screen.findViewById(R.id.ll_hold_area)).getChildAt(0)); // the audio launcher
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("11 1 10002=1/1 10001=1/1", StubCalls.lastCall(phone.server));

        assertEquals(200, peer.request("call/release", sid));
        phone.waitFor(MainActivity.class, 5000);
        assertEquals("11 3 10002=0/1 10001=0/1", StubCalls.lastCall(phone.server));
    }

    /** The call screen in the ringing state: over the lock screen, the audio ringing UI with the caller's name. */
    private CallRuntimeActivity ringing() throws Exception {
        CallRuntimeActivity screen = phone.waitFor(CallRuntimeActivity.class, 10000);
        phone.run(1000);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertSame(screen.getBaseUI(0), ((ViewGroup) screen.findViewById(R.id.ll_hold_area)).getChildAt(0));
        assertEquals("Lee Seoyeon", ((TextView) screen.getBaseUI(0).findViewById(R.id.tv_profile_name)).getText().toString());
        return screen;
    }
}
