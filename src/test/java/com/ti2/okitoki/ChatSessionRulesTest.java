package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.database.RoomDBAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** Chat rule that needs a live session (its own JVM): pending messages are fetched when a dropped session comes back. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionRulesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    /** After the session drops, messages sent meanwhile wait at the server and are fetched when it comes back. */
    @Test
    public void pendingMessagesAreFetchedAfterReconnect() throws Exception {
        phone = new Phone();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> Chats.online(phone.server, 10001), 5000));
        phone.run(500);

        Chats.dropSession(phone.server, 10001);
        ChatViews.say(user2, sid, "while you reconnect");
        assertEquals(1, Chats.pending(phone.server, 10001));

        assertTrue(phone.runUntil(() -> Chats.pending(phone.server, 10001) == 0, 20000));
        assertTrue(Chats.online(phone.server, 10001));
        assertEquals(1, RoomDBAPI.roomMessageCount(sid));
    }
}
