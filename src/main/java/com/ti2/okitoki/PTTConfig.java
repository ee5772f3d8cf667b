package com.ti2.okitoki;

import android.os.Environment;

/**
 * Compile-time build switches. Most booleans are derived from MODE_DEBUG and WHICH_APPKIND, so
 * changing those two re-selects the dependent values.
 */
public class PTTConfig {

  /* setting value to access development */
  public static final String APP_TYPE = "REALTALK";
  public static final int WHICH_MARKET = 2;
  /**
   * Must be one of the SERVER_* codes below; 5 equals SERVER_SMCON.
   */
  public static final int WHICH_SERVER = 5; // 0: tb00, 1: tb01, 2: mys, 3: direct, 4: taiwan, 5: smcon
  /**
   * Exactly one IS_APPKIND_* flag is true for 0, 1, 2, 3 or 5; any other value leaves all of them
   * false.
   */
  public static final int WHICH_APPKIND = 0; // 0: generic, 1: pd, 2: mysc, 3: hytera, 5: isw

  // MYS, SKT Network Application Group
	public static final boolean ONLY_SKT							= false;

  // Flavor names
  public static final String FLAVOR_SMCON							= "client_smcon";		// Flavor 설정: client_smcon
  public static final String FLAVOR_NESIC							= "client_nesic";		// Flavor 설정: client_nesic
  
  // Debug mode
  // KPI mode:
  public static final boolean MODE_DEBUG							= false;
  public static final boolean MODE_OVERSEA							= false;
  /**
   * MODE_DEBUG is false, so KPI_MODE and TEST_PTT_BOTTOM_HIDE are false as well.
   */
  public static final boolean KPI_MODE								= MODE_DEBUG ? true : false;
  public static final boolean IS_APPKIND_NORMAL					= WHICH_APPKIND == 0 ? true : false;
  public static final boolean IS_APPKIND_PD					= WHICH_APPKIND == 1 ? true : false;
  public static final boolean IS_APPKIND_MYSC					        = WHICH_APPKIND == 2 ? true : false;
  public static final boolean IS_APPKIND_HYT					= WHICH_APPKIND == 3 ? true : false;
  public static final boolean IS_APPKIND_ISW					= WHICH_APPKIND == 5 ? true : false;

	/**
	 * Both branches give 20, so the value is the same in every mode.
	 */
	public static final int VOIP_PTIME								= MODE_DEBUG ? 20 : 20;
    /**
     * SRTP is on for every app kind except ISW.
     */
    public static final boolean VOIP_SRTP_MODE						= IS_APPKIND_ISW ? false : true;

	public static final boolean AUTH_BY_IMEI 						= true;
    public static final boolean AUTH_BY_MAC_ADDRESS					= IS_APPKIND_ISW ? false: false;

	public static final boolean SKIP_WORK_NOTICE					= false;

    // SIP signal server protocol
	public static final int SIGNAL_TYPE								= 0;
	public static final int VOIP_TALK_REQ_TIME						= 3600;
	public static final int VOIP_STILL_ALIVE						= 15;
	  
	public static final boolean TEST_PTT_BOTTOM_HIDE				= MODE_DEBUG ? true : false;	
	public static final boolean TEST_SMS_CODE_REQ					= true;
	  
	public static final boolean ROAMING_TEST_MODE					= MODE_DEBUG ? false : false;

	// Dual SIM test options
	public static final boolean LINE1NO_TEST_MODE					= MODE_DEBUG ? false : false;
	public static final boolean NOUSIM_TEST_MODE						= MODE_DEBUG ? false : false;

	final public static String HTTPS_PROTOCOL							= "https";
	public static final int MIN_INPUT_ID							= 5;
	public static final int MAX_INPUT_ID							= 40;
	public static final int MIN_INPUT_PASSWORD						= 8;
	public static final int MAX_INPUT_PASSWORD						= 20;

	// Timers (ms)
	public static final long INTRO_SPLASH_PERIOD						= 2500L;
	public static final long ONESHOT_IDLE_TIMER						= 10000L;
	public static final long POPUP_PERIOD_LOGIN_ERROR					= 1000L;
	public static final long POPUP_INVALID_QR_LOGIN_ERROR				= 2000L;

	// Fake device values
	public static final String FAKE_NO								= "+821000000000";
	public static final String FAKE_TELECOMCODE						= "45005";
	public static final String FAKE_DEVICECODE						= "AY7K3J";

	// For RealTALK Server
	public static final String GCM_SENDER_ID							= "YOUR_GCM_SENDER_ID";
	public static final String VALID_UNTIL_YYYYMMDD					= "20500101";

	// MYS server
	public static final String MYS_HOST								= "203.0.113.11";
	public static final int MYS_PORT								= 8443;

	// Test servers
	public static final String TB01_HOST							= "203.0.113.15";				// Test Server 2
	public static final int TB01_PORT								= 8443;
	public static final String TB00_HOST							= "203.0.113.14";				// Test Server 1
	public static final int TB00_PORT								= 8443;

	public static final String SMCON_HOST							= "203.0.113.13";
	public static final String NESIC_AWS_HOST						= "203.0.113.12";

	// Direct input
	public static final String EDIT_HOST							= "";
	public static final int EDIT_PORT								= 8443;
	public static final String EDIT_HOST_2							= "203.0.113.10";

	// URL Path
	public static final String PRIVACY								= "/acs/pages/privacy.html";
	public static final String SERVICE_AGREEMENT					= "/acs/pages/agreement.html";

	/**
	 * Resolved once when PTTConfig loads. Every DIR_* path ends in "/" so a file name can be
	 * appended directly, e.g. DIR_LOG + "app.txt".
	 */
	public static final String DIR_EXTERNAL 						= Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final String DIR_BASE 							= DIR_EXTERNAL + "REALTALK/";
	public static final String DIR_IMAGE							= DIR_BASE + "image/";
	public static final String DIR_LOG								= DIR_BASE + "log/";
	public static final String DIR_RECORD							= DIR_BASE + "record/";
	public static final String DIR_TEMP								= DIR_BASE + "temp/";
	public static final String DIR_PLAYLIST							= DIR_BASE + "playlist/";
	public static final String DIR_DB								= DIR_BASE + "db/";

	// FILE MANAGER
	public static final String DOWNLOAD_DIRECTORY 					= DIR_BASE;
	public static final String DOWNLOAD_MEDIA_DIRECTORY 			= DOWNLOAD_DIRECTORY + "RealTalk";
	public static final String DOWNLOAD_TEMP_DIRECTORY 				= DOWNLOAD_DIRECTORY + "temp";
	public static final String DOWNLOAD_TEMP_FILE					= DOWNLOAD_TEMP_DIRECTORY+"/Temp_";
	public static final String DOWNLOAD_TEMP_THUMBNAIL				= DOWNLOAD_TEMP_DIRECTORY+"/Thumbnail_";
	public static final String DOWNLOAD_TRANSLATE					= DOWNLOAD_MEDIA_DIRECTORY+"/translate";

	// Server types
	public static final int SERVER_TB00								= 0;
	public static final int SERVER_TB01								= 1;
	public static final int SERVER_MYS								= 2;
	public static final int SERVER_DIRECT_INPUT						= 3;
	public static final int SERVER_TAIWAN							= 4;
	public static final int SERVER_SMCON							= 5;

	/**
	 * Always returns "WS".
	 */
	public static final String getWASName() {
		return "WS";
	}

    /**
     * Only isFlavorSmcon returns true, consistent with WHICH_SERVER = SERVER_SMCON.
     */
    public static boolean isFlavorRealtalk() {
        return false;
    }


    public static boolean isFlavorSmcon() {
        return true;
    }

    public static boolean isFlavorNesic() {
        return false;
    }

	/**
	 * SUPPORT_ENGINEER_MODE and TLS_MODE are true whatever MODE_DEBUG is.
	 */
	public static final boolean SUPPORT_ENGINEER_MODE					= MODE_DEBUG ? true : true;
	public static final boolean TLS_MODE						= MODE_DEBUG ? true : true;
	// REALTALK 유저 타입 지정
	public static final int REALTALK_USER_MODE_OKTKPRO					= 1;		// OKTK PRO 타입
	/**
	 * Both branches give REALTALK_USER_MODE_OKTKPRO, so the value is 1 for every app kind.
	 */
	public static final int REALTALK_USER_MODE = IS_APPKIND_NORMAL ? REALTALK_USER_MODE_OKTKPRO : REALTALK_USER_MODE_OKTKPRO;
	public static final int PROFILE_PICTYPE_NONE							= 0;
	public static final int PROFILE_PICTYPE_UPLOAD						= 1;
	public static final int PROFILE_PICTYPE_DEFAULT						= 2;

	/**
	 * 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms, beyond int range; the L suffix makes the last
	 * multiplication long, so it does not overflow.
	 */
	public static final long PTT_HISTORY_LIMIT_DAY						= 90 * 24 * 60 * 60 * 1000L;// 90일
	public static final boolean PTT_HISTORY_LIMIT_MODE					= MODE_DEBUG ? true : true;

	// Storage limits (bytes)
	public static final long PTT_EXTERNAL_STORAGE_LIMIT					= 524288000L;
	public static final long PTT_RECORD_STORAGE_LIMIT					= 524288000L;

	/**
	 * These request codes are distinct from each other; a duplicate would make two results
	 * indistinguishable.
	 */
	public static final int REQUEST_COUNTRY_CODE						= 1000;
	public static final int REQUEST_PICK_FROM_ALBUM						= 1001;
	public static final int REQUEST_PICK_FROM_CAMERA					= 1002;
	public static final int REQUEST_PICK_FROM_CROP						= 2001;
	public static final int REQUEST_CODE_THUMB							= 4001;

	public static final boolean DEFAULT_AUDIO_BOOST						= true;			// 볼륨 부스트 Default 상태
	public static final boolean DEFAULT_EFFECT_ALARM_USE					= true;			// Alarm Effect Use Default 상태
	public static final boolean DEFAULT_LTE_PRIORITY_MODE				= IS_APPKIND_ISW ? false : true;			// Default LTE_PRIORITY_MODE

	public static final int PTT_OWNED_LIMIT							= 5;			// ID생성 액션 Owned 개수 제한
	public static final int PTT_MEMBER_LIMIT							= 100;			// ID생성 액션 Member 인원 제한
	public static final int AUDIO_CALL_MEMBER_LIMIT						= 32;			// Audio Call Max user

	public static final int VIDEO_CALL_MEMBER_LIMIT						= 4;			// Video Call Max user

	public static final int MAX_LIST_HISTORY_BSSID						= 5;			// 기록되는 리스트 개수 제한 (BSSID) (5개)

	// Server error codes
	public static final int ERR_NUMBER_FORMAT							= 1001;					// NUMBER FORMAT ERROR
	public static final int ERR_IUID									= 1002;					// INVALID IUID
	public static final int ERR_UNKNWON_REQ_TYPE						= 1003;					// PROTOCOL REAQUEST TYPE IS NOT SUPPORT
	public static final int ERR_NO_DEVICEINFO							= 1004;					// DEVICE INFORMATION IS NOT EXISTED
	public static final int ERR_NO_PROFILE								= 1005;					// PROFILE IS NOT EXISTED
	public static final int ERR_NO_OS_INFO								= 1006;					// OS INFORMATION IS NOT EXISTED
	public static final int ERR_NO_OS_VERSION							= 1007;					// OS VERSION IS NOT EXISTED
	public static final int ERR_NICKNAME_FORBIDDEN						= 1008;					// NICKNAME IS FORBIDDEN
	public static final int ERR_STATUS_FORBIDDEN						= 1009;					// STATUS IS FORBIDDEN
	public static final int ERR_NICKNAME_OVERLAP						= 1010;					// NICKNAME IS OVERLAP
	public static final int ERR_NO_ADDRESS_INFO							= 1011;					// NO ADDRESS INFO
	public static final int ERR_NO_PROFILE_INFO							= 1012;					// NO PROFILE INFO
	public static final int ERR_UNKNWON_SYNC_MODE						= 1013;					// UNKNOWN SYNC MODE
	public static final int ERR_UNKNWON_PROFILE_TYPE					= 1014;					// UNKNOWN PROFILE TYPE
	public static final int ERR_NO_DEVICE_ID							= 1015;					// NO DEVICEID INFO
	public static final int ERR_NO_THUMBNAIL							= 1016;					// NO THUMBNAIL INFO
	public static final int ERR_UNKNOWN_DEFAULT_IMG						= 1017;			// UNKNOWN DEFAULT IMAGE
	public static final int ERR_UNKNWON_DEFAULT_COLOR					= 1018;			// PROFILE DEFAULT COLOR
	public static final int ERR_IUID_IS_NOT_SBCRIBER					= 1019;					// IUID IS NOT SUBSCRIBER

}
