package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrivia.ptt.PTTAudio;
import com.talrivia.ptt.PTTMcpt;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubCalls;
import stubserver.StubRuntime;

/** The floor path HookManager -> Call -> VoipWrapper -> PTTMbcp -> engine -> Ti2MeMbcp callbacks: the company's
 *  talk-time limit reaches the engine with the talk request, and a talk held past it is revoked by the floor; raw
 *  floor indications map to their constants. */
@RunWith(RobolectricTestRunner.class)
public class FloorRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }

    /** Mapping a raw floor indication gives its constant and changes none, so later talk requests send their own value. */
    @Test
    public void floorIndicationMappingLeavesTheConstantsAlone() {
        assertSame(PTTMcpt.FLOOR_IND.INVALID, PTTMcpt.FLOOR_IND.NORMAL_CALL.setInt(0x9000));
        assertSame(PTTMcpt.FLOOR_IND.EMERGENCY_CALL, PTTMcpt.FLOOR_IND.NORMAL_CALL.setInt(0x1000));
        assertEquals(0x8000, PTTMcpt.FLOOR_IND.NORMAL_CALL.m_iValue);
    }

    @Test
    public void talkHeldPastTheTalkTimeLimitIsRevoked() throws Exception {
        phone = new Phone();
        StubCalls.setTalkTime(phone.server, 1);
        StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        // the app applies the join answer (and the talk time) a moment after the server counts the join
        assertTrue(phone.runUntil(() -> {
            Call c = CallManager.getInstance(main).getCall("floor");
            return c != null && c.getVoipWrapper() != null && c.getVoipWrapper().talkTime == 1;
        }, 10000));
        Call call = CallManager.getInstance(main).getCall("floor");
        phone.run(600);

        View hook = main.runtimeUI.findViewById(R.id.vw_hook);
        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue("granted", phone.runUntil(call::isMbcpGranted, 3000));
        long granted = System.currentTimeMillis();
        PTTAudio audio = call.getVoipWrapper().session.getAudio();
        assertTrue("microphone open", phone.runUntil(audio::isInputTalk, 1000));
        // the button stays pressed; the floor ends the talk after the limit
        assertTrue("revoked", phone.runUntil(() -> !call.isMbcpGranted(), 4000));
        assertTrue(System.currentTimeMillis() - granted >= 900);
        phone.run(300);
        assertEquals(View.VISIBLE, main.runtimeUI.findViewById(R.id.iv_talk_idle).getVisibility());
        assertFalse("microphone closed", audio.isInputTalk());
        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
    }
}
