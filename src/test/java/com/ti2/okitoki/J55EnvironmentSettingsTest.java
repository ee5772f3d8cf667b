package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ti2.okitoki.common.DefaultNetworkManager;
import com.ti2.okitoki.ui.setting.PTTEnvironSettingActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.okitoki.ui.setting.TalkRequestSelectActivity;
import com.ti2.realtalk.R;

import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J55: environment settings: LTE first (needs WRITE_SETTINGS), volume key as PTT, the talk request mode. */
@RunWith(RobolectricTestRunner.class)
public class J55EnvironmentSettingsTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void lteFirstVolumeKeyAndTalkRequest() throws Exception {
        phone = new Phone();
        // mobile data is on; writing system settings is not yet allowed for the app
        TelephonyManager tm = (TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setDataEnabled(true);
        AppOpsManager ops = (AppOpsManager) phone.app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), phone.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingMainActivity settings = SettingsPath.open(phone);
        SettingsPath.tap(settings, R.id.ll_environ_btn);
        PTTEnvironSettingActivity env = phone.waitFor(PTTEnvironSettingActivity.class, 3000);
        PTTOptions options = PTTOptions.getInstance(phone.app);

        ToggleButton lte = env.findViewById(R.id.lte_first_setting_btn);
        SettingsPath.tap(env, R.id.lte_first_setting_btn);
        phone.run(100);
        Intent ask = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertFalse("off until the user allows it", lte.isChecked());
        assertFalse(options.getLtePriorityMode());
        // the user allows it on the system screen and comes back
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), phone.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(env).receiveResult(ask, Activity.RESULT_OK, null);
        phone.run(100);
        assertTrue(lte.isChecked());
        assertTrue(options.getLtePriorityMode());
        assertEquals(env.getString(R.string.lte_first_setting_toast), ShadowToast.getTextOfLatestToast());
        assertTrue("the mobile network is requested", DefaultNetworkManager.getInstance(phone.app).isRunning());

        boolean volumeKey = options.getVolumeKeyUse();
        SettingsPath.tap(env, R.id.volume_use_btn);
        assertEquals(!volumeKey, options.getVolumeKeyUse());

        SettingsPath.tap(env, R.id.setting_talk_request);
        TalkRequestSelectActivity talk = phone.waitFor(TalkRequestSelectActivity.class, 3000);
        SettingsPath.row((ListView) talk.findViewById(R.id.notice_list_view), 1).performClick();
        assertTrue("press to talk: a tap starts and a tap ends", options.getSpeechModeToggle());
        SettingsPath.tap(talk, R.id.action_bar_left_btn_layout);
        phone.waitFor(PTTEnvironSettingActivity.class, 3000);
        assertEquals(env.getString(R.string.press_to_talk), ((TextView) env.findViewById(R.id.tv_current_talk_request)).getText().toString());
    }
}
