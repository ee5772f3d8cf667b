/*
 * Preloads the push-to-talk and notification sounds into one SoundPool and plays them on request,
 * often with vibration feedback. Each play method reads PTTOptions to decide whether vibration and
 * sound are enabled, and PTTSettings for the PTT mute switch. Wherever a method vibrates, it does
 * so before the mute check, so a muted device can still vibrate. getInstance shares one manager,
 * which owns the pool and the sample ids returned by load. The f argument is only logged.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.realtalk.R;

public class PoolManager {
	public static final String TAG					= PoolManager.class.getSimpleName();
	
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built manager.
	 */
	public static volatile PoolManager instance	= null;
	public static PoolManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PoolManager.class) {
				if (instance == null) {
					instance = new PoolManager(context);
				}
			}
		}
		return instance;
	}
	

	public Context context							= null;
	public SoundPool soundPool;
	/**
	 * Indexed like PTTDefine.SOUND_TALK_START, so a beepId is an index into both that table and
	 * this array.
	 */
	public int[] startSoundIds						= null;
	public int myStartSoundId;
	public int stopSoundId;
	/**
	 * Indexed like PTTDefine.SOUND_TALK_STOP_NEW and selected by playStopNew's beepId.
	 */
	public int[] stopSoundIds						= null;
	public int myStopSoundId;
	public int myFailSoundId;
	public int alarmSoundId;
	public int notificationSoundId;
	public int missedCallSoundId;
	public int powerOnSoundId;
	public int powerOffSoundId;
	public int functionSoundId;

	/**
	 * One device variant plays these at half volume and all others at full volume. The values are
	 * evaluated once, when the class loads.
	 */
	public static final float startVolume 			= VariantManager.isKYOCERA_NESIC() ? 0.5f : 1.0f;
	public static final float takenVolume 			= VariantManager.isKYOCERA_NESIC() ? 0.5f : 1.0f;
	public static final float volume 				= VariantManager.isKYOCERA_NESIC() ? 0.5f : 1.0f;
	public static final float powerVolume			= VariantManager.isKYOCERA_NESIC() ? 0.5f : 1.0f;
	
	public PoolManager(Context context) {
		this.context = context;
        // With maxStreams set to 1, at most one of these sounds plays at a time, on the voice-call
        // audio stream. Loading is asynchronous, so a play issued right after construction may be
        // silent until its sample has loaded.
        soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
        startSoundIds = new int[PTTDefine.SOUND_TALK_START.length];
        for (int i=0; i<PTTDefine.SOUND_TALK_START.length; i++) {
        	startSoundIds[i] = soundPool.load(this.context, PTTDefine.SOUND_TALK_START[i], 1);
        }
        
        stopSoundIds = new int[PTTDefine.SOUND_TALK_STOP_NEW.length];
        for (int i=0; i<PTTDefine.SOUND_TALK_STOP_NEW.length; i++) {
        	stopSoundIds[i] = soundPool.load(this.context, PTTDefine.SOUND_TALK_STOP_NEW[i], 1);
        }
        
        stopSoundId = soundPool.load(this.context, R.raw.stop_talk, 1);
        myStartSoundId = soundPool.load(this.context, R.raw.my_ptt_start, 1);
        myStopSoundId = soundPool.load(this.context, R.raw.my_ptt_stop, 1);
        myFailSoundId = soundPool.load(this.context, R.raw.my_ptt_fail, 1);
        
        // alarmSoundId serves basic alarms and one-to-one missed PTT. notificationSoundId serves
        // forced-channel alarms and channel missed PTT.
        alarmSoundId = soundPool.load(this.context, R.raw.notification1, 1);
        notificationSoundId = soundPool.load(this.context, R.raw.notification2, 1);
        missedCallSoundId = soundPool.load(this.context, R.raw.notification3, 1);
        
        powerOnSoundId = soundPool.load(this.context, R.raw.power_on, 1);
        powerOffSoundId = soundPool.load(this.context, R.raw.power_off, 1);
        
        functionSoundId = soundPool.load(this.context, R.raw.function, 1);
        
	}
	
	
	public void playTaken(int beepId, String f) {
		Log.d(TAG, "playTaken() - f: " + f + ", beepId: " + beepId);
		try {
			// Vibration depends only on the vibrator option, so it happens even when the receive
			// effect is off, the beepId is invalid or PTT is muted.
			if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
				Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);
				
			}
			
			if (PTTOptions.getInstance(this.context).getRadioRecvEffectAlarmUse() == false) {
				Log.w(TAG, "playTaken() - getRadioRecvEffectAlarmUse: false");
				return;
			}
			
			// beepId must index SOUND_TALK_START, which sizes startSoundIds. An out-of-range id is
			// only logged.
			if (beepId < 0 || beepId >= PTTDefine.SOUND_TALK_START.length) {
				Log.e(TAG, "playTaken() - invalid beepId: " + beepId);
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playTaken() - MUTE!, Skip Play!");
				return;
			}
			
			// The play arguments are left and right volume, priority 0, loop 0 (play once) and
			// rate 1 (normal speed).
			soundPool.play(startSoundIds[beepId], takenVolume, takenVolume, 0, 0, 1f);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playVolume(String f) {
		Log.d(TAG, "playVolume() - f: " + f);
		// Plays the fourth start sample with no option or mute check. It needs SOUND_TALK_START to
		// have at least four entries; otherwise the index throws out of this method.
		soundPool.play(startSoundIds[3], volume, volume, 0, 0, 1f);
	}
	
	public void playStart(int beepId, String f) {
		Log.d(TAG, "playStart() - f: " + f + ", beepId: " + beepId);
		try {
			if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
				Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);
			}
			
			// Same order as playTaken, but gated by the start-effect option and played at
			// startVolume.
			if (PTTOptions.getInstance(this.context).getRadioStartEffectAlarmUse() == false) {
				Log.w(TAG, "playStart() - getRadioStartEffectAlarmUse: false");
				return;
			}
			
			if (beepId < 0 || beepId >= PTTDefine.SOUND_TALK_START.length) {
				Log.e(TAG, "playStart() - invalid beepId: " + beepId);
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playStart() - MUTE!, Skip Play!");
				return;
			}
			
			soundPool.play(startSoundIds[beepId], startVolume, startVolume, 0, 0, 1f);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playStopNew(int beepId, String f) {
		Log.d(TAG, "playStopNew() - f: " + f);
		try {
			if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
				Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);
			}

			// There is no range check on beepId here. An index outside stopSoundIds throws, is
			// caught below, and nothing plays.
			if (PTTOptions.getInstance(this.context).getRadioEndEffectAlarmUse() == false) {
				Log.w(TAG, "playStopNew() - getRadioEndEffectAlarmUse: false");
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playStopNew() - MUTE!, Skip Play!");
				return;
			}

			soundPool.play(stopSoundIds[beepId], 1f, 1f, 0, 0, 1f);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playStop(String f) {
		Log.d(TAG, "playStop() - f: " + f);
		try {
			// The end-effect option is checked before vibrating, so turning it off also suppresses
			// the vibration, unlike in playStopNew.
			if (PTTOptions.getInstance(this.context).getRadioEndEffectAlarmUse() == false) {
				Log.w(TAG, "playStop() - getRadioEndEffectAlarmUse: false");
				return;
			}
			
			if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
				Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playStop() - MUTE!, Skip Play!");
				return;
			}
			
			soundPool.play(stopSoundId, 1f, 1f, 0, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playMyStart(String f) {
		Log.d(TAG, "playMyStart() - f: " + f);
		try {
			// The own-talk sounds use the basic effect option and never vibrate.
			if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse() == false) {
				Log.w(TAG, "playMyStart() - getBasicEffectAlarmUse: false");
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playMyStart() - MUTE!, Skip Play!");
				return;
			}
			
			soundPool.play(myStartSoundId, 1f, 1f, 0, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playMyStop(String f) {
		Log.d(TAG, "playMyStop() - f: " + f);
		try {
			if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse() == false) {
				Log.w(TAG, "playMyStop() - getBasicEffectAlarmUse: false");
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playMyStop() - MUTE!, Skip Play!");
				return;
			}
			
			soundPool.play(myStopSoundId, 1f, 1f, 0, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playMyFail(String f) {
		Log.d(TAG, "playMyFail() - f: " + f);
		try {
			if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse() == false) {
				Log.w(TAG, "playMyFail() - getBasicEffectAlarmUse: false");
				return;
			}
			
			if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
				Log.d(TAG, "playMyFail() - MUTE!, Skip Play!");
				return;
			}
			
			soundPool.play(myFailSoundId, 1f, 1f, 0, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playBasicAlarm(String f) {
		Log.d(TAG, "playBasicAlarm() - f: " + f);
		// Alarms use a longer 500 ms buzz. This method has no try/catch, so exceptions reach the
		// caller.
		if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
			Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		}
		
		// Mute is checked before the effect option, and either one suppresses the sound.
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playBasicAlarm() - MUTE!, Skip Play!");
			return;
		}
		
		if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse()) {
			soundPool.play(alarmSoundId, 1f, 1f, 0, 0, 1f);
		}
	}
	
	public void playForceChannelAlarm(String f) {
		Log.d(TAG, "playBasicAlarm() - f: " + f);
		if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
			Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		}
		
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playBasicAlarm() - MUTE!, Skip Play!");
			return;
		}
		
		if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse()) {
			// Same as playBasicAlarm, but with the second notification sample.
			soundPool.play(notificationSoundId, 1f, 1f, 0, 0, 1f);
		}
	}
	
	public void playMissedCall(String f) {
		Log.d(TAG, "playMissedCall() - f: " + f);
		if (PTTOptions.getInstance(this.context).getBasicVibratorFeedbackUse()) {
			
			// The pattern gives off and on durations in ms, starting with off: no delay, then
			// three 100 ms buzzes separated by 100 ms gaps. Repeat index -1 plays it once.
			long[] vibrator_patern = new long[] { 0, 100, 100, 100, 100, 100 };
			Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(vibrator_patern, -1);
		}
		
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playMissedCall() - MUTE!, Skip Play!");
			return;
		}
		
		if (PTTOptions.getInstance(this.context).getBasicEffectAlarmUse()) {
			soundPool.play(missedCallSoundId, 1f, 1f, 0, 0, 1f);
		}
	}
	
	public void playMissedPTT(boolean isChannelCall, String f) {
		Log.d(TAG, "playMissedPTT() - f: " + f);
		// Missed PTT uses its own vibrator and effect options instead of the basic ones.
		if (PTTOptions.getInstance(this.context).getMissedPTTVibratorFeedbackUse()) {
			// No delay, a 200 ms buzz, a 100 ms pause, then another 200 ms buzz, played once.
			long[] vibrator_patern = new long[] { 0, 200, 100, 200 };
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(vibrator_patern, -1);
		}
		
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playMissedPTT() - MUTE!, Skip Play!");
			return;
		}
		
		if (PTTOptions.getInstance(this.context).getMissedPTTEffectAlarmUse()) {
			// Channel calls get the second notification sample, and one-to-one calls get the
			// first.
			if (isChannelCall == true) {
				soundPool.play(notificationSoundId, 1f, 1f, 0, 0, 1f);
			}
			else {
				soundPool.play(alarmSoundId, 1f, 1f, 0, 0, 1f);
			}
		}
	}
	
	public void playPowerOn(String f) {
		Log.d(TAG, "playPowerOn() - f: " + f);
		// Power sounds check only mute, not any effect option, and play at powerVolume.
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playPowerOn() - MUTE!, Skip Play!");
			return;
		}
		soundPool.play(powerOnSoundId, powerVolume, powerVolume, 0, 0, 1f);
	}
	
	
	public void playPowerOff(String f) {
		Log.d(TAG, "playPowerOff() - f: " + f);
		if (PTTSettings.getInstance(this.context).getPTTMute() == true) {
			Log.d(TAG, "playPowerOff() - MUTE!, Skip Play!");
			return;
		}
		soundPool.play(powerOffSoundId, powerVolume, powerVolume, 0, 0, 1f);
	}
	
	public void playFunction(String f) {
		Log.d(TAG, "playFunction() - f: " + f);

		// Plays unconditionally, with no option, mute or vibration handling.
		soundPool.play(functionSoundId, 1f, 1f, 0, 0, 1f);

	}
}
