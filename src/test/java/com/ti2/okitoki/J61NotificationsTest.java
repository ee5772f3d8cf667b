package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.StubOps;
import stubserver.StubRuntime;
import stubserver.StubRooms;

/**
 * J61: status-bar notifications: the ongoing power-on notification (1001) after login; a missed talk in a channel the
 * user is not in (floor granted to another member); then a chat message from another member in that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class J61NotificationsTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void powerOnMissedTalkAndChatMessage() throws Exception {
        phone = new Phone();
        phone.login("user1", "test1234");
        assertTrue("online", phone.runUntil(() -> StubRuntime.online(phone.server, 10001), 8000));
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification powerOn = shadowOf(nm).getNotification(1001);
        assertNotNull(powerOn);
        assertEquals(phone.app.getString(R.string.noti_text_power_on), shadowOf(powerOn).getContentText().toString());
        assertTrue((powerOn.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        long sid = StubRooms.sid(phone.server, "100100");
        int nid = 100000 + (int) (sid % 99999);
        JsonObject grant = JsonParser.parseString("{\"sid\":" + sid + ",\"room_no\":\"100100\","
                + "\"from\":{\"iuid\":10002,\"name\":\"Lee Seoyeon\",\"mdn\":\"+821011110002\"}}").getAsJsonObject();
        assertTrue(StubOps.push(phone.server, "user1", "room/floor/event/grant", grant));
        Notification missed = waitNotification(nm, nid);
        assertTrue(shadowOf(missed).getContentText().toString(), shadowOf(missed).getContentText().toString().contains("CH "));

        try (ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234")) {
            JsonObject chat = JsonParser.parseString("{\"content_type\":\"room/chat\",\"message_id\":\"m-j61-1\",\"sid\":" + sid
                    + ",\"additional_info\":{\"mime_type\":1,\"text\":\"Gate 3 is open\",\"iuid\":10002}}").getAsJsonObject();
            user2.send(sid, 100000, 116, chat);
            long end = System.currentTimeMillis() + 5000;
            String text = null;
            while (System.currentTimeMillis() < end) {
                phone.run(100);
                Notification n = shadowOf(nm).getNotification(nid);
                text = n == null ? null : shadowOf(n).getContentText().toString();
                if (phone.app.getString(R.string.noti_text_receive_message).equals(text)) break;
            }
            assertEquals(phone.app.getString(R.string.noti_text_receive_message), text);
        }
    }

    private Notification waitNotification(NotificationManager nm, int nid) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && shadowOf(nm).getNotification(nid) == null) phone.run(100);
        assertNotNull("notification " + nid, shadowOf(nm).getNotification(nid));
        return shadowOf(nm).getNotification(nid);
    }
}
