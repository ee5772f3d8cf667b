package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J36: share "camera", "photo": the phone's camera app writes the picture to the app's FileProvider URI, and it is sent. */
@RunWith(RobolectricTestRunner.class)
public class J36CameraPhotoTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void takenPictureIsUploadedAndSent() throws Exception {
        phone = new Phone();
        // the phone has a camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        ChatViews.share(phone, room, R.id.room_share_camera_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoCamera).performClick();
        phone.run(300);
        Intent capture = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertEquals("content", output.getScheme());
        // the camera app takes the picture into the file behind the given URI (the provider's "external" root) and returns
        assertTrue(output.getPath().startsWith("/external/"));
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(ChatViews.delivered(phone, sid, 1));

        JsonObject info = user2.await(phone, "talk/chat", 3000).getAsJsonObject("additional_info");
        assertEquals(4, info.get("mime_type").getAsInt());
        String name = output.getLastPathSegment().replace(".jpg", "");
        assertTrue(info.get("photo").getAsString(), info.get("photo").getAsString().endsWith("/Temp_" + name + ".jpg"));
        assertTrue(Chats.files(phone.server).toString().contains("Temp_" + name + ".jpg image/jpeg"));
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals(4, row.mime_type);
        assertEquals("S", row.send_yn);
    }
}
