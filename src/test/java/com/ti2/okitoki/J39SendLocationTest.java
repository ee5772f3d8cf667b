package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.ti2.okitoki.chat.ChatViews;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.ui.RoomLocationActivity;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.Chats;

/** J39: share "location": the map screen takes the phone's fix, its snapshot is uploaded and the place is sent to the room. */
@RunWith(RobolectricTestRunner.class)
public class J39SendLocationTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void myLocationIsSentWithItsMapSnapshot() throws Exception {
        phone = new Phone();
        phone.installPlayServices();
        long sid = Chats.channel(phone.server, "200200", "Dispatch", "user2", "user1", "user3");
        ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
        RoomActivity room = ChatViews.openRoom(phone, phone.login("user1", "test1234"), sid);

        // location is on and the phone has a GPS fix
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.9780);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ChatViews.share(phone, room, R.id.room_share_location_layout);
        RoomLocationActivity map = phone.waitFor(RoomLocationActivity.class, 5000);
        phone.run(1000);
        map.findViewById(R.id.send_txt).performClick();
        assertTrue(ChatViews.delivered(phone, sid, 1));

        JsonObject info = user2.await(phone, "talk/chat", 3000).getAsJsonObject("additional_info");
        assertEquals(4194304, info.get("mime_type").getAsInt());
        assertEquals(37.5665, info.get("latitude").getAsDouble(), 1e-6);
        assertEquals(126.9780, info.get("longitude").getAsDouble(), 1e-6);
        assertTrue(Chats.files(phone.server).toString(), Chats.files(phone.server).get(0).startsWith("location_"));
        TBL_CHAT_DATA row = RoomDBAPI.getLastItem(sid);
        assertEquals(4194304, row.mime_type);
        assertEquals("S", row.send_yn);
        assertTrue(room == phone.top());
    }
}
