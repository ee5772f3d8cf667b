package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.common.CommonCallListActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J21: the info of the channel I am in: invite a colleague through the member picker (its favourite button is hidden for the current channel). */
@RunWith(RobolectricTestRunner.class)
public class J21ChannelInfoMembersTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void inviteFromChannelInfo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        StubRooms.addChannel(phone.server, "400400", "Crew", 4, 0, 10001, null, 10003);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        // the channel-down key picks the last of my channels, and the PTT screen joins it
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, "400400", 10001) == 1, 10000));
        ChannelUi.showsChannel(phone, main, "400400");

        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "400400").findViewById(R.id.tv_bottom_group_list_thumb).performClick();
        ChannelInfoActivity info = phone.waitFor(ChannelInfoActivity.class, 3000);
        assertEquals("Crew", ChannelUi.text(info, R.id.tv_channel_name));

        // invite: the member picker, then room/control/invite; user2 is asked
        info.findViewById(R.id.action_bar_right_more_btn).performClick();
        ChannelUi.popupItem(info.getString(R.string.common_channel_info_invite));
        CommonCallListActivity picker = phone.waitFor(CommonCallListActivity.class, 3000);
        ExpandableListView people = picker.findViewById(R.id.lv_common_call_list);
        assertTrue(phone.runUntil(() -> people.getExpandableListAdapter() != null && people.getExpandableListAdapter().getGroupCount() > 0, 3000));
        ChannelUi.memberRow(people, 10002).performClick();
        picker.findViewById(R.id.bt_common_call_bottom_btn).performClick();
        assertTrue(phone.runUntil(() -> StubRooms.memberAccept(phone.server, "400400", 10002) == 0, 5000));
        assertTrue(phone.runUntil(() -> phone.top() == info, 3000));
        String three = info.getString(R.string.channel_join_member_cnt, 3);
        assertTrue(phone.runUntil(() -> three.equals(ChannelUi.text(info, R.id.ch_tv_member_cnt)), 5000));

        // a picker opened with no current members still lists the directory
        Intent none = new Intent(picker.getIntent()).putExtra(PTTIntent.Extra.CONTACT_LIST, new long[0]);
        info.startActivity(none);
        ExpandableListView all = phone.waitFor(CommonCallListActivity.class, 3000).findViewById(R.id.lv_common_call_list);
        assertTrue(phone.runUntil(() -> all.getExpandableListAdapter() != null && all.getExpandableListAdapter().getGroupCount() > 0, 3000));
        ChannelUi.memberRow(all, 10002);
    }
}
