package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.gcm.GcmNotifier;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.ChattingSendReceiveData;
import com.ti2.okitoki.chatting.im.ImcsMainService;
import com.ti2.okitoki.chatting.im.ImcsSender;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.data.ChatEvent;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.realtalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;


/** Rules the chat jobs rest on: outgoing retry, the service manager, media helpers, unread counts, what a received message becomes by its mime type. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** A send that fails stays queued and goes out again on the next pass; once its retry count reaches 3 it is given up ("SC"). */
    @Test
    public void failedSendIsRetriedThenGivenUp() {
        RoomDBAPI.createRoom(app, 7001L, 0L, "Rules", "N", "", 2, 3);
        ImcsSender.sendPlainText(0, 7001L, "rule-retry", "no session yet", "");
        ImcsMainService sender = new ImcsMainService();
        sender.context = app;
        sender.apiSettings = ChattingStorage.getInstance().getApiSettings();

        // no SCF session: each pass sends and fails (100004); the row stays queued with a higher retry count and is
        // sent again on the next pass, until the count reaches 3 and the message is given up
        int lastRetry = 0;
        int passes = 0;
        while (ImcsSender.selectOutgoing("rule-retry").status != 5) {
            assertTrue("never given up", ++passes <= 4);
            sender.onOutgoing();
            TBL_OUTGOING queued = ImcsSender.selectOutgoing("rule-retry");
            assertTrue(queued.retry > lastRetry || queued.status == 5);
            lastRetry = queued.retry;
        }
        assertTrue(passes >= 2);
        assertEquals("SC", RoomDBAPI.getChat("rule-retry").send_yn);
        sender.onOutgoing();
        assertEquals(lastRetry, ImcsSender.selectOutgoing("rule-retry").retry);

        // a later success removes the row and marks the message sent
        assertTrue(ImcsSender.retryMessage("rule-retry"));
        ChatEvent ok = new ChatEvent();
        ok.setMessageId("rule-retry");
        ok.setResult(0);
        ok.setIncomingTime(System.currentTimeMillis());
        ChattingSendReceiveData.getInstance(app).onReceive(ok);
        assertNull(ImcsSender.selectOutgoing("rule-retry"));
        assertEquals("S", RoomDBAPI.getChat("rule-retry").send_yn);

        // an urgent message is queued under its own type and goes out the same way
        ImcsSender.sendEmergency(0, 7001L, "rule-urgent", "gas leak");
        sender.onOutgoing();
        assertTrue(ImcsSender.selectOutgoing("rule-urgent").retry > 0);
    }

    /** The chat service manager runs again after a stop, and its receiver still takes the services' replies. */
    @Test
    public void serviceManagerRunsAgainAfterStop() {
        ChattingServiceManager manager = ChattingServiceManager.getInstance(app);
        manager.running();
        manager.stop();
        manager.running();
        manager.isRunningImcsMainService = true;
        LocalBroadcastManager.getInstance(app).sendBroadcast(ChattingServiceManager.newIntent(manager.actionName, "svcstop")
                .putExtra("from", ImcsMainService.class.getSimpleName()));
        shadowOf(Looper.getMainLooper()).idle();
        manager.stop();
        assertFalse(manager.isRunningImcsMainService);
    }

    /** Chat media helpers hand back usable bitmaps, and a chat notification has an icon to show. */
    @Test
    public void mediaHelpersAndNotificationsGiveUsableResults() throws Exception {
        View view = new View(app);
        view.layout(0, 0, 40, 30);
        File file = new File(app.getCacheDir(), "capture/view.png");
        assertFalse(MediaUtil.captureView(view, file).isRecycled());
        Bitmap small = MediaUtil.decodeStreamResize(new BufferedInputStream(new FileInputStream(file)), 20, 15);
        assertEquals(20, small.getWidth());

        GcmNotifier.sendNotification("Dispatch", "hello", null, null, GcmNotifier.NOTIFICATION_ID_IMCS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(GcmNotifier.NOTIFICATION_ID_IMCS).getSmallIcon());
    }

    /** Messages of others raise the room's unread count, the user's own (from another device) do not. */
    @Test
    public void unreadCountCountsOthersOnly() {
        RoomDBAPI.createRoom(app, 7002L, 0L, "Rules", "N", "", 2, 3);
        long me = ChattingStorage.getInstance().getApiSettings().getLocalId();
        receive(7002L, 10002L, "u1", 1, "one", null);
        receive(7002L, 10003L, "u2", 1, "two", null);
        receive(7002L, me, "u3", 1, "mine", null);
        assertEquals(2, RoomDBAPI.getNewMsgCount(7002L));
        assertEquals(3, RoomDBAPI.roomMessageCount(7002L));
        assertEquals("mine", RoomDBAPI.getRoom(7002L).last_message);
    }

    /** What a received message becomes depends on its mime type: video and file labels; unknown types are dropped. */
    @Test
    public void receivedMessageFollowsItsMime() {
        RoomDBAPI.createRoom(app, 7003L, 0L, "Rules", "N", "", 2, 3);
        receive(7003L, 10002L, "m1", 4, null, "{\"media_type\":3,\"title\":\"clip.mp4\"}");
        TBL_CHAT_DATA video = RoomDBAPI.getChat("m1");
        assertEquals(3, video.media_type);
        assertEquals("clip.mp4", video.title);
        assertEquals(app.getString(R.string.chatting_last_message_video), RoomDBAPI.getRoom(7003L).last_message);

        receive(7003L, 10002L, "m2", 33, "report.pdf", null);
        assertEquals(app.getString(R.string.chatting_last_message_file) + " report.pdf", RoomDBAPI.getRoom(7003L).last_message);

        receive(7003L, 10002L, "m3", 512, "(smile)", null);
        assertNull(RoomDBAPI.getChat("m3"));
        assertEquals(2, RoomDBAPI.roomMessageCount(7003L));
    }

    /** A talk/chat of room rid from sender as ChatManager gets it from the session. */
    void receive(long rid, long sender, String id, int mime, String text, String photoSet) {
        String info = "{\"mime_type\":" + mime + ",\"iuid\":" + sender + ",\"id\":\"" + id + "\""
                + (photoSet != null ? ",\"photo_set\":" + photoSet : "") + "}";
        String rcv = "{\"groupFlag\":true,\"incomingTime\":" + System.currentTimeMillis() + ",\"dataRcv\":{"
                + "\"message_id\":\"" + id + "\",\"content_type\":\"talk/chat\",\"sid\":" + rid
                + ",\"from\":{\"iuid\":" + sender + ",\"name\":\"Member " + sender + "\"}"
                + (text != null ? ",\"text\":\"" + text + "\"" : "") + ",\"additional_info\":" + info + "}}";
        ChatManager.getInstance(app).onReceive(JSUtil.json2Object(rcv, ChatRcv.class));
    }
}
