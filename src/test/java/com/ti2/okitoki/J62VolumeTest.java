package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/**
 * J62: the volume-up key on the PTT screen raises the PTT volume one step (setting and voice-call stream), plays the
 * volume tone and shows the volume dialog with the new level.
 */
@RunWith(RobolectricTestRunner.class)
public class J62VolumeTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void volumeKeyRaisesPttVolume() throws Exception {
        phone = new Phone();
        AudioManager am = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0); // the phone's call volume is at 3 of 7
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        PTTSettings settings = PTTSettings.getInstance(phone.app);
        assertEquals(3, settings.getPTTVolume());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        phone.run(200);

        assertEquals(4, settings.getPTTVolume());
        int max = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        assertEquals(Math.round(4 * max / 7.0), am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        Dialog dialog = MainActivity.getVolumeDialog(main).dialog;
        assertTrue(dialog.isShowing());
        assertEquals(4, ((SeekBar) dialog.findViewById(R.id.seekbar_vol_control)).getProgress());
        assertTrue("volume tone", shadowOf(PoolManager.getInstance(phone.app).soundPool)
                .wasResourcePlayed(PTTDefine.SOUND_TALK_START[3]));
    }
}
