package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.LocationTrackingManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.OProAlarmManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfOpeInfo;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.EmptyLocationPopupActivity;
import com.ti2.okitoki.ui.popup.LocationRequestPopupActivity;
import com.ti2.okitoki.ui.popup.PTTPopupActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import host.Phone;
import host.ScfPeer;
import stubserver.StubRuntime;

/**
 * Rules the popup and location jobs rest on: the popup type picks texts and buttons (and a reused popup redraws every
 * section), the location-control confirm, the "don't ask again" answer to location requests, and the location
 * collect/report cycles.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    Phone phone;

    @Before
    public void freshSingletons() throws Exception {
        // each test method gets a new Application; these singletons keep the first one's context
        PopupManager.instance = null;
        LocationUtil.instance = null;
        OProAlarmManager.instance = null;
        Field f = LocationTrackingManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    private PTTPopupActivity popup() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PTTPopupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PTTPopupActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Each popup type shows its own text and button row; confirm goes where the type says. */
    @Test
    public void popupTypeDecidesTextAndButtons() {
        PopupManager pm = PopupManager.getInstance(app);

        pm.startPTTPopup(0, null, null, "rules");
        PTTPopupActivity noNetwork = popup();
        assertEquals(app.getString(R.string.common_error_no_network_title), text(noNetwork, R.id.ID_POPUP_MSG_TITLE));
        assertEquals(View.VISIBLE, shown(noNetwork, R.id.ID_POPUP_MSG_BTN_1));
        assertEquals(View.GONE, shown(noNetwork, R.id.ID_POPUP_MSG_BTN_2));
        noNetwork.findViewById(R.id.ID_POPUP_MSG_BTN_1).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(noNetwork.isFinishing());

        JSScfDataRcv logout = new JSScfDataRcv();
        pm.startOpePopup(14, logout, "rules");
        PTTPopupActivity duplicated = popup();
        assertEquals(app.getString(R.string.auto_logout), text(duplicated, R.id.ID_POPUP_MSG_TITLE));
        assertEquals(app.getString(R.string.popup_msg_logout_request_by_duplicated_loginid), text(duplicated, R.id.ID_POPUP_MSG_CONTENTS));
        assertEquals(View.GONE, shown(duplicated, R.id.ID_POPUP_MSG_BTN_2));
        duplicated.findViewById(R.id.ID_POPUP_MSG_BTN_1).performClick();
        Class<?> signIn = PTTConfig.isFlavorSmcon() ? QrcodeCertificationActivity.class : CertificationAccountActivity.class;
        assertEquals(signIn.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pm.startAppUpdatePopup(true, "rules");
        PTTPopupActivity update = popup();
        assertEquals(app.getString(R.string.common_popup_app_update_force), text(update, R.id.ID_POPUP_MSG_CONTENTS));
        assertEquals(View.VISIBLE, shown(update, R.id.ID_POPUP_MSG_LINK));
        assertEquals(View.GONE, shown(update, R.id.ID_POPUP_MSG_BTN_1));
        assertEquals(app.getString(R.string.update), text(update, R.id.ID_POPUP_MSG_BTN_2_RIGHT));
        update.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        assertEquals(ApkDownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pm.startPTTPopupWarning(null, "Battery low", "rules");
        PTTPopupActivity warning = popup();
        assertEquals(View.GONE, shown(warning, R.id.ID_POPUP_MSG_TITLE_WRAPPER));
        assertEquals("Battery low", text(warning, R.id.ID_POPUP_MSG_CONTENTS));
    }

    /** A reused popup (onNewIntent) redraws every section: an HTML notice, then a call error, shows only the error. */
    @Test
    public void reusedPopupRedrawsEverySection() {
        JSScfDataRcv notice = new JSScfDataRcv();
        notice.opeInfo = new JSScfOpeInfo();
        notice.opeInfo.title = "Notice";
        notice.opeInfo.text = "<span>Drill at 3 pm</span>";
        PopupManager.getInstance(app).startOpePopup(11, notice, "rules");
        Intent first = shadowOf(app).getNextStartedActivity();
        ActivityController<PTTPopupActivity> c = Robolectric.buildActivity(PTTPopupActivity.class, first).setup();
        PTTPopupActivity p = c.get();
        assertEquals(View.VISIBLE, shown(p, R.id.ID_POPUP_WEBVIEW_MSG_CONTENTS));
        assertEquals(View.GONE, shown(p, R.id.ID_POPUP_MSG_CONTENTS));
        assertEquals(View.VISIBLE, shown(p, R.id.ID_POPUP_MSG_TITLE_WRAPPER));

        PopupManager.getInstance(app).startCallStartFailed(new CMD_RES(CallDefine.CMD_RES_CODE.I_CHANNEL_NOT_FOUND), "rules");
        c.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, shown(p, R.id.ID_POPUP_WEBVIEW_MSG_CONTENTS));
        assertEquals(View.GONE, shown(p, R.id.ID_POPUP_MSG_TITLE_WRAPPER));
        assertEquals(app.getString(R.string.popup_call_start_error_channel_not_found), text(p, R.id.ID_POPUP_MSG_CONTENTS));

        c.newIntent(new Intent(app, PTTPopupActivity.class)); // no type: the popup stays as it is
        assertEquals(app.getString(R.string.popup_call_start_error_channel_not_found), text(p, R.id.ID_POPUP_MSG_CONTENTS));
        assertFalse(p.isFinishing());
    }

    /**
     * Popup 18: confirm turns position sharing on and tells the service (touch 9014); with the phone's location off the
     * same window turns into the GPS prompt (16), which closes once location is on after the settings screen.
     */
    @Test
    public void locationControlConfirmThenGpsPrompt() {
        PTTSettings.getInstance(app).setPositionShared(false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        PopupManager.getInstance(app).startPTTPopup(18, null, null, "rules");
        PTTPopupActivity p = popup();
        assertEquals(app.getString(R.string.popup_enable_location), text(p, R.id.ID_POPUP_MSG_CONTENTS));

        p.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        assertTrue(PTTSettings.getInstance(app).getPositionShared());
        Intent touch = shadowOf(app).getNextStartedService();
        assertEquals(RuntimeService.class.getName(), touch.getComponent().getClassName());
        assertEquals(9014, touch.getIntExtra("com.ti2.okitoki.extra.REASON", 0));
        assertFalse(p.isFinishing());
        assertEquals(app.getString(R.string.chatting_location_enable_setting), text(p, R.id.ID_POPUP_MSG_CONTENTS));
        assertEquals(app.getString(R.string.common_button_execute), text(p, R.id.ID_POPUP_MSG_BTN_2_RIGHT));

        p.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
        Intent settings = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(p).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
    }

    /**
     * The collect cycle sets the location update interval; the report cycle sets the alarm that makes RuntimeService
     * send (LOCATION_DATA_SEND), armed 5 s after the start and re-armed on each send; a restart changes the collect
     * interval at once and the report interval from the next send; stop cancels both.
     */
    @Test
    public void collectAndReportCycles() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        LocationTrackingManager tracking = LocationTrackingManager.getInstance(app);
        tracking.startTracking(2000, 10000, "rules");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(android.os.SystemClock.elapsedRealtime() + 10000 - 100, alarm.getTriggerAtMs(), 150);
        Intent send = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PTTIntent.Action.LOCATION_DATA_SEND, send.getAction());
        assertEquals(RuntimeService.class.getName(), send.getComponent().getClassName());
        assertEquals(2000, gpsInterval(lm));

        tracking.restartTracking(3000, 20000, "rules");
        assertEquals(3000, gpsInterval(lm));
        assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        tracking.onProcess(send);
        assertEquals(android.os.SystemClock.elapsedRealtime() + 20000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        tracking.stopTracking("rules");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        tracking.onProcess(send); // a late alarm after stop arms nothing
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * "Don't ask again" ticked with "no" on a location request: nothing is sent then, and the next member's request
     * is answered without asking (EmptyLocationPopupActivity) with the phone's fix.
     */
    @Test
    public void dontAskAgainAnswersLaterRequestsSilently() throws Exception {
        phone = new Phone();
        long sid = StubRuntime.openChannel(phone.server, "200200", "Field");
        phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.memberStatus(phone.server, "200200", 10001) == 1, 15000));
        phone.run(2500); // the joined channel's PTT screen comes up first
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.4563);
        fix.setLongitude(126.7052);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        try (ScfPeer user2 = ScfPeer.login(phone.server, "user2", "test1234");
             ScfPeer user3 = ScfPeer.login(phone.server, "user3", "test1234")) {
            user2.send(sid, 600000, 100, ask(sid, 10002));
            LocationRequestPopupActivity asked = phone.waitFor(LocationRequestPopupActivity.class, 5000);
            asked.findViewById(R.id.ID_POPUP_MSG_CHECK).performClick();
            asked.findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT).performClick();
            assertTrue(asked.isFinishing());
            assertTrue(PTTSettings.getInstance(app).getNoAskLocationRequest());

            user3.send(sid, 600000, 100, ask(sid, 10003));
            JsonObject answer = user3.await(phone, "location/event/info", 5000);
            assertEquals(37.4563, answer.getAsJsonObject("poi").get("lat").getAsDouble(), 1e-6);
            List<String> screens = phone.screens;
            assertTrue(screens.toString(), screens.contains(EmptyLocationPopupActivity.class.getSimpleName()));
            assertEquals(1, screens.stream().filter(LocationRequestPopupActivity.class.getSimpleName()::equals).count());
        }
    }

    private static long gpsInterval(LocationManager lm) {
        return shadowOf(lm).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis();
    }

    private static JsonObject ask(long sid, long from) {
        return JsonParser.parseString("{\"content_type\":\"location/control/info/request\",\"message_id\":\"rules-" + from
                + "\",\"sid\":" + sid + ",\"from\":{\"iuid\":" + from + "},\"target\":[10001]}").getAsJsonObject();
    }
}
