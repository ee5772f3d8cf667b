package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_ROOM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Chats;

/** J33: with a channel joined, main tab 3 (chat) opens the channel's chat room, made on the phone from the channel. */
@RunWith(RobolectricTestRunner.class)
public class J33OpenRoomTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void chatTabOpensTheRoomOfTheJoinedChannel() throws Exception {
        phone = new Phone();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        assertEquals(sid, room.room.rid);
        assertEquals("Dispatch", room.titleText.getText().toString());
        assertEquals(sid, ChattingStorage.getInstance().getNowRoomID());
        TBL_ROOM row = RoomDBAPI.getRoom(sid);
        assertNotNull(row);
        assertEquals("200200", row.channel_no);
        assertEquals(3, RoomDBAPI.getRoomMember(sid).size());
    }
}
