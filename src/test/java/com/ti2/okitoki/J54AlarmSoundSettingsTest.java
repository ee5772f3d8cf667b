package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ti2.okitoki.ui.setting.MissedPTTAlarmSelectActivity;
import com.ti2.okitoki.ui.setting.PTTAlarmSettingActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.okitoki.ui.setting.SoundListActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J54: alarm, sound and vibration settings: effect toggles, the tone lists and the missed-PTT alarm, kept in PTTOptions. */
@RunWith(RobolectricTestRunner.class)
public class J54AlarmSoundSettingsTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void endToneMissedAlarmAndVibration() throws Exception {
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        SettingsPath.tap(settings, R.id.ll_alarm_btn);
        PTTAlarmSettingActivity alarm = phone.waitFor(PTTAlarmSettingActivity.class, 3000);
        PTTOptions options = PTTOptions.getInstance(phone.app);
        View endTone = alarm.findViewById(R.id.ll_finish_sound_list);
        assertFalse("the end tone is off at first, its tone row hidden", endTone.isShown());

        SettingsPath.tap(alarm, R.id.radio_end_effect_alarm_btn);
        assertTrue(options.getRadioEndEffectAlarmUse());
        assertTrue(endTone.isShown());

        SettingsPath.tap(alarm, R.id.finish_sound_list_btn);
        SoundListActivity tones = phone.waitFor(SoundListActivity.class, 3000);
        assertEquals(alarm.getString(R.string.radio_end_sound_effect), ((TextView) tones.findViewById(R.id.action_bar_title)).getText().toString());
        ListView list = tones.findViewById(R.id.notice_list_view);
        SettingsPath.row(list, 2).performClick();
        assertEquals(2, options.getRadioFinishSoundPosition());
        assertEquals("the start tone is untouched", 0, options.getRadioSoundPosition());
        SettingsPath.tap(tones, R.id.action_bar_left_btn_layout);
        phone.waitFor(PTTAlarmSettingActivity.class, 3000);
        String[] endTones = alarm.getResources().getStringArray(R.array.ptt_end_sound);
        assertEquals(endTones[2], ((TextView) alarm.findViewById(R.id.tv_current_finish_sound)).getText().toString());

        SettingsPath.tap(alarm, R.id.radio_missed_effect_alarm);
        MissedPTTAlarmSelectActivity missed = phone.waitFor(MissedPTTAlarmSelectActivity.class, 3000);
        SettingsPath.row((ListView) missed.findViewById(R.id.notice_list_view), 1).performClick();
        assertFalse("vibration only: no sound", options.getMissedPTTEffectAlarmUse());
        assertTrue(options.getMissedPTTVibratorFeedbackUse());
        SettingsPath.tap(missed, R.id.action_bar_left_btn_layout);
        phone.waitFor(PTTAlarmSettingActivity.class, 3000);
        assertEquals(alarm.getString(R.string.alarm_setting_vibration),
                ((TextView) alarm.findViewById(R.id.radio_missed_effect_alarm_txt)).getText().toString());

        SettingsPath.tap(alarm, R.id.vibrator_feedback_btn);
        assertFalse(options.getBasicVibratorFeedbackUse());
        assertEquals(false, phone.app.getSharedPreferences(PTTOptions.NAME, 0).getBoolean("basicVibratorFeedbackUse", true));
    }
}
