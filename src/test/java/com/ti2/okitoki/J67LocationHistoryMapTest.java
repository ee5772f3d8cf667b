package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.okitoki.ui.engineer.EngineerActivity;
import com.ti2.okitoki.ui.engineer.TestMapActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Phone;
import stubserver.StubOps;

/**
 * J67: engineer mode (7 taps on the splash screen) -> location test map -> "load" asks AOS /gis/location/search_history
 * for the last hour of my reported points and puts one marker per point on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class J67LocationHistoryMapTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void loadShowsReportedPointsAsMarkers() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // spinners call back on a change only, as on a phone
        phone = new Phone();
        long now = System.currentTimeMillis();
        StubOps.addLocation(phone.server, "user1", 35.1796, 129.0756, DateUtil.toFormatString(now - 30 * 60000L, "yyyyMMddHHmmss"));
        StubOps.addLocation(phone.server, "user1", 35.1801, 129.0760, DateUtil.toFormatString(now - 20 * 60000L, "yyyyMMddHHmmss"));
        StubOps.addLocation(phone.server, "user1", 37.5, 127.0, DateUtil.toFormatString(now - 5 * 3600000L, "yyyyMMddHHmmss"));

        phone.login("user1", "test1234");
        // the hidden entry: seven taps on the splash screen of the launched app
        Activity splash = phone.launch();
        View engineerArea = splash.findViewById(R.id.vw_engineer);
        for (int i = 0; i < 7; i++) {
            engineerArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        EngineerActivity engineer = phone.waitFor(EngineerActivity.class, 5000);
        engineer.findViewById(R.id.bt_goto_location).performClick();
        TestMapActivity map = phone.waitFor(TestMapActivity.class, 5000);
        phone.run(300);

        map.findViewById(R.id.bt_load).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (map.googleMap.getMarkers().size() < 2 && System.currentTimeMillis() < end) phone.run(100);
        phone.run(300);
        List<Marker> markers = map.googleMap.getMarkers();
        assertEquals(2, markers.size());
        assertEquals(35.1796, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(129.0760, markers.get(1).getPosition().longitude, 1e-6);
        assertEquals("2 counts", ((TextView) map.findViewById(R.id.tv_count)).getText().toString());
    }
}
