package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubRuntime;

/**
 * J13: the power button of the PTT screen takes the phone off line (leaves its channel, presence 0, SCF session ended,
 * service stopped) and back on line (bound again, back in the channel).
 */
@RunWith(RobolectricTestRunner.class)
public class J13PowerOnOffTest {
    static final long ME = 10001;
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void powerButtonGoesOfflineAndOnline() throws Exception {
        phone = new Phone();
        StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        View power = main.runtimeUI.findViewById(R.id.ll_action_btn_power_on);
        assertTrue("bound after login", phone.runUntil(() -> StubRuntime.online(phone.server, ME), 5000));
        assertTrue(power.isSelected());
        assertTrue("in the running channel", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", ME) == 1, 15000));
        // the server counts the join before the app has its answer; a user presses power once the joining popup is gone
        // and the app has the channel joined (a power-off during the join leaves nothing to rejoin at power-on)
        assertTrue("joined on the phone", phone.runUntil(() -> phone.top() == main
                && ChannelManager.getInstance(main).getLastJoinedChannel() != null, 10000));

        power.performClick();
        // the runtime service stops 5 s after power-off, and its SCF session with it
        assertTrue("unbound after power-off", phone.runUntil(() -> !StubRuntime.online(phone.server, ME)
                && !phone.services.containsKey(RuntimeService.class.getName()), 8000));
        assertFalse(power.isSelected());
        assertFalse(PTTSettings.getInstance(main).getMainPower());
        assertEquals(0, StubRuntime.presence(phone.server, ME));
        assertEquals("left the channel", 2, StubRuntime.memberStatus(phone.server, "200200", ME));

        power.performClick();
        assertTrue("bound again after power-on", phone.runUntil(() -> StubRuntime.online(phone.server, ME), 8000));
        assertTrue(power.isSelected());
        assertEquals(1, StubRuntime.presence(phone.server, ME));
        assertTrue("back in the channel", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", ME) == 1, 15000));
    }
}
