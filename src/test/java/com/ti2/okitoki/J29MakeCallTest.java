package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** J29: call a member from the contacts: the call screen opens calling, the member's answer connects it, hang-up returns. */
@RunWith(RobolectricTestRunner.class)
public class J29MakeCallTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void voiceCallIsAnsweredThenHungUp() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        Activity main = phone.login("user1", "test1234");
        phone.run(2000);

        CallRuntimeActivity screen = CallSteps.call(phone, main, 0, peer.iuid);
        long sid = peer.await(phone, "call/control/connect", 5000).get("sid").getAsLong();
        ViewGroup hold = screen.findViewById(R.id.ll_hold_area);
        assertSame(screen.getBaseUI(1), hold.getChildAt(0)); // the audio launcher, calling
        assertEquals("Lee Seoyeon", ((TextView) screen.findViewById(R.id.tv_profile_name)).getText().toString());
        assertFalse(screen.findViewById(R.id.iv_invite).isEnabled());
        assertEquals("11 1 10001=1/1 10002=0/1", StubCalls.lastCall(phone.server));

        assertEquals(200, peer.request("call/join/callee", sid));
        assertTrue("connected", phone.runUntil(() -> screen.findViewById(R.id.iv_invite).isEnabled(), 5000));
        assertTrue(phone.runUntil(() -> ((TextView) screen.findViewById(R.id.tv_call_time_status)).getText().toString().matches("00:0\\d"), 3000));
        assertEquals("11 1 10001=1/1 10002=1/1", StubCalls.lastCall(phone.server));

        screen.findViewById(R.id.iv_call_end).performClick();
        peer.await(phone, "call/event/release", 5000);
        phone.waitFor(MainActivity.class, 5000);
        assertEquals("11 3 10001=0/1 10002=0/1", StubCalls.lastCall(phone.server));
    }
}
