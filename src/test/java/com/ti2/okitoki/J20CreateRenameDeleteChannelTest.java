package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ti2.okitoki.ui.channel.ChannelCreateActivity;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.channel.ChannelNameEditActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;
import stubserver.StubRooms;

/** J20: create a channel from the bottom-sheet "+", rename it through channel management, then delete it. */
@RunWith(RobolectricTestRunner.class)
public class J20CreateRenameDeleteChannelTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void createRenameDelete() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        ChannelUi.openChannelTab(phone, main);
        ChannelUi.sheetView(main, R.id.iv_sheet_add_btn).performClick();
        ChannelCreateActivity create = phone.waitFor(ChannelCreateActivity.class, 3000);
        // scan/random-channel suggests a free number
        assertTrue(phone.runUntil(() -> ChannelUi.text(create, R.id.ch_tv_number).matches("\\d{6}"), 3000));
        String no = ChannelUi.text(create, R.id.ch_tv_number);
        ((TextView) create.findViewById(R.id.ch_et_name)).setText("Night Shift");
        create.findViewById(R.id.channel_create_confirm).performClick();

        // room/open made it with my name for it, owned by me, and I am in its media; the PTT screen shows it
        assertTrue(phone.runUntil(() -> StubRooms.memberStatus(phone.server, no, 10001) == 1, 10000));
        long sid = StubRooms.sid(phone.server, no);
        assertEquals(sid + " 1 4 10001 Night Shift null", StubRooms.describe(phone.server, no));
        ChannelUi.showsChannel(phone, main, no);

        // the joined channel is listed as connected; its picture opens the channel info, whose menu manages it
        ExpandableListView list = ChannelUi.openChannelTab(phone, main);
        ChannelUi.row(list, no).findViewById(R.id.tv_bottom_group_list_thumb).performClick();
        ChannelInfoActivity info = phone.waitFor(ChannelInfoActivity.class, 3000);
        info.findViewById(R.id.action_bar_right_more_btn).performClick();
        ChannelUi.popupItem(info.getString(R.string.common_channel_info_management));
        ChannelCreateActivity manage = phone.waitFor(ChannelCreateActivity.class, 3000);
        assertEquals("Night Shift", ChannelUi.text(manage, R.id.tv_channel_name));

        // rename: room/edit
        manage.findViewById(R.id.iv_edit_channel_name).performClick();
        ChannelNameEditActivity rename = phone.waitFor(ChannelNameEditActivity.class, 3000);
        ((TextView) rename.findViewById(R.id.ch_et_name)).setText("Day Shift");
        rename.findViewById(R.id.channel_edit_confirm).performClick();
        assertTrue(phone.runUntil(() -> phone.top() == manage, 5000));
        assertEquals(sid + " 1 4 10001 Day Shift null", StubRooms.describe(phone.server, no));
        assertEquals("Day Shift", ChannelUi.text(manage, R.id.tv_channel_name));

        // delete: confirm, room/close; management and info close
        manage.findViewById(R.id.tv_ch_exit).performClick();
        ChannelUi.dialogButton(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
        assertTrue(phone.runUntil(() -> phone.top() == main, 5000));
        assertEquals(sid + " 3 4 10001 Day Shift null", StubRooms.describe(phone.server, no));
    }
}
