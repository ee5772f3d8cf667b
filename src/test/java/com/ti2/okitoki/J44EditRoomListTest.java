package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomEditActivity;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Phone;
import host.ScfPeer;

/**
 * J44: two people write to the user one to one, which makes two rooms; in the history sheet, "more", "edit", one
 * room is ticked and deleted (confirmed), with its members and messages, while no channel call is on.
 */
@RunWith(RobolectricTestRunner.class)
public class J44EditRoomListTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void tickedRoomIsDeletedWithItsMessages() throws Exception {
        phone = new Phone();
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        ScfPeer user3 = ScfPeer.login(phone.server, "user3", "test1234");
        Activity main = phone.login("user1", "test1234");
        phone.run(1000);
        // one-to-one talk: the sid is the addressee's iuid; the phone files it in room -sender
        ChatViews.say(user2, 10001, "hello from Lee");
        phone.run(100);
        ChatViews.say(user3, 10001, "hello from Park");
        assertTrue(phone.runUntil(() -> RoomDBAPI.getRoom(-10002) != null && RoomDBAPI.getRoom(-10003) != null
                && RoomDBAPI.roomMessageCount(-10003) == 1, 5000));
        assertNull(CallManager.getInstance(phone.app).getCall("J44"));

        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(0).view.performClick();
        phone.run(600);
        main.findViewById(R.id.iv_sheet_more_btn).performClick();
        ListView menu = shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        menu.getAdapter().getView(1, null, menu).performClick();
        RoomEditActivity edit = phone.waitFor(RoomEditActivity.class, 3000);
        ListView rooms = edit.findViewById(R.id.li_room_edit_list);
        assertTrue(phone.runUntil(() -> rooms.getChildCount() == 2, 3000));
        assertFalse(edit.findViewById(R.id.tv_room_edit_btn).isEnabled());

        // newest first: Park's room
        rooms.getChildAt(0).findViewById(R.id.ll_history_item).performClick();
        assertTrue(edit.findViewById(R.id.tv_room_edit_btn).isEnabled());
        edit.findViewById(R.id.tv_room_edit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        phone.run(500);

        assertNull(RoomDBAPI.getRoom(-10003));
        assertEquals(0, RoomDBAPI.roomMessageCount(-10003));
        assertEquals(0, RoomDBAPI.getRoomMember(-10003).size());
        assertNotNull(RoomDBAPI.getRoom(-10002));
        assertEquals(1, RoomDBAPI.roomMessageCount(-10002));
        assertEquals(1, rooms.getCount());

        // ticking Lee's room, the one left, counts one room, not the deleted one too
        assertTrue(phone.runUntil(() -> rooms.getChildCount() == 1, 3000));
        rooms.getChildAt(0).findViewById(R.id.ll_history_item).performClick();
        assertEquals(edit.getString(R.string.history_delete_message_cnt, 1),
                ((TextView) edit.findViewById(R.id.tv_room_edit_btn)).getText().toString());
    }
}
