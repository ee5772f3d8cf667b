package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.include.MainHookArea;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubRuntime;

/**
 * J17: press the PTT button in the current channel: the floor is granted (pressed look), released on release (idle look),
 * the talk is noted in the channel's history row; the phone's hardware PTT key does the same; a cancelled touch releases too.
 */
@RunWith(RobolectricTestRunner.class)
public class J17TalkTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }

    @Test
    public void pressTalkReleaseIdle() throws Exception {
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        // the running channel is picked and joined by itself
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        Call call = CallManager.getInstance(main).getCall("J17");
        assertNotNull(call);
        assertEquals(sid, call.getSid());
        phone.run(600);

        MainHookArea area = main.runtimeUI.mBottomArea.getCurrent();
        View hook = area.vw_hook;
        View idle = area.iv_talk_idle;
        View pressed = area.iv_talk_pressed;
        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue("granted", phone.runUntil(call::isMbcpGranted, 3000));
        phone.run(200);
        assertEquals(View.VISIBLE, pressed.getVisibility());
        assertEquals(View.GONE, idle.getVisibility());

        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue("released", phone.runUntil(() -> !call.isMbcpGranted() && idle.getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, pressed.getVisibility());
        String radio = main.getString(R.string.chatting_room_radio_message);
        assertTrue("history row", phone.runUntil(() -> RoomDBAPI.getRoom(sid) != null
                && radio.equals(RoomDBAPI.getRoom(sid).last_message), 3000));

        // the hardware PTT key of the phone sends its broadcasts to the running service's receiver
        phone.run(600);
        phone.broadcast(new Intent("android.intent.action.PTT.down"));
        assertTrue("granted by key", phone.runUntil(() -> call.isMbcpGranted() && pressed.getVisibility() == View.VISIBLE, 3000));
        phone.broadcast(new Intent("android.intent.action.PTT.up"));
        assertTrue("released by key", phone.runUntil(() -> !call.isMbcpGranted() && idle.getVisibility() == View.VISIBLE, 3000));

        // the touch on the button is cancelled (the screen takes the gesture away): the floor is released as on release
        phone.run(600);
        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue("granted again", phone.runUntil(call::isMbcpGranted, 3000));
        hook.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        assertTrue("released on cancel", phone.runUntil(() -> !call.isMbcpGranted() && idle.getVisibility() == View.VISIBLE, 3000));
    }
}
