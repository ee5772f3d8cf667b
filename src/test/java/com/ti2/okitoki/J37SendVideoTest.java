package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chat.PhoneMedia;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.RoomVideoListActivity;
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

/** J37: share "video": a video picked from the phone is uploaded with the progress popup and sent as a video message. */
@RunWith(RobolectricTestRunner.class)
public class J37SendVideoTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void pickedVideoIsUploadedAndSent() throws Exception {
        phone = new Phone();
        byte[] video = new byte[200000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        PhoneMedia media = PhoneMedia.install();
        media.addVideo(camera, "VID_0001.mp4", video);
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        ChatViews.share(phone, room, R.id.room_share_video_layout);
        assertTrue(ChatViews.sendFirst(phone, phone.waitFor(RoomVideoListActivity.class, 5000), 1));
        assertTrue(ChatViews.delivered(phone, sid, 1));
        phone.run(500);
        // the upload showed its progress popup, which is gone again
        assertTrue(phone.screens.contains(ContentsLoadingPopupActivity.class.getSimpleName()));

        assertTrue(Chats.files(phone.server).toString(), Chats.files(phone.server).contains("VID_0001.mp4 video/mp4 200000"));
        JsonObject info = user2.await(phone, "talk/chat", 3000).getAsJsonObject("additional_info");
        assertEquals(4, info.get("mime_type").getAsInt());
        assertEquals(3, info.getAsJsonObject("photo_set").get("media_type").getAsInt());
        assertTrue(info.get("photo").getAsString().endsWith("/VID_0001.mp4"));
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals("S", row.send_yn);
        assertEquals(3, row.media_type);
        assertTrue(room == phone.top());

        // a video the phone can take no frame of (no thumbnail can be made) is still uploaded and sent
        media.addFile(camera, "VID_0002.mp4", "video/mp4", new byte[50000]);
        ChatViews.share(phone, room, R.id.room_share_video_layout);
        assertTrue(ChatViews.sendFirst(phone, phone.waitFor(RoomVideoListActivity.class, 5000), 2));
        assertTrue("video without a thumbnail not sent; files: " + Chats.files(phone.server), ChatViews.delivered(phone, sid, 2));
        assertTrue(Chats.files(phone.server).toString(), Chats.files(phone.server).contains("VID_0002.mp4 video/mp4 50000"));
    }
}
