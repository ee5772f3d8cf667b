package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.okitoki.chatting.ui.RoomLocationMemberActivity;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.StubRuntime;

/**
 * J65: channel info -> location: the app asks the channel's members for their location (SCF location/control/info/request);
 * each member that answers (location/event/info) gets a marker at its point on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class J65MemberLocationMapTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void answeringMembersGetMarkers() throws Exception {
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.installPlayServices();
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        try (ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
             ScfPeer user3 = ScfPeer.login(phone.server, "user3", "test1234")) {
            phone.run(600);
            ChannelUi.row(ChannelUi.openChannelTab(phone, main), "200200").findViewById(R.id.tv_bottom_group_list_thumb).performClick();
            ChannelInfoActivity info = phone.waitFor(ChannelInfoActivity.class, 5000);
            info.findViewById(R.id.btn_ch_location).performClick();
            RoomLocationMemberActivity map = phone.waitFor(RoomLocationMemberActivity.class, 5000);

            answer(user2, sid, 35.10, 129.01);
            answer(user3, sid, 35.20, 129.02);
            assertTrue(phone.runUntil(() -> map.markerMap.containsKey(10002L) && map.markerMap.containsKey(10003L), 5000));
            assertEquals(35.10, map.markerMap.get(10002L).getMarker().getPosition().latitude, 1e-6);
            assertEquals(129.02, map.markerMap.get(10003L).getMarker().getPosition().longitude, 1e-6);
            int others = 0;
            for (Marker m : map.map.getMarkers()) if (m.getPosition().latitude > 35.05 && m.getPosition().latitude < 35.25) others++;
            assertEquals(2, others);
        }
    }

    /** The member's phone gets the request from the server and answers it with its point. */
    private void answer(ScfPeer member, long sid, double lat, double lng) throws Exception {
        JsonObject asked = member.await(phone, "location/event/info/request", 5000);
        assertNotNull(asked);
        member.send(sid, 600000, 101, JsonParser.parseString("{\"content_type\":\"location/event/info\",\"message_id\":\"j65-"
                + member.iuid + "\",\"sid\":" + sid + ",\"from\":{\"iuid\":" + member.iuid + "},\"poi\":{\"lat\":" + lat
                + ",\"loc\":" + lng + ",\"time\":" + System.currentTimeMillis() + "}}").getAsJsonObject());
    }
}
