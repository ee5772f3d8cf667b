package com.ti2.okitoki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import host.Phone;
import stubserver.StubOps;
import stubserver.StubRuntime;

/**
 * J63: the company turns location reporting on (lc-use-yn 1, collect 1 s, report 5 s); after login the app collects the
 * phone's fixes in the background and, when the report alarm fires, stores them with AOS /gis/location/store; a report
 * cycle changed by the administrator (ope/event/locControl) in the first seconds after login does not stop that.
 */
@RunWith(RobolectricTestRunner.class)
public class J63LocationReportTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void policyOnReportsPhoneLocationToServer() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true); // the system fires alarms when they come due
        phone = new Phone();
        StubOps.locationPolicy(phone.server, 1, 1, 5);
        phone.login("user1", "test1234");
        // within the 5 s before the first send alarm, the administrator changes the report cycle (locControl)
        assertTrue("online", phone.runUntil(() -> StubRuntime.online(phone.server, 10001), 8000));
        assertTrue(StubOps.push(phone.server, "user1", "ope/event/locControl", JsonParser.parseString(
                "{\"ope_info\":{\"lc_use_yn\":1,\"lc_collect_cycle\":1,\"lc_report_cycle\":6}}").getAsJsonObject()));

        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        long end = System.currentTimeMillis() + 20000;
        List<String> stored;
        do {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.1796);
            fix.setLongitude(129.0756);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            phone.run(500);
            stored = StubOps.locations(phone.server, "user1");
        } while (stored.isEmpty() && System.currentTimeMillis() < end);
        assertTrue("stored: " + stored, !stored.isEmpty() && stored.get(0).contains("35.1796") && stored.get(0).contains("129.0756"));
    }
}
