package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.TIRecordManager;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import host.Phone;
import stubserver.StubRooms;

/**
 * J28: a colleague's talk in my channel, recorded by the server, shows in the channel's history (room/record/file-list);
 * its speech-to-text arrives later (stt/event/convert-finish, stt/request/text); I play it back.
 */
@RunWith(RobolectricTestRunner.class)
public class J28ChannelHistoryTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void recordedTalkSttAndPlayback() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        phone = new Phone();
        // the phone has free storage (4 GB) for downloads
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        StubRooms.addChannel(phone.server, "200200", "Field", 4, 10002, null, 10001);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "200200").findViewById(R.id.tv_bottom_group_list_area).performClick();
        ChannelUi.showsChannel(phone, main, "200200");
        // the connected channel's "history": its message room opens (and the history keeps it from now on)
        ChannelUi.row(ChannelUi.openChannelTab(phone, main), "200200").findViewById(R.id.tv_bottom_group_list_history).performClick();
        RoomActivity first = phone.waitFor(RoomActivity.class, 5000);
        phone.run(1000);
        first.onBackPressed();
        assertTrue(phone.runUntil(() -> phone.top() == main, 3000));

        // user2 talks; the server records it
        String url = StubRooms.record(phone.server, "200200", 10002, "#!AMR\n".getBytes(), "stt-1");

        // the history tab lists the channel; its room syncs the recording as a radio message
        ChannelUi.openTab(phone, main, MainActivity.MAIN_TAB_INDEX_HISTORY);
        ListView history = MainActivity.getBottomSheet(main).getBottomSheetAreaSection().historyListView;
        assertEquals(1, history.getAdapter().getCount());
        history.getChildAt(0).findViewById(R.id.ll_history_item).performClick();
        RoomActivity room = phone.waitFor(RoomActivity.class, 5000);
        assertTrue(phone.runUntil(() -> url.equals(talk("talk_download_url")), 8000));

        // STT finished on the server: the text is fetched (stt/request/text) and kept with the message
        StubRooms.sttFinished(phone.server, "200200", 10001, "stt-1", "Truck at gate three");
        assertTrue(phone.runUntil(() -> "Truck at gate three".equals(talk("stt_result_text")), 8000));

        // tap the message's bubble: the file is downloaded from CS and played
        radioRow(room.listView).findViewById(R.id.rlRxAudioTimeArea).performClick();
        assertTrue(phone.runUntil(() -> TIRecordManager.getInstance(phone.app).isMediaPlaying()
                || TIRecordManager.getInstance(phone.app).isPlaying(), 8000));
    }

    /** A column of the radio message (mime type 20481) kept for the channel. */
    static String talk(String column) {
        Cursor c = new TBL_CHAT_DATA(true).cursor("SELECT " + column + " FROM TBL_CHAT_DATA WHERE mime_type = 20481");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The row of the room's message list that shows the radio message. */
    static View radioRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.findViewById(R.id.rlRxAudioTimeArea) != null && v.findViewById(R.id.rlRxAudioTimeArea).isShown()) return v;
        }
        ListAdapter a = list.getAdapter();
        throw new AssertionError("no radio message on screen; rows " + list.getChildCount() + " of " + (a == null ? 0 : a.getCount()));
    }
}
