package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelInvitePopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J22: a colleague invites me to a channel; the invitation pops up and I accept: I am in the channel. */
@RunWith(RobolectricTestRunner.class)
public class J22AcceptInvitationTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void acceptJoins() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        StubRooms.addChannel(phone.server, "500500", "Loading Dock", 4, 0, 10002, null, 10003);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(1000);

        StubRooms.invite(phone.server, "500500", 10002, 10001);
        ChannelInvitePopupActivity popup = phone.waitFor(ChannelInvitePopupActivity.class, 5000);
        assertEquals("Loading Dock", ChannelUi.text(popup, R.id.ch_tv_name));
        popup.findViewById(R.id.ch_btn_ok).performClick();

        // room/status/event/answer/accept, then the join
        assertTrue(phone.runUntil(() -> StubRooms.memberAccept(phone.server, "500500", 10001) == 1, 5000));
        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, "500500", 10001) == 1, 10000));
        ChannelUi.showsChannel(phone, main, "500500");
    }
}
