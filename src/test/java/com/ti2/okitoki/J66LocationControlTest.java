package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ti2.okitoki.common.LocationTrackingManager;
import com.ti2.okitoki.ui.popup.PTTPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubOps;
import stubserver.StubRuntime;

/**
 * J66: an administrator turns location on (SCF ope/event/locControl) while the phone's location is off: the app takes the
 * new policy, asks to turn location on (popup 16), and closes the prompt only once the user has turned it on in settings.
 */
@RunWith(RobolectricTestRunner.class)
public class J66LocationControlTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void adminLocationControlPromptsForLocation() throws Exception {
        phone = new Phone();
        phone.login("user1", "test1234");
        assertTrue("online", phone.runUntil(() -> StubRuntime.online(phone.server, 10001), 8000));
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertTrue(StubOps.push(phone.server, "user1", "ope/event/locControl", JsonParser.parseString(
                "{\"ope_info\":{\"lc_use_yn\":1,\"lc_collect_cycle\":2,\"lc_report_cycle\":30}}").getAsJsonObject()));
        PTTPopupActivity popup = phone.waitFor(PTTPopupActivity.class, 5000);
        assertEquals(phone.app.getString(R.string.chatting_location_enable_setting),
                ((TextView) popup.findViewById(R.id.ID_POPUP_MSG_CONTENTS)).getText().toString());
        PTTSettings settings = PTTSettings.getInstance(phone.app);
        assertTrue(settings.getLocationOnOff());
        assertEquals(2000, settings.getLocationCollectPeriod());
        assertEquals(30000, settings.getLocationReportPeriod());

        // "execute" opens the system location settings; coming back with location still off keeps the prompt
        popup.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        phone.run(200);
        Intent settingsScreen = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(popup).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        assertFalse(popup.isFinishing());

        // again, and this time the user turns location on before coming back
        popup.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(popup).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        assertTrue(popup.isFinishing());
        phone.run(500);
        assertTrue(LocationTrackingManager.getInstance(phone.app).isRunning());
        assertEquals(2000, LocationTrackingManager.getInstance(phone.app).getLocationCollectRepeat());
    }
}
