package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chat.PhoneMedia;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.RoomPhotoListActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J35: a picture picked from the phone's gallery is uploaded to the content server and sent to the room as a photo. */
@RunWith(RobolectricTestRunner.class)
public class J35SendGalleryImageTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void pickedPictureIsUploadedAndSent() throws Exception {
        phone = new Phone();
        PhoneMedia.install().addImage(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "IMG_0001.jpg", 1200, 900);
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        ChatViews.share(phone, room, R.id.room_share_image_layout);
        assertTrue(ChatViews.sendFirst(phone, phone.waitFor(RoomPhotoListActivity.class, 5000), 1));
        assertTrue(ChatViews.delivered(phone, sid, 1));
        phone.run(500);

        String files = Chats.files(phone.server).toString();
        assertTrue(files, files.contains("Temp_IMG_0001.jpg image/jpeg") && files.contains("Thumbnail_IMG_0001.jpg image/jpeg"));
        JsonObject info = user2.await(phone, "talk/chat", 3000).getAsJsonObject("additional_info");
        assertEquals(4, info.get("mime_type").getAsInt());
        assertTrue(info.get("photo").getAsString().endsWith("/Temp_IMG_0001.jpg"));
        assertEquals("IMG_0001.jpg", info.getAsJsonObject("photo_set").get("title").getAsString());
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals(4, row.mime_type);
        assertEquals("S", row.send_yn);
        assertEquals(info.get("photo").getAsString(), row.data5);
        View shown = ChatViews.row(room, 0);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ivTxPhoto).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.llTxSendFailArea).getVisibility());
    }
}
