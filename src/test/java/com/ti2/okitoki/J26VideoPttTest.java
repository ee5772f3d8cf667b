package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelMediaChangeActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Phone;
import host.ScfPeer;
import stubserver.StubCalls;
import stubserver.StubRuntime;

/** J26: on the PTT screen the audio/video toggle turns the channel to video PTT (the others hear of it); a member's
 *  request for audio shows ChannelMediaChangeActivity, and "yes" turns it back to audio. */
@RunWith(RobolectricTestRunner.class)
public class J26VideoPttTest {
    Phone phone;
    ScfPeer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (phone != null) phone.stop();
    }

    @Test
    public void toggleToVideoThenAMembersRequestBackToAudio() throws Exception {
        CallSteps.hardware();
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        peer = ScfPeer.login(phone.server, "user2", "test1234");
        assertEquals(200, peer.request("room/channel/join", sid));
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        Call call = CallManager.getInstance(main).getCall("J26");
        assertEquals(sid, call.getSid());
        phone.run(600);
        assertEquals(2, main.runtimeUI.viewType); // audio PTT

        main.runtimeUI.mBottomArea.getCurrent().ll_audio_video_toggle.performClick();
        // on mobile data the app asks first; yes
        ShadowDialog.getLatestDialog().findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        assertTrue(peer.await(phone, "room/control/method/change", 5000).get("support_video").getAsBoolean());
        assertTrue(phone.runUntil(() -> main.runtimeUI.viewType == 3, 5000));
        assertTrue(call.isVideoEnabled());
        assertTrue(StubCalls.videoOn(phone.server, sid, 10001));

        JsonObject toAudio = new JsonObject();
        toAudio.addProperty("content_type", "room/method/change/request");
        toAudio.addProperty("sid", sid);
        toAudio.addProperty("support_video", false);
        peer.send(sid, ScfPeer.FID_PTT, 133, toAudio);
        ChannelMediaChangeActivity popup = phone.waitFor(ChannelMediaChangeActivity.class, 5000);
        assertEquals(phone.app.getString(R.string.popup_info_ptt_media_change_to_audio_fromuser, "Lee Seoyeon"),
                ((TextView) popup.findViewById(R.id.ID_POPUP_MSG_CONTENTS)).getText().toString());
        popup.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        assertTrue(phone.runUntil(() -> main.runtimeUI.viewType == 2, 5000));
        assertFalse(call.isVideoEnabled());
        assertFalse(StubCalls.videoOn(phone.server, sid, 10001));
    }
}
