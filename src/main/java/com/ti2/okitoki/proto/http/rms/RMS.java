/*
 * Constants and helpers for RMS HTTP calls. The CTYPE strings are slash-separated command names
 * for room, channel, scan, speaker, location and member operations. Nested classes group the
 * integer codes for room, channel, member, sort, search and status kinds, and most of them have a
 * valueOf that turns a code into a log name, falling back to "UNK(n)" for unknown codes. ROOM_TYPE
 * also sorts room codes into overlapping families, and putHeader adds the identity and region
 * headers that RmsInvoker attaches to every request it builds.
 */
package com.ti2.okitoki.proto.http.rms;

import com.ti2.mvp.proto.model.http.HttpUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.ProtoDefine;

@SuppressWarnings("all")
public class RMS extends ProtoDefine {
	public static final String NAME = "RMS";

    /**
     * A room either needs no password (0) or has one set (1).
     */
    public static final int ROOM_PASSWORD_REQUIRED_TYPE_NON = 0;
    public static final int ROOM_PASSWORD_REQUIRED_TYPE_SET = 1;

    /**
     * Several names share the prefix "room/show", for example "room/show" and "room/show-list", so
     * two commands can differ only after that prefix.
     */
    public static final String CTYPE_ROOM_SHOW_LIST = "room/show-list";
	public static final String CTYPE_ROOM_SHOW_ONE_CHANNEL = "room/show-one";
	public static final String CTYPE_ROOM_SHOW_COUPON = "room/show/coupon";
	public static final String CTYPE_ROOM_SHOW_INVISIBLE = "room/show/invisible";
	public static final String CTYPE_ROOM_SHOW_VISIBLE = "room/show/visible";
	public static final String CTYPE_ROOM_SHOW = "room/show";
	public static final String CTYPE_ROOM_CLOSE = "room/close";
	public static final String CTYPE_ROOM_OPEN = "room/open";
    public static final String CTYPE_ROOM_OPEN_BY_CHAT = "room/open/channel-byChat";
    public static final String CTYPE_ROOM_RECORD_LIST = "room/record/file-list";
    public static final String CTYPE_ROOM_RECORD_SYNC_LIST = "room/record/rest-file-list";
    /**
     * The constant name begins with ROOM, but its value falls outside the room/ group.
     */
    public static final String CTYPE_ROOM_STT_TEXT_LIST = "stt/request/text";

	public static final String CTYPE_ROOM_EDIT = "room/edit";

	public static final String CTYPE_ROOM_JOIN = "room/join/trying";
	public static final String CTYPE_ROOM_JOIN_STATUS = "room/join/status";
	public static final String CTYPE_ROOM_FORCE_INVITE = "room/force/invite";
	
	/**
	 * Scan, seek and random-scan commands each have their own string, and the empty-channel scan
	 * is distinct from the plain channel scan.
	 */
	public static final String CTYPE_CHANNEL_SCAN = "scan/channel-list";
	public static final String CTYPE_EMPTY_CHANNEL_SCAN = "scan/empty-channel-list";
	public static final String CTYPE_CHANNEL_SEEK = "seek/channel-list";
	public static final String CTYPE_CHANNEL_RESERVE = "room/channel/reserve";
	public static final String CTYPE_ROOM_NO_CHECK = "room/channel/check";
	public static final String CTYPE_ROOM_DELEGATE_OWNER = "room/edit/owner";
	public static final String CTYPE_RANDOM_CHANNEL_SCAN = "scan/random-channel";
	public static final String CTYPE_CHANNEL_PRE_LISTEN_START="channel/pre-listening/start";
	public static final String CTYPE_CHANNEL_PRE_LISTEN_STOP="channel/pre-listening/stop";
    public static final String CTYPE_ROOM_ACTIVATE="room/channel/active";
	public static final String CTYPE_CHANNEL_EXPIRED="room/channel/expired";
	
	public static final String CTYPE_CONTROL_INVITE = "room/control/invite";
	public static final String CTYPE_CONTROL_BAN = "room/control/ban";
	
	public static final String CTYPE_SPEAKER_SET_INACTIVE = "speaker/status/set/inactive";
	public static final String CTYPE_SPEAKER_SET_ACTIVE = "speaker/status/set/active";
	
	public static final String CTYPE_STATUS_ANSWER_ACCEPT = "room/status/event/answer/accept";
	public static final String CTYPE_STATUS_ANSWER_DENY = "room/status/event/answer/deny";
	
	public static final String CTYPE_LOCATION_UPDATE = "room/location/update";
	public static final String CTYPE_LOCATION_SHOW = "room/location/show";

	public static final String CTYPE_ROOM_NOTICE = "room/notice";

	public static final String CTYPE_MEMBER_SHOW = "room/member/show";
    public static final String CTYPE_MEMBER_BAN = "room/member/ban";

    public static final String CTYPE_ROOM_CELL_INFO = "room/cell-info";

    public static final String CTYPE_ROOM_EACH_STATUS = "room/each/status";


	public static final String CTYPE_SHOW_HOT_CHANNEL = "room/show-hot-channel";
    public static final String CTYPE_ROOM_SHOW_MY_LIST_BY_SID = "room/show-my-list-by-sid";
    public static final String CTYPE_ROOM_SHOW_COMPANY_CHANNEL = "room/show-company-list";
    public static final String CTYPE_ROOM_SHOW_BY_CALL_LIST = "room/show-list-by-caller-callee";
	public static final String CTYPE_DETECT_FORBIDDEN_WORD = "detect/forbidden-word";
	public static final String CTYPE_CLIENT_MESSAGE_SEND = "client/message/send";
	public static final String CTYPE_ROOM_SHOW_MY_CHANNEL = "room/show-my-list";

    public static final String CTYPE_ROOM_SHOW_1TO1_CHANNEL = "room/one-to-one/show-list";

	public static final String CTYPE_ROOM_SHOW_INVITE_BEFORE_JOIN = "room/show-invite";
	public static final String CTYPE_ROOM_CHANNEL_INQUIRY = "room/open/enable/check";

	/**
	 * The value "sttp/request" differs from the "stt/request/text" used by
	 * CTYPE_ROOM_STT_TEXT_LIST, so the two must not be swapped.
	 */
	public static final String CTYPE_ROOM_STTP_REQUEST = "sttp/request";
	
	public static final int DEF_RAT_TYPE = 1;

	public static final int DEF_CELL_ID = 10000000;
	
	public static final int INVITE_AUTH_MEMBER = 0;
	public static final int INVITE_AUTH_OWNER = 1;

	/**
	 * These bounds mark the six-digit channel-number range from 900000 up to 999999.
	 */
	public static final int B2C_CHANNEL_NO_BEGIN = 900000;
	public static final int B2C_CHANNEL_NO_END = 999999;

    /**
     * The codes are not contiguous: 5 through 8 have no name here and RELEASE is 9, so a range
     * test such as status > CALLING also takes in RELEASE.
     */
    public static final int USER_STATUS_DISABLE = 0;
    public static final int USER_STATUS_ENTER = 1;
    public static final int USER_STATUS_LEAVE = 2;
    public static final int USER_STATUS_ENTER_INACTIVE = 3;
    public static final int USER_STATUS_CALLING = 4;
    public static final int USER_STATUS_RELEASE = 9;

	/**
	 * Channel kinds are 0 to 3 plus 7. There is no valueOf here, so these codes can only be shown
	 * as raw numbers.
	 */
	public static class CHANNEL_TYPE {
		public static final int I_USER_MADE = 0;
		public static final int I_COMPANY = 1;
		public static final int I_DEFAULT = 2;
		public static final int I_DEPART = 3;	
		public static final int I_ALL_AT_ONCE = 7;
	}

	/**
	 * Room codes fall into decades: 1 to 8 for default, paid, company and PTT rooms, 11 and 12 for
	 * TEL audio, 21 and 22 for TEL video, and 31 and 32 for messages. In each of the last three
	 * pairs the odd code is one-to-one and the even code is group, and COMPANY_VIDEO is 8 rather
	 * than sitting next to COMPANY_AUDIO at 3.
	 */
	public static class ROOM_TYPE {
		public static final int I_DEFAULT = 1;
		public static final int I_PAID = 2;
		public static final int I_COMPANY_AUDIO = 3;
		public static final int I_PTT_AUDIO = 4;
		public static final int I_PTT_VIDEO = 5;
        public static final int I_PTT_AUDIO_1TO1 = 6;
        public static final int I_PTT_VIDEO_1TO1 = 7;
		public static final int I_COMPANY_VIDEO = 8;

        public static final int I_TEL_AUDIO_1TO1 = 11;
        public static final int I_TEL_AUDIO_GROUP = 12;

        public static final int I_TEL_VIDEO_1TO1 = 21;
        public static final int I_TEL_VIDEO_GROUP = 22;

        public static final int I_MESSAGE_1TO1 = 31;
        public static final int I_MESSAGE_GROUP = 32;


        /**
         * Every named ROOM_TYPE code has a name; any other code, such as 0 or 9, comes back as
         * "UNK(0)" or "UNK(9)" rather than throwing.
         */
        public static String valueOf(int type) {
            switch(type) {
                case I_DEFAULT : return "DEFAULT";
                case I_PAID : return "PAID";
                case I_COMPANY_AUDIO : return "COMPANY_AUDIO";
                case I_COMPANY_VIDEO : return "COMPANY_VIDEO";

                case I_PTT_AUDIO : return "PTT_AUDIO";
                case I_PTT_VIDEO : return "PTT_VIDEO";
                case I_PTT_AUDIO_1TO1 : return "PTT_AUDIO_1TO1";
                case I_PTT_VIDEO_1TO1 : return "PTT_VIDEO_1TO1";

                case I_TEL_AUDIO_1TO1 : return "TEL_AUDIO_1TO1";
                case I_TEL_AUDIO_GROUP : return "TEL_AUDIO_GROUP";
                case I_TEL_VIDEO_1TO1 : return "TEL_VIDEO_1TO1";
                case I_TEL_VIDEO_GROUP : return "TEL_VIDEO_GROUP";
                case I_MESSAGE_1TO1 : return "MESSAGE_1TO1";
                case I_MESSAGE_GROUP : return "MESSAGE_GROUP";
            }

            return "UNK(" + type + ")";
        }

        /**
         * True for all five one-to-one codes: 6, 7, 11, 21 and 31. isOneChannel below accepts only
         * the PTT subset of these.
         */
        public static boolean is1To1(final int roomType) {
            switch(roomType) {
                case I_PTT_AUDIO_1TO1:
                case I_PTT_VIDEO_1TO1:
                case I_TEL_AUDIO_1TO1:
                case I_TEL_VIDEO_1TO1:
                case I_MESSAGE_1TO1:
                    return true;
            }
            return false;
        }

        /**
         * True for the company and PTT codes 3, 4, 5 and 8. The TEL and message groups 12, 22 and
         * 32 pass isGroupNotChannel instead, and DEFAULT (1) and PAID (2) pass neither.
         */
        public static boolean isGroupChannel(final int roomType) {
            switch(roomType) {
                case I_COMPANY_AUDIO:
                case I_COMPANY_VIDEO:
                case I_PTT_AUDIO:
                case I_PTT_VIDEO:
                    return true;
            }
            return false;
        }

        /**
         * Accepts only 6 and 7, so the TEL and message one-to-one codes 11, 21 and 31 return false
         * here even though is1To1 accepts them.
         */
        public static boolean isOneChannel(final int roomType) {
            switch(roomType) {
                case I_PTT_AUDIO_1TO1:
                case I_PTT_VIDEO_1TO1:
                    return true;
            }
            return false;
        }

        /**
         * True for all four TEL codes, 11, 12, 21 and 22, covering both one-to-one and group
         * rooms.
         */
        public static boolean isTelHistory(final int roomType) {
            switch(roomType) {
                case I_TEL_AUDIO_1TO1:
                case I_TEL_AUDIO_GROUP:
                case I_TEL_VIDEO_1TO1:
                case I_TEL_VIDEO_GROUP:
                    return true;
            }
            return false;
        }
        /**
         * Accepts 12, 22 and 32; no code passes both this and isGroupChannel.
         */
        public static boolean isGroupNotChannel(final int roomType) {
            switch(roomType) {
                case I_TEL_AUDIO_GROUP:
                case I_TEL_VIDEO_GROUP:
                case I_MESSAGE_GROUP:
                    return true;
            }
            return false;
        }
        /**
         * Accepts 3 and 8. Both also pass isGroupChannel, and 8 also passes isVideo.
         */
        public static boolean isCompany(final int roomType) {
            switch(roomType) {
                case I_COMPANY_AUDIO:
                case I_COMPANY_VIDEO:
                    return true;
            }
            return false;
        }

        /**
         * Accepts 31 and 32. Code 31 also passes is1To1 and 32 also passes isGroupNotChannel, so
         * one type can satisfy several predicates at once.
         */
        public static boolean isMsgRoom(final int roomType) {
            switch(roomType) {
                case I_MESSAGE_1TO1:
                case I_MESSAGE_GROUP:
                    return true;
            }
            return false;
        }

        /**
         * Accepts the five video codes 5, 7, 8, 21 and 22. For example, 21 passes this, is1To1 and
         * isTelHistory all at once.
         */
        public static boolean isVideo(final int roomType) {
            switch(roomType) {
                case I_COMPANY_VIDEO:
                case I_PTT_VIDEO:
                case I_PTT_VIDEO_1TO1:
                case I_TEL_VIDEO_1TO1:
                case I_TEL_VIDEO_GROUP:
                    return true;
            }
            return false;
        }
	}

	/**
	 * ALL uses -1, which keeps it apart from the closed (0) and open (1) states.
	 */
	public static class EXPOSE_TYPE {
		public static final int I_ALL = -1;
		public static final int I_CLOSED = 0;
		public static final int I_OPEN = 1;

		public static String valueOf(int type) {
			switch(type) {
				case I_ALL: return "ALL";
				case I_CLOSED : return "CLOSED";
				case I_OPEN : return "OPEN";
			}
			
			return "UNK(" + type + ")";
		}
	}
		
	/**
	 * Each role has both an int code and a string form, and the two valueOf overloads convert
	 * between them.
	 */
	public static class MEMBER_TYPE {
		public static final int I_OWNER = 1;
		public static final int I_SUB_OWNER = 2;
		public static final int I_MEMBER = 3;


		public static final String OWNER = "owner";
		public static final String SUB_OWNER = "sub_owner";
		public static final String MEMBER = "member";

		/**
		 * An unknown code gives "UNK(n)", which valueOf(String) then maps to -1. A round trip from
		 * 7, for instance, ends at -1 and loses the original number.
		 */
		public static String valueOf(int type) {
			switch(type) {
			case I_OWNER: return OWNER;
			case I_SUB_OWNER: return SUB_OWNER;
			case I_MEMBER: return MEMBER;
			default: return "UNK(" + type + ")";
			}
		}

		/**
		 * Matching calls equals on the constant, so it is exact and case-sensitive: "Owner" or
		 * null returns -1 without throwing.
		 */
		public static int valueOf(String type) {
			if(OWNER.equals(type)) {
				return I_OWNER;
			}
			
			if(SUB_OWNER.equals(type)) {
				return I_SUB_OWNER;
			}
			
			if(MEMBER.equals(type)) {
				return I_MEMBER;
			}
			return -1;
		}
	}
		
	public static class SORT_TYPE {
		public static final int I_POPULAR = 0;
		public static final int I_NEWEST = 1;
		public static final int I_ALPHA = 2;
		public static final int I_CHANNELNO = 3;

		public static String valueOf(int type) {
			switch(type) {
				case I_POPULAR : return "POPULAR";
				case I_NEWEST : return "NEWEST";
				case I_ALPHA : return "ALPHA";
				case I_CHANNELNO : return "CHANNELNO";
			}
			
			return "UNK(" + type + ")";
		}
	}
    /**
     * Search codes start at 1, with -1 meaning all; 0 has no name and logs as "UNK(0)".
     */
    public static class SEARCH_TYPE {
            public static final int I_ALL = -1;
            public static final int I_ROOM_NAME = 1;
            public static final int I_ROOM_NO = 2;
            public static final int I_NICK_NAME = 3;
            public static final int I_TAG = 4;

            public static String valueOf(final int type) {

                switch(type) {
                    case I_ALL: return "ALL";
                    case I_ROOM_NAME: return "ROOM_NAME";
                    case I_ROOM_NO: return "ROOM_NO";
                    case I_NICK_NAME: return "NICK_NAME";
                    case I_TAG: return "TAG";
                }

                return "UNK(" + type + ")";
            }
    }

	/**
	 * ALL is 10 here, not -1 as in SEARCH_TYPE and EXPOSE_TYPE, so each group's all-value must
	 * come from its own class.
	 */
	public static class MY_SEARCH_TYPE {
		public static final int I_INVITED = 0;
		public static final int I_OWNED = 1;
		public static final int I_JOINED = 2;
		public static final int I_ALL = 10;

		public static String valueOf(int type) {
			switch(type) {
			case I_INVITED : return "INVITED";
			case I_OWNED : return "OWNED";
			case I_JOINED : return "JOINED";
			case I_ALL : return "ALL";
			}
			
			return "UNK(" + type + ")";
		}
	}

	/**
	 * The direction is signed: -1 is front, 1 is back, and the 0 between them names ALL.
	 */
	public static class SEEK_DIR {
		public static final int I_FRONT = -1;
		public static final int I_ALL = 0;
		public static final int I_BACK = 1;

		public static String valueOf(int type) {
			switch(type) {
				case I_FRONT : return "FRONT";
				case I_ALL : return "ALL";
				case I_BACK : return "BACK";
			}
			
			return "UNK(" + type + ")";
		}
	}
	public static class ACCEPT_STEP {
		public static final int I_STANDBY = 0;
		public static final int I_ACCEPTED = 1;
		public static final int I_DENY = 2;

		public static String valueOf(int type) {
			switch(type) {
				case I_STANDBY : return "STANDBY";
				case I_ACCEPTED : return "ACCEPTED";
				case I_DENY : return "DENY";
			}
			
			return "UNK(" + type + ")";
		}
	}
	/**
	 * Codes begin at 3, so 0 through 2 log as "UNK(n)".
	 */
	public static class RMS_SUBS_TYPE {		
		public static final int I_USER = 3;

		public static final int I_COMMANDER = 4;

		public static final int I_ADMIN = 5;

		public static String valueOf(int type) {
			switch(type) {
				case I_USER : return "USER";
				case I_COMMANDER : return "COMMANDER";
				case I_ADMIN : return "ADMIN";
			}
			
			return "UNK(" + type + ")";
		}
	}

	/**
	 * Writes four headers into http. Local id, auth key and region code are read from settings,
	 * while the app-type header is a fixed literal. The local id is prefixed with "" so that
	 * whatever type getLocalId returns becomes a String.
	 */
	public static void putHeader(HttpUtil http, PTTSettings settings) {
		http.putHeader("tn-iuid", "" + settings.getLocalId());
		http.putHeader("tn-auth-key", settings.getAuthKey());
		http.putHeader("tn-app-type", "REALTALK");
		http.putHeader("tn-region-code", settings.getRegionCode());
	}
}
