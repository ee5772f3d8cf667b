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

/**
 * J23: a commander taps All-PTT: the server force-invites the company into the all-at-once channel (RMS
 * room/force/invite), its SCF force-invite event (43008) joins the phone to that channel, where the commander's
 * All-PTT toggle shows selected; tapping it again ends the All-PTT.
 */
@RunWith(RobolectricTestRunner.class)
public class J23AllPttTest {
    static final long ME = 10001;
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void commanderStartsAndEndsAllPtt() throws Exception {
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.online(phone.server, ME), 5000));
        phone.run(500);
        MainHookArea hook = main.runtimeUI.mBottomArea.getCurrent();
        assertEquals(View.VISIBLE, hook.ll_all_ptt_toggle.getVisibility());

        hook.ll_all_ptt_toggle.performClick();
        assertTrue("force-joined", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "100100", ME) == 1, 8000));
        assertEquals("1 " + ME, StubRuntime.forcePtt(phone.server, "100100"));
        assertTrue(phone.runUntil(() -> PTTSettings.getInstance(main).isForceChannelRunning(), 3000));
        Call call = CallManager.getInstance(main).getCall("J23");
        assertEquals(StubRuntime.sid(phone.server, "100100"), call.getSid());
        assertEquals(ME, PTTSettings.getInstance(main).getForcePttMaker());
        assertTrue("toggle selected", phone.runUntil(() -> main.runtimeUI.mBottomArea.getCurrent().ll_all_ptt_toggle.isSelected(), 3000));

        main.runtimeUI.mBottomArea.getCurrent().ll_all_ptt_toggle.performClick();
        assertTrue("ended", phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "100100", ME) == 2
                && CallManager.getInstance(main).getCall("J23") == null, 5000));
        assertEquals("0 " + ME, StubRuntime.forcePtt(phone.server, "100100"));
    }
}
