package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.CurrentManager;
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

/** J31: in a connected voice call: mute, speaker and back to the earpiece, Bluetooth without a headset, the proximity
 *  screen lock; then in a video call the camera switch. */
@RunWith(RobolectricTestRunner.class)
public class J31InCallControlsTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void controlsOfAConnectedCall() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(2000);
        CallRuntimeActivity screen = CallSteps.call(phone, main, 0, peer.iuid);
        long sid = peer.await(phone, "call/control/connect", 5000).get("sid").getAsLong();
        assertEquals(200, peer.request("call/join/callee", sid));
        assertTrue(phone.runUntil(() -> screen.findViewById(R.id.iv_invite).isEnabled(), 5000));
        Call call = CallManager.getInstance(main).getCall("J31");
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue("near the ear the screen goes off", CurrentManager.getInstance(main).proxiWakeLock.isHeld());

        View mute = screen.findViewById(R.id.iv_btn_call_mute);
        mute.performClick();
        assertTrue(mute.isSelected());
        assertFalse(call.getVoipWrapper().isAudioInputActive());
        phone.run(600);

        View speaker = screen.findViewById(R.id.iv_btn_call_speaker);
        speaker.performClick();
        assertTrue(speaker.isSelected());
        assertTrue(audio.isSpeakerphoneOn());
        phone.run(600);
        speaker.performClick();
        assertFalse(speaker.isSelected());
        assertFalse(audio.isSpeakerphoneOn());
        phone.run(600);

        View bluetooth = screen.findViewById(R.id.iv_btn_call_bluetooth);
        bluetooth.performClick();
        assertEquals(phone.app.getString(R.string.toast_bluetooth_off), ShadowToast.getTextOfLatestToast());
        assertFalse(bluetooth.isSelected());
        assertFalse(audio.isBluetoothScoOn());
        phone.run(600);

        screen.findViewById(R.id.iv_call_end).performClick();
        phone.waitFor(MainActivity.class, 5000);
        assertFalse(CurrentManager.getInstance(main).proxiWakeLock.isHeld());

        // a video call (the contacts menu's second item): the camera switch
        CallRuntimeActivity video = CallSteps.call(phone, main, 1, peer.iuid);
        long videoSid = peer.await(phone, "call/control/connect", 5000).get("sid").getAsLong();
        assertEquals(200, peer.request("call/join/callee", videoSid));
        assertTrue(phone.runUntil(() -> video.findViewById(R.id.iv_btn_cam_rotate).isShown(), 5000));
        assertTrue(CallManager.getInstance(main).getCall("J31").isVideoEnabled());
        assertTrue(CallManager.getInstance(main).isFrontCamera("J31"));
        video.findViewById(R.id.iv_btn_cam_rotate).performClick();
        assertTrue(phone.runUntil(() -> !CallManager.getInstance(main).isFrontCamera("J31"), 3000));

        video.findViewById(R.id.ll_call_end).performClick();
        phone.waitFor(MainActivity.class, 5000);
    }
}
