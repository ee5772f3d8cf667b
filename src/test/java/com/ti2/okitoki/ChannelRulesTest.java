package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.channel.ChannelCreateActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelInvitePopupActivity;
import com.ti2.okitoki.ui.popup.ChannelPrivateJoinPopupActivity;
import com.ti2.okitoki.ui.popup.PTTPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import stubserver.StubRooms;

/**
 * The rules the channel jobs rest on, on one logged-in phone: which of my channels are listed, the limit of five
 * owned channels, a declined invitation, and a join refused for another reason than a password.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void channelRules() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        phone = new Phone();
        // I own 100100 (company channel) and five channels I opened: six owned
        for (int i = 1; i <= 5; i++) StubRooms.addChannel(phone.server, "80000" + i, "Mine " + i, 4, 0, 10001, null);
        StubRooms.addChannel(phone.server, "610610", "Old mine", 4, 1, 10001, null);
        StubRooms.addChannel(phone.server, "620620", "Old theirs", 4, 1, 10002, null, 10001);
        StubRooms.addChannel(phone.server, "630630", "Theirs", 4, 1, 10002, null, 10001);
        StubRooms.addChannel(phone.server, "640640", "Closing", 4, 1, 10002, null, 10001);
        StubRooms.addChannel(phone.server, "500500", "Loading Dock", 4, 0, 10002, null);
        StubRooms.close(phone.server, "610610");
        StubRooms.close(phone.server, "620620");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> numbers(ChannelManager.getInstance(phone.app).getMyChannelList()).contains("630630"), 5000));

        // closed channels the server still lists (owned status 3, joined status 3) are dropped
        List<String> mine = numbers(ChannelManager.getInstance(phone.app).getMyChannelList());
        assertFalse(mine.contains("610610"));
        assertFalse(mine.contains("620620"));
        assertEquals(6, ChannelManager.getInstance(phone.app).getMyOwnedList().length);
        android.widget.ExpandableListView list = ChannelUi.openChannelTab(phone, main);
        assertTrue(ChannelUi.listed(list, "630630"));
        assertFalse(ChannelUi.listed(list, "620620"));
        assertFalse(ChannelUi.listed(list, "610610"));

        // the bottom sheet's "+" does not count my channels: the server refuses the 6th opened channel (405) and nothing is made
        ChannelUi.sheetView(main, R.id.iv_sheet_add_btn).performClick();
        ChannelCreateActivity create = phone.waitFor(ChannelCreateActivity.class, 3000);
        assertTrue(phone.runUntil(() -> ChannelUi.text(create, R.id.ch_tv_number).matches("\\d{6}"), 3000));
        String no = ChannelUi.text(create, R.id.ch_tv_number);
        ((TextView) create.findViewById(R.id.ch_et_name)).setText("One too many");
        create.findViewById(R.id.channel_create_confirm).performClick();
        assertTrue(phone.runUntil(() -> create.getString(R.string.channel_open_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(StubRooms.describe(phone.server, no));
        assertEquals(5 + 1, StubRooms.owned(phone.server, 10001).size());
        assertTrue(phone.top() == create); // the create screen stays
        create.findViewById(R.id.action_bar_left_btn_layout).performClick();
        assertTrue(phone.runUntil(() -> phone.top() == main, 3000));
        ChannelUi.closeSheet(phone, main);

        // five or more owned: the menu's "new channel" shows the limit instead of the create screen
        ((View) MainActivity.getCurrentUI(main)).findViewById(R.id.ll_main_menu_newchannel).performClick();
        assertTrue(phone.runUntil(() -> ChannelUi.dialog() != null, 3000));
        assertEquals(main.getString(R.string.http_417), ((TextView) ChannelUi.dialog().findViewById(R.id.ID_POPUP_MSG_CONTENTS)).getText().toString());
        ChannelUi.dialogButton(R.id.ID_POPUP_MSG_BTN_1);
        phone.run(300);
        assertTrue(phone.top() == main);

        // an invitation declined: room/status/event/answer/deny takes me out of the channel, and nothing is joined
        StubRooms.invite(phone.server, "500500", 10002, 10001);
        ChannelInvitePopupActivity invite = phone.waitFor(ChannelInvitePopupActivity.class, 5000);
        invite.findViewById(R.id.ch_btn_cancel).performClick();
        assertTrue(phone.runUntil(() -> StubRooms.memberAccept(phone.server, "500500", 10001) == -1, 5000));
        assertTrue(phone.runUntil(() -> phone.top() == main, 3000));
        assertNull(com.ti2.okitoki.common.CallManager.getInstance(phone.app).getCall("rules"));

        // a join refused because the channel was closed while my connection was down (404): that is reported,
        // not a password prompt
        StubRooms.dropSession(phone.server, 10001);
        StubRooms.close(phone.server, "640640");
        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "640640").findViewById(R.id.tv_bottom_group_list_area).performClick();
        PTTPopupActivity failed = phone.waitFor(PTTPopupActivity.class, 10000);
        assertEquals(failed.getString(R.string.popup_call_start_error_channel_not_found), ChannelUi.text(failed, R.id.ID_POPUP_MSG_CONTENTS));
        assertFalse(phone.screens.contains(ChannelPrivateJoinPopupActivity.class.getSimpleName()));
    }

    static List<String> numbers(ChannelObject[] channels) {
        List<String> out = new ArrayList<>();
        for (ChannelObject c : channels) out.add(c.getNumber());
        return out;
    }
}
