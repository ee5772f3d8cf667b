/*
 * Controls two separate sounds: the incoming-ring effect (looping default ringtone plus repeating
 * vibration) and a looping call tone taken from a raw resource. startRinging and stopRinging drive
 * the alarm and vibrator as a pair, guarded by the ringing flag. startCalling and stopCalling
 * manage callPlayer on their own. The ring and call methods are synchronized on the instance, and
 * sender is only used in log lines.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTOptions;
import com.ti2.realtalk.R;

import java.io.IOException;

public class RingerManager {

    public static final String TAG = RingerManager.class.getSimpleName();
    public Context context;
    public static RingerManager instance;
    public MediaPlayer alarmPlayer;
    public AudioManager audioManager;
    public Vibrator vibrator;
    public MediaPlayer callPlayer;

    public boolean ringing = false;
    /**
     * Wait 0 ms, vibrate 1700 ms, pause 1800 ms; startVibrator repeats it from index 0 until
     * cancel.
     */
    public static final long[] sVibatorPattern = new long[]{0, 1700, 1800};

    public RingerManager(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Lazily creates the shared instance under a class lock, keeping the Context from the first
     * call.
     */
    public static RingerManager getInstance(Context context) {

        if (instance == null) {
            synchronized (RingerManager.class) {
                if (instance == null) {
                    instance = new RingerManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns without sound when the alarm effect option is off. A player is only built when none
     * exists, so calling again while one is playing does not restart it.
     */
    public final void startAlarm() {
        try {
            if (!PTTOptions.getInstance(context).getEffectAlarmUse())
                return;

            if (alarmPlayer == null) {
                // Uses the device's default ringtone on the ring stream, looping until stopAlarm
                // releases the player.
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                alarmPlayer = new MediaPlayer();
                alarmPlayer.setDataSource(context, alert);
                alarmPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                alarmPlayer.setLooping(true);
                alarmPlayer.prepare();
                alarmPlayer.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Releasing and clearing a half-built player here lets the next startAlarm try again
            // from scratch.
            if (alarmPlayer != null) {
                alarmPlayer.release();
                alarmPlayer = null;
            }
        }
    }

    public final void startVibrator() {
        try {

            // Skipped when the vibration feedback option is off, but stopVibrator still cancels
            // whatever is running.
            if (!PTTOptions.getInstance(context).getVibratorFeedbackUse())
                return;

            // 진동
            vibrator.vibrate(sVibatorPattern, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopAlarm() {
        try {
            if (alarmPlayer != null) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopVibrator() {
        try {
            // 진동
            vibrator.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing call tone is stopped and released first, so at most one callPlayer exists. The
     * tone plays on the music stream, not the ring stream.
     */
    public synchronized void startCalling(String sender) {
        if (callPlayer != null) {
            stopCalling("1");
        }

        Log.d(TAG, "[" + sender + "] startCalling()");

        AssetFileDescriptor afd = null;
        try {
            afd = context.getResources().openRawResourceFd(R.raw.cc_ring_tone);
            callPlayer = new MediaPlayer();
            callPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            callPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            callPlayer.setLooping(true);
            callPlayer.prepare();
            callPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (callPlayer != null) {
                callPlayer.release();
                callPlayer = null;
            }
        } finally {
            // The descriptor is closed in every case; MediaPlayer no longer needs the caller's
            // descriptor after setDataSource returns.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag makes repeated calls harmless. It is set even when an option check made the alarm
     * or vibrator do nothing, so a later stopRinging still runs.
     */
    public synchronized void startRinging(String sender) {
        if (ringing) {
            Log.d(TAG, "[" + sender + "] startRinging() - already started");
            return;
        }

        startAlarm();
        startVibrator();

        ringing = true;
    }

    public synchronized void stopCalling(String sender) {
        if (callPlayer != null) {
            Log.d(TAG, "[" + sender + "] stopCalling()");
            callPlayer.stop();
            callPlayer.release();
            callPlayer = null;
        }
    }

    /**
     * Without a matching startRinging this only logs; otherwise it stops both effects and clears
     * the flag, so the next startRinging starts them again.
     */
    public synchronized void stopRinging(String sender) {
        if (!ringing) {
            Log.d(TAG, "[" + sender + "] stopRinging() - not started!");
            return;
        }

        stopAlarm();
        stopVibrator();

        ringing = false;

    }



}
