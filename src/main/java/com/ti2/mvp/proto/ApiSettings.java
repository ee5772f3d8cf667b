/*
 * Keeps the API layer's persistent settings in one SharedPreferences file opened in multi-process
 * mode. Typed getters supply a default when a key is absent. Every setter writes through a save
 * overload that commits synchronously and returns the value written. Server connections are stored
 * as JSON under keys built from a server name and a protocol, and are read back singly, by
 * scanning all keys, or as a chosen URL. initialize seeds the file from a DefaultConfig, and one
 * OnSettingChangeListener can receive change events by key.
 */
package com.ti2.mvp.proto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.mvp.proto.model.json.JSUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Settings for API Layer.
 * 
 * SharedPreferences
 */
public class ApiSettings implements SharedPreferences.OnSharedPreferenceChangeListener  {
	public static final String LOG_TAG = "ApiSettings";
	
	/**
	 * File name of the preferences; every instance of this class opens the same store.
	 */
	private static final String NAME   = "api_settings";

	/**
	 * Simple interface for notifying application specific Intent and final callback.
	 */
	public static interface OnSettingChangeListener {
		/**
		 * Notify App-level setting change events.
		 * @param key - of key that is changed.
		 */
		void onChanged(String key);
	};
	
	private Context mContext = null;
	/**
	 * Public, so outside code can read or write the store directly, bypassing save and its
	 * logging.
	 */
	public SharedPreferences mSharedPrefs;
	
	@SuppressLint("InlinedApi")
	public ApiSettings(Context context) {
		mContext       = context;
		// The InlinedApi suppression above covers this mode constant; every getter and save below
		// goes through this one handle.
		mSharedPrefs   = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
	}
	
	private OnSettingChangeListener mListener;
	
	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.i(LOG_TAG, "onSharedPreferenceChanged(" + key + ")");
		if (mListener != null) {
			mListener.onChanged(key);
		}
	}

	/**
	 * Only one listener is held, so registering again replaces it. SharedPreferences keeps its
	 * listeners in a weak map, so this ApiSettings must stay strongly referenced for events to
	 * keep arriving.
	 */
	public synchronized void registerOnSettingChangeListener(OnSettingChangeListener listener) {
		Log.i(LOG_TAG, "registerOnSettingChangeListener()");
		mSharedPrefs.registerOnSharedPreferenceChangeListener(this);
		mListener = listener;
	}
	
	public synchronized void unregisterOnSettingChangeListener() {
		Log.i(LOG_TAG, "unregisterOnSettingChangeListener()");
		mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		mListener = null;
	}

	/**
	 * Example: serverKey "main" with protocol "https" gives "main_https", so each server keeps one
	 * entry per protocol.
	 */
	private String makeServerProtoKey(String serverKey, String protocol) {
		return serverKey + "_" + protocol;
	}
	
	/**
	 * Clear saved settings.
	 * 
	 */
	public void clear() {
		// Removes every key, including server connections and localId, so isInstalled turns false;
		// lastClearedTime is written afterwards and is the one entry left.
		Log.e(LOG_TAG, "ApiSettings are Cleared!!!");
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		edit.clear();
		edit.commit();
		setLastClearedTime(System.currentTimeMillis());
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public String getAppLatestVersion() {
		return mSharedPrefs.getString("appLatestVersion", "");
	}
	
	public String getAppVersion() {
		return mSharedPrefs.getString("appVersion", "");
	}
	
	public String getAuthKey() {
		return mSharedPrefs.getString("authKey", "");
	}
	
	public String getDownloadUrl() {
		return mSharedPrefs.getString("downloadUrl", "");
	}
	
	/**
	 * Defaults differ by key: 0 for the HID and NID counters, -1 for localId, newHelp and
	 * newNotice, null for the two last-local keys, and "" for the other strings.
	 */
	public int getLastHID() {
		return mSharedPrefs.getInt("lastHID", 0);
	}

	/**
	 * Return last local inet address.
	 * @return local inet address.
	 */
	public String getLastLocalAddress() {
		// Null rather than "" when never saved, so callers must check for null.
		return mSharedPrefs.getString("lastLocalAddress", null);
	}
	
	/**
	 * Return last local inet interface.
	 * @return local inet interface.
	 */
	public String getLastLocalInterface() {
		return mSharedPrefs.getString("lastLocalInterface", null);
	}
	
	public int getLastNID() {
		return mSharedPrefs.getInt("lastNID", 0);
	}
	
	/**
	 * Return local user's E164.
	 * @return e164 number.
	 */
	public String getLocalE164() {
		return mSharedPrefs.getString("localE164", "");
	}
	
	public long getLocalId() {
		// -1 means no id stored; isInstalled treats both -1 and 0 as not installed.
		return mSharedPrefs.getLong("localId", -1);
	}

	public String getLocalName() {
		return mSharedPrefs.getString("localName", "");
	}

	public String getLocalNo() {
		return mSharedPrefs.getString("localNo", "");
	}

	public String getMapUrl() {
		return mSharedPrefs.getString("mapUrl", "");
	}

	public int getNewHelp() {
		return mSharedPrefs.getInt("newHelp", -1);
	}
	
	public int getNewNotice() {
		return mSharedPrefs.getInt("newNotice", -1);
	}
	
	public int getReadHID() {
		return mSharedPrefs.getInt("readHID", 0);
	}
	
	public int getReadNID() {
		return mSharedPrefs.getInt("readNID", 0);
	}
	
	public String getRegionCode() {
		return mSharedPrefs.getString("regionCode", "");
	}
	
	public String getRegistrationTime() {
		return mSharedPrefs.getString("regiTime", "");
	}
	
	/**
	 * Returns null when the pair has no entry, when the entry is empty, or when parsing throws, in
	 * which case the exception is printed.
	 */
	public JSServerConnection getServerConnection(String serverKey, String protocol) {
		try {
			String name = makeServerProtoKey(serverKey, protocol);
			String json = mSharedPrefs.getString(name, null);
			if (json != null && json.length() != 0) {
				return JSUtil.json2Object(json, JSServerConnection.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<JSServerConnection> getServerConnections() {
		List<JSServerConnection> connections = new ArrayList<JSServerConnection>();
		// Scans every stored key and takes any whose name contains http, https, tcp or udp as a
		// server connection. A value that is not a String or not valid JSON is skipped after
		// printing the exception. Order follows getAll's map, which is not guaranteed.
		Map<String, ?> list = mSharedPrefs.getAll();
		
		Iterator<? extends Entry<String, ?>> iter = list.entrySet().iterator();
		Entry<String, ?> e;
		while (iter.hasNext()) {
			e = iter.next();
			if (e.getKey().contains("https") || e.getKey().contains("http")
					|| e.getKey().contains("tcp") || e.getKey().contains("udp")) {
				try {
					connections.add(JSUtil.json2Object((String) e.getValue(), JSServerConnection.class));
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		}
		
		return connections;
	}
	
	 
	public List<String> getVerifiedHosts() {
		List<String> hosts = new ArrayList<String>();
		Map<String, ?> list = mSharedPrefs.getAll();
		
		Iterator<? extends Entry<String, ?>> iter = list.entrySet().iterator();
		Entry<String, ?> e;
		while (iter.hasNext()) {
			e = iter.next();
			// Only keys containing "https" count, and for each the ip of the parsed connection is
			// collected; entries that fail to parse are skipped.
			if (e.getKey().contains("https")) {
				try {
					hosts.add(JSUtil.json2Object((String) e.getValue(), JSServerConnection.class).getIp());
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		}
		
		return hosts;
	}
	
	/**
	 * Overwrites the connection entry for the config's server name and protocol, along with E164,
	 * app version and region; other keys such as localId are left as they were.
	 */
	public void initialize(DefaultConfig defaultConfig) {
		// server name + connection info
		setServerConnection(defaultConfig.getServerName(), defaultConfig.getServerConnection());
		setLocalE164(defaultConfig.getLocalE164());
		setAppVersion(defaultConfig.getAppVersion());
		setRegionCode(defaultConfig.getRegionCode());
	}
	
	/**
	 * Same as the overload above, except that the E164 number and region come from the PhoneNo,
	 * not the config.
	 */
	public void initialize(DefaultConfig defaultConfig, PhoneNo localPhoneNo) {
		// server name + connection info
		setServerConnection(defaultConfig.getServerName(), defaultConfig.getServerConnection());
		setAppVersion(defaultConfig.getAppVersion());
		
		setLocalE164(localPhoneNo.getE164Number());
		setRegionCode(localPhoneNo.getRegionCode());
	}
	
	/**
	 * 
	 * @return true if local user is already installed.
	 */
	public boolean isInstalled() {
		// Example: after clear, getLocalId returns -1 and this returns false; a stored id such as
		// 42 returns true.
		return ((getLocalId() != -1) && (getLocalId() != 0));
	}
	
	public String  selectHttpServer(String serverKey) {
		// The http entry wins; https is tried only when http is missing or fails to parse, and
		// null comes back when neither yields a connection.
		JSServerConnection server = getServerConnection(serverKey, "http"); 
		if (server == null) {
			server = getServerConnection(serverKey, "https");
		}
		return (server != null) ? server.toURL() : null;
	}

	/**
	 * Each setter stores through the save overload matching its type and returns its argument, so
	 * a call can sit inside an assignment.
	 */
	public String  setAppLatestVersion(String val)    { return save("appLatestVersion", val); }
	public String  setAppVersion(String val)          { return save("appVersion", val); }
	public String  setAuthKey(String val)             { return save("authKey", val); }
	public String  setDownloadUrl(String val)         { return save("downloadUrl", val); }
	public long    setLastClearedTime(long val)       { return save("lastClearedTime", val); }
	public int     setLastHID(int val)                { return save("lastHID", val); }
	
	/**
	 * Save local inet address.
	 * @param val - local getInetAddress().getHostAddress() value.
	 * @return local inet address.
	 */
	public String  setLastLocalAddress(String val)    { return save("lastLocalAddress", val); }

	/**
	 * Save local inet interface.
	 * @param val - local getName() value.
	 * @return local inet interface.
	 */
	public String  setLastLocalInterface(String val)  { return save("lastLocalInterface", val); }

	public int     setLastNID(int val)                { return save("lastNID", val); }
	public String  setLocalE164(String val)           { return save("localE164", val); }
	public long    setLocalId(long val)               { return save("localId", val); }
	public String  setLocalName(String val)           { return save("localName", val); }
	public String  setLocalNo(String val)             { return save("localNo", val); }
	public String  setMapUrl(String val)              { return save("mapUrl", val); }
	public int     setNewHelp(int val)                { return save("newHelp", val); }
	public int     setNewNotice(int val)              { return save("newNotice", val); }
	public int     setReadHID(int val)                { return save("readHID", val); }
	public int     setReadNID(int val)                { return save("readNID", val); }
	public String  setRegionCode(String val)          { return save("regionCode", val); }
	public String  setRegistrationTime(String val)    { return save("regiTime", val); }
	/**
	 * Keyed by the connection's own protocol; a null connection or a failure turning it into JSON
	 * is printed and null returned, with nothing stored.
	 */
	public String  setServerConnection(String serverKey, JSServerConnection connection) {
		try {
			String name = makeServerProtoKey(serverKey, connection.getProtocol());
			String value = JSUtil.json2String(connection);
			return save(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null; 
	}
	

	/******************************************************************************
	 * Save Functions.
	 ******************************************************************************/
	public String save(String name, String value) {
		// the auth key is a secret and is kept out of the log
		Log.d(LOG_TAG, "save - " + name + "=" + ("authKey".equals(name) ? "***" : value));
		// commit writes synchronously and blocks until done; the method returns the argument
		// whatever commit reports.
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		edit.putString(name, value);
		edit.commit();
		return value;
	}
	
	/**
	 * The overload is picked by the Java type of value, and SharedPreferences throws
	 * ClassCastException when a key is read back with a getter of another type, so an int stored
	 * here must be read with getInt.
	 */
	public int save(String name, int value) {
		Log.d(LOG_TAG, "save - " + name + "=" + value);
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		edit.putInt(name, value);
		edit.commit();
		return value;
	}
	
	public long save(String name, long value) {
		Log.d(LOG_TAG, "save - " + name + "=" + value);
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		edit.putLong(name, value);
		edit.commit();
		return value;
	}
	
	public boolean save(String name, boolean value) {
		Log.d(LOG_TAG, "save - " + name + "=" + value);
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		edit.putBoolean(name, value);
		edit.commit();
		return value;
	}

	public JSUser toLocalUser() {
		// Built from the stored id, name and E164, so an empty store gives id -1 with an empty
		// name and number.
		return new JSUser(getLocalId(), getLocalName(), getLocalE164());
	}

	public void show() {
		// Writes every stored entry at verbose level, with the authKey value masked by toString.
		Log.v(LOG_TAG, toString());
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(); 

		Map<String, ?> list = mSharedPrefs.getAll();
		
		Iterator<? extends Entry<String, ?>> iter = list.entrySet().iterator();

        // Entries are numbered from 1 in map order, one per line, with the authKey value masked as
        // in save.
        int i = 1;
		while (iter.hasNext()) {
            Entry<String, ?> e = iter.next();
            // the auth key is a secret and is masked
            sb.append("[ApiSettings_" + i + "] " + e.getKey() + "=" + ("authKey".equals(e.getKey()) ? "***" : e.getValue()) + "\n");
            i++;
        }

		return sb.toString();
	}
}
