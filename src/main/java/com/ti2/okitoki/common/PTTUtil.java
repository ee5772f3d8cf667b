/*
 * Static helpers for the PTT client. They turn contacts into server member lists, hash and encrypt
 * passwords, play sounds and vibrations, scale stream volumes to a 0..7 PTT range, send device
 * locations through SCFManager, and start, stop or reset the app. The settings pickers follow a
 * four-method pattern: a *StringArray list, a Settings2Position reader, a Position2Settings writer
 * and a Settings2String label. All four must agree on index order. The only shared mutable state
 * is locationReported and lastLocationRequestTime, which getMyLocation and its location callbacks
 * read and write.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ti2.mvp.proto.common.CipherUtil;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneNo;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfPoi;
import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.realtalk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Every member is static. The two public static fields below are the only state the class keeps
 * between calls.
 */
public class PTTUtil {
	public static final String TAG = "PTTUtil";
	/**
	 * getMyLocation clears this at each accepted request and sets it after the first fix is
	 * forwarded, so only that first fix is shown in the chat.
	 */
	public static boolean locationReported;
	/**
	 * Epoch milliseconds of the last request getMyLocation accepted. Requests within 3000 ms of it
	 * are throttled, and onTimeout resets it to 0 so the next request is accepted at once.
	 */
	public static long lastLocationRequestTime;
	public static boolean getLocationReported() {
		return locationReported;
	}

	/**
	 * Returns the value it just stored, so the call can be used inside an expression.
	 */
	public static boolean setLocationReported(boolean reported) {
		return locationReported = reported;
	}

	/**
	 * Maps icc to orgTo, scc to sid and show to displayToChat, then sends the location through
	 * sendMyLocation2.
	 */
	public static void sendLocation(Context context, long icc, long scc, Location location, boolean show) {
		sendMyLocation2(context, icc, scc, location, show);
	}

	/**
	 * Subtracts '0' from each character to get its digit value, so "091" gives [0, 9, 1]. A null
	 * string throws inside the try, so the method returns the empty array.
	 */
	public static int[] channelNo2Array(String channelNo){
		int [] result = new int[0];
		try{
			int len = channelNo.length();
			result = new int[len];		
			for(int i=0;i<len;i++){
				result[i] = channelNo.charAt(i) - (byte)'0';
			}
			// Values outside 0..10 become 0. For example, 'A' gives 17 and '-' gives -3, and both
			// become 0.
			for(int i=0;i<len;i++){
				if(result[i]<0 || result[i]>10){
					result[i] =0;
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Compares free external storage against a fixed floor of 524288000 bytes. Free space is
	 * queried twice, once for the log and once for the result, so the two readings can differ.
	 */
	public static boolean checkAvailableExternalMemorySize() {
		Log.e(TAG, "checkAvailableExternalMemorySize() Available : " + AppUtils.getAvailableExternalMemorySize() + ", Limit : "
				+ 524288000L);
		return (AppUtils.getAvailableExternalMemorySize() >= 524288000L);
	}

	/**
	 * Builds the member list in input order and always skips the local user, matched by iuid
	 * against PTTSettings' local id. Duplicate iuids are dropped only when admin is true;
	 * otherwise every copy is kept.
	 */
	public static List<JSRmsMember> contact2RmsMemberList(Context context,
			List<ContactObject> contactObjectList, boolean admin) {
		List<JSRmsMember> rmsMemberList = new ArrayList<JSRmsMember>();
		JSRmsMember rmsMember = null;
		for (ContactObject contactObject : contactObjectList) {
			// findRmsMemberByIuid scans the whole list built so far, so with admin set this loop
			// grows quadratically with the number of contacts.
			if (admin
					&& PTTUtil.findRmsMemberByIuid(rmsMemberList,contactObject.getIuid()) != null) {
				Log.w(TAG,
						"contact2RmsMemberList() - duplicated member - " + contactObject.getIuid());
			} else {
				// The self check runs after the duplicate check, so the local user is never added,
				// whatever admin is.
				if(PTTSettings.getInstance(context).getLocalId() == contactObject.getIuid()){
					Log.w(TAG,
							"contact2RmsMemberList() - me! - " + contactObject.getIuid());
					continue;
				}
				rmsMember = new JSRmsMember(contactObject.getE164Number(),contactObject.getIUid(),contactObject.getDisplayName());
				rmsMemberList.add(rmsMember);
			}
		}

		return rmsMemberList;
	}

	/**
	 * Same rules as contact2RmsMemberList, but it builds each member from the employee MDN and
	 * name, not an E.164 number and display name. Its log lines reuse the other method's name.
	 */
	public static List<JSRmsMember> contact2RmsMemberListForDepart (Context context,
																	List<DepartmentMemberObject> contactObjectList, boolean admin) {
		List<JSRmsMember> rmsMemberList = new ArrayList<JSRmsMember>();
		JSRmsMember rmsMember = null;
		for (DepartmentMemberObject contactObject : contactObjectList) {
			if (admin
					&& PTTUtil.findRmsMemberByIuid(rmsMemberList,contactObject.getIuid()) != null) {
				Log.w(TAG,
						"contact2RmsMemberList() - duplicated member iuid - " + contactObject.getIuid());
			} else {
				if(PTTSettings.getInstance(context).getLocalId() == contactObject.getIuid()){
					Log.w(TAG,
							"contact2RmsMemberList() - me! - " + contactObject.getEmpMdn());
					continue;
				}
				rmsMember = new JSRmsMember(contactObject.getEmpMdn(),contactObject.getIuid(),contactObject.getEmpName());
				rmsMemberList.add(rmsMember);
			}
		}

		return rmsMemberList;
	}

	/**
	 * onTimeout calls this with 0 to lift the 3000 ms throttle in getMyLocation.
	 */
	public static long setLastLocationRequestTime(long lastLocationRequestTime) {
		return PTTUtil.lastLocationRequestTime = lastLocationRequestTime;
	}

	/**
	 * Maps an SCF content type to a localized notice that carries the sender's name. Join and
	 * enter share one string; release, leave and user-release share another. Any other type, or an
	 * exception such as a missing sender, yields an empty string.
	 */
	public static String dataRcv2Text(Context context, JSScfDataRcv dr){
		StringBuffer text = new StringBuffer();
		
		try{
			int ctype = SCF.valueOfCType(dr.getContentType());
			switch(ctype){
			case SCF.I_CTYPE_CALL_EVENT_JOIN:
			case SCF.I_CTYPE_STATUS_EVENT_USER_ENTER:
				text.append(context.getString(R.string.call_noti_user_enter_1s, dr.getFrom().getName()));
				break;
			case SCF.I_CTYPE_CALL_EVENT_RELEASE:
			case SCF.I_CTYPE_STATUS_EVENT_USER_LEAVE:
			case SCF.I_CTYPE_STATUS_EVENT_USER_RELEASE:
				text.append(context.getString(R.string.call_noti_user_leave_1s, dr.getFrom().getName()));
				break;
			case SCF.I_CTYPE_CALL_EVENT_DENIAL:
				text.append(context.getString(R.string.call_noti_user_refuse_1s, dr.getFrom().getName()));
				break;
			case SCF.I_CTYPE_CALL_EVENT_CLOSE:
				text.append(context.getString(R.string.call_noti_call_finished));
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return text.toString();
	}
	
	/**
	 * Reverses the two-argument encryptPassword: it Base64-decodes the text, then decrypts it with
	 * a key derived from the iuid's UTF-8 bytes. Any failure, such as bad Base64 or a wrong key,
	 * returns the input unchanged, so the caller cannot tell a decrypted value from an untouched
	 * one.
	 */
	public static String decryptPassword(String iuid, String password) {
		try {
			byte[] encrypt = Base64.decode(password, Base64.DEFAULT);
			byte[] bytes = CipherUtil.decrypt(CipherUtil.getSecretKey(iuid.getBytes("UTF-8")), encrypt);
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return password;
		}
	}
	
	/**
	 * Returns the first member with a matching iuid. A null list throws inside the try and ends as
	 * null, the same result as no match.
	 */
	public static JSRmsMember findRmsMemberByIuid(List<JSRmsMember> contactList, long iuid){
		
		try{
			for(JSRmsMember contact : contactList){
				if(contact.getIuid() == iuid){
					return contact;
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters. Any exception, for
	 * example from a null input, is printed and then a RuntimeException is thrown, so this method
	 * never returns null.
	 */
	public static String encrypt(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(plainText.getBytes("UTF-8"));
			byte byteData[] = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255. A one-digit result gets a
				// leading zero, so byte 0x0A becomes "0a" and every byte contributes exactly two
				// characters.
				String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException();
	}
	
	/**
	 * Encrypts with a key derived from the id and Base64-encodes the result. Line breaks that
	 * Base64.DEFAULT inserts are removed so the value stays on one line. On failure the plain
	 * password is returned.
	 */
	public static String encryptPassword(String id, String password) {
		try {
			byte[] bytes = CipherUtil.encrypt(CipherUtil.getSecretKey(id.getBytes("UTF-8")), password.getBytes("UTF-8"));
			return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
			return password;
		}
	}
	
	/**
	 * audio manager
	 */

	public static synchronized void playSound(Context context, int resSound, int streamType, final CompletionListener completionListener) {
		// Each call creates its own MediaPlayer, plays the raw resource on the given stream, and
		// releases the player from the completion or error listener, or at once in the catch. The
		// listener receives true on completion and false on an error or setup failure. The method
		// is synchronized, but playback runs asynchronously, so the lock covers only setup.
		Log.d(TAG, "play() - stream: "+stream2String(streamType));
		
		final MediaPlayer mediaPlayer = new MediaPlayer();
		AssetFileDescriptor afd = null;
		
		try {
			// The descriptor is closed in the finally block on both the success and failure paths,
			// once setDataSource has been called.
			afd = context.getResources().openRawResourceFd(resSound);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mediaPlayer.setAudioStreamType(streamType);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer vp) {
					if(completionListener != null){
						completionListener.onComplete(true);
					}					
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(completionListener != null){
						completionListener.onComplete(false);
					}					
					mediaPlayer.stop();
					mediaPlayer.release();
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if(completionListener != null){
				completionListener.onComplete(false);
			}					
			mediaPlayer.reset();
			mediaPlayer.release();
		} finally{
			
			try {
				if(afd != null){
					afd.close();
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * file
	 */

	@SuppressWarnings("resource")
	public static String loadFileAsString(String filePath) throws java.io.IOException {
		// Reads the whole file as text, using the platform default charset, in 1024-character
		// chunks. Read errors propagate as IOException.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Builds a WPA pre-shared-key configuration. WifiConfiguration needs the SSID and key wrapped
	 * in double quotes, hence the format calls. Passing true to enableNetwork disables the other
	 * saved networks, and the disconnect/reconnect pair forces a switch to this one.
	 */
	public static void forceConnectWifiAP(Context context, String ssid, String pw) {
		Log.d(TAG, "forceConnectWifiAP() - ssid: "+ssid);
		
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = String.format("\"%s\"", ssid);
		conf.preSharedKey = String.format("\"%s\"", pw);
		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		int netId = wifiManager.addNetwork(conf);
		wifiManager.disconnect();
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
	}

	public static void forceConnectWifiAP(Context context) {
		forceConnectWifiAP(context, "EXAMPLE_AP3", "YOUR_WIFI_PASSWORD");
	}

	/**
	 * location, gps
	 */
	
	public static void sendMyLocation2(final Context context, final long orgTo, final long sid,
									   final Location location, final boolean displayToChat) {
		// A null location is logged and nothing is sent. Otherwise a POI with the fix's latitude,
		// longitude and current collect time goes out through SCFManager. When displayToChat is
		// set, the response is stored as a location chat row and every chat view is refreshed.
		Log.d(TAG, "sendMyLocation() - to: " + orgTo + ", sid: " + sid + ", location: " + location);
		if (location == null) {
			Log.e(TAG, "sendMyLocation() - location is NULL!!");
			return;
		}
		final JSScfPoi poi = new JSScfPoi();
		poi.setCollectTime(System.currentTimeMillis());
		poi.setLatitude(location.getLatitude());
		poi.setLongitude(location.getLongitude());
		SCFManager.getInstance(context).sendLocationEvent(orgTo, sid, poi, new MESSAGE.Listener(){

			@Override
			public void onResponse(FlowedMessage out) {
				if (displayToChat) {
					TBL_CHAT_DATA.insertChannelTransferLocationChatData(context, out);
					ChatManager.getInstance(context).updateMessage("all");
				}			
			}
		});
	}
	
	/**
	 * telephony network
	 */

	public static int getAccessType(Context context) {
		// Returns 1 for Wi-Fi, 2 for mobile, and 0 when there is no connected network or it is
		// another type. isNetworkWifi and isNetworkMobile depend on these codes.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isConnected()) {
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return 1;
			case ConnectivityManager.TYPE_MOBILE:
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Path of the installed package file. Returns null when the package lookup fails, which md5
	 * treats as failure.
	 */
	public static String getAppSourceDir(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Name type 1 selects the stored local name and 2 the English name. An empty chosen name, or
	 * any other type, falls back to the app title string.
	 */
	public static String getCpName(Context context) {
		int showCpTypeIndex = PTTSettings.getInstance(context).getCpNameType();
		
		switch (showCpTypeIndex) {
		case 1:
			if (!TextUtils.isEmpty(PTTSettings.getInstance(context).getCpName())) {
				return PTTSettings.getInstance(context).getCpName();
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(PTTSettings.getInstance(context).getCpEngName())) {
				return PTTSettings.getInstance(context).getCpEngName();
			}
			break;			
		default:
			break;
		}
	
		return context.getString(R.string.app_main_title);
	}
	
	/**
	 * Whole minutes since time, truncated toward zero. A time 150000 ms ago gives 2; a future time
	 * gives 0 or a negative number.
	 */
	public static int getCurrentDiffMinute(long time) {
		int diffMin = -1;
		try {

			long currentTime = System.currentTimeMillis();
			diffMin = (int)((currentTime-time)/60000);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG,"getCurrentDiffMinute diffMin:" + diffMin);

		return diffMin;
	}
	
	/**
	 * Parses setTime as yyyyMMdd and compares it with today's date parsed the same way, so both
	 * are midnights. A date three days back gives 3. If parsing fails, both dates stay at the
	 * moment they were created, so the result is 0.
	 */
	public static int getCurrentTimeToSetTime(String setTime) {

		SimpleDateFormat cal = new SimpleDateFormat("yyyyMMdd");

		Date currentDate = new Date();
		Date setDate = new Date();

		try {
			setDate = cal.parse(setTime);
			currentDate = cal.parse(cal.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calCurrent = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();

		calCurrent.setTime(currentDate);
		calSet.setTime(setDate);

		int passedDay = 0;

		// Integer division by a day's milliseconds truncates any partial day.
		passedDay = (int)((calCurrent.getTimeInMillis() - calSet.getTimeInMillis()) / (24*60*60*1000));

		return passedDay;
	}

	/**
	 * Compares exact instants, not midnights, so a time 47 hours ago gives 1.
	 */
	public static int getCurrentTimeToSetTime(long setTime) {

		Date currentDate = new Date();
		Date setDate = new Date(setTime);

		Calendar calCurrent = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();

		calCurrent.setTime(currentDate);
		calSet.setTime(setDate);

		return (int)((calCurrent.getTimeInMillis() - calSet.getTimeInMillis()) / (24*60*60*1000));
	}
	
	/**
	 * Uses ANDROID_ID when available and otherwise falls back to the persisted random id. The MAC
	 * address and auth format are only logged.
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		
		String macaddress = getMacAddress();
		
		ALog.debug(TAG, "jdoe = [%b]", PTTEngineer.getInstance(context).getAuthFormat());
		Log.d(TAG,"[getDeviceId] androidId:"+androidId+", WifiMacaddress:"+macaddress);
		
		if (TextUtils.isEmpty(androidId)) {
			return getDeviceUniqueUUID(context);
		}
		
		return androidId;
	}
	
	/**
	 * Creates a dashless random UUID of 32 hex characters only when none is stored, then persists
	 * it, so later calls return the same value.
	 */
	public static String getDeviceUniqueUUID(Context context){
		String save_UniqueID = PTTSettings.getInstance(context).getAppUniqueUUID();
		
		if(TextUtils.isEmpty(save_UniqueID)){
			save_UniqueID = UUID.randomUUID().toString().replaceAll("-", "");
			
			PTTSettings.getInstance(context).setAppUniqueUUID(save_UniqueID);
		}
		
		Log.e(TAG,"[getDeviceUniqueUUID] save_uniqueID:"+save_UniqueID);
		return save_UniqueID;
	}
	
	/**
	 * Days until expireTime (yyyyMMdd), counting today. Expiry today gives 1 and tomorrow gives 2.
	 * A date in the past becomes -1, and null, empty or unparsable input gives -100.
	 */
	public static int getExpiredDayLeft(String expireTime){
		
        int dayLeft = -100;
        
        try{
            if(expireTime == null || expireTime.length() == 0){
            	Log.d(TAG, "getExpiredDayLeft() - exception!");    
                return dayLeft;
            }

            String format = "yyyyMMdd";
            String currentTime = DateUtil.toFormatString(format);
        
            long limit = DateUtil.toFormatTimeMillis(expireTime, format);
            long current = DateUtil.toFormatTimeMillis(currentTime, format);
            
            int offset = 1;
            
            // The +1 offset counts the current day. Example: limit two days after current gives 2
            // + 1 = 3.
            dayLeft = (int)((limit - current)/(1000*60*60*24L)) + offset;
    
            Log.w(TAG, "getExpiredDayLeft() - limited"
                    + " - current: " +DateUtil.toFormatString(current)
                    + ", valid: " +DateUtil.toFormatString(limit)
                    + ", dayLeft: "+dayLeft);

            // Folding every past date into -1 keeps expired (-1) apart from an error (-100).
            if(dayLeft <= 0){
            	dayLeft = -1;
            }
            return dayLeft;
            
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getExpiredDayLeft() - exception!");
		return -100;
	}
	
	/**
	 * Runs the same calculation against a fixed expiry constant.
	 */
	public static int getExpiredDayLeft(){
		return getExpiredDayLeft("20500101");
	}
	
	/**
	 * Rounds to the nearest second and formats as HH:MM:SS with two-digit fields. For example,
	 * 3725400 ms gives 3725 s, which prints as 01:02:05. Hours above 99 print with more digits.
	 */
	public static String getFormattedDurationString(long milliSeconds) {

		NumberFormat formatterH = new DecimalFormat("00");
		NumberFormat formatterM = new DecimalFormat("00");
		NumberFormat formatterS = new DecimalFormat("00");
		// Dividing by 1000.0 before rounding makes 1500 ms count as 2 s, where integer division
		// would give 1.
		long totalSeconds = Math.round(milliSeconds / 1000.0);
		
		int seconds = (int)totalSeconds % 60;
		int minutes = (int)((totalSeconds % 3600) / 60);
		int hours = (int)totalSeconds / 3600;
		return formatterH.format(hours) + ":" + formatterM.format(minutes) + ":" + formatterS.format(seconds);

	}

	public static String getLocalE164(Context context) {
		return getLocalPhoneNo(context).getE164Number();
	}

	public static String getLocalNumber(final Context context) {
		return getLocalPhoneNo(context).getPhoneNo();
	}
	
	/**
	 * Prefers the number PhoneUtil reads from the device. Next it tries the engineering setting,
	 * and if that is empty it uses a fixed fallback number, the same one isFakeNo recognises.
	 */
	public static PhoneNo getLocalPhoneNo(final Context context) {
		PhoneNo phoneNo = PhoneUtil.getPhoneNo(context, null, null);
		if (phoneNo != null && !TextUtils.isEmpty(phoneNo.getPhoneNo())) {
			return phoneNo;
		}
		String phoneNumber = PTTEngineer.getInstance(context).getPhoneNumber();
		if (phoneNumber == null || phoneNumber.length() == 0) {
			phoneNumber = "+821000000000";
		}
		return PhoneUtil.getPhoneNo(context, phoneNumber, null);
	}

	/**
	 * Maximum volume index of the stream, or 1 if AudioManager cannot be reached.
	 */
	public static int getMAXVolume(Context context, int streamType){
		try{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			return audioManager.getStreamMaxVolume(streamType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * On the ISW variant it reads the eth0 address from sysfs, otherwise wlan0. It keeps the first
	 * 17 characters (aa:bb:cc:dd:ee:ff), uppercased with colons removed, giving 12 hex characters.
	 * Returns null on an I/O error.
	 */
	public static String getMacAddress() {
		try {
			
			if(VariantManager.isISW()){
				return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17).replace(":", "");
			} else {
				return loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17).replace(":", "");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return null;
	}
	
	/**
	 * UUIDUtil.next receives the local id cast to int as its seed.
	 */
	public static String getMessageId(Context c) {
		return UUIDUtil.next((int)(PTTSettings.getInstance(c).getLocalId() & 0xffffffff));
	}
	
	/**
	 * The index order here (both, vibration, sound, none) must match positions 0..3 in
	 * missedPTTPosition2Settings and missedPTTSettings2Position.
	 */
	public static List<String> getMissedPTTStringArray(Context context) {
		List<String> alarmItems = new ArrayList<String>();
		alarmItems.add(context.getString(R.string.alarm_setting_both));
		alarmItems.add(context.getString(R.string.alarm_setting_vibration));
		alarmItems.add(context.getString(R.string.alarm_setting_sound));
		alarmItems.add(context.getString(R.string.alarm_setting_none));
		return alarmItems;
	}


	/**
	 * If a request comes within 3000 ms of the last accepted one, it sends the best known location
	 * without chat display. Otherwise it records the time, clears locationReported and listens for
	 * 5000 ms. The first non-null fix is sent with chat display and later fixes are sent without
	 * it. On timeout the best location is sent and the throttle is cleared. The synchronized
	 * modifier keeps the throttle check and update together.
	 */
	public static synchronized void getMyLocation(final Context context, final long orgTo, final long sid) {
		Log.d(TAG, "getMyLocation() - to: " + orgTo + ", sid: " + sid);
		
		final long currentTime = System.currentTimeMillis();
		// Example: the last accepted request was at 10000 and this one is at 12500. Since 13000 >=
		// 12500, it is treated as too fast.
		if (lastLocationRequestTime + 3000L >= currentTime) {
			Log.e(TAG, "getMyLocation() - Too fast!!");
			final Location location = LocationUtil.getInstance(context).getBetterLocation();
			sendMyLocation2(context, orgTo, sid, location, false);
			return;
		}
		lastLocationRequestTime = currentTime;
		
		locationReported = false;
		LocationUtil.getInstance(context).requestLocationUpdates(5000L, new LocationUtil.OnLocationChangedListener(){

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					if (!getLocationReported()) {
						PTTUtil.sendLocation(context, orgTo, sid, location, true);
						setLocationReported(true);
					} else {
						PTTUtil.sendLocation(context, orgTo, sid, location, false);
					}
				}
			}

			@Override
			public void onTimeout() {
				// This may be null, in which case sendMyLocation2 logs it and sends nothing.
				final Location location = LocationUtil.getInstance(context).getBetterLocation();
				PTTUtil.sendLocation(context, orgTo, sid, location, false);

				setLastLocationRequestTime(0L);
			}
			
		},PTTUtil.TAG);
	}
	
	/**
	 * Current volume index of the stream, or 1 on failure.
	 */
	public static int getOEMVolume(Context context, int streamType){
		try{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			return audioManager.getStreamVolume(streamType);                              
		}catch(Exception e){
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * The index order here must match positions 0..2 in oneshotPosition2Settings and
	 * oneshotSettings2Position.
	 */
	public static List<String> getOneshotStringArray(Context context) {
		List<String> oneshotItems = new ArrayList<String>();
		oneshotItems.add(context.getString(R.string.oneshot_duration_5sec));
		oneshotItems.add(context.getString(R.string.oneshot_duration_10sec));
		oneshotItems.add(context.getString(R.string.oneshot_duration_none));
		return oneshotItems;
	}


	/**
	 * PTT level 0..7 for whichever stream getStreamType picks from the call state.
	 */
	public static int getPTTVolume(Context context) {
        final int stream = getStreamType(context);
        return getPTTVolume(context, stream);
	}

	/**
	 * Formats a numeric string as a channel label. Six or more characters are divided by 100 and
	 * padded to width 7 with two decimals, so "123456" gives "1234.56". Five characters are
	 * divided by 10 with one decimal, so "12345" gives "01234.5". Shorter or non-numeric input is
	 * returned unchanged, and null gives "0000". String.format uses the default locale's decimal
	 * separator.
	 */
	public static String getPttNumber(String number) {
		try {
			if(number == null)
				return "0000";
			
			final double tmp = Double.parseDouble(number);
			
			if(number.length() >= 6){
				return String.format("%07.2f", tmp/100); //100.00
			}else if(number.length() == 5){
				return String.format("%07.1f", tmp/10); //100.0
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public static int getStreamType(Context context) {
        return getStreamTypeByCall(context);
	}

	/**
	 * Uses the voice-call stream while CallManager reports a call and the music stream otherwise.
	 */
	public static int getStreamTypeByCall(Context context) {
		final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		return CallManager.getInstance(context).hasCall() ? (AudioManager.STREAM_VOICE_CALL) : (AudioManager.STREAM_MUSIC);
	}

	/**
	 * Uses the voice-call stream only in communication mode.
	 */
	public static int getStreamTypeByMode(Context context) {
		final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) ? (AudioManager.STREAM_VOICE_CALL) : (AudioManager.STREAM_MUSIC);
	}

	/**
	 * Uses the voice-call stream only while a Bluetooth headset is connected.
	 */
	public static int getStreamTypeBySco(Context context) {
		final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return HeadsetManager.getInstance().isBluetoothConnected() ? (AudioManager.STREAM_VOICE_CALL) : (AudioManager.STREAM_MUSIC);
	}

	/**
	 * Index 0 is push-to-talk and 1 is press-to-talk, matching talkRequestPosition2Settings.
	 */
	public static List<String> getTalkRequestStringArray(Context context) {
		List<String> talkRequestItems = new ArrayList<String>();
		talkRequestItems.add(context.getString(R.string.push_to_talk));
		talkRequestItems.add(context.getString(R.string.press_to_talk));
		return talkRequestItems;
	}

	public static final String getUrlPrefix() {
		String aliveUri = PTTSettings.getInstance(PTTApp.getContext()).selectHttpServer();
		final String uriHost;
		if (aliveUri != null) {
			uriHost = aliveUri;
		} else {
			final PTTEngineer engineer = PTTEngineer.getInstance(PTTApp.getContext());
			final String protocol = engineer.getServerProtocol();
			final String host = engineer.getServerHost();
			final int port = engineer.getServerPort();
			uriHost = protocol + "://" + host + ":" + port;
		}
		return uriHost;
	}
	
	/**
	 * Checks only the number read from the device, with none of getLocalPhoneNo's fallbacks.
	 */
	public static boolean hasPhoneNo(final Context context) {
		PhoneNo phoneNo = PhoneUtil.getPhoneNo(context, null, null);
		if(phoneNo != null && !TextUtils.isEmpty(phoneNo.getPhoneNo())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only for numbers that start with "+226". Null and every other prefix give false.
	 */
	public static boolean isCommanderE164Prefix(String e164Number) {
		
		try{
			if (e164Number == null) {
				
			} else if (e164Number.startsWith("+226")) {
				Log.d(TAG, "isCommanderE164Prefix() - e164: " + e164Number + ", true");
				return true;
			}
			Log.d(TAG, "isCommanderE164Prefix() - e164: " + e164Number + ", false");
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Matches the fallback number that getLocalPhoneNo returns when no real number exists.
	 */
	public static final boolean isFakeNo(final String phoneNo) {
		return (phoneNo != null && "+821000000000".equals(phoneNo));
	}
	
	public static boolean isNetworkMobile(Context context) {
		return (getAccessType(context) == 2);
	}
	
	public static boolean isNetworkWifi(Context context) {
		return (getAccessType(context) == 1);
	}
	
	/**
	 * The engineering roaming test mode reports roaming even when the phone is not roaming.
	 */
	public static boolean isRoaming(Context context) {
		if(PhoneUtil.isRoaming(context)){
			return true;
		} else if(PTTEngineer.getInstance(context).getRoamingTestMode()) {
			return true;
		}
		return false;
	}
	
	/**
	 * system
	 */
	
	public static boolean isRooting(Context c) {
		boolean isRooting = false;
		try{
			Process process = Runtime.getRuntime().exec("su");
			isRooting = true;
			process.destroy();
		} catch(Exception e) {
		}
		Log.d(TAG, "rooting check: "+isRooting);
		return isRooting;
	}

	/**
	 * When the stored and current numbers are both present and differ, it returns true and leaves
	 * the stored number as it is, so later calls keep returning true until something else updates
	 * it. Otherwise it stores the current number when it differs from the stored one, so the first
	 * call records the number and returns false.
	 */
	public static boolean isUSimChanged(final Context context) {

		try {
			Log.e(TAG,"isUSimChanged()");
			
			final String realNo = PTTUtil.getLocalE164(context);
			final String prevNo = PTTSettings.getInstance(context).getOriginNo();
			Log.e(TAG,"isUSimChanged() - realNo: " + realNo + ", prevNo: " + prevNo);
			
			// Example: the stored number is X and the current one is Y. Both are non-null and
			// unequal, so the method returns true.
			if (realNo != null && prevNo != null && !realNo.equals(prevNo)) {
				Log.e(TAG,"isUSimChanged() - phoneNo is changed! - " + prevNo + " -> " + realNo);
				return true;
			} else {
				if (prevNo == null || !prevNo.equals(realNo)) {
					PTTSettings.getInstance(context).setOriginNo(realNo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * MD5 of the installed package file, read in 4096-byte chunks and formatted by
	 * Utils.byte2String. Returns null if the path lookup, the read or the digest fails.
	 */
	public static String md5(Context context) {
		
		String md5 = null;
		
		FileInputStream fs = null;
		
		try {
			
			String sourceDir = getAppSourceDir(context);
			if(sourceDir == null) {
				
				Log.e(TAG,"md5() fail to getAppSourceDir()");
				
				return null;
			}
			
			MessageDigest md = MessageDigest.getInstance("MD5");


			byte[] buf = new byte[4096];
			int len = 0;


			fs = new FileInputStream(new File(sourceDir));
			
			while((len = fs.read(buf)) > 0) {
				md.update(buf, 0, len);
			}

			md5 = Utils.byte2String(md.digest(), true);

			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			try {
				if(fs != null) {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		return md5;
	}
	
	/**
	 * Keeps the last 8 characters as a short label, so "01012345678" gives "12345678". Null or
	 * input of 8 characters or fewer is returned unchanged.
	 */
	public static String mdn2Name(String mdn) {
		try {
			if (mdn == null || mdn.length() <= 8) {
				return mdn;
			}
			return mdn.substring(mdn.length() - 8);
		} catch (Exception e) {
			e.printStackTrace();
			return mdn;
		}
	}
	
	/**
	 * The member count appears in the title only when there is more than one member.
	 */
	public static String memberCount2CallTitle(Context context, String groupName, int memberCount) {
		if (memberCount > 1) {
			return context.getString(R.string.call_profile_group_title, groupName, memberCount);
		} else {
			return groupName;
		}
	}
	
	/**
	 * Position 0 enables both the sound and the vibration, 1 vibration only, 2 sound only, and 3
	 * neither. Other positions change nothing.
	 */
	public static void missedPTTPosition2Settings(Context context, int newPosition) {
		switch (newPosition) {
		case 0:
			PTTOptions.getInstance(context).setMissedPTTEffectAlarmUse(true);
			PTTOptions.getInstance(context).setMissedPTTVibartorFeedbackUse(true);
			break;
		case 1:
			PTTOptions.getInstance(context).setMissedPTTEffectAlarmUse(false);
			PTTOptions.getInstance(context).setMissedPTTVibartorFeedbackUse(true);
			break;
		case 2:
			PTTOptions.getInstance(context).setMissedPTTEffectAlarmUse(true);
			PTTOptions.getInstance(context).setMissedPTTVibartorFeedbackUse(false);
			break;
		case 3:
			PTTOptions.getInstance(context).setMissedPTTEffectAlarmUse(false);
			PTTOptions.getInstance(context).setMissedPTTVibartorFeedbackUse(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps each of the four flag combinations to a position 0..3, mirroring
	 * missedPTTPosition2Settings.
	 */
	public static int missedPTTSettings2Position(Context context) {
		boolean useEffect = PTTOptions.getInstance(context).getMissedPTTEffectAlarmUse();
		boolean useVibrator = PTTOptions.getInstance(context).getMissedPTTVibratorFeedbackUse();
		if (useEffect && useVibrator) {
			return 0;
		} else if (useVibrator) {
			return 1;
		} else if (useEffect) {
			return 2;
		} else {
			return 3;
		}
	}
	
	public static String missedPTTSettings2String(Context context) {
		List<String> missedPTTItems = getMissedPTTStringArray(context);
		int missedPTTIndex = missedPTTSettings2Position(context);
		// Positions 0..3 always fall within the four labels, so the fallback string is used only
		// if the two lists diverge.
		if (missedPTTIndex >= 0 && missedPTTIndex < missedPTTItems.size()) {
			return missedPTTItems.get(missedPTTIndex);
		} else {
			return context.getString(R.string.alarm_setting_none);
		}
	}
	
	public static String mode2String(final int mode) {
		switch (mode) {
		case AudioManager.MODE_CURRENT:
			return "MODE_CURRENT";
		case AudioManager.MODE_NORMAL:
			return "MODE_NORMAL";
		case AudioManager.MODE_RINGTONE:
			return "MODE_RINGTONE";
		case AudioManager.MODE_IN_CALL:
			return "MODE_IN_CALL";
		case AudioManager.MODE_IN_COMMUNICATION:
			return "MODE_IN_COMMUNICATION";
		default:
			return "MODE_INVALID(" + mode + ")";
		}
	}

	/**
	 * Positions 0, 1 and 2 store durations 10, 30 and 0. Out-of-range positions are ignored.
	 */
	public static void oneshotPosition2Settings(Context context, int newPosition) {
		switch (newPosition) {
		case 0:
			PTTSettings.getInstance(context).setOneshotDuration(10);
			break;
		case 1:
			PTTSettings.getInstance(context).setOneshotDuration(30);
			break;
		case 2:
			PTTSettings.getInstance(context).setOneshotDuration(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any stored duration other than 10 or 30, including 0, maps to position 2.
	 */
	public static int oneshotSettings2Position(Context context) {
		int oneshotDuration = PTTSettings.getInstance(context).getOneshotDuration();
		switch (oneshotDuration) {
		case 10:
			return 0;
		case 30:
			return 1;
		default:
			return 2;
		}
	}
	
	public static String oneshotSettings2String(Context context) {
		List<String> oneshotItems = getOneshotStringArray(context);
		int oneshotIndex = oneshotSettings2Position(context);
		if (oneshotIndex >= 0 && oneshotIndex < oneshotItems.size()) {
			return oneshotItems.get(oneshotIndex);
		} else {
			return context.getString(R.string.oneshot_duration_none);
		}
	}

	/**
	 * The 500 ms vibration and the app's notification sound are each gated by their own basic
	 * option, so either, both or neither can happen.
	 */
	public static void playBasicNotiRecv(Context context) {
		if(PTTOptions.getInstance(context).getBasicVibratorFeedbackUse()) {
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
		if(PTTOptions.getInstance(context).getBasicEffectAlarmUse()) {
			PTTUtil.playSound(context, R.raw.notification1, PTTUtil.getStreamType(context), null);
		}
	}
	
	/**
	 * Uses the same gating as playBasicNotiRecv but plays the system default notification
	 * ringtone. Nothing plays when the default URI is null.
	 */
	public static void playMessageNoti(Context context) {
		Uri ringtoneUri;
		Ringtone ringtone;
		if(PTTOptions.getInstance(context).getBasicVibratorFeedbackUse()) {
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
		if(PTTOptions.getInstance(context).getBasicEffectAlarmUse()) {
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Log.d(TAG, "ringtoneUri : " + ringtoneUri);
			if(ringtoneUri != null) {
				ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
				ringtone.play();
			}
		}
	}

	public static void playPowerLock(Context context) {
		// A zero start delay followed by 500 ms of vibration; repeat index -1 plays it once.
		long[] pattern = {0L,500L};
		((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
	}

	public static void playPowerOff(Context context) {
		PTTUtil.playSound(context, R.raw.power_off, PTTUtil.getStreamType(context), null);
	}
	
	public static void playPowerOn(Context context) {
		PTTUtil.playSound(context, R.raw.power_on, PTTUtil.getStreamType(context), null);
	}
	
	public static void playPowerUnlock(Context context) {
		// Two 200 ms pulses with a 100 ms pause between them, played once.
		long[] pattern1 = {0L,200L,100L,200L};
		((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern1, -1);
	}
	
	/**
	 * If the start-effect option is off or beepId is out of range, it returns before vibrating or
	 * playing, so the CompletionListener is never called.
	 */
	public static void playTalkStart(Context context, int beepId, final CompletionListener completionListener) {
		
		if(!PTTOptions.getInstance(context).getRadioStartEffectAlarmUse()) {
			Log.w(TAG, "playTalkStart() - startEffectAlarmUse: false");
			return;
		}
		
		if(beepId < 0 || beepId >= PTTDefine.SOUND_TALK_START.length) {
			Log.e(TAG, "playTalkStart() - invalid beepId: " + beepId);
			return;
		}
		
		((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		PTTUtil.playSound(context, PTTDefine.SOUND_TALK_START[beepId], PTTUtil.getStreamType(context), completionListener);
	}
	
	public static void playTalkStop(Context context) {
		
		if(!PTTOptions.getInstance(context).getRadioEndEffectAlarmUse()) {
			Log.w(TAG, "playTalkStop() - startEffectAlarmUse: false");
			return;
		}
		
		((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		PTTUtil.playSound(context, R.raw.stop_talk, PTTUtil.getStreamType(context), null);
	}

	public static void playWheel(Context context) {
		PTTUtil.playSound(context, R.raw.wheel, PTTUtil.getStreamType(context), null);
	}	
	
	/**
	 * Persists the power state. Powering on also resets the stored Bluetooth and speaker status
	 * and the no-ask-location flag. Powering off tears down calls through CallManager after the
	 * broadcast. Only the Smcon flavor then clears the forced-PTT state and, if the forced channel
	 * was the last joined one, restores the channel of the last joined sid in both the picker and
	 * ChannelManager.
	 */
	public static void power(final Context context, final boolean on, boolean affectOnNoti, String f) {
		
		ALog.debug(TAG,"power() on=[%b] f=[%s]", on, f);
				
		PTTSettings.getInstance(context).setMainPower(on);
		
		if (on) {
			PTTSettings.getInstance(context).setOldBluetoothStatus(false);
			PTTSettings.getInstance(context).setOldSpeakerStatus(false);
			PTTSettings.getInstance(context).setNoAskLocationRequest(false);
		}
		
		if (affectOnNoti) {
			if (on) {
				NotiManager.getInstance(context).putPowerOn(f);
			} else {
				NotiManager.getInstance(context).cancelPowerOn(f);
			}
		}
		
		PTTIntent.sendPowerStateChanged(context, f);
		
		if (!on) {
			
			CallManager.getInstance(context).onPowerOff();
			
			if(!PTTConfig.isFlavorSmcon()){
				return;
			}
			
			PTTSettings.getInstance(context).setForcePttRunning(false);
			PTTSettings.getInstance(context).setForcePttMaker(0L);
			
			final ChannelObject lastJoinedChannel = ChannelManager.getInstance(context).getLastJoinedChannel();
			
			if(lastJoinedChannel == null){
				return;
			}
			
			// setForcePttRunning(false) does not clear the forced sid, so this comparison still
			// sees the forced channel.
			if(lastJoinedChannel.getSid() == PTTSettings.getInstance(context).getForcePttSid()){
				final long lastJoinedSid = ChannelManager.getInstance(context).getLastJoinedSid();
				final ChannelObject defaultChannel = ChannelManager.getInstance(context).getChannel(lastJoinedSid);
				
				ChannelPicker.getInstance(context).setPickedChannel(defaultChannel, "power()");
				ChannelManager.getInstance(context).setLastJoinedChannel(defaultChannel);
			}
			
		}
	}

	/**
	 * Maps reason codes to localized strings through the application context. Unlisted codes get
	 * the unknown-reason string.
	 */
	public static final String reason2String(int reason) {
		switch (reason) {
		case EReason.EOK:
			return PTTApp.getContext().getString(R.string.ereason_to_string_eok);
		case EReason.EIO:
			return PTTApp.getContext().getString(R.string.ereason_to_string_eio);
		case EReason.EINVAL:
			return PTTApp.getContext().getString(R.string.ereason_to_string_eio);
		case EReason.ECONNTIMEO:
			return PTTApp.getContext().getString(R.string.ereason_to_string_etimeo);
		case EReason.EEXECTIMEO:
			return PTTApp.getContext().getString(R.string.ereason_to_string_etimeo);
		case EReason.ERESPONSE:
			return PTTApp.getContext().getString(R.string.ereason_to_string_eresponse);
		case EReason.ENETWORK:
			return PTTApp.getContext().getString(R.string.common_error_no_network);
		case EReason.EAIRPLANE:
			return PTTApp.getContext().getString(R.string.common_popup_msg_airplane);
		default:
			return PTTApp.getContext().getString(R.string.ereason_to_string_unknown);
		}
	}
	
	/**
	 * Stops the runtime service first, then empties the database, clears the engineering settings
	 * only when clearEng is set, clears the settings, resets the channel picker and cancels
	 * notifications. It does not restart the app.
	 */
	public static void resetApp(Context context, boolean clearEng) {
			
		Log.e(TAG,"reset All the information of App");
		
		context.stopService(new Intent(context, RuntimeService.class));
		
		DatabaseManager.getInstance(context).truncate();
		
		if(clearEng){
			PTTEngineer.getInstance(context).clear();
		}
		
		PTTSettings.getInstance(context).clear();
		ChannelPicker.getInstance(context).init();
		
		NotiManager.cancelAll(context);
	}
	
	/**
	 * Precisions 0..6 are handled explicitly; anything else, including negative values, rounds to
	 * 7 decimals. Example: round(3.14159f, 2) scales to 314.159, rounds to 314 and returns 3.14.
	 * Math.round(float) returns an int, so scaled values beyond the int range saturate.
	 */
	public static float round(float value, int precision) {
		switch (precision) {
		case 0:
			return Math.round(value * 1.0f) / 1.0f; 							// 0
		case 1:
			return (float) Math.round(value * 10.0f) / 10.0f; 					// 0.0
		case 2:
			return (float) Math.round(value * 100.0f) / 100.0f;					// 0.00
		case 3:
			return (float) Math.round(value * 1000.0f) / 1000.0f; 				// 0.000
		case 4:
			return (float) Math.round(value * 10000.0f) / 10000.0f; 			// 0.0000
		case 5:
			return (float) Math.round(value * 100000.0f) / 100000.0f; 			// 0.00000
		case 6:
			return (float) Math.round(value * 1000000.0f) / 1000000.0f; 		// 0.000000
		default:
			return (float) Math.round(value * 10000000.0f) / 10000000.0f; 		// 0.0000000
		}
	}
	
	/**
	 * Starts an unmanaged thread; f is used only in the log line.
	 */
	public static void runNew(Runnable r, String f) {
		Log.d(TAG, "runNew() - f: "+f);
		new Thread(r).start();
	}

	/**
	 * Sets the list height as if every row were 60sp tall, plus one divider between each pair of
	 * rows, without measuring the rows. Example: 3 rows, scaledDensity 2 and a 1 px divider give 3
	 * × 120 + 2 = 362 px. A null adapter leaves the view untouched.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) {
			return;
		}
		 
		int totalHeight = 0;
		int desired = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

		// every row is counted as a fixed 60sp
		float px = 60 * (listView.getContext().getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The compound assignment truncates to int at each step, so with px 157.5 every row
			// adds 157.
			totalHeight += px;
		}
		 
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Only a change of state writes the setting, and only entering mute adds the 500 ms vibration
	 * and toast. The call's receive mute is reapplied and the mute event is broadcast on every
	 * call, even when the state is unchanged.
	 */
	public static void setPTTMute(Context context, boolean ptt_mute) {		
		if(ptt_mute != PTTSettings.getInstance(context).getPTTMute()) {
			if(ptt_mute) {
				((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
				PopupManager.getInstance(context).showToast(context.getString(R.string.toast_mute), Toast.LENGTH_SHORT);
			}
			PTTSettings.getInstance(context).setPTTMute(ptt_mute);
		}

		final CallManager callManager = CallManager.getInstance(context);
		final Call call = callManager.getCall(TAG);

		if (call != null && call.getVoipWrapper() != null) {
			call.getVoipWrapper().setRxMute(ptt_mute, TAG);
		}
		
		PTTIntent.sendMuteEvent(context, "setPTTMute");
	}
	
	/**
	 * Always sets the voice-call stream. While Bluetooth is connected, it also copies the level to
	 * stream 6 silently, but only when that stream's PTT level differs.
	 */
	public static void setPTTVolume(Context context, int volume, boolean playFlag) {
		setPTTVolume(context, AudioManager.STREAM_VOICE_CALL, volume, playFlag);
		// 6 is the bluetooth SCO stream
		if (HeadsetManager.getInstance().isBluetoothConnected()) {
            final int volumePTT = getPTTVolume(context, 6);
            if (volumePTT != volume) {
                setPTTVolume(context, 6, volume, false);
            }
        }
	}
	
	/**
	 * Unlike encrypt, this returns Base64 rather than hex and hashes the platform-default encoding
	 * of the string. It returns null only if SHA-256 is unavailable.
	 */
	public static String sha256(String plain) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] passBytes = digest.digest(plain.getBytes());
			
			return Base64.encodeToString(passBytes, Base64.DEFAULT).replace("\n", "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Launches the splash activity as a launcher entry point in a new task; f appears only in the
	 * log.
	 */
	public static void startApp(Context context, String f) {
		Log.e(TAG, "["+f+"] startApp()");
		
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setComponent(new ComponentName(context, SplashActivity.class));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(i);
	}
	
	/**
	 * Sends the same launch intent through a PendingIntent with request code 0 and no flags.
	 * Failures, such as a cancelled intent, are logged and swallowed.
	 */
	public static void startAppImmediate(Context context, String f) {
		Log.e(TAG, "["+f+"] startAppImmediate()");
		
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(context, SplashActivity.class));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			pi.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the runtime service, then every service running in this process among the first 200
	 * listed. It finishes all app tasks on Lollipop and later, or finishes the affinity on Jelly
	 * Bean to KitKat. When destroy is set, it finishes the activity and kills the process one
	 * second later with exit code 10.
	 */
	@SuppressWarnings("deprecation")
	public static void stopApp(Activity activity, boolean destroy) {
		Log.e(TAG, "stopApp()");
		
		try {
			activity.stopService(new Intent(activity, RuntimeService.class));
			
			ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
			for(int i=0; i<services.size(); i++) {
				if (services.get(i).pid == android.os.Process.myPid()) {
					Log.d(TAG, "stopApp() service: "+services.get(i).service.flattenToShortString());
					Intent intent = new Intent();
					intent.setComponent(services.get(i).service);
					activity.stopService(intent);
				}
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			   for (ActivityManager.AppTask task : am.getAppTasks()) {
			       task.finishAndRemoveTask();
			   }
			}
			
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				activity.finishAffinity();
			}
			
			if(destroy) {
				activity.finish();
				// The one-second delay lets finish() go ahead before the process is killed; the
				// timer cancels itself before the kill.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(10);
					}
				}, 1000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String stream2String(final int stream) {
		switch (stream) {
		case AudioManager.STREAM_VOICE_CALL:
			return "STREAM_VOICE_CALL";
		case AudioManager.STREAM_SYSTEM:
			return "STREAM_SYSTEM";
		case AudioManager.STREAM_RING:
			return "STREAM_RING";
		case AudioManager.STREAM_MUSIC:
			return "STREAM_MUSIC";
		case AudioManager.STREAM_ALARM:
			return "STREAM_ALARM";
		case AudioManager.STREAM_NOTIFICATION:
			return "STREAM_NOTIFICATION";
		case AudioManager.STREAM_DTMF :
			return "STREAM_DTMF";
		default:
			return "STREAM_UNK(" + stream + ")";
		}
	}

	/**
	 * Position 0 turns the speech-mode toggle off (push-to-talk) and 1 turns it on
	 * (press-to-talk); other positions change nothing.
	 */
	public static void talkRequestPosition2Settings(Context context, int newPosition) {
		switch (newPosition) {
		case 0:
			PTTOptions.getInstance(context).setSpeechModeToggle(false);
			break;
		case 1:
			PTTOptions.getInstance(context).setSpeechModeToggle(true);
			break;
		default:
			break;
		}
	}
	
	public static int talkRequestSettings2Position(Context context) {
		if (PTTOptions.getInstance(context).getSpeechModeToggle()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public static String talkRequestSettings2String(Context context) {
		List<String> talkRequestItems = getTalkRequestStringArray(context);
		int talkRequestIndex = talkRequestSettings2Position(context);
		if (talkRequestIndex >= 0 && talkRequestIndex < talkRequestItems.size()) {
			return talkRequestItems.get(talkRequestIndex);
		} else {
			return context.getString(R.string.oneshot_duration_none);
		}
	}

	/**
	 * Scales the device volume index to the PTT range 0..7. Example: max 15 and volume 8 give 8 ×
	 * 7 / 15 = 3.73, which rounds to 4. A result of 0 reports 0 only when PTT mute is on and 1
	 * otherwise, and results above 7 are capped. Returns 1 on failure.
	 */
	public static int getPTTVolume(Context context, int stream) {
	
		try {
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			final int maxStream = audioManager.getStreamMaxVolume(stream);
			final int volume = audioManager.getStreamVolume(stream);
			
			// scale the stream volume to the 0..7 PTT range
			final double multiple = 7.0 / (double)maxStream;
			final double y = volume * multiple;
			
			int x = (int) Math.round(y);
			if (x <= 0) {
				x = (PTTSettings.getInstance(context).getPTTMute()) ? (0) : (1);
			}
			else if (x > 7) {
				x = 7;
			}

			Log.d(TAG, "getPTTVolume() - "+" stream: "+stream2String(stream)+", cur: "+volume+", max: "+maxStream+", PTT_MAX: 7, x: "+x);
			return x;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * The inverse of getPTTVolume: the PTT level times max/7, rounded and clamped to 1..max, so
	 * level 0 still sets index 1. Example: max 15 and level 4 give 8.57, which rounds to 9, and
	 * reading it back gives 9 × 7 / 15 = 4.2, which rounds to 4. With playFlag set, the system
	 * volume UI and sound are shown and PoolManager plays its volume cue.
	 */
	public static void setPTTVolume(Context context, int stream, int volume, boolean playFlag) {
		
		try {
			final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			final int maxStream = audioManager.getStreamMaxVolume(stream);
			
			final double multiple = (double)maxStream / 7.0; 
			final double y = volume * multiple;
			
			int x = (int) Math.round(y);
			if (x > maxStream) {
				x = maxStream;
			}
			else if (x < 1) {
				x = 1;
			}
			
			Log.d(TAG, "setPTTVolume() - stream: "+stream2String(stream)+", max: "+maxStream+", multiple: "+multiple+", PTT_MAX: 7, volume: "+volume+", y: "+x+"("+y+"), flag: "+playFlag);
			
			audioManager.setStreamVolume(stream, x, playFlag ? (AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND) : (0));
	        if (playFlag) {
	        	PoolManager.getInstance(context).playVolume("setPTTVolume()");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final String getUrlPrefix(final String url) {
		String uriHost = "";
		
		if (url == null) {
			return url;
		}
		
		if (url.length() == 0) {
			return url; 
		}
		
		if (url.toLowerCase().indexOf("http") == 0) {
			return url;
		}
		
		String aliveUri = PTTSettings.getInstance(PTTApp.getContext()).selectHttpServer();
		
		if (aliveUri != null) {
			uriHost = aliveUri + url;
		} else {
			final PTTEngineer engineer = PTTEngineer.getInstance(PTTApp.getContext());
			final String protocol = engineer.getServerProtocol();
			final String host = engineer.getServerHost();
			final int port = engineer.getServerPort();
			uriHost = protocol + "://" + host + ":" + port + url;
		}
		
		return uriHost;
	}
	
	/**
	 * Only passwords of exactly 4 characters are encrypted; null and every other length pass
	 * through unchanged. The log records the id, not the password.
	 */
	public static String encryptPassword(String id, String password, String f) {
		final String encrypt;
		if (password != null && password.length() == 4) {
			encrypt = encryptPassword(id, password);	
		} else {
			encrypt = password;
		}
		Log.d(TAG, "["+f+"] encryptPassword() - roomNo: "+id);
		return encrypt;
	}
	
	// gateway ids carry the ROIP flag bits in the top of the key
	public static boolean isRoipGatewayId(final long groupKey) {
		// Both flag bits must be set. A key 0x5000000000000001 passes, while 0x4000000000000000
		// fails because one bit is missing.
		return ((groupKey & 0x5000000000000000L) == 0x5000000000000000L);
	}
	
	/**
	 * Setting the bits is idempotent, and isRoipGatewayId is always true for the result.
	 */
	public static long putRoipGatewayId(final long groupKey) {
		return ((groupKey | 0x5000000000000000L));
	}

	public static void startChannelListBtoB(Context mContext, String val) {

	}
	
	/**
	 * playSound calls this with true after normal completion and false after a playback error or
	 * setup failure.
	 */
	public static interface CompletionListener {
		public void onComplete(boolean result);
	}
}
