package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.RoomPopupMenuActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.Chats;

/**
 * J43: a text sent without network fails and offers resend; long-press, "resend" delivers it once the network is
 * back, "copy" puts it on the clipboard, "delete" removes it from the room.
 */
@RunWith(RobolectricTestRunner.class)
public class J43MessageMenuTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void failedTextIsResentCopiedAndDeleted() throws Exception {
        phone = new Phone();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        // the phone loses its network, and the text cannot go out
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) room.findViewById(R.id.etInput)).setText("in the tunnel");
        room.findViewById(R.id.btSend).performClick();
        assertTrue(phone.runUntil(() -> "SC".equals(RoomDBAPI.getLastItem(sid).send_yn), 15000));
        phone.run(300);
        assertEquals(View.VISIBLE, ChatViews.row(room, 0).findViewById(R.id.llTxSendFailArea).getVisibility());
        assertEquals(0, Chats.messages(phone.server, sid).size());

        // network back: resend
        shadowOf(cm).setActiveNetworkInfo(network);
        RoomPopupMenuActivity menu = longPress(room);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.basic_resend_layout).getVisibility());
        menu.findViewById(R.id.basic_resend_layout).performClick();
        assertTrue(ChatViews.delivered(phone, sid, 1));
        assertEquals("in the tunnel", Chats.messages(phone.server, sid).get(0).get("text").getAsString());
        phone.run(300);
        assertEquals(View.GONE, ChatViews.row(room, 0).findViewById(R.id.llTxSendFailArea).getVisibility());

        // copy
        menu = longPress(room);
        assertEquals(View.GONE, menu.findViewById(R.id.basic_resend_layout).getVisibility());
        menu.findViewById(R.id.basic_copy_layout).performClick();
        phone.waitFor(RoomActivity.class, 3000);
        ClipboardManager clip = (ClipboardManager) phone.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("in the tunnel", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // delete
        String id = RoomDBAPI.getLastItem(sid)._id;
        longPress(room).findViewById(R.id.basic_delete_layout).performClick();
        phone.waitFor(RoomActivity.class, 3000);
        phone.run(300);
        assertEquals(0, room.listView.getCount());
        assertNull(RoomDBAPI.getChat(id));
    }

    RoomPopupMenuActivity longPress(RoomActivity room) throws InterruptedException {
        phone.run(200);
        room.listView.getChildAt(0).findViewById(R.id.tvTxText).performLongClick();
        return phone.waitFor(RoomPopupMenuActivity.class, 3000);
    }
}
