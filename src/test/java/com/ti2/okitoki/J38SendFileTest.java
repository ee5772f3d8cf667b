package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chat.PhoneMedia;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.RoomFileListActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J38: share "file": a document on the phone is uploaded to the content server and sent to the room as a file message. */
@RunWith(RobolectricTestRunner.class)
public class J38SendFileTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void pickedDocumentIsUploadedAndSent() throws Exception {
        phone = new Phone();
        PhoneMedia media = PhoneMedia.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        media.addFile(dir, "notes.txt", "text/plain", "shift notes".getBytes(StandardCharsets.UTF_8));
        media.addFile(dir, "report.pdf", "application/pdf", "%PDF-1.4 stub".getBytes(StandardCharsets.UTF_8));
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        ChatViews.share(phone, room, R.id.room_share_file_layout);
        RoomFileListActivity picker = phone.waitFor(RoomFileListActivity.class, 5000);
        ListView list = picker.findViewById(R.id.list);
        assertTrue(phone.runUntil(() -> list.getChildCount() == 2, 5000));
        // newest first: the report
        assertEquals("report.pdf", ChatViews.text(list.getChildAt(0), R.id.file_name_txt));
        list.performItemClick(list.getChildAt(0), 0, 0);
        picker.findViewById(R.id.send_txt).performClick();
        assertTrue(ChatViews.delivered(phone, sid, 1));
        phone.run(500);

        assertTrue(Chats.files(phone.server).toString(), Chats.files(phone.server).contains("report.pdf application/pdf 13"));
        JsonObject msg = user2.await(phone, "talk/chat", 3000);
        assertEquals(33, msg.getAsJsonObject("additional_info").get("mime_type").getAsInt());
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals(33, row.mime_type);
        assertEquals("S", row.send_yn);
        assertTrue(row.data9, row.data9.endsWith("/report.pdf"));
    }
}
