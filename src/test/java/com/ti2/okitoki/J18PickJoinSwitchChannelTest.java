package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J18: pick a channel in the bottom-sheet channel list and join it; switch to the next one with the channel-up key. */
@RunWith(RobolectricTestRunner.class)
public class J18PickJoinSwitchChannelTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void joinFromListThenSwitchWithChannelKey() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        StubRooms.addChannel(phone.server, "200200", "Field", 4, 10002, null, 10001);
        StubRooms.addChannel(phone.server, "300300", "Yard", 4, 10002, null, 10001);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");

        ExpandableListView list = ChannelUi.openChannelTab(phone, main);
        ChannelUi.row(list, "200200").findViewById(R.id.tv_bottom_group_list_area).performClick();

        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, "200200", 10001) == 1, 10000));
        assertTrue(phone.runUntil(() -> callSid() == StubRooms.sid(phone.server, "200200"), 3000));
        // the PTT screen shows the joined channel; the voice engine goes to the media endpoint of the join response
        ChannelUi.showsChannel(phone, main, "200200");
        assertTrue(phone.runUntil(() -> audioPort() == StubRooms.mediaAudioPort(phone.server, "200200"), 3000));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP));
        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, "300300", 10001) == 1, 10000));
        assertEquals(2, StubRooms.memberStatus(phone.server, "200200", 10001));
        assertTrue(phone.runUntil(() -> callSid() == StubRooms.sid(phone.server, "300300"), 3000));
        ChannelUi.showsChannel(phone, main, "300300");
    }

    int audioPort() {
        Call call = CallManager.getInstance(phone.app).getCall("J18");
        return call == null || call.getVoipWrapper().getVoipArgs() == null ? -1
                : call.getVoipWrapper().getVoipArgs().getRemoteAddress().getAudioPort();
    }

    long callSid() {
        Call call = CallManager.getInstance(phone.app).getCall("J18");
        return call == null ? -1 : call.getSid();
    }
}
