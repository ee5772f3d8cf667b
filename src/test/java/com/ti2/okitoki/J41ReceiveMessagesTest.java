package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.ti2.okitoki.chat.ChatViews;
import com.google.android.material.tabs.TabLayout;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

import static org.robolectric.Shadows.shadowOf;

/**
 * J41: a message sent while the phone was offline is fetched as pending when its session comes up and shows in the
 * room; one sent while the phone is online outside the room arrives at once with a notification, an unread count
 * and the history tab's badge, and the room then shows both, received, in order, and counts them read.
 */
@RunWith(RobolectricTestRunner.class)
public class J41ReceiveMessagesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void offlineAndLiveMessagesArrive() throws Exception {
        phone = new Phone();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        ChatViews.say(user2, sid, "sent while you were away");
        assertEquals(1, Chats.pending(phone.server, 10001));

        Activity main = phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> Chats.pending(phone.server, 10001) == 0, 8000));
        RoomActivity room = ChatViews.openRoom(phone, main, sid);
        assertEquals(1, room.listView.getCount());
        assertEquals("sent while you were away", ChatViews.text(ChatViews.row(room, 0), R.id.tvRxText));
        room.findViewById(R.id.btBack).performClick();
        phone.waitFor(MainActivity.class, 3000);

        ChatViews.say(user2, sid, "are you there?");
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(phone.runUntil(() -> ticker(nm, "are you there?"), 5000));
        assertEquals(1, RoomDBAPI.getNewMsgCount(sid));
        assertEquals("are you there?", RoomDBAPI.getRoom(sid).last_message);
        TabLayout tabs = main.findViewById(R.id.tab);
        // the history tab shows its "new" badge
        View badge = tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_tab_icon_new_badge);
        assertTrue(phone.runUntil(() -> badge.getVisibility() == View.VISIBLE, 3000));

        tabs.getTabAt(3).view.performClick();
        room = phone.waitFor(RoomActivity.class, 5000);
        phone.run(500);
        assertEquals(2, room.listView.getCount());
        assertEquals("are you there?", ChatViews.text(ChatViews.row(room, 1), R.id.tvRxText));
        assertEquals(0, RoomDBAPI.getNewMsgCount(sid));
    }

    static boolean ticker(NotificationManager nm, String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.tickerText != null && n.tickerText.toString().contains(text)) return true;
        }
        return false;
    }
}
