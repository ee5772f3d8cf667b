/*
 * Keeps the app's settings as typed key/value entries, mostly as getter/setter pairs that read
 * through mSharedPrefs and write through save, both inherited from ApiSettings. A single
 * process-wide instance is created lazily by getInstance and shared by every caller. Server
 * connections are stored as JSON under a server-plus-protocol key, and selectHttpServer turns them
 * into a URL, trying https before http. prepare seeds the server connection, app version, E.164
 * number and region code from the engine's default config and the device's phone number. The
 * peripheral device and the BSS id lists are stored as JSON strings and parsed again on every
 * read.
 */
package com.ti2.okitoki;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.device.JSPeripheralDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the server-connection methods of ApiSettings. Also relies on its mSharedPrefs, save,
 * getContext, setAppVersion, setLocalE164 and setRegionCode, none of which are declared here.
 */
public class PTTSettings extends ApiSettings {
	public final String TAG = PTTSettings.class.getSimpleName();
	
	/**
	 * volatile makes sure that a thread seeing a non-null reference also sees a fully constructed
	 * object. The double-checked lazy creation in getInstance depends on this.
	 */
	private static volatile PTTSettings sInstance;
	
	/**
	 * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
	 * second test inside the lock stops two racing threads from each constructing an instance.
	 * Only the context passed on the very first call reaches the constructor; the context argument
	 * of every later call is ignored.
	 */
	public static PTTSettings getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PTTSettings.class) {
				if (sInstance == null) {
					sInstance = new PTTSettings(context);
				}
			}
		}
		
		return sInstance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance. The context is handed
	 * straight to ApiSettings, which owns the preferences storage.
	 */
	private PTTSettings(Context context) {
		super(context);
	}
	
	/**
	 * Builds the storage key by joining the two parts with an underscore. For example, server
	 * "was" and protocol "https" give the key "was_https". getServerConnection and
	 * setServerConnection must both build keys this way or they will not find each other's
	 * entries.
	 */
	private String makeServerProtoKey(String server, String protocol) {
		return server + "_" + protocol;
	}

    /**
     * Looks up the JSON stored for the server/protocol pair and parses it into a
     * JSServerConnection. It returns null when the key is absent, when the stored string is empty,
     * or when parsing throws.
     */
    @Override
    public JSServerConnection getServerConnection( String server, String protocol ) {
        try {
            String key = makeServerProtoKey(server, protocol);
            // The default is null, so an absent key and a stored empty string both fail the check
            // below and end in null.
            String json = mSharedPrefs.getString(key, null);
            com.ti2.mvp.proto.common.Log.d("ApiSettings", "getServerConnection() - key: " + key + ", value: " + json);
            if ( json != null && json.length() != 0 )
                return JSUtil.json2Object(json, JSServerConnection.class);
        }
        catch (Exception e) {
            // Any exception, including a JSON parse failure, is printed and swallowed, and the
            // method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the connection and stores it under the server name plus the connection's own
     * protocol. Saving an "http" connection therefore never overwrites an "https" entry for the
     * same server.
     */
    @Override
    public String setServerConnection( String server, JSServerConnection connection ) {
        try {
            // A null connection throws on getProtocol inside the try block. The catch then returns
            // null instead of a saved value.
            return save(makeServerProtoKey(server, connection.getProtocol()), JSUtil.json2String(connection));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the https entry and falls back to http only when no https entry exists or it cannot
     * be parsed. For server "was" with only "was_http" stored, the first lookup returns null, the
     * second returns the http entry, and its toURL result is returned. It returns null when
     * neither entry exists.
     */
    @Override
    public  String selectHttpServer( String serverName ) {
        String url = null;

        JSServerConnection server_conn = getServerConnection(serverName, "https");
        if ( server_conn == null )
            server_conn = getServerConnection(serverName, "http");

        if ( server_conn  != null )  url = server_conn.toURL();

        return url;
    }

	/**
	 * Resolves the URL for the server name that PTTConfig.getWASName returns, using the same
	 * https-then-http order.
	 */
	@SuppressWarnings("unused")
	public String selectHttpServer() {
        return selectHttpServer( PTTConfig.getWASName());
	}//selectHttpServer

	/**
	 * Must run before any code that needs the stored server URL, app version or local number. It
	 * copies these values from the engine's DefaultConfig and from the device phone number into
	 * storage.
	 */
	public final void prepare() {
		// Takes the DefaultConfig from the PTTEngineer singleton, using this object's own context.
		DefaultConfig config = PTTEngineer.getInstance(getContext()).getDefaultConfig();
		
		// 접속할 서버 설정
		setServerConnection( config.getServerName(), config.getServerConnection() );
		
		// 앱 버전 설정
		setAppVersion( config.getAppVersion() );
		
		// 단말의 전화번호 설정
		PhoneNo phoneNo = PTTUtil.getLocalPhoneNo( getContext() );
		// Both the E.164 form and the region code come from the same PhoneNo result, so the two
		// stored values always describe one number.
		setLocalE164( phoneNo.getE164Number() );
		setRegionCode( phoneNo.getRegionCode() );
	}

    //==============================================
    // Settings for Device
	//==============================================
    public String getMD5() {
        // Defaults to an empty string, not null, so callers can compare the result without a null
        // check when nothing has been saved.
        return mSharedPrefs.getString("md5", "");
    }

    public String setMD5( String MD5 ) {
        return save("md5", MD5 );
    }

    public String getOriginNo() {
        // Unlike most string getters here, this one defaults to null, so an unset origin number
        // reads as null.
        return mSharedPrefs.getString("originNo", null);
    }

    public String setOriginNo( String originNo ) {
        return save("originNo", originNo );
    }

    /**
     * Uses the key "nickname". getNickName below uses a different key, "preference_nickname", so
     * the two values are stored and read independently.
     */
    public String getNickname() {
        return mSharedPrefs.getString("nickname", "");
    }

    public String setNickname( String nickname) {
        return save("nickname", nickname );
    }

    /**
     * Reads "preference_nickname", a key separate from getNickname's "nickname". Writing through
     * one pair leaves the other unchanged.
     */
    public String getNickName() {
        return mSharedPrefs.getString("preference_nickname", "");
    }

    public String setNickName( String nickName ) {
        return save("preference_nickname", nickName );
    }

    public String getStatusMessage() {
        return mSharedPrefs.getString("statusMessage", "");
    }

    public String setStatusMessage( String statusMessage ) {
        return save("statusMessage", statusMessage);
    }

    public String getLanguage() {
        return mSharedPrefs.getString("language", "");
    }

    public String setLanguage( String language ) {
        return save("language", language);
    }

    public String getDepartment() {
        return mSharedPrefs.getString("department", "");
    }

    public String setDepartment( String department ) {
        return save("department", department);
    }

    public String getDpTag() {
        return mSharedPrefs.getString("dpTag", "");
    }

    public String setDpTag( String dpTag ) {
        return save("dpTag", dpTag);
    }
    /**
     * Stored as a string with a null default, so null means no contact sync time has been saved
     * yet.
     */
    public String getContactSyncTime() {
        return mSharedPrefs.getString("contactSyncTime", null);
    }

    public String setContactSyncTime( String time) {
        return save("contactSyncTime", time);
    }


    //==============================================
    // Settings for Contact Sync
    //==============================================

    public String getOrganizationSyncTime() {
        // Also a string with a null default, kept separately from the contact sync time above.
        return mSharedPrefs.getString( "organizationSyncTime", null);
    }

    public String setOrganizationSyncTime( String time) {
        return save("organizationSyncTime", time);
    }

    public boolean getOEMContactsChanged() {
        // Defaults to false until setOEMContactsChanged stores a value.
        return mSharedPrefs.getBoolean( "oemContactsChanged", false);
    }

    public boolean setOEMContactsChanged( boolean value ) {
        return save("oemContactsChanged", value);
    }

    public int getKeyboardHeight() {
        // Returns 0 until a height has been saved, so callers should treat 0 as "not measured".
        return  mSharedPrefs.getInt( "room_keyboard_height", 0);
    }

    public int setKeyboardHeight( int value ) {
        return  save("room_keyboard_height", value );
    }
    
    public boolean isLine1Enabled() {
        return mSharedPrefs.getBoolean( "line1Enabled",true);
    }
    
    public boolean setLine1Enabled( boolean value ) {
    	return save( "line1Enabled", value);
    }
    
    public boolean getSpeakerphoneConnected() {
        // Defaults to true when the key has never been written.
        return mSharedPrefs.getBoolean("speakerphoneConnected",true);
    }
    
    public boolean setSpeakerphoneConnected( boolean value ) {
    	return save("speakerphoneConnected", value);
    }
    
    public boolean isPassiveAuth() {
        return mSharedPrefs.getBoolean( "passiveAuth",false);
    }
    
    public boolean setPassiveAuth( boolean value ) {
    	return save( "passiveAuth", value);
    }
    
    public boolean isForceChannelRunning() {
        // Reads the key "forceChannelNow", which is the same key setForcePttRunning writes. These
        // two methods therefore act as a pair despite their different names.
        return mSharedPrefs.getBoolean( "forceChannelNow",false);
    }
    
    public boolean setForcePttRunning( boolean value ) {
    	// Writes "forceChannelNow", the key that isForceChannelRunning reads.
    	return save( "forceChannelNow", value);
    }
    
    public long getForcePttSid() {
        // Returns 0 when no sid has been stored.
        return mSharedPrefs.getLong( "forcePttSid",0);
    }
    
    public long setForcePttSid( long value ) {
    	return save( "forcePttSid", value);
    }
    
    public long getForcePttMaker() {
        return mSharedPrefs.getLong( "forcePttMaker",0);
    }
    
    /**
     * Returns nothing, so the result of save is discarded here, unlike the other long setters.
     */
    public void setForcePttMaker( long value ) {
    	save( "forcePttMaker", value);
    }

    public boolean hasForcePtt() {
        // Reads the key "empGrade", which setForcePttFlag writes; the key name does not match the
        // method names.
        return mSharedPrefs.getBoolean( "empGrade",false);
    }
    
    public boolean setForcePttFlag( boolean value ) {
    	// Stores under "empGrade", the value that hasForcePtt returns.
    	return save( "empGrade", value);
    }

    public boolean getPTTMute() {
        return mSharedPrefs.getBoolean( "pttMute", false);
    }

    public boolean setPTTMute( boolean value ) {
        return  save( "pttMute", value);
    }
    
    public String getLocalPhNumber() {
        return mSharedPrefs.getString("localPhNumber","");
    }
    
    public String setLocalPhNumber( String phNumber ) {
    	return save( "localPhNumber", phNumber);
    }
    
    //==============================================
  	// Settings for Multi-Channel
  	//==============================================
    public long getP1Channel() {
        // The P1 channel lives under the key "hot-channel" and defaults to -1 when the key is
        // absent.
        return mSharedPrefs.getLong( "hot-channel",-1);
    }
    
    public long setP1Channel( long value ) {
    	return save( "hot-channel", value);
    }
    
    public long getP2Channel() {
        // Defaults to -1 when the key is absent, the same as the P1 channel.
        return mSharedPrefs.getLong( "p2-channel",-1);
    }
    
    public long setP2Channel( long value ) {
    	return save( "p2-channel", value);
    }
    
    //==============================================
  	// Settings for User State
  	//==============================================
    public int getLoginStatus() {
        // Returns 0 until a login status has been saved.
        return mSharedPrefs.getInt( "loginStatus",0);
    }
    
    public int setLoginStatus( int value ) {
    	return save( "loginStatus", value);
    }
    
    public int getPresence() {
        // Defaults to 1, not 0, when no presence has been saved.
        return mSharedPrefs.getInt( "presence", 1);
    }
    
    public int setPresence( int value ) {
    	return save( "presence", value);
    }
    
    public int getDeviceIdleInterval() {
        // Defaults to 300 when no interval has been saved.
        return mSharedPrefs.getInt( "deviceIdleInterval", 300);
    }
    
    public int setDeviceIdleInterval( int value ) {
    	return save( "deviceIdleInterval", value);
    }
    
    //==============================================
  	// Settings for MicroPhone
  	//==============================================
    public int getPTTVolume() {
        // Defaults to 3 when nothing has been stored; the setter stores whatever integer it
        // receives unchanged.
        return mSharedPrefs.getInt( "pttVolume", 3);
    }
    
    public int setPTTVolume( int percent ) {
    	return save( "pttVolume", percent);
    }
    
    public int getPTTAudioPath() {
        // Defaults to 1 when no audio path has been saved.
        return mSharedPrefs.getInt( "pttAudioPath",1);
    }

    public int setPTTAudioPath( int path ) {
    	return save( "pttAudioPath", path);
    }
    
    public boolean getIntentedSpeakerStatus() {
        // The intended speaker and Bluetooth flags and the old speaker and Bluetooth flags below
        // are four separate keys, all defaulting to false. Updating one never changes another.
        return mSharedPrefs.getBoolean( "intentedSpeakerStatus",false);
    }
    
    public boolean setIntentedSpeakerStatus( boolean value ) {
    	return save( "intentedSpeakerStatus", value);
    }
    
    public boolean getIntentedBluetoothStatus() {
        return mSharedPrefs.getBoolean( "intentedBluetoothStatus",false);
    }
    
    public boolean setIntentedBluetoothStatus( boolean value ) {
    	return save( "intentedBluetoothStatus", value);
    }

    public boolean getOldSpeakerStatus() {
        return mSharedPrefs.getBoolean( "oldSpeakerStatus",false);
    }
    
    public boolean setOldSpeakerStatus( boolean value ) {
    	return save( "oldSpeakerStatus", value);
    }
    
    public boolean getOldBluetoothStatus() {
        return mSharedPrefs.getBoolean( "oldBluetoothStatus",false);
    }
    
    public boolean setOldBluetoothStatus( boolean value ) {
    	return save( "oldBluetoothStatus", value);
    }
    
    //==============================================
  	// Settings for Media
  	//==============================================
    
    public int getPicType() {
        // Stored under "pic-type" and defaults to 0.
        return mSharedPrefs.getInt( "pic-type",0);
    }
    
    public int setPicType( int value ) {
    	return save( "pic-type", value);
    }
    
    //==============================================
  	// Settings for UI
  	//==============================================
    public int getDefaultImageNum() {
        // The default image and color numbers both default to 0 when unset.
        return mSharedPrefs.getInt( "default-image-num",0);
    }
    
    public int setDefaultImageNum( int value ) {
    	return save( "default-image-num", value);
    }

    public int getDefaultColorNum() {
        return mSharedPrefs.getInt( "default-color-num",0);
    }
    
    public int setDefaultColorNum( int value ) {
    	return save( "default-color-num", value);
    }

    public String getKeyMessage() {
        // Uses the key "preference_message" and returns an empty string when unset.
        return mSharedPrefs.getString("preference_message", "");
    }

    public String setKeyMessage( String value ) {
        return save( "preference_message", value);
    }

    public int getRoomListWidth() {
        // The room list width and height are stored separately and each defaults to 0.
        return mSharedPrefs.getInt("room_list_width",0);
    }

    public int setRoomListWidth( int value ) {
        return save( "room_list_width", value);
    }

    public int getRoomListHeight() {
        return mSharedPrefs.getInt("room_list_height",0);
    }

    public int setRoomListHeight( int value ) {
        return save( "room_list_height", value);
    }
    
    //==============================================
  	// Settings for Network Data Charge
  	//==============================================
    public boolean getOutgoingDataCharge() {
	    // The outgoing, incoming and media-change data charge flags each have their own key and
	    // default to false.
	    return mSharedPrefs.getBoolean( "outGoingDataCharge",false);
    }
    
    public boolean setOutgoingDataCharge( boolean value ) {
    	return save( "outGoingDataCharge", value);
    }
    
    public boolean getIncomingDataCharge() {
	    return mSharedPrefs.getBoolean( "incomingDataCharge",false);
    }
    
    public boolean setIncomingDataCharge( boolean value ) {
    	return save( "incomingDataCharge", value);
    }
    
    public boolean getMediaChangeDataCharge() {
	    return mSharedPrefs.getBoolean( "mediaChangeDataCharge",false);
    }
    
    public boolean setMediaChangeDataCharge( boolean value ) {
    	return save( "mediaChangeDataCharge", value);
    }
    
    //==============================================
  	// Settings for Incoming Call
  	//==============================================
    public boolean getAlreadyVolumeChanged() {
	    // Defaults to false until setAlreadyVolumeChanged stores true.
	    return mSharedPrefs.getBoolean( "alreadyVolumeChanged", false);
    }
    
    public boolean setAlreadyVolumeChanged( boolean value ) {
    	return save( "alreadyVolumeChanged", value);
    }
    
    //==============================================
  	// Settings for Roaming
  	//==============================================
    public boolean allowRoaming() {
	    // This class only reads the three key_eng_ keys; it defines no setter for them, so their
	    // values have to be written to the same preferences by other code.
	    return mSharedPrefs.getBoolean( "key_eng_roaming", false);
    }
    
    public boolean allowGlobalUsim() {
	    return mSharedPrefs.getBoolean( "key_eng_globalusim", false);
    }

    public boolean supportEngineerModeDev() {
        return mSharedPrefs.getBoolean( "key_eng_engmode_device", false);
    }
    
    public boolean getMainPowerLock() {
	    // Defaults to false when no power-lock value has been saved.
	    return mSharedPrefs.getBoolean( "mainPowerLock", false);
    }
    
    public boolean setMainPowerLock( boolean value ) {
    	return save( "mainPowerLock", value);
    }
    
    public boolean getMainPower() {
	    // Defaults to true, so main power reads as on until false is saved.
	    return mSharedPrefs.getBoolean( "mainPower", true);
    }
    
    public boolean setMainPower( boolean value ) {
    	return save( "mainPower", value);
    }
    
    public boolean getRoamingConfirmed() {
	    // Defaults to false until roaming has been confirmed and stored.
	    return mSharedPrefs.getBoolean( "roamingConfirmed", false);
    }
    
    public boolean setRoamingConfirmed( boolean value ) {
    	return save( "roamingConfirmed", value);
    }
    
    public int getSubChannelAlarm() {
	    // The sub-channel and main-channel alarms are separate int keys, each defaulting to 0.
	    return mSharedPrefs.getInt( "sub-channel-alarm", 0);
    }
    
    public int setSubChannelAlarm( int channel ) {
    	return save( "sub-channel-alarm", channel);
    }
    
    public int getMainChannelAlarm() {
	    return mSharedPrefs.getInt( "main-channel-alarm", 0);
    }
    
    public int setMainChannelAlarm( int channel ) {
    	return save( "main-channel-alarm", channel);
    }
    
    public long getCreateDate() {
	    // The create and update dates are stored as longs, each defaulting to 0.
	    return mSharedPrefs.getLong( "createDate", 0);
    }
    
    public long setCreateDate( long value ) {
    	return save( "createDate", value);
    }
    
    public long getUpdateDate() {
	    return mSharedPrefs.getLong( "updateDate", 0);
    }
    
    public long setUpdateDate( long value ) {
    	return save( "updateDate", value);
    }

    public int getNoticeCnt() {
        // Counts default to -1 while the notice id getters default to 0, so a count of -1 can be
        // told apart from a stored 0.
        return mSharedPrefs.getInt("noticeCnt", -1);
    }

    public int setNoticeCnt( int noticeCnt ) {
        return save("noticeCnt", noticeCnt);
    }
    public int getLastNoticeId() {
        // Returns 0 when no notice id has been stored.
        return mSharedPrefs.getInt( "lastNoticeID", 0);
    }

    public int setLastNoticeId( int value ) {
        return save( "lastNoticeID", value);
    }

    public int getNewNoticeCnt() {
        // Also defaults to -1, the same as the total notice count.
        return mSharedPrefs.getInt("newNoticeCnt", -1);
    }

    public int setNewNoticeCnt( int newNoticeCnt ) {
        return save("newNoticeCnt", newNoticeCnt);
    }
    public int getLastReadNoticeId() {
        // Reads "lastReadNoticeID" and defaults to 0.
        return mSharedPrefs.getInt( "lastReadNoticeID", 0);
    }

    public int setLastReadNoticeId( int value ) {
        return save( "lastReadNoticeID", value);
    }
    public String getLastNoticeTime() {
        // The notice time is kept as a string, with an empty default.
        return mSharedPrefs.getString("lastNoticeTime", "");
    }

    public String setLastNoticeTime( String time ) {
        return save("lastNoticeTime", time);
    }

    public int getHelpCnt() {
        // Reads the key "newHelpCnt" and defaults to -1.
        return mSharedPrefs.getInt("newHelpCnt", -1);
    }

    public int setHelpCnt( int HelpCnt ) {
        return save("newHelpCnt", HelpCnt);
    }
    public int getLastHelpId() {
        // The help ids default to 0, like the notice ids.
        return mSharedPrefs.getInt( "lastHelpID", 0);
    }

    public int setLastHelpId( int value ) {
        return save( "lastHelpID", value);
    }
    public int getLastReadHelpId() {
        return mSharedPrefs.getInt( "lastReadHelpID", 0);
    }

    public int setLastReadHelpId( int value ) {
        return save( "lastReadHelpID", value);
    }

    public int getNewBssNoticeCnt() {
        // The BSS notice count defaults to -1, like the other counts.
        return mSharedPrefs.getInt("newBssNoticeCnt", -1);
    }

    public int setNewBssNoticeCnt( int BssNoticeCnt ) {
        return save("newBssNoticeCnt", BssNoticeCnt);
    }
    public int getLastBssNoticeId() {
        return mSharedPrefs.getInt( "lastBssNoticeID", 0);
    }
    public int setLastBssNoticeId( int value ) {
        return save( "lastBssNoticeID", value);
    }
    public int getLastBssReadNoticeId() {
        // Reads "lastReadBssNoticeID"; the method name orders the words differently from the key.
        return mSharedPrefs.getInt( "lastReadBssNoticeID", 0);
    }
    public int setLastBssReadNoticeId( int value ) {
        return save( "lastReadBssNoticeID", value);
    }
    public String getLastBssNoticeTime() {
        // Defaults to an empty string when no BSS notice time is stored.
        return mSharedPrefs.getString("lastBssNoticeTime", "");
    }
    public String setLastBssNoticeTime( String time ) {
        return save("lastBssNoticeTime", time);
    }

    public long getCompanyCodeReqDateTime() {
        // The two request date-times below are longs that default to 0 when never recorded.
        return mSharedPrefs.getLong("companycodereq-datetime", 0);
    }
    public long setCompanyCodeReqDateTime( long dateTime ) {
        return save("companycodereq-datetime", dateTime);
    }

    public long getPasswdTempReqDateTime() {
        return mSharedPrefs.getLong("passwdtempreq-datetime", 0);
    }
    public long setPasswdTempReqDateTime( long dateTime ) {
        return save("passwdtempreq-datetime", dateTime);
    }

    public boolean getPasswdChangeDlg1stPopup() {
        // Defaults to true, so the first-popup flag is set until false is saved.
        return mSharedPrefs.getBoolean( "passwdchangedlg-1st-popup", true );
    }
    public boolean setPasswdChangeDlg1stPopup( boolean value ) {
        return save("passwdchangedlg-1st-popup", value);
    }

    public boolean getOneshotUse() {
        // The default is not a fixed value but the result of VariantManager's check, evaluated on
        // every read until a value is saved.
        return mSharedPrefs.getBoolean( "oneshotUse", VariantManager.isHYTERA());
    }

    public boolean setOneshotUse( boolean value ) {
        return save("oneshotUse", value);
    }
    public int getOneshotDuration() {
        // Returns 0 when no duration has been saved.
        return mSharedPrefs.getInt( "oneshotDuration", 0);
    }

    public int setOneshotDuration( int value ) {
        return save( "oneshotDuration", value);
    }

    public boolean getRealTalkPriorityHigh() {
        // Defaults to false.
        return mSharedPrefs.getBoolean( "realTalkPriorityHigh", false);
    }

    public boolean setRealTalkPriorityHigh( boolean value ) {
        return save("realTalkPriorityHigh", value);
    }

    public boolean getUseTopMic() {
        // Defaults to false, like the voice record flag below.
        return mSharedPrefs.getBoolean( "useTopMic", false);
    }

    public boolean setUseTopMic( boolean value ) {
        return save("useTopMic", value);
    }

    public boolean getVoiceRecord() {
        return mSharedPrefs.getBoolean( "voiceRecord", false);
    }

    public boolean setVoiceRecord( boolean value ) {
        return save("voiceRecord", value);
    }

    public long getVoiceRecordExpireChecked() {
        // A long that defaults to 0 when no expiry check has been recorded.
        return mSharedPrefs.getLong( "voiceRecordExpireChecked", 0);
    }

    public long setVoiceRecordExpireChecked( long value ) {
        return save("voiceRecordExpireChecked", value);
    }

    /**
     * Tells whether the stored expiry-check time and the given value fall on the same day. Both
     * are formatted with the "yyyyMMdd" pattern and the two strings are compared, so any
     * difference in hours or minutes is ignored.
     */
    public boolean equalsVoiceRecordExpireChecked( long value ) {
        // Example: if the stored value and the argument both format to the same eight-digit date,
        // the result is true even when the two longs differ by several hours.
        return (DateUtil.toFormatString(this.getVoiceRecordExpireChecked(), "yyyyMMdd").equals(DateUtil.toFormatString(value, "yyyyMMdd")));
    }

    public String getImage() {
        return mSharedPrefs.getString("image", "");
    }

    public String setImage( String path ) {
        return save("image", path);
    }
    public String getThumbnail() {
        return mSharedPrefs.getString("thumbnail", "");
    }

    public String setThumbnail( String path ) {
        return save("thumbnail", path);
    }

    public int getGcmAppVersion() {
        // Returns 0 when no app version has been stored.
        return mSharedPrefs.getInt("gcmAppVersion", 0);
    }

    public int setGcmAppVersion( int value ) {
        return save("gcmAppVersion", value);
    }

    public boolean getGcmState() {
        return mSharedPrefs.getBoolean( "gcmState", false);
    }

    public boolean setGcmState( boolean value ) {
        return save("gcmState", value);
    }

    public String getGcmId() {
        // Defaults to null, so a missing id reads as null, not as an empty string.
        return mSharedPrefs.getString("gcmId", null);
    }

    public String setGcmId( String value ) {
        return save("gcmId", value);
    }

    public boolean getDeviceShutDownStatus() {
        return mSharedPrefs.getBoolean("power_shutdown_status", false);
    }

    public boolean setDeviceShutDownStatus( boolean value ) {
        return save("power_shutdown_status", value);
    }

    public long getLastSyncTime() {
        // The sync time and sync count default to 0.
        return mSharedPrefs.getLong("lastSyncTime", 0);
    }

    public long setLastSyncTime( long value ) {
        return save("lastSyncTime", value);
    }

    public int getLastSyncCount() {
        return mSharedPrefs.getInt("lastSyncCount", 0);
    }

    public int setLastSyncCount( int value ) {
        return save("lastSyncCount", value);
    }

    public String getImageUrl() {
        // Returns an empty string when no image URL has been saved.
        return mSharedPrefs.getString("imageUrl", "");
    }

    public String setImageUrl( String path ) {
        return save("imageUrl", path);
    }
    public String getAgreeInfo() {
        // Reads the key "agreeUrl"; the method name says Info, but the key says Url.
        return mSharedPrefs.getString("agreeUrl", "");
    }

    public String setAgreeInfo( String value ) {
        return save("agreeUrl", value);
    }

    public String getOssInfo() {
        return mSharedPrefs.getString("OssUrl", "");
    }

    public String setOssInfo( String value ) {
        return save("OssUrl", value);
    }
    public String getPrivacyInfo() {
        return mSharedPrefs.getString("privacyUrl", "");
    }

    public String setPrivacyInfo( String value ) {
        return save("privacyUrl", value);
    }

    public String getPrivacyOpInfo() {
        return mSharedPrefs.getString("privacyOpUrl", "");
    }

    public String setPrivacyOpInfo( String value ) {
        return save("privacyOpUrl", value);
    }

    public String getPrivacyMdInfo() {
        return mSharedPrefs.getString("privacyMdUrl", "");
    }

    public String setPrivacyMdInfo( String value ) {
        return save("privacyMdUrl", value);
    }
    public String getThreePartInfo() {
        // "threePartUrl" and "thirdUrl" are two distinct keys, so getThreePartInfo and
        // getThirdInfo return separate values.
        return mSharedPrefs.getString("threePartUrl", "");
    }

    public String setThreePartInfo( String value ) {
        return save("threePartUrl", value);
    }
    public String getThirdInfo() {
        return mSharedPrefs.getString("thirdUrl", "");
    }

    public String setThirdInfo( String value ) {
        return save("thirdUrl", value);
    }

    public String getPersonalInfo3rdAgreeUrl() {
        return mSharedPrefs.getString("PersonalInfo3rdAgreeUrl", "");
    }

    public String setPersonalInfo3rdAgreeUrl( String value ) {
        return save("PersonalInfo3rdAgreeUrl", value);
    }

    public String getAdInfo() {
        return mSharedPrefs.getString("adUrl", "");
    }

    public String setAdInfo( String value ) {
        return save("adUrl", value);
    }
    public boolean getAdAgree() {
        // Defaults to false until an agreement value is saved.
        return mSharedPrefs.getBoolean( "adAgree", false);
    }

    public boolean setAdAgree( boolean value ) {
        return save("adAgree", value);
    }
    public String getBtInfo() {
        return mSharedPrefs.getString("btInfo", "");
    }

    public String setBtInfo( String value ) {
        return save("btInfo", value);
    }
    public String getLocationInfo() {
        return mSharedPrefs.getString("locationUrl", "");
    }

    public String setLocationInfo( String value ) {
        return save("locationUrl", value);
    }
    public boolean getLocationOnOff() {
        // Defaults to false.
        return mSharedPrefs.getBoolean("location-onoff", false);
    }
    public boolean setLocationOnOff( boolean value ) {
        return save("location-onoff", value);
    }

    public boolean getSimpleTalkUse() {
        // Defaults to true.
        return mSharedPrefs.getBoolean( "simpleTalkUse", true);
    }

    public boolean setSimpleTalkUse( boolean value ) {
        return  save( "simpleTalkUse", value);
    }

    public long getLocationCollectPeriod() {
        // Returns the period in milliseconds as stored, and 0 if no period has ever been set.
        return mSharedPrefs.getLong( "location-collect-period", 0);
    }

    // stored in milliseconds, given in seconds
    public long setLocationCollectPeriod(long value) {
        // Example: a value of 30 is saved as 30000, and getLocationCollectPeriod later returns
        // 30000.
        return save("location-collect-period", value * 1000L);
    }

    public long getLocationReportPeriod() {
        // Returns milliseconds, and 0 when the key is absent.
        return mSharedPrefs.getLong( "location-report-period", 0);
    }

    // stored in milliseconds, given in seconds
    public long setLocationReportPeriod(long value) {
        // Example: 60 is saved as 60000.
        return save("location-report-period", value * 1000L);
    }

    // 위치 송신 서브이 사용
    public boolean getPositionShared() {
        // Defaults to true.
        return mSharedPrefs.getBoolean( "positionShared", true);
    }

    public boolean setPositionShared( boolean value ) {
        return save("positionShared", value);
    }

    public long getLicenseStart() {
        // The license start and end are longs that default to 0.
        return mSharedPrefs.getLong( "licenseStart", 0);
    }

    public long setLicenseStart( long value ) {
        return save("licenseStart", value);
    }

    public long getLicenseEnd() {
        return mSharedPrefs.getLong( "licenseEnd", 0);
    }

    public long setLicenseEnd( long value ) {
        return save("licenseEnd", value);
    }

    public int getTermsMarketing() {
        // The key "preference_terms_marketin" must stay exactly as written here, because a
        // different spelling would not find values already saved.
        return mSharedPrefs.getInt( "preference_terms_marketin", 0);
    }

    public int setTermsMarketing( int value ) {
        return  save( "preference_terms_marketin", value);
    }

    public String getHelpUrl() {
        return mSharedPrefs.getString("helpUrl", "");
    }

    public String setHelpUrl( String path ) {
        return save("helpUrl", path);
    }

    public String getInquiryTel() {
        return mSharedPrefs.getString("inquiryTel", "");
    }

    public String setInquiryTel( String path ) {
        return save("inquiryTel", path);
    }
    public String getThumbUrl() {
        return mSharedPrefs.getString("thumbUrl", "");
    }

    public String setThumbUrl( String path ) {
        return save("thumbUrl", path);
    }

    public String getAppDownloadUrl() {
        return mSharedPrefs.getString("appdownloadUrl", "");
    }

    public String setAppDownloadUrl( String path ) {
        return save("appdownloadUrl", path);
    }

    public String getAppRecommendUrl() {
        return mSharedPrefs.getString("appRecommendUrl", "");
    }

    public String setAppRecommendUrl( String path ) {
        return save("appRecommendUrl", path);
    }

    public int getInterruptAuth() {
        // Reads the key "interruptType"; defaults to 0.
        return mSharedPrefs.getInt("interruptType", 0);
    }
    public int setInterruptAuth( int interruptType ) {
        return save( "interruptType", interruptType);
    }
    public int getCpCodeAuth() {
        // Reads the key "authType" and defaults to 1, not 0.
        return mSharedPrefs.getInt("authType", 1);
    }
    public int setCpCodeAuth( int type ) {
        return save( "authType", type);
    }
    public String getCpEngName() {
        return mSharedPrefs.getString("cpEngName", "");
    }

    public String setCpEngName( String cpEngName ) {
        return save("cpEngName", cpEngName);
    }
    public String getCpName() {
        return mSharedPrefs.getString("cpName", "");
    }

    public String setCpName( String cpName ) {
        return save("cpName", cpName);
    }

    public String getCpCode() {
        return mSharedPrefs.getString("cpCode", "");
    }

    public String setCpCode( String cpCode ) {
        return save("cpCode", cpCode);
    }
    public int getCpNameType() {
        // Defaults to 0.
        return mSharedPrefs.getInt("cpNameType", 0);
    }
    public int setCpNameType( int value ) {
        return save( "cpNameType", value);
    }

    public int getDeviceChgF() {
        return mSharedPrefs.getInt("deviceChgF", 0);
    }
    public int setDeviceChgF( int value ) {
        return save( "deviceChgF", value);
    }

    public long getUpdatePopupCheck() {
        // Defaults to -1, which differs from the 0 defaults of the other date-time getters.
        return mSharedPrefs.getLong("preference_update_popup_check", -1);
    }

    public long setUpdatePopupCheck( long dateTime ) {
        return save("preference_update_popup_check", dateTime);
    }

    public boolean getBatterySave() {
        // Defaults to false.
        return mSharedPrefs.getBoolean( "batterySave", false);
    }

    public boolean setBatterySave( boolean value ) {
        return  save( "batterySave", value);
    }
    
    public int getCallType() {
        return mSharedPrefs.getInt("callInfo-callType", 0);
    }
    public int setCallType( int value ) {
        return save( "callInfo-callType", value);
    }

    public String getLastJoinedChannel() {
        // Defaults to null. After clearLastJoinedChannel removes the key, this returns null again.
        return mSharedPrefs.getString("lastJoinedChannel", null);
    }

    public String setLastJoinedChannel( String value ) {
        return save( "lastJoinedChannel", value);
    }
    public boolean clearLastJoinedChannel() {
        // Removes the entry and commits synchronously, then returns whether the write succeeded. A
        // read right afterwards sees no channel.
        return mSharedPrefs.edit().remove("lastJoinedChannel").commit();
    }

    public String getOemTel() {
        return mSharedPrefs.getString("callInfo-oemTel", "");
    }

    public String setOemTel( String value ) {
        return save( "callInfo-oemTel", value);
    }
    public String getCommanderTel() {
        return mSharedPrefs.getString("callInfo-commanderTel", "");
    }

    public String setCommanderTel( String value ) {
        return save( "callInfo-commanderTel", value);
    }
    public int getCommanderIuid() {
        return mSharedPrefs.getInt("callInfo-commanderIuid", 0);
    }

    public int setCommanderIuid( int value ) {
        return save( "callInfo-commanderIuid", value);
    }

    public boolean getAudioBoost() {
        // Defaults to true, while removeNoise defaults to false.
        return mSharedPrefs.getBoolean( "audioBoost", true);
    }

    public boolean setAudioBoost(boolean audioBoost) {
        return  save( "audioBoost", audioBoost);
    }
    public boolean getRemoveNoise() {
        return mSharedPrefs.getBoolean( "removeNoise", false);
    }

    public boolean setRemoveNoise(boolean removeNoise) {
        return  save( "removeNoise", removeNoise);
    }

    public boolean getChannelOwnerFlag() {
        return mSharedPrefs.getBoolean( "channelOwnerFlag", false);
    }

    public boolean setChannelOwnerFlag( boolean value ) {
        return save("channelOwnerFlag", value);
    }

    public boolean getJoinCompleted() {
        return mSharedPrefs.getBoolean( "joinCompleted", false);
    }

    public boolean setJoinCompleted( boolean value ) {
        return save("joinCompleted", value);
    }
    public boolean getCheckChangePtt() {
        return mSharedPrefs.getBoolean( "checkChangePtt", false);
    }

    public boolean setCheckChangePtt( boolean value ) {
        return save("checkChangePtt", value);
    }

    public boolean getRadioMsgSave() {
        // Defaults to true.
        return mSharedPrefs.getBoolean( "radioMsgSave", true);
    }

    public boolean setRadioMsgSave( boolean value ) {
        return save("radioMsgSave", value);
    }

    public boolean getMemberCerti() {
        return mSharedPrefs.getBoolean( "memberCerti", false);
    }

    public boolean setMemberCerti( boolean value ) {
        return save("memberCerti", value);
    }

    public boolean getPowerOffByUser() {
        // Defaults to false.
        return mSharedPrefs.getBoolean( "powerOffByUser", false);
    }

    public boolean setPowerOffByUser( boolean value ) {
        return save("powerOffByUser", value);
    }
    //==============================================
  	// Settings for Bluetooth
  	//==============================================
    public boolean getBluetoothRequested() {
        // Defaults to true.
        return mSharedPrefs.getBoolean( "bluetoothRequested", true);
    }

    public boolean setBluetoothRequested( boolean value ) {
        return save("bluetoothRequested", value);
    }

    public int getNickCall() {
        return mSharedPrefs.getInt( "nick-call", 0);
    }

    public int setNickCall( int value ) {
        return save( "nick-call", value);
    }

    public int getThumbMain() {
        return mSharedPrefs.getInt("preference_thumb_main", 0);
    }
    public int setThumbMain( int value ) {
        return save( "preference_thumb_main", value);
    }

    public int getThumbBack() {
        return mSharedPrefs.getInt("preference_thumb_back", 0);
    }
    public int setThumbBack( int value ) {
        return save( "preference_thumb_back", value);
    }

    public int getSubsType() {
        // Defaults to -1 when no subscription type has been stored.
        return mSharedPrefs.getInt("substype", -1);
    }
    public int setSubsType( int value ) {
        return save( "substype", value);
    }

    public int getIsSubs() {
        // Defaults to 0.
        return mSharedPrefs.getInt("isSubs", 0);
    }
    public int setIsSubs( int value ) {
        return save( "isSubs", value);
    }

    public String getFirstLogin() {
        return mSharedPrefs.getString("firstLogin", "");
    }
    public String setFirstLogin( String value ) {
        return save( "firstLogin", value);
    }

    public String getAppUniqueUUID() {
        // Returns an empty string when no UUID has been saved.
        return mSharedPrefs.getString("appunique-uuid", "");
    }
    public String setAppUniqueUUID( String value ) {
        return save( "appunique-uuid", value);
    }

    public boolean getSaveLoginID() {
        return mSharedPrefs.getBoolean("saveLoginID", false);
    }
    public boolean setSaveLoginID( boolean value ) {
        return save( "saveLoginID", value);
    }

    /**
     * Stores the string exactly as given. getPeripheralDevice parses this key as
     * JSPeripheralDevice JSON, so callers must pass that JSON form or later reads return null.
     */
    public String setPeripheralDevice( String value ) {
        return save("peripheralDevice", value);
    }
    public boolean getFirstTalkUse() {
        // Reads the key "firstSimpleTalkUse" and defaults to true.
        return mSharedPrefs.getBoolean("firstSimpleTalkUse", true);
    }

    public boolean setFirstTalkUse( boolean value ) {
        return save("firstSimpleTalkUse", value);
    }

    public int getAuth_OneVoiceCall() {
        // Each Auth_ permission getter defaults to 1 when its key is absent.
        return mSharedPrefs.getInt("Auth_OneVoiceCall", 1);
    }

    public int setAuth_OneVoiceCall( int value ) {
        return save("Auth_OneVoiceCall", value);
    }
    public int getAuth_OneVideoCall() {
        return mSharedPrefs.getInt("Auth_OneVideoCall", 1);
    }

    public int setAuth_OneVideoCall( int value ) {
        return save("Auth_OneVideoCall", value);
    }
    public int getAuth_GroupVoiceCall() {
        return mSharedPrefs.getInt("Auth_GroupVoiceCall", 1);
    }

    public int setAuth_GroupVoiceCall( int value ) {
        return save("Auth_GroupVoiceCall", value);
    }
    public int getAuth_GroupVideoCall() {
        return mSharedPrefs.getInt("Auth_GroupVideoCall", 1);
    }

    public int setAuth_GroupVideoCall( int value ) {
        return save("Auth_GroupVideoCall", value);
    }


    public int getAuth_CreateChannel() {
        // Defaults to 1, like the other Auth_ values.
        return mSharedPrefs.getInt("Auth_CreateChannel", 1);
    }

    public int setAuth_CreateChannel( int value ) {
        return save("Auth_CreateChannel", value);
    }
    public int getAuth_UrgentPTT() {
        return mSharedPrefs.getInt("Auth_UrgentPTT", 1);
    }

    public int setAuth_UrgentPTT( int value ) {
        return save("Auth_UrgentPTT", value);
    }
    public int getAuth_VideoPTT() {
        return mSharedPrefs.getInt("Auth_VideoPTT", 1);
    }

    public int setAuth_VideoPTT( int value ) {
        return save("Auth_VideoPTT", value);
    }

    public int getAuth_Location() {
        return mSharedPrefs.getInt("Auth_Location", 1);
    }

    public int setAuth_Location( int value ) {
        return save("Auth_Location", value);
    }
    public int getAuth_MessageSend() {
        return mSharedPrefs.getInt("Auth_MessageSend", 1);
    }

    public int setAuth_MessageSend( int value ) {
        return save("Auth_MessageSend", value);
    }

    public boolean getBootCompleted() {
        // Defaults to false.
        return mSharedPrefs.getBoolean("bootCompleted", false);
    }

    public boolean setBootCompleted( boolean value ) {
        return save("bootCompleted", value);
    }

    public int getMaxEmpCnt() {
        // The maximum employee and channel counts both default to 0.
        return mSharedPrefs.getInt("maxEmpCnt", 0);
    }

    public int setMaxEmpCnt( int value ) {
        return save("maxEmpCnt", value);
    }
    public int getMaxChannelCnt() {
        return mSharedPrefs.getInt("maxChannelCnt", 0);
    }

    public int setMaxChannelCnt( int value ) {
        return save("maxChannelCnt", value);
    }

    public String getUserCountryCode() {
        return mSharedPrefs.getString("userCountryCode", "");
    }

    public String setUserCountryCode( String value ) {
        return save("userCountryCode", value);
    }

    public boolean getBCPForcedJoinPopup() {
        return mSharedPrefs.getBoolean("BCPForcedJoinPopup", false);
    }
    public boolean setBCPForcedJoinPopup( boolean value ) {
        return save("BCPForcedJoinPopup", value);
    }
    public int getPTT_TalkTime() {
        // Defaults to 3600 when no talk time has been saved.
        return mSharedPrefs.getInt("PTT_TalkTime", 3600);
    }

    public int setPTT_TalkTime( int value ) {
        return save("PTT_TalkTime", value);
    }
    public boolean getAlreadySendPTTKeyAssignKyocera() {
        // A boolean flag that defaults to false.
        return mSharedPrefs.getBoolean("send_pttkey_assign_kyocera", false);
    }
    public boolean setAlreadySendPTTKeyAssignKyocera( boolean value ) {
        return save("send_pttkey_assign_kyocera", value);
    }
    public String getLocalPosition() {
        return mSharedPrefs.getString("localPosition", "");
    }

    public String setLocalPosition( String value ) {
        return save("localPosition", value);
    }

    public int getLocationY_FloatingBall() {
        // Defaults to 0 when no position has been saved.
        return mSharedPrefs.getInt("floating_ball_location_y", 0);
    }

    public int setLocationY_FloatingBall( int value ) {
        return save("floating_ball_location_y", value);
    }
    public boolean getNoAskLocationRequest() {
        // Defaults to false.
        return mSharedPrefs.getBoolean("noAskLocationRequest", false);
    }
    public boolean setNoAskLocationRequest( boolean value ) {
        return save("noAskLocationRequest", value);
    }

    public boolean getAlreadyStarted() {
        // Defaults to false until setAlreadyStarted stores true.
        return mSharedPrefs.getBoolean("alreadyStarted", false);
    }
    public boolean setAlreadyStarted( boolean value ) {
        return save("alreadyStarted", value);
    }

    /**
     * Parses the stored peripheral-device JSON on every call, so each call returns a new object.
     * It returns null when nothing is stored or when parsing throws.
     */
    public JSPeripheralDevice getPeripheralDevice() {
        String json = null;
        JSPeripheralDevice peripheralDevice = null;

        try {
            json = _getPeripheralDevice();
            // An absent key gives null, so parsing is skipped and null is returned.
            if ( json != null )
                peripheralDevice = JSUtil.json2Object(json, JSPeripheralDevice.class);
        }
        catch (Exception e) {
            // A parse failure is printed and the method returns null, the same as when nothing is
            // stored.
            e.printStackTrace();
            return null;
        }

        return peripheralDevice;
    }

    /**
     * A null Bluetooth device never matches. Otherwise its name and address are compared with the
     * stored device.
     */
    public boolean isSelectedPeripheralDevice( BluetoothDevice btDevice ) {
        if ( btDevice == null )
            return false;
        else
            return isSelectedPeripheralDevice(btDevice.getName(),btDevice.getAddress());
    }

    /**
     * A null argument returns false. Otherwise the comparison uses the argument's name and
     * address.
     */
    public boolean isSelectedPeripheralDevice( final JSPeripheralDevice peripheralDevice ) {
        if ( peripheralDevice == null )
            return false;
        else
            return isSelectedPeripheralDevice(peripheralDevice.getName(),peripheralDevice.getAddress());
    }


    /**
     * Re-reads and re-parses the stored device on each call, then requires both the name and the
     * address to match. A matching address with a different name still returns false.
     */
    public boolean isSelectedPeripheralDevice( String name, String addr ) {
        JSPeripheralDevice peripheralDevice = getPeripheralDevice();

        if ( peripheralDevice == null )
            return false;
        else
            return peripheralDevice.getName().equals(name) && peripheralDevice.getAddress().equals(addr);
    }

    /**
     * Raw accessor for the stored JSON string. It returns null when the key is absent.
     */
    private String _getPeripheralDevice() {
        return mSharedPrefs.getString("peripheralDevice", null);
    }

    public int getActiveAdmin() {
        // The active-admin value and the org-manage flag both default to 0.
        return mSharedPrefs.getInt("activeAdmin", 0);
    }
    public int setActiveAdmin( int value ) {
        return save( "activeAdmin", value);
    }

    public int getCpOrgManageFlag() {
        return mSharedPrefs.getInt("cpOrgManageFlag", 0);
    }
    public int setCpOrgManageFlag( int value ) {
        return save( "cpOrgManageFlag", value);
    }

    // organization management is used when the admin is active and the flag is 2
    public boolean isCpOrgManageUse() {
        // Example: activeAdmin 1 with flag 2 gives true, and activeAdmin 1 with flag 1 gives
        // false. The defaults of 0 and 0 also give false.
        int cpOrgManageFlag = getCpOrgManageFlag();
        return getActiveAdmin() == 1 && cpOrgManageFlag == 2;
    }

    public int getCpActive() {
        // Both the cp active value and the cp status default to 0.
        return mSharedPrefs.getInt("cpActive", 0);
    }
    public int setCpActive( int value ) {
        return save( "cpActive", value);
    }

    public int getCpStatus() {
        return mSharedPrefs.getInt("cpStatus", 0);
    }
    public int setCpStatus( int value ) {
        return save( "cpStatus", value);
    }
    
    public String getLocalCallNumber() {
        return mSharedPrefs.getString("localCallNumber", "");
    }
    
    public String setLocalCallNumber( String value ) {
        return save("localCallNumber", value);
    }

    public int getForceUpdate() {
        // Defaults to 0.
        return mSharedPrefs.getInt("forceUpdate", 0);
    }

    public int setForceUpdate( int value ) {
        return save("forceUpdate", value);
    }

    public String getProfilePhoto() {
        // The profile photo and its thumbnail default to null, not an empty string.
        return mSharedPrefs.getString("profilePhoto", null);
    }

    public String setProfilePhoto( String value ) {
        return save("profilePhoto", value);
    }

    public String getProfilePhotoThum() {
        return mSharedPrefs.getString("profilePhotoThum", null);
    }

    public String setProfilePhotoThum( String value ) {
        return save("profilePhotoThum", value);
    }

    public String getProfileTag() {
        // Defaults to an empty string.
        return mSharedPrefs.getString("profile-tag", "");
    }

    public String setProfileTag( String value ) {
        return save("profile-tag", value);
    }

    public String getSmsTargetNo() {
        // Defaults to null when no SMS target is stored.
        return mSharedPrefs.getString("smsTargetNo", null);
    }

    public String setSmsTargetNo( String value ) {
        return save("smsTargetNo", value);
    }

    public String getBssId() {
        // The BSS id and password are plain string keys that default to empty strings.
        return mSharedPrefs.getString("bssId", "");
    }

    public String setBssId( String value ) {
        return save("bssId", value);
    }

    public String getBssbssPwd() {
        return mSharedPrefs.getString("bssPwd", "");
    }

    public String setBssbssPwd( String value ) {
        return save("bssPwd", value);
    }

    // stored as JSON in the default shared preferences
    public List<String> getBssIdList( String key, Context context ) {
        // Reads from PreferenceManager's default preferences for the given context, not through
        // mSharedPrefs. The key is supplied by the caller and must match the key used with
        // setBssIdList.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        com.ti2.mvp.proto.common.Log.d(TAG, "mkp - bssgetBssIdList: " + json);
        // When the key is absent the string is empty, and Gson parses an empty string to null, so
        // callers get null rather than an empty list.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * Serializes the list to a JSON array with Gson and stores it under the caller's key in the
     * default preferences. It always returns null.
     */
    public Void setBssIdList( String key, List<String> list, Context context ) {
        String json = new Gson().toJson(list);
        com.ti2.mvp.proto.common.Log.d(TAG, "mkp - bsssetBssIdList: " + json);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getBssIdList already sees the new list.
        editor.apply();
        return null;
    }

}//class
