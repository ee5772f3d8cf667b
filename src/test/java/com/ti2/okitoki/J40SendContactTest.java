package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chat.PhoneContacts;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J40: share "contact": the phone's contact picker returns a contact, whose name and mobile number are sent to the room. */
@RunWith(RobolectricTestRunner.class)
public class J40SendContactTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void pickedContactIsSentWithItsMobileNumber() throws Exception {
        phone = new Phone();
        // the address book holds a contact with a home and a mobile number
        Uri hong = PhoneContacts.install().add("Hong Gildong", 1, "02-555-0100", 2, "010-5555-0199");
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        ChatViews.share(phone, room, R.id.room_share_contact_layout);
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());
        // the user picks the contact in the phone's contacts app
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(hong));
        assertTrue(ChatViews.delivered(phone, sid, 1));
        phone.run(500);

        JsonObject msg = user2.await(phone, "talk/chat", 3000);
        JsonObject info = msg.getAsJsonObject("additional_info");
        assertEquals(38, info.get("mime_type").getAsInt());
        assertEquals("Hong Gildong", info.get("text").getAsString());
        assertEquals("010-5555-0199", info.get("contactInfo").getAsString());
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals(38, row.mime_type);
        assertEquals("S", row.send_yn);
        View shown = ChatViews.row(room, 0);
        assertEquals(View.GONE, shown.findViewById(R.id.llTxSendFailArea).getVisibility());
    }
}
