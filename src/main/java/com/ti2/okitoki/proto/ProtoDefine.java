/*
 * Collects shared constants for the PTT protocol and its screens: status and type codes, limits,
 * timer values, JSON key strings and telephony defaults. It also holds the PttMode enum and the
 * IBaseReq request interface. Most members are static final literals, which the compiler copies
 * into each class that reads them. A few are plain static fields that any code may reassign at
 * runtime, and later readers then see the new value.
 */
package com.ti2.okitoki.proto;

public class ProtoDefine {
    public static final int ACTIVITY_CLEARSTART = 872415232;
    /**
     * AUDIOFOCUS_CURRENT and AUDIOFOCUS_GAIN_TRANSIENT share the value 2, so a 2 cannot tell them
     * apart and one switch cannot carry both as case labels.
     */
    public static final int AUDIOFOCUS_CURRENT = 2;
    public static final int AUDIOFOCUS_GAIN = 1;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT = 2;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE = 4;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK = 3;
    public static final int AUDIOFOCUS_IDLE = 0;
    public static final int AUTH_CHECK_WITHOUT_SMS = 3;
    public static final int AUTH_CHECK_WITH_SMS = 2;
    public static final int CALL_SCREEN_MONITORING_INTERVAL = 50;
    public static final int CHANNEL_CONNECT_START_OFFSET = 100;
    public static final int CHANNEL_ENTER_RETRY_TIME = 2000;
    public static final int CHANNEL_MEMBER = 1;
    public static final int CHANNEL_NOT_MEMBER = 0;
    public static final int CHANNEL_NOT_OCCUPIED = 0;
    public static final int CHANNEL_OCCUPIED = 1;
    public static final int CHANNEL_OUT_EXPIRED_TIME = 3000;
    public static final int CHANNEL_RESERVE_CANCEL = 0;
    public static final int CHANNEL_RESERVE_TYPE = 1;
    /**
     * CHANNEL_STATUS uses 0, 1, 2 and 9, the same numbers that USER_STATUS gives to DISABLE,
     * ENTER, LEAVE and RELEASE.
     */
    public static final int CHANNEL_STATUS_DISABLE = 0;
    public static final int CHANNEL_STATUS_ENTER = 1;
    public static final int CHANNEL_STATUS_LEAVE = 2;
    public static final int CHANNEL_STATUS_RELEASE = 9;
    public static final int CHANNEL_STATUS_WAITING_TIME_1S = 1000;
    public static final int CODEC_TYPE_OPUS = 0;
    public static final int CODEC_TYPE_SILK = 1;
    /**
     * These codes are strings, so they must match exactly with equals; "000" is not equal to "0".
     */
    public static final String ENL_MENU_MAIN = "000";
    public static final String ENL_MENU_SETTING_AGREE = "601";
    public static final String ENL_MENU_SETTING_CUSTOMER = "603";
    public static final String ENL_MENU_SETTING_NOTICE = "600";
    public static final String ENL_MENU_SETTING_SETTING = "602";
    public static final String ENL_TYPE_APP = "A";
    public static final String ENL_TYPE_EXTERN = "E";
    public static final String ENP_TYPE_BANNER = "B";
    public static final String ENP_TYPE_POPUP = "P";
    /**
     * -1 lies outside the 0 and 1 used by the other EXPOSE_TYPE values, so it never collides with
     * them. SEARCH_TYPE_ALL and NONE use -1 in the same way.
     */
    public static final int EXPOSE_TYPE_ALL = -1;
    public static final int EXPOSE_TYPE_CLOSED = 0;
    public static final int EXPOSE_TYPE_OPEN = 1;
    public static final int FLOOR_EXPIRE_TIMER = 30000;
    public static final int FORBIDDEN_TIME1 = 5;
    public static final int FORBIDDEN_TIME2 = 60;
    public static final int FORBIDDEN_TIME3 = 1440;
    public static final int GRANT_RESULT_REQ_ANOTHER_PERMISSION = 1;
    public static final int GRANT_RESULT_REQ_DENY_BY_SERVER = 9;
    public static final int GRANT_RESULT_REQ_RETRY_EXPIRED = 4;
    /**
     * History type codes run 0 to 6 and 10 to 16; 7, 8 and 9 are not assigned here.
     */
    public static final int HISTORY_TYPE_BAN = 4;
    public static final int HISTORY_TYPE_BLOCK_ENTER = 16;
    public static final int HISTORY_TYPE_CREATE = 0;
    public static final int HISTORY_TYPE_DELEGATE = 10;
    public static final int HISTORY_TYPE_DELEGATE_CLEAR = 11;
    public static final int HISTORY_TYPE_ENTER = 1;
    public static final int HISTORY_TYPE_FLOOR_BLOCK = 12;
    public static final int HISTORY_TYPE_FLOOR_BLOCK_ALL = 14;
    public static final int HISTORY_TYPE_FLOOR_UNBLOCK = 13;
    public static final int HISTORY_TYPE_FLOOR_UNBLOCK_ALL = 15;
    public static final int HISTORY_TYPE_INVITE = 2;
    public static final int HISTORY_TYPE_LEAVE = 6;
    public static final int HISTORY_TYPE_PW_CHANGE = 5;
    public static final int HISTORY_TYPE_RELEASE = 3;
    public static final int I_CHANNEL_DIV = 100;
    public static final int I_MAX_CHANNEL_LIST_COUNT = 30;
    public static final int I_MAX_CHANNEL_LIST_COUNT2 = 10;
    public static final int I_MAX_CHANNEL_MEMBER_COUNT = 100;
    /**
     * Channel numbers span I_MIN_CHANNEL_NO to I_MAX_CHANNEL_NO, 10000 to 99999 inclusive. That is
     * 90000 values, each exactly five digits, the same count as I_MAX_KEYPAD_DIGITS.
     */
    public static final int I_MAX_CHANNEL_NO = 99999;
    public static final int I_MAX_CHANNEL_SCANCOUNT = 200;
    public static final int I_MAX_INVITED_CHANNEL_DISP = 2;
    /**
     * Unlike the fields around it, this one is not final, so it can be reassigned at runtime;
     * I_MAX_NUMBER_DIGITS and I_MIN_NUMBER_DIGITS are mutable too.
     */
    public static int I_MAX_KEYPAD_DIGITS = 5;
    public static final int I_MAX_MYCHANNEL_LIST_COUNT = 10;
    public static final int I_MAX_NOTICE = 40;
    public static int I_MAX_NUMBER_DIGITS = 12;
    public static final int I_MAX_OPENED_CHANNEL_DISP = 3;
    public static final int I_MAX_PROFILE_NAME = 16;
    public static final int I_MAX_PROFILE_STATUS = 12;
    public static final int I_MAX_TITLE = 20;
    public static final int I_MIN_CHANNEL_NO = 10000;
    public static int I_MIN_NUMBER_DIGITS = 9;
    public static final int I_MIN_PROFILE_NAME = 1;
    public static final int I_MIN_PROFILE_STATUS = 2;
    public static final int I_SUB_TYPE_INVITED = 0;
    public static final int I_SUB_TYPE_JOINED = 2;
    public static final int I_SUB_TYPE_OPENED = 1;
    public static final int LIMIT_TIME_VALUE1 = 10;
    public static final int LIMIT_TIME_VALUE2 = 60;
    public static final int LIMIT_TIME_VALUE3 = 0;
    public static final int MAX_CALLSIGN_EDITCOUNT = 1;
    public static final int MAX_DIGIT_EDIT = 3;
    public static final int MAX_PASSWORD = 4;
    /**
     * The integer member types are ADMIN 0, OWNER 1, SUBOWNER 2 and MEMBER 3. The ST_MEMBER_TYPE
     * strings cover owner, sub_owner and member but have no admin form.
     */
    public static final int MEMBER_TYPE_ADMIN = 0;
    public static final int MEMBER_TYPE_MEMBER = 3;
    public static final int MEMBER_TYPE_OWNER = 1;
    public static final int MEMBER_TYPE_SUBOWNER = 2;
    public static final int NEW_PRODUCT = 1;
    public static final int NICKNAME_FORBIDDEN_WORD = 1;
    public static final int NONE = -1;
    public static final int OEM_LIST_DEL_ALL = 3;
    public static final int OEM_LIST_SHOW_ALL = 2;
    public static final int OEM_LIST_SYNC = 1;
    public static final int REPORT_REASON_MAX_LENGTH = 300;
    public static final int REPORT_TYPE_VALUE1 = 1;
    public static final int REPORT_TYPE_VALUE2 = 2;
    public static final int REPORT_TYPE_VALUE99 = 99;
    public static final int RESULT_CODE1 = 1;
    public static final int RESULT_CODE10 = 10;
    public static final int RESULT_CODE11 = 11;
    public static final int RESULT_CODE12 = 12;
    public static final int RESULT_CODE13 = 13;
    public static final int RESULT_CODE2 = 2;
    public static final int RESULT_CODE3 = 3;
    public static final int RESULT_CODE4 = 4;
    public static final int RMS_SORT_FREQ = 0;
    public static final int RMS_SORT_MEMBER = 1;
    public static final int ROOM_STATUS_CLOSED = 3;
    public static final int ROOM_STATUS_OPENED = 1;
    public static final int ROOM_STATUS_RUNNING = 2;
    public static final int ROOM_TYPE_COMPANY = 3;
    public static final int ROOM_TYPE_DEFAULT = 1;
    public static final int ROOM_TYPE_EVENT = 2;
    /**
     * ROOM_TYPE_INVITED and ROOM_TYPE_DEFAULT are both 1, so the value alone does not say which
     * group of room types is meant.
     */
    public static final int ROOM_TYPE_INVITED = 1;
    public static final int ROOM_TYPE_NOT_INVITED = 0;
    public static final int SEARCH_TYPE_ALL = -1;
    public static final int SEARCH_TYPE_CH_NAME = 1;
    public static final int SEEK_LIST_SIZE = 50;
    /**
     * Here 0 means on and 1 means off, the reverse of a boolean-style flag, so a nonzero test
     * reads as off.
     */
    public static final int SET_ALARM_OFF = 1;
    public static final int SET_ALARM_ON = 0;
    public static final String SET_MAIN_CH_ALARM = "main-channel-alarm";
    public static final String SET_SUB_CH_ALARM = "sub-channel-alarm";
    public static final int STATEMSG_FORBIDDEN_WORD = 2;
    public static final String ST_CALLING_METHOD = "messaging";
    /**
     * These three strings and the two click intervals below are mutable statics, so assigning one
     * changes it for every later reader.
     */
    public static String ST_DUMMY_LOCAL_E164 = "+82100000";
    public static String ST_DUMMY_LOCAL_NO = "00000";
    public static final String ST_MEMBER_TYPE_MEMBER = "member";
    public static final String ST_MEMBER_TYPE_OWNER = "owner";
    public static final String ST_MEMBER_TYPE_SUBOWNER = "sub_owner";
    public static String ST_REGION_CODE = "KR";
    public static final String TELEPHONY_COUNTRY_CODE = "+82";
    public static final int TIME_BT_CONNECT_WAIT_SECOND = 10;
    public static long TIME_INTERVAL_CLICK = 1000L;
    public static long TIME_INTERVAL_LONG_CLICK = 7000L;
    public static final int TIME_SMS_WAIT = 3000;
    /**
     * TYPE_ADD and TYPE_SYNC are both 1, and TYPE_EDIT and TYPE_T_LIST are both 2, so one switch
     * cannot list both members of a pair.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_SYNC = 1;
    public static final int TYPE_T_LIST = 2;
    public static final int UPDATE_POPUP_CHECK_DAY = 3;
    public static final int UPDATE_TYPE_FORCE = 1;
    public static final int UPDATE_TYPE_MAJOR = 0;
    public static final int UPDATE_TYPE_MINOR = 2;
    public static final int USER_STATUS_CALLING = 4;
    public static final int USER_STATUS_DISABLE = 0;
    public static final int USER_STATUS_ENTER = 1;
    public static final int USER_STATUS_ENTER_INACTIVE = 3;
    public static final int USER_STATUS_LEAVE = 2;
    public static final int USER_STATUS_RELEASE = 9;
    public static final int WHEEL_ANGLE = 45;
    public static final int WHEEL_ANGLE_EFFECT = 15;
    /**
     * WHEEL_THETA is half of WHEEL_ANGLE: 45 / 2 = 22.5. The f suffix is needed because a bare
     * 22.5 is a double and cannot be assigned to a float field.
     */
    public static final float WHEEL_THETA = 22.5f;

    /**
     * Gson and Enum.valueOf use the constant names, while ordinal() follows declaration order
     * (NONE 0, VOLTE 1, VOIP 2). Renaming or reordering the constants changes those values.
     */
    public static enum PttMode {
        PTT_MODE_NONE,
        PTT_MODE_VOLTE,
        PTT_MODE_VOIP;


        /**
         * Enum constructors are private whether or not that is written, so this constructor adds
         * no behaviour.
         */
        private PttMode() {
        }
    }

    /**
     * Neither method has a default body, so every implementer must supply both.
     */
    public static interface IBaseReq {
        public String json2String();

        public String json2URL();
    }

}
