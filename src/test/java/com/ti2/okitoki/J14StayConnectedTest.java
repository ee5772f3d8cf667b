package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import host.Phone;
import stubserver.StubRuntime;

/**
 * J14: stay connected. The keep-alive alarm (ALARM_SCF_PING, 10 min while online) pings the server when it fires;
 * a session the server drops is bound again; losing the network powers PTT off, getting it back powers it on.
 */
@RunWith(RobolectricTestRunner.class)
public class J14StayConnectedTest {
    static final long ME = 10001;
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    ShadowAlarmManager.ScheduledAlarm pingAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.operation != null && "com.ti2.okitoki.action.ALARM_SCF_PING".equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        return null;
    }

    @Test
    public void pingReconnectAndNetworkLoss() throws Exception {
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        assertTrue(phone.runUntil(() -> StubRuntime.online(phone.server, ME) && SCFManager.getInstance(main).isActive(), 5000));
        ShadowAlarmManager.ScheduledAlarm alarm = pingAlarm();
        assertNotNull("keep-alive alarm", alarm);
        long left = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("due in 2 to 10 min: " + left, left > 60000 && left <= 10 * 60000);

        int pings = StubRuntime.pings(phone.server, ME);
        shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        assertTrue("pinged on the alarm", phone.runUntil(() -> StubRuntime.pings(phone.server, ME) > pings, 3000));
        assertTrue("armed again for 10 min", phone.runUntil(() -> pingAlarm() != null
                && pingAlarm().getTriggerAtMs() - System.currentTimeMillis() > 9 * 60000, 3000));

        // the server drops the session: bound again after the 1 s back-off
        assertTrue(StubRuntime.drop(phone.server, ME));
        assertTrue("bound again", phone.runUntil(() -> StubRuntime.online(phone.server, ME)
                && SCFManager.getInstance(main).isActive(), 5000));

        // the network goes away: PTT powers off 2 s later; it comes back: PTT powers on and binds again
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        View power = main.runtimeUI.findViewById(R.id.ll_action_btn_power_on);
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("powered off", phone.runUntil(() -> !PTTSettings.getInstance(main).getMainPower()
                && !StubRuntime.online(phone.server, ME), 10000));
        assertFalse(power.isSelected());
        assertFalse("not by the user", PTTSettings.getInstance(main).getPowerOffByUser());

        shadowOf(cm).setActiveNetworkInfo(network);
        phone.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("powered on", phone.runUntil(() -> StubRuntime.online(phone.server, ME), 10000));
        assertTrue(power.isSelected());
        assertEquals(1, StubRuntime.presence(phone.server, ME));
    }
}
