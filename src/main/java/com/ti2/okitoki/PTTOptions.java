/*
 * Persists user-facing options for the push-to-talk client, such as alert sounds, vibration,
 * screen behavior, login and volume keys, in a private SharedPreferences file named by NAME.
 * getInstance returns a lazily created shared instance, but the public constructor also lets
 * callers build their own object over the same file. Each getter reads one key with a built-in
 * default, and each setter stores through one of four typed save overloads that commit
 * synchronously and return the stored value. clear removes every key, so all getters fall back to
 * their defaults.
 */
package com.ti2.okitoki;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.VariantManager;

public class PTTOptions {

	public static final String NAME = "optionproperty";
	/**
	 * Log tag used by clear and the save overloads.
	 */
	public static final String TAG = ChannelManager.class.getSimpleName();
	public SharedPreferences mPrefs;
	/**
	 * Public and writable, so other code can replace or reset it; getInstance creates a new
	 * instance only while it is null.
	 */
	public static volatile PTTOptions sInstance = null;
	public Context mContext = null;

	/**
	 * A direct call builds an object separate from the shared instance, but it opens the same
	 * named file, so both read and write the same data.
	 */
	public PTTOptions(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static PTTOptions getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PTTOptions.class) {
				if (sInstance == null) {
					sInstance = new PTTOptions(context);
				}
			}
		}

		return sInstance;
	}

	public void clear() {
		Log.e(TAG, "PTTOptions SharedPreferences are Cleared!!!");
		Editor ed = mPrefs.edit();

		ed.clear();
		// commit is synchronous, so the next getter call already sees the cleared file.
		ed.commit();
	}

	public boolean getAutoExecution() {
		return mPrefs.getBoolean("autoExecution", true);
	}

	public boolean getAutoLogin() {
		return mPrefs.getBoolean("autoLogin", false);
	}

	public boolean getBasicEffectAlarmUse() {
		return mPrefs.getBoolean("basicEffectAlarmUse", true);
	}

	public boolean getBasicVibratorFeedbackUse() {
		return mPrefs.getBoolean("basicVibratorFeedbackUse", true);
	}

	@Deprecated
	public int getCallSoundPosition() {
		return mPrefs.getInt("callSoundPosition", 0);
	}

	public boolean getEffectAlarmUse() {
		return mPrefs.getBoolean("effectAlarmUse", true);
	}

	public boolean getHidePttScreen() {
		return mPrefs.getBoolean("hidePttScreen", false);
	}

	/**
	 * The only getter whose default is null, so callers must check for null before using the
	 * result.
	 */
	public String getLastReqDevice() {
		return mPrefs.getString("lastReqDevice", null);
	}

	public boolean getLtePriorityMode() {
		return mPrefs.getBoolean("ltePriorityMode", false);
	}

	public boolean getMissedPTTEffectAlarmUse() {
		return mPrefs.getBoolean("missedPTTEffectAlarmUse", true);
	}

	public boolean getMissedPTTVibratorFeedbackUse() {
		return mPrefs.getBoolean("missedPTTVibratorFeedbackUse", true);
	}

	public boolean getMsgEffectAlarmUse() {
		return mPrefs.getBoolean("msgEffectAlarmUse", true);
	}

	@Deprecated
	public int getMsgSoundPosition() {
		return mPrefs.getInt("msgSoundPosition", 0);
	}

	public boolean getMsgVibratorFeedbackUse() {
		return mPrefs.getBoolean("msgVibratorFeedbackUse", true);
	}

	public boolean getRadioEndEffectAlarmUse() {
		return mPrefs.getBoolean("radioEndEffectAlarmUse", false);
	}

	public int getRadioFinishSoundPosition() {
		return mPrefs.getInt("radioFinishSoundPosition", 0);
	}

	public int getRadioReceivedSoundPosition() {
		return mPrefs.getInt("radioReceivedSoundPosition", 0);
	}

	public boolean getRadioRecvEffectAlarmUse() {
		return mPrefs.getBoolean("radioRecvEffectAlarmUse", true);
	}

	public int getRadioSoundPosition() {
		return mPrefs.getInt("radioSoundPosition", 0);
	}

	public boolean getRadioStartEffectAlarmUse() {
		return mPrefs.getBoolean("radioStartEffectAlarmUse", true);
	}

	public boolean getScreenOnVideo() {
		return mPrefs.getBoolean("screenOnVideo", true);
	}

	public boolean getScreenOnVoice() {
		return mPrefs.getBoolean("screenOnVoice", true);
	}

	public boolean getShowOnlyMyLanguage() {
		return mPrefs.getBoolean("showOnlyMyLanguage", false);
	}

	public boolean getSpeechModeToggle() {
		return mPrefs.getBoolean("speechModeToggle", false);
	}

	public boolean getVibratorFeedbackUse() {
		return mPrefs.getBoolean("vibratorFeedbackUse", true);
	}

	public boolean getVolumeKeyUse() {
		// The default is computed from the variant check on each call and applies only while the
		// key is unset; once saved, the stored value takes over.
		return mPrefs.getBoolean("volumeKeyUse", VariantManager.isISW());
	}

	/**
	 * The stored type must match the getter used for the key; a getter meeting another stored type
	 * throws ClassCastException.
	 */
	public long save(String key, long value) {
		Log.d(TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		ed.putLong(key, value);
		ed.commit();

		return value;
	}

	public boolean save(String key, boolean value) {
		Log.d(TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		ed.putBoolean(key, value);
		ed.commit();

		return value;
	}

	public int save(String key, int value) {
		Log.d(TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		ed.putInt(key, value);
		ed.commit();

		return value;
	}

	public String save(String key, String value) {
		Log.d(TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		// A null value removes the key, so, for example, setLastReqDevice(null) makes
		// getLastReqDevice return null again.
		ed.putString(key, value);
		ed.commit();

		return value;
	}

	public boolean setAutoExecution(boolean autoExecution) {
		return save("autoExecution", autoExecution);
	}

	public boolean setAutoLogin(boolean autoLogin) {
		return save("autoLogin", autoLogin);
	}

	public boolean setBasicEffectAlarmUse(boolean basicEffectAlarmUse) {
		return save("basicEffectAlarmUse", basicEffectAlarmUse);
	}

	/**
	 * Writes the key that getBasicVibratorFeedbackUse reads.
	 */
	public boolean setBasicVibartorFeedbackUse(boolean basicVibratorFeedbackUse) {
		return save("basicVibratorFeedbackUse", basicVibratorFeedbackUse);
	}
	
	/**
	 * Still reads and writes its own key like the other setters, so the value persists even though
	 * the method is deprecated.
	 */
	@Deprecated
	public int setCallSoundPosition(int callSoundPosition) {
		return save("callSoundPosition", callSoundPosition);
	}

	public boolean setEffectAlarmUse(boolean effectAlarmUse) {
		return save("effectAlarmUse", effectAlarmUse);
	}

	public boolean setHidePttScreen(boolean hidePttScreen) {
		return save("hidePttScreen", hidePttScreen);
	}

	public String setLastReqDevice(String lastReqDevice) {
		return save("lastReqDevice", lastReqDevice);
	}

	public boolean setLtePriorityMode(boolean ltePriorityMode) {
		return save("ltePriorityMode", ltePriorityMode);
	}

	public boolean setMissedPTTEffectAlarmUse(boolean missedPTTEffectAlarmUse) {
		return save("missedPTTEffectAlarmUse", missedPTTEffectAlarmUse);
	}

	/**
	 * Writes the key that getMissedPTTVibratorFeedbackUse reads.
	 */
	public boolean setMissedPTTVibartorFeedbackUse(boolean missedPTTVibratorFeedbackUse) {
		return save("missedPTTVibratorFeedbackUse", missedPTTVibratorFeedbackUse);
	}

	public boolean setMsgEffectAlarmUse(boolean msgEffectAlarmUse) {
		return save("msgEffectAlarmUse", msgEffectAlarmUse);
	}

	@Deprecated
	public int setMsgSoundPosition(int msgSoundPosition) {
		return save("msgSoundPosition", msgSoundPosition);
	}
	
	/**
	 * Writes the key that getMsgVibratorFeedbackUse reads.
	 */
	public boolean setMsgVibartorFeedbackUse(boolean msgVibratorFeedbackUse) {
		return save("msgVibratorFeedbackUse", msgVibratorFeedbackUse);
	}

	public boolean setRadioEndEffectAlarmUse(boolean radioEndEffectAlarmUse) {
		return save("radioEndEffectAlarmUse", radioEndEffectAlarmUse);
	}

	public int setRadioFinishSoundPosition(int radioFinishSoundPosition) {
		return save("radioFinishSoundPosition", radioFinishSoundPosition);
	}

	public int setRadioReceivedSoundPosition(int radioReceivedSoundPosition) {
		return save("radioReceivedSoundPosition", radioReceivedSoundPosition);
	}

	public boolean setRadioRecvEffectAlarmUse(boolean radioRecvEffectAlarmUse) {
		return save("radioRecvEffectAlarmUse", radioRecvEffectAlarmUse);
	}

	public int setRadioSoundPosition(int radioSoundPosition) {
		return save("radioSoundPosition", radioSoundPosition);
	}

	public boolean setRadioStartEffectAlarmUse(boolean radioStartEffectAlarmUse) {
		return save("radioStartEffectAlarmUse", radioStartEffectAlarmUse);
	}

	public boolean setScreenOnVideo(boolean screenOnVideo) {
		return save("screenOnVideo", screenOnVideo);
	}

	public boolean setScreenOnVoice(boolean screenOnVoice) {
		return save("screenOnVoice", screenOnVoice);
	}

	public boolean setShowOnlyMyLanguage(boolean showOnlyMyLanguage) {
		return save("showOnlyMyLanguage", showOnlyMyLanguage);
	}

	public boolean setSpeechModeToggle(boolean speechModeToggle) {
		return save("speechModeToggle", speechModeToggle);
	}

	/**
	 * Writes the key that getVibratorFeedbackUse reads.
	 */
	public boolean setVibartorFeedbackUse(boolean vibratorFeedbackUse) {
		return save("vibratorFeedbackUse", vibratorFeedbackUse);
	}

	/**
	 * Once this is called, the variant-based default in getVolumeKeyUse no longer applies until
	 * clear removes the key.
	 */
	public boolean setVolumeKeyUse(boolean volumeKeyUse) {
		return save("volumeKeyUse", volumeKeyUse);
	}
}
