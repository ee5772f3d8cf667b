package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J52: the speaker / Bluetooth toggles in Settings choose the PTT audio path that
 * HeadsetManager applies in calls and PTTSettings.pttAudioPath keeps. */
@RunWith(RobolectricTestRunner.class)
public class J52AudioPathTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void togglesChooseSpeakerOrBluetooth() throws Exception {
        phone = new Phone();
        SettingMainActivity s = SettingsPath.open(phone);
        ToggleButton speaker = s.findViewById(R.id.speaker_use_btn);
        ToggleButton bluetooth = s.findViewById(R.id.bluetooth_use_btn);
        assertTrue(speaker.isChecked());
        assertEquals(PTTDefine.AU_SPEAKER, PTTSettings.getInstance(phone.app).getPTTAudioPath());

        SettingsPath.tap(s, R.id.bluetooth_use_btn);
        assertTrue(bluetooth.isChecked());
        assertFalse(speaker.isChecked());
        assertEquals(PTTDefine.AU_BLUETOOTH, PTTSettings.getInstance(phone.app).getPTTAudioPath());
        assertTrue(HeadsetManager.getInstance().isBluetoothRequested());

        SettingsPath.tap(s, R.id.bluetooth_use_btn);
        assertTrue("Bluetooth off falls back to the speaker", speaker.isChecked());
        assertEquals(PTTDefine.AU_SPEAKER, PTTSettings.getInstance(phone.app).getPTTAudioPath());
        assertTrue(HeadsetManager.getInstance().isSpeakerphoneRequested());

        SettingsPath.tap(s, R.id.speaker_use_btn);
        assertFalse(speaker.isChecked());
        assertEquals(PTTDefine.AU_EARPHONE, PTTSettings.getInstance(phone.app).getPTTAudioPath());
        assertTrue(HeadsetManager.getInstance().isEarphoneRequested());
    }
}
