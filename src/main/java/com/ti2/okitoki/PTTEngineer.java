/*
 * Persists engineering and media settings for the push-to-talk client in a named SharedPreferences
 * file, reached through one lazily created instance per process. Each getter reads one key with a
 * built-in default, and each setter stores through one of the typed save overloads, which commit
 * synchronously and return the stored value. The whichServer index drives three parallel switches
 * that pick the protocol, host and port, and getDefaultConfig packs these into a DefaultConfig. A
 * caller may register one listener to receive the key of each changed preference, and unregisters
 * it to stop the forwarding.
 */
package com.ti2.okitoki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PackageUtil;
import com.ti2.mvp.proto.model.json.JSServerConnection;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PTTEngineer implements OnSharedPreferenceChangeListener {

	public static final String LOG_TAG = PTTEngineer.class.getSimpleName();

	private static final String NAME = "ptt_engineer";
	/**
	 * Double-checked locking: volatile makes the fully constructed instance visible to threads
	 * that skip the synchronized block.
	 */
	private static volatile PTTEngineer sInstance = null;

	/**
	 * Replaceable through setContext, but mPrefs stays bound to the file opened in the
	 * constructor, so swapping the context changes only getContext and the app version in
	 * getDefaultConfig.
	 */
	private Context mContext;
	/**
	 * Opened once in the constructor; every getter, save overload, clear and toString goes through
	 * it. It is public, so other code can read or write the same file directly.
	 */
	public SharedPreferences mPrefs;
	/**
	 * Holds a single listener; registering again replaces the previous one rather than adding a
	 * second.
	 */
	private OnPTTSetCfgChangeListener mListener;

	@SuppressLint("InlinedApi")
	private PTTEngineer(Context context) {
		mContext = context;
		int while_who = 0;

		// while_who is passed as the mode argument when the NAME file is opened.
		mPrefs = context.getSharedPreferences(NAME, while_who);
	}

	/**
	 * Only the context from the first call is used; contexts passed in later calls are ignored
	 * once the instance exists.
	 */
	public static PTTEngineer getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PTTEngineer.class) {
				if (sInstance == null) {
					sInstance = new PTTEngineer(context);
				}
			}
		}

		return sInstance;
	}

	public void clear() {
		Log.e(LOG_TAG, "PTTSetCfg are Cleared!!!");
		Editor ed = mPrefs.edit();

		ed.clear();
		// commit writes synchronously, and afterwards every getter returns its default until a
		// value is saved again.
		ed.commit();
	}

	public boolean getAecOn() {
		return mPrefs.getBoolean("aecOnOff", false);
	}

	public boolean getAgcIn1() {
		return mPrefs.getBoolean("agcIn1", true);
	}

	public boolean getAgcIn2() {
		return mPrefs.getBoolean("agcIn2", true);
	}

	public boolean getAgcOut() {
		return mPrefs.getBoolean("agcOut", true);
	}

	public boolean getAuthByImei() {
		return mPrefs.getBoolean("authByImei", true);
	}

	public boolean getAuthFormat() {
		return mPrefs.getBoolean("authFormat", true);
	}

	public int getB2B2C() {
		return mPrefs.getInt("b2b2c", 1);
	}

	public String getCameraResolution() {
		return mPrefs.getString("cameraResolution", "VGA");
	}

	public Context getContext() {
		return mContext;
	}

	public boolean getDebugLocation() {
		return mPrefs.getBoolean("debugLocation", false);
	}

	public boolean getDebugMode() {
		return mPrefs.getBoolean("debugMode", false);
	}

	/**
	 * The three server getters each read whichServer separately, so protocol, host and port match
	 * only if no save changes it between the reads. Example: with nothing stored, whichServer is
	 * 5, which gives the stored or default direct-input values: https, the flavor-dependent host
	 * and 8443.
	 */
	public DefaultConfig getDefaultConfig() {
		JSServerConnection defaultServerConnection = new JSServerConnection();

		defaultServerConnection.setProtocol(getServerProtocol());
		defaultServerConnection.setIp(getServerHost());
		defaultServerConnection.setPort(getServerPort());

		DefaultConfig defaultConfig = new DefaultConfig();

		defaultConfig.setServerName(PTTConfig.getWASName());
		defaultConfig.setServerConnection(defaultServerConnection);
        // The version is looked up from mContext, so it follows any context set later through
        // setContext.
        defaultConfig.setAppVersion(PackageUtil.getVersionName(this.mContext));
		
		return defaultConfig;
	}

	public String getDirectInputServerHost() {
		// When the key is unset, the default depends on the flavor check; other flavors get an
		// empty host.
		return mPrefs.getString("directInputServerHost", PTTConfig.isFlavorNesic() ? "203.0.113.10" : "");
	}

	public int getDirectInputServerPort() {
		return mPrefs.getInt("directInputServerPort", 8443);
	}

	public String getDirectInputServerProtocol() {
		return mPrefs.getString("directInputServerProtocol", "https");
	}

	public int getMicDelay() {
		return mPrefs.getInt("micDelay", 400);
	}

	public boolean getPTTBottomHide() {
		return mPrefs.getBoolean("pttBottomHide", false);
	}

	public String getPhoneNumber() {
		return mPrefs.getString("phoneNumber", "");
	}

	public boolean getPhoneNumberModified() {
		return mPrefs.getBoolean("phoneNumberModified", false);
	}

	public int getPtime() {
		return mPrefs.getInt("ptime", 20);
	}

	public boolean getRTCWakeUpMode() {
		return mPrefs.getBoolean("rtcWakeUpMode", false);
	}

	public boolean getRoamingTestMode() {
		return mPrefs.getBoolean("roamingTestMode", false);
	}

	public String getServerHost() {
		return getServerHost(getWhichServer());
	}

	/**
	 * Indexes 3 and 5 both return the stored direct-input host. Any index outside 0 to 5 returns
	 * the literal UNDEF, which getDefaultConfig passes on unchanged.
	 */
	public String getServerHost(int whichServer) {
		String host;

		switch (whichServer) {
			case 0:
				host = "203.0.113.30";
				break;
			case 1:
				host = "203.0.113.31";
				break;
			case 2:
				host = "203.0.113.32";
				break;
			case 3:
				host = getDirectInputServerHost();
				break;
			case 4:
				host = "203.0.113.20";
				break;
			case 5:
				host = getDirectInputServerHost();
				break;
			default:
				host = "UNDEF";
				break;
		}

		return host;
	}

	public int getServerPort() {
		return getServerPort(getWhichServer());
	}

	/**
	 * Follows the same cases as getServerHost: the fixed entries use 8443, 3 and 5 read the stored
	 * direct-input port, and an unknown index gives 0.
	 */
	public int getServerPort(int whichServer) {
		int port;

		switch (whichServer) {
			case 0:
				port = 8443;
				break;
			case 1:
				port = 8443;
				break;
			case 2:
				port = 8443;
				break;
			case 3:
				port = getDirectInputServerPort();
				break;
			case 4:
				port = 8443;
				break;
			case 5:
				port = getDirectInputServerPort();
				break;
			default:
				port = 0;
				break;
		}

		return port;
	}

	public String getServerProtocol() {
		return getServerProtocol(getWhichServer());
	}

	/**
	 * Fixed entries are https, 3 and 5 read the stored direct-input protocol, and an unknown index
	 * gives UNDEF, as in the host switch.
	 */
	public String getServerProtocol(int whichServer) {
		String protocol;

		switch (whichServer) {
			case 0:
				protocol = "https";
				break;
			case 1:
				protocol = "https";
				break;
			case 2:
				protocol = "https";
				break;
			case 3:
				protocol = getDirectInputServerProtocol();
				break;
			case 4:
				protocol = "https";
				break;
			case 5:
				protocol = getDirectInputServerProtocol();
				break;
			default:
				protocol = "UNDEF";
				break;
		}

		return protocol;
	}

	public String getSourceResolution() {
		return mPrefs.getString("sourceResolution", "VVGA");
	}

	/**
	 * Returns 0 when unset; the overload below treats any value at or below 0 as not configured.
	 */
	public int getStillAlivePeriod() {
		return mPrefs.getInt("stillAlivePeriod", 0);
	}

	/**
	 * Falls back first to the stored period, then to the caller's default, then to 15. Example:
	 * stored 0 and default 30 gives 30; stored 0 and default -1 gives 15; stored 10 gives 10
	 * whatever the default.
	 */
	public int getStillAlivePeriod(int defaultStillAlivePeriod) {
		int stillAlivePeriod = getStillAlivePeriod();

		if ((stillAlivePeriod <= 0) && (defaultStillAlivePeriod <= 0)) {
			stillAlivePeriod = 15;
		} else if (stillAlivePeriod <= 0) {
			stillAlivePeriod = defaultStillAlivePeriod;
		}

		return stillAlivePeriod;
	}

	public int getToggleDuration() {
		return mPrefs.getInt("toggleDuration", 30000);
	}

	public boolean getVadOn() {
		return mPrefs.getBoolean("vadOnOff", false);
	}

	public int getVideoBitrate() {
		return mPrefs.getInt("videoBitrate", 512000);
	}

	public String getVideoCodec() {
		return mPrefs.getString("videoCodec", "h264-bp30");
	}

	public int getVideoFps() {
		return mPrefs.getInt("videoFps", 15);
	}

	/**
	 * With no saved value this is 5, so by default the server getters use the direct-input
	 * settings.
	 */
	public int getWhichServer() {
		return mPrefs.getInt("whichServer", 5);
	}

	/**
	 * True only when the stored b2b2c equals 1, which is also its default, so an untouched install
	 * reports true.
	 */
	public boolean isOKTKPro() {
		return getB2B2C() == 1 ? true : false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.i(LOG_TAG, "onSharedPreferenceChanged(" + key + ")");

		// Copying the field to a local keeps a concurrent unregister, which sets it to null, from
		// causing a null call between the check and onChanged.
		OnPTTSetCfgChangeListener listener = mListener;
		if (listener != null) {
			listener.onChanged(key);
		}
	}

	/**
	 * Registers this object with the preferences and keeps the caller's listener, so changes
	 * arrive at onSharedPreferenceChanged and are forwarded as the bare key.
	 */
	public synchronized void registerOnPTTSetCfgChangeListener(OnPTTSetCfgChangeListener listener) {
		Log.i(LOG_TAG, "registerOnDefaultSettingChangeListener()");
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		mListener = listener;
	}

	/**
	 * Each overload commits synchronously on the calling thread, ignores commit's result and
	 * returns the input, so the setters can hand the value straight back.
	 */
	public long save(String key, long value) {
		Log.d(LOG_TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		// The stored type must match the getter later used for the key, because SharedPreferences
		// getters throw ClassCastException on a type mismatch.
		ed.putLong(key, value);
		ed.commit();

		return value;
	}

	public boolean save(String key, boolean value) {
		Log.d(LOG_TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		ed.putBoolean(key, value);
		ed.commit();

		return value;
	}

	public int save(String key, int value) {
		Log.d(LOG_TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		ed.putInt(key, value);
		ed.commit();

		return value;
	}

	public String save(String key, String value) {
		Log.d(LOG_TAG, "save - " + key + "=" + value);

		Editor ed = mPrefs.edit();

		// Passing null to putString removes the key, so the matching getter returns its default
		// again.
		ed.putString(key, value);
		ed.commit();

		return value;
	}

	public boolean setAecOn(boolean aecOn) {
		return save("aecOnOff", aecOn);
	}

	public boolean setAgcIn1(boolean agcIn1) {
		return save("agcIn1", agcIn1);
	}

	public boolean setAgcIn2(boolean agcIn2) {
		return save("agcIn2", agcIn2);
	}

	public boolean setAgcOut(boolean agcOut) {
		return save("agcOut", agcOut);
	}

	public boolean setAuthByImei(boolean authByImei) {
		return save("authByImei", authByImei);
	}

	public boolean setAuthFormat(boolean authFormat) {
		return save("authFormat", authFormat);
	}

	public int setB2B2C(int b2b2c) {
		return save("b2b2c", b2b2c);
	}

	public String setCameraResolution(String cameraResolution) {
		return save("cameraResolution", cameraResolution);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean setDebugLocation(boolean debugLocation) {
		return save("debugLocation", debugLocation);
	}

	public boolean setDebugMode(boolean debugMode) {
		return save("debugMode", debugMode);
	}

	public String setDirectInputServerHost(String directInputServerHost) {
		return save("directInputServerHost", directInputServerHost);
	}

	public int setDirectInputServerPort(int directInputServerPort) {
		return save("directInputServerPort", directInputServerPort);
	}

	public String setDirectInputServerProtocol(String directInputServerProtocol) {
		return save("directInputServerProtocol", directInputServerProtocol);
	}

	public int setMicDelay(int micDelay) {
		return save("micDelay", micDelay);
	}

	public boolean setPTTBottomHide(boolean pttBottomHide) {
		return save("pttBottomHide", pttBottomHide);
	}

	public String setPhoneNumber(String phoneNumber) {
		return save("phoneNumber", phoneNumber);
	}

	public boolean setPhoneNumberModified(boolean phoneNumberModified) {
		return save("phoneNumberModified", phoneNumberModified);
	}

	public int setPtime(int ptime) {
		return save("ptime", ptime);
	}

	public boolean setRTCWakeUpMode(boolean rtcWakeUpMode) {
		return save("rtcWakeUpMode", rtcWakeUpMode);
	}

	public boolean setRoamingTestMode(boolean roamingTestMode) {
		return save("roamingTestMode", roamingTestMode);
	}

	public String setSourceResolution(String sourceResolution) {
		return save("sourceResolution", sourceResolution);
	}

	public int setStillAlivePeriod(int stillAlivePeriod) {
		return save("stillAlivePeriod", stillAlivePeriod);
	}

	public int setToggleDuration(int toggleDuration) {
		return save("toggleDuration", toggleDuration);
	}

	public boolean setVadOn(boolean vadOn) {
		return save("vadOnOff", vadOn);
	}

	public int setVideoBitrate(int videoBitrate) {
		return save("videoBitrate", videoBitrate);
	}

	public String setVideoCodec(String videoCodec) {
		return save("videoCodec", videoCodec);
	}

	public int setVideoFps(int videoFps) {
		return save("videoFps", videoFps);
	}

	/**
	 * Values outside 0 to 5 are stored unchecked; the server getters then give UNDEF or 0.
	 */
	public int setWhichServer(int whichServer) {
		return save("whichServer", whichServer);
	}

	public void show() {
		Log.v(LOG_TAG, toString());
	}

	@Override
	public String toString() {
		// Lists only the keys that have been written, numbered from 1, one per line; defaults of
		// unset keys do not appear.
		StringBuffer sb = new StringBuffer();
		Map<String, ?> map = mPrefs.getAll();
		int i = 1;

		Set<?> s = map.entrySet();
		Iterator<?> iter = s.iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sb.append("[PTTEngineer_" + i + "] " + (String) entry.getKey() + "=" + entry.getValue() + "\n");
			i++;
		}

		return sb.toString();
	}

	/**
	 * Detaches this object from the preferences before clearing the listener, so no further
	 * changes are forwarded.
	 */
	public synchronized void unregisterOnPTTSetCfgChangeListener() {
		Log.i(LOG_TAG, "unregisterOnDefaultSettingChangeListener()");
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		mListener = null;
	}

	/**
	 * Receives the key of each changed preference in this file, forwarded from
	 * onSharedPreferenceChanged.
	 */
	public interface OnPTTSetCfgChangeListener {
		public void onChanged(String key);
	}
}
