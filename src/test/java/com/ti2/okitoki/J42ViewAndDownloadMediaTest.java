package com.ti2.okitoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.ContentsAllViewActivity;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.chatting.ui.ImageViewActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

import static org.robolectric.Shadows.shadowOf;

/**
 * J42: a picture another member sent opens in the image viewer from the room, and from the chat files screen
 * (history sheet, "more", "files") it is selected and downloaded to the phone, with the progress popup.
 */
@RunWith(RobolectricTestRunner.class)
public class J42ViewAndDownloadMediaTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void receivedPictureIsViewedAndDownloaded() throws Exception {
        phone = new Phone();
        // the phone has free storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        byte[] jpeg = new byte[6000];
        for (int i = 0; i < jpeg.length; i++) jpeg[i] = (byte) (i * 7);
        String url = "http://127.0.0.1:" + phone.server.httpPort() + Chats.putFile(phone.server, "user2", "harbor.jpg", "image/jpeg", jpeg);
        Activity main = phone.login("user1", "test1234");
        phone.run(1000);
        ChatViews.sayPhoto(user2, sid, url, "harbor.jpg");
        RoomActivity room = ChatViews.openRoom(phone, main, sid);

        // the picture in the room opens the viewer on it
        room.listView.getChildAt(0).findViewById(R.id.rlRxPhoto).performClick();
        ImageViewActivity viewer = phone.waitFor(ImageViewActivity.class, 3000);
        assertEquals(url, viewer.contentsItem.getContensInfo().get(viewer.currentIndex).getServerURL());
        assertEquals("Dispatch", viewer.titleView.getText().toString());
        viewer.findViewById(R.id.actionbar_a_back_btn).performClick();
        phone.waitFor(RoomActivity.class, 3000).findViewById(R.id.btBack).performClick();
        phone.waitFor(MainActivity.class, 3000);

        // history sheet, "more", "files"
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(0).view.performClick();
        phone.run(600);
        main.findViewById(R.id.iv_sheet_more_btn).performClick();
        ListView menu = shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        menu.getAdapter().getView(0, null, menu).performClick();
        ContentsAllViewActivity files = phone.waitFor(ContentsAllViewActivity.class, 3000);
        files.findViewById(R.id.action_bar_right_check_btn).performClick();
        phone.run(300);
        RecyclerView rows = files.findViewById(R.id.image_recycler_view);
        RecyclerView items = rows.getChildAt(0).findViewById(R.id.file_row_items);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).findViewById(R.id.contents_container).performClick();
        files.findViewById(R.id.file_download).performClick();
        File saved = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY, "harbor.jpg");
        assertTrue(phone.runUntil(() -> saved.length() == jpeg.length, 5000));
        phone.run(300);

        assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
        assertTrue(phone.screens.contains(ContentsLoadingPopupActivity.class.getSimpleName()));
        assertEquals(files, phone.top());
        assertEquals(phone.app.getString(R.string.chatting_download_complete), ShadowToast.getTextOfLatestToast());
    }
}
