package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J34: two texts typed and sent in a channel room show in order as sent, and reach another member through the server. */
@RunWith(RobolectricTestRunner.class)
public class J34SendTextTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void twoTextsAreSentInOrder() throws Exception {
        phone = new Phone();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        for (String text : new String[] {"first message", "second message"}) {
            ((EditText) room.findViewById(R.id.etInput)).setText(text);
            room.findViewById(R.id.btSend).performClick();
            phone.run(300);
        }
        assertTrue(ChatViews.delivered(phone, sid, 2));
        assertTrue(new TBL_OUTGOING(true).get(1).isEmpty());

        assertEquals("", ((EditText) room.findViewById(R.id.etInput)).getText().toString());
        assertEquals(2, room.listView.getCount());
        for (int i = 0; i < 2; i++) {
            View row = ChatViews.row(room, i);
            assertEquals(i == 0 ? "first message" : "second message", ChatViews.text(row, R.id.tvTxText));
            assertEquals(View.GONE, row.findViewById(R.id.pbTxSendProgress).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.llTxSendFailArea).getVisibility());
        }
        TBL_CHAT_DATA last = RoomDBAPI.getLastItem(sid);
        assertEquals("second message", last.data2);
        assertEquals("S", last.send_yn);

        List<JsonObject> sent = Chats.messages(phone.server, sid);
        assertEquals("first message", sent.get(0).get("text").getAsString());
        assertEquals("second message", sent.get(1).get("text").getAsString());
        assertEquals("talk/chat", sent.get(0).get("content_type").getAsString());
        assertEquals("first message", user2.await(phone, "talk/chat", 3000).get("text").getAsString());
        assertEquals("second message", user2.await(phone, "talk/chat", 3000).get("text").getAsString());
    }
}
