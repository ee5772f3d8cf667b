package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.okitoki.ui.popup.LocationRequestPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import host.ScfPeer;
import stubserver.StubOps;
import stubserver.StubRuntime;

/**
 * J64: another member of my channel asks for my location (SCF location/control/info/request); the request popup asks me;
 * on "agree" the app sends the phone's fix (location/event/info), which reaches the asking member.
 */
@RunWith(RobolectricTestRunner.class)
public class J64AnswerLocationRequestTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void requestFromMemberIsAnsweredWithMyFix() throws Exception {
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.run(2500); // the joined channel's PTT screen comes up first
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1796);
        fix.setLongitude(129.0756);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        try (ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234")) {
            JsonObject ask = JsonParser.parseString("{\"content_type\":\"location/control/info/request\",\"message_id\":\"j64-1\","
                    + "\"sid\":" + sid + ",\"from\":{\"iuid\":10002},\"target\":[10001]}").getAsJsonObject();
            user2.send(sid, 600000, 100, ask);

            LocationRequestPopupActivity popup = phone.waitFor(LocationRequestPopupActivity.class, 5000);
            assertEquals(phone.app.getString(R.string.popup_location_request_text),
                    ((TextView) popup.findViewById(R.id.ID_POPUP_MSG_CONTENTS)).getText().toString());
            popup.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();

            JsonObject answer = user2.await(phone, "location/event/info", 5000);
            assertEquals(10001, answer.getAsJsonObject("from").get("iuid").getAsLong());
            assertEquals(sid, answer.get("sid").getAsLong());
            assertEquals(35.1796, answer.getAsJsonObject("poi").get("lat").getAsDouble(), 1e-6);
            assertEquals(129.0756, answer.getAsJsonObject("poi").get("loc").getAsDouble(), 1e-6);
            assertTrue(StubOps.locations(phone.server, "user1").get(0).contains("35.1796"));
            // the popup closes when the location updates time out
            assertTrue(phone.runUntil(popup::isFinishing, 8000));
        }
    }
}
