package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.include.MainHookArea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubRuntime;

/** J24: the urgent-talk (SOS) action asks for the floor with pre-emptive priority 3; granted, it shows selected; a second tap releases. */
@RunWith(RobolectricTestRunner.class)
public class J24UrgentTalkTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void sosTalksPreEmptively() throws Exception {
        phone = new Phone();
        StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.run(800);
        Call call = CallManager.getInstance(main).getCall("J24");
        MainHookArea hook = main.runtimeUI.mBottomArea.getCurrent();
        assertTrue(hook.ll_action_sos.isEnabled());

        hook.ll_action_sos.performClick();
        assertTrue("granted", phone.runUntil(() -> call.isMbcpGranted() && hook.ll_action_sos.isSelected(), 3000));
        assertTrue("pre-emptive", call.getVoipWrapper().isInPreEmptive());
        assertEquals(View.VISIBLE, hook.iv_talk_pressed.getVisibility());

        phone.run(600);
        hook.ll_action_sos.performClick();
        assertTrue("released", phone.runUntil(() -> !call.isMbcpGranted() && !hook.ll_action_sos.isSelected()
                && hook.iv_talk_idle.getVisibility() == View.VISIBLE, 3000));
        assertTrue(!call.getVoipWrapper().isInPreEmptive());
    }
}
