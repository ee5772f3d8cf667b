/*
 * Defines the numeric codes the call layer passes around for events, call and telephone states,
 * MBCP states and events, join and bye kinds, result codes and media settings, with valueOf
 * functions that turn each code into text. The media classes convert in both directions between
 * config strings, small int ids and the PTTAudio, PTTVideo and PTTSession enums, falling back to a
 * fixed default when the input is unknown or null. Server replies pass through
 * rmsResult2CMD_RES_CODE or scfResult2CMD_RES_CODE into a CMD_RES_CODE value, which
 * cmdResCode2Error turns into a string resource id. Everything is static and there is no mutable
 * state, so no call order is needed.
 */
package com.ti2.okitoki.call;

import com.ti2.realtalk.R;
import com.talrivia.ptt.PTTAudio;
import com.talrivia.ptt.PTTSession;
import com.talrivia.ptt.PTTVideo;

/**
 * Holds only static constants and static helpers, grouped into nested classes by code family. A
 * code means something only within its own family, because small values recur across families:
 * CALL_STATE.I_IDLE and TEL_STATE.I_IDLE are both 0, and MBCP_EVENT.I_OFF_GRANTED equals
 * MBCP_STATE.I_GRANTED (2).
 */
public class CallDefine {
	public static final int INVALID_CALL_ID = -1;
	public static final String TAG = "CALL";
	/**
	 * Comma-separated with no spaces. Every entry equals a string constant in AUDIO_CODEC, so
	 * splitting on commas and passing each piece to AUDIO_CODEC.valueOf or valueOfCodec resolves
	 * it without falling to the default.
	 */
	public static final String VALID_AUDIO_CODEC = "opus-nb,opus-wb,pcmu,pcma,amr-nb-oa,amr-nb-be,amr-wb-oa,amr-wb-be";
	/**
	 * Every entry matches a VIDEO_CODEC string constant. "h265" is the entry whose PTTVideo codec
	 * is named CODEC_HEVC rather than after the string.
	 */
	public static final String VALID_VIDEO_CODEC = "h263,h264-bp10,h264-bp20,h264-bp30,h264-hp,mpeg4,vp8,h265";
	/**
	 * The three base ports are spaced two apart: 31820, 31822 and 31824.
	 */
	public static final int VOIP_AUDIO_PORT = 31820;
	public static final int VOIP_VIDEO_PORT = 31822;
	public static final int VOIP_MBCP_PORT = 31824;
	public static final int VOIP_PAYLOAD_TYPE = 99;
	public static final int VOIP_CRYPTO_TYPE = 0;
	/**
	 * The port window starts at the audio port, so moving VOIP_AUDIO_PORT also shifts
	 * VOIP_PORT_MIN and VOIP_PORT_RANGE.
	 */
	public static final int VOIP_PORT_MIN = VOIP_AUDIO_PORT;
	public static final int VOIP_PORT_MAX = 60000;
	/**
	 * Computed at compile time as 60000 - 31820 = 28180. This is the width of the window, not a
	 * count of ports; the inclusive span from MIN to MAX holds 28181 values.
	 */
	public static final int VOIP_PORT_RANGE = VOIP_PORT_MAX - VOIP_PORT_MIN;
	public static final int VOIP_INQUEUE_NULL = -1;
	/**
	 * Two frame-rate choices in ascending order, so index 0 is 15 and index 1 is 30.
	 */
	public static final int[] VIDEO_FPS = { 15, 30 };

	public static class CALL_EVENT {
		public static final int I_STARTED = 0;
		public static final int I_START_FAILED = 1;
		public static final int I_STOPPED = 2;
		public static final int I_REFRESHED = 3;
		public static final int I_CALL_STATE_CHANGED = 4;
		public static final int I_TEL_STATE_CHANGED = 5;
		public static final int I_TEL_OTHER_ACCEPTED = 6;
		public static final int I_TEL_REFUSED = 7;
		public static final int I_TEL_CLOSED = 8;
		public static final int I_MEDIA_CHANGED = 9;
		public static final int I_MEDIA_CHANGE_FAILED = 10;
		
		public static final int I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO = 11;
		public static final int I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO = 12;
		public static final int I_PTT_CONTROL_MEDIA_CHANGE_TO_AUDIO = 13;
		public static final int I_PTT_CONTROL_MEDIA_CHANGE_TO_VIDEO = 14;
		
		public static final int I_CHANNEL_CLOSED = 15;
		public static final int I_CHANNEL_BANED = 16;
		
		/**
		 * I_CREATED and I_RELEASED stand apart at 100 and 200, outside the 0 to 16 run. A new
		 * event code added after 16 must not reuse either value, or valueOf would fail to compile
		 * on the duplicate case.
		 */
		public static final int I_CREATED = 100;
		public static final int I_RELEASED = 200;


		/**
		 * Switches on the named constants, so renumbering them needs no change here. Unknown values
		 * return plain "UNK" without the number.
		 */
		public static String valueOf(int event) {
			switch(event) {
			case I_STARTED:		return "STARTED";
			case I_START_FAILED:		return "START_FAILED";
			case I_STOPPED:		return "STOPPED";
			case I_REFRESHED:		return "REFRESHED";
			case I_CALL_STATE_CHANGED:		return "CALL_STATE_CHANGED";
			case I_TEL_STATE_CHANGED:		return "TEL_STATE_CHANGED";
			case I_TEL_OTHER_ACCEPTED:		return "TEL_OTHER_ACCEPTED";
			case I_TEL_REFUSED:		return "TEL_REFUSED";
			case I_TEL_CLOSED:		return "TEL_CLOSED";
			case I_MEDIA_CHANGED:		return "MEDIA_CHANGED";
			case I_MEDIA_CHANGE_FAILED:	return "MEDIA_CHANGE_FAILED";
			case I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO:	return "TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO";
			case I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO:	return "TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO";
			case I_PTT_CONTROL_MEDIA_CHANGE_TO_AUDIO:	return "PTT_CONTROL_MEDIA_CHANGE_TO_AUDIO";
			case I_PTT_CONTROL_MEDIA_CHANGE_TO_VIDEO:	return "PTT_CONTROL_MEDIA_CHANGE_TO_VIDEO";
			case I_CHANNEL_CLOSED:	return "CHANNEL_CLOSED";
			case I_CHANNEL_BANED:	return "CHANNEL_BANED";
			case I_CREATED:	return "CREATED";
			case I_RELEASED:	return "RELEASED";
			default:	return "UNK";
			}
		}
	}

	/**
	 * Each int is paired with a String constant, and valueOf returns those same constants, so
	 * callers can compare its result against PTT or TEL. Unknown values keep their number, so 5
	 * gives "UNK(5)".
	 */
	public static class CALL_KIND {
		public static final int I_PTT = 0;
		public static final int I_TEL = 1;
		public static final String PTT = "PTT";
		public static final String TEL = "TEL";
		public static String valueOf(int value) {
			switch(value) {
			case I_PTT:		return PTT;
			case I_TEL:		return TEL;
			default:		return "UNK(" + value + ")";
			}
		}
	}

	/**
	 * Five states, numbered 0 to 4. valueOf formats any other value with its number, so -1 gives
	 * "UNK(-1)".
	 */
	public static class TEL_STATE {
		public static final int I_IDLE = 0;
		public static final int I_RINGING = 1;
		public static final int I_CALLING = 2;
		public static final int I_RINGING_OFFHOOK = 3;
		public static final int I_CALLING_OFFHOOK = 4;
		public static String valueOf(int tel_state) {
			switch(tel_state) {
			case I_IDLE:		return "IDLE";
			case I_RINGING:		return "RINGING";
			case I_CALLING:		return "CALLING";
			case I_RINGING_OFFHOOK:		return "RINGING_OFFHOOK";
			case I_CALLING_OFFHOOK:		return "CALLING_OFFHOOK";
			default:	return "UNK(" + tel_state + ")";
			}
		}
	}

	/**
	 * Nine states, numbered 0 to 8 in the order listed. valueOf names each one and formats
	 * anything else as UNK(n).
	 */
	public static class CALL_STATE {
		public static final int I_IDLE = 0;
		public static final int I_INIT = 1;
		public static final int I_JOINING = 2;
		public static final int I_JOINED = 3;
		public static final int I_LEAVING = 4;
		public static final int I_ACTIVATING = 5;
		public static final int I_ACTIVE = 6;
		public static final int I_INACTIVE = 7;
		public static final int I_FAILED = 8;

		public static String valueOf(int state) {
			switch(state) {
			case I_IDLE:		return "IDLE";
			case I_INIT:		return "INIT";
			case I_JOINING:		return "JOINING";
			case I_JOINED:		return "JOINED";
			case I_LEAVING:		return "LEAVING";
			case I_ACTIVATING:		return "ACTIVATING";
			case I_ACTIVE:		return "ACTIVE";
			case I_INACTIVE:		return "INACTIVE";
			case I_FAILED:		return "FAILED";
			default:	return "UNK(" + state + ")";
			}
		}
	}

	/**
	 * Nine sources, numbered 0 to 8. valueOf formats others with their number, so 9 gives
	 * "UNK(9)".
	 */
	public static class TALK_FROM {
		public static final int I_NORMAL = 0;
		public static final int I_MAP = 1;
		public static final int I_WIDGET = 2;
		public static final int I_FLOATING = 3;
		public static final int I_PERIPHERAL = 4;
		public static final int I_BUTTON = 5;
		public static final int I_ADMIN = 6;
		public static final int I_MEDIA_BUTTON = 7;
		public static final int I_ROOM = 8;
		
		public static String valueOf(int talkFrom) {
			switch(talkFrom) {
			case I_NORMAL:			return "NORMAL";
			case I_MAP:				return "MAP";
			case I_WIDGET:			return "WIDGET";
			case I_FLOATING:		return "FLOATING";
			case I_PERIPHERAL:		return "PERIPHERAL";	
			case I_BUTTON:			return "BUTTON";
			case I_ADMIN:			return "ADMIN";
			case I_MEDIA_BUTTON:	return "MEDIA_BUTTON";
			case I_ROOM:			return "ROOM";
			default:	return "UNK(" + talkFrom + ")";
			}
		}
	}

	/**
	 * Only the even numbers 0, 2, 4 and 6 are defined, so an odd value such as 3 reaches the
	 * default and prints "UNK(3)". These codes are not consecutive and cannot be used directly as
	 * array indexes.
	 */
	public static class MBCP_STATE {
		public static final int I_IDLE = 0;
		public static final int I_GRANTED = 2;
		public static final int I_TAKEN = 4;
		public static final int I_TRANSLATION = 6;
		
		public static String valueOf(int mbcpState) {
			switch(mbcpState) {
			case I_IDLE:		return "IDLE";
			case I_GRANTED:		return "GRANTED";
			case I_TAKEN:		return "TAKEN";
			case I_TRANSLATION:		return "TRANSLATION";
			default:	return "UNK(" + mbcpState + ")";
			}
		}
	}

	/**
	 * Events run from 0 to 9 with no gaps, unlike MBCP_STATE. I_ON_GRANTED (1) and I_OFF_GRANTED
	 * (2) do not line up with MBCP_STATE.I_GRANTED (2), so the two families must not be mixed.
	 */
	public static class MBCP_EVENT {
		public static final int I_TALK_FAILED = 0;
		public static final int I_ON_GRANTED = 1;
		public static final int I_OFF_GRANTED = 2;
		public static final int I_ON_TAKEN= 3;
		public static final int I_OFF_TAKEN = 4;
		public static final int I_IN_QUEUING = 5;
		public static final int I_OUT_QUEUING = 6;
		public static final int I_ALIVE_TIMEO = 7;
		public static final int I_ON_TRANSLATION = 8;
		public static final int I_OFF_TRANSLATION = 9;
		
		public static String valueOf(int mbcpEvent) {
		    switch(mbcpEvent) {
		    case I_TALK_FAILED:		return "TALK_FAILED";
		    case I_ON_GRANTED:		return "ON_GRANTED";
		    case I_OFF_GRANTED:		return "OFF_GRANTED";
		    case I_ON_TAKEN:		return "ON_TAKEN";
		    case I_OFF_TAKEN:		return "OFF_TAKEN";
		    case I_IN_QUEUING:		return "IN_QUEUING";
		    case I_OUT_QUEUING:		return "OUT_QUEUING";
		    case I_ALIVE_TIMEO:		return "ALIVE_TIMEO";
		    case I_ON_TRANSLATION:		return "ON_TRANSLATION";
		    case I_OFF_TRANSLATION:		return "OFF_TRANSLATION";
		    default:	return "UNK(" + mbcpEvent + ")";
		    }
		}
	}

	/**
	 * Priorities start at 1, so 0 is not a priority and prints "UNK(0)". I_COMMAND is 0xFFFF,
	 * which is 65535 in decimal, and it matches only that exact value.
	 */
	public static class MBCP_PRIORITY {
		public static final int I_NORMAL = 1;
		public static final int I_HIGH = 2;
		public static final int I_PRE_EMPTIVE = 3;
		public static final int I_COMMAND = 0xFFFF;
		
		public static String valueOf(int value) {
			switch(value) {
			case I_NORMAL:		return "NORMAL";
			case I_HIGH:		return "HIGH";
			case I_PRE_EMPTIVE:		return "PRE_EMPTIVE";
			case I_COMMAND:return "COMMAND";
			default:	return "UNK(" + value + ")";
			}
		}
	}

	/**
	 * I_BOTH is a code of its own (2), not a bit combination of I_AUDIO (0) and I_VIDEO (1);
	 * testing with bitwise AND would misread it. The BOTH string is the literal "AUDIO|VIDEO".
	 */
	public static class MEDIA_TYPE {
		public static final int I_AUDIO = 0;
		public static final int I_VIDEO = 1;
		public static final int I_BOTH = 2;
		
		public static final String AUDIO = "AUDIO";
		public static final String VIDEO = "VIDEO";
		public static final String BOTH = "AUDIO|VIDEO";
		
		public static String valueOf(int value) {
			switch(value) {
			case I_AUDIO:		return AUDIO;
			case I_VIDEO:		return VIDEO;
			case I_BOTH:		return BOTH;
			default:			return "UNK(" + value + ")";
			}
		}
	}

	/**
	 * Only one signal type is defined, so every other value prints as UNK(n).
	 */
	public static class SIGNAL_TYPE {
		public static final int I_MVP = 0;
		
		public static final String MVP = "MVP";

		public static String valueOf(int value) {
			switch(value) {
			case I_MVP:		return MVP;
			default:		return "UNK(" + value + ")";
			}
		}
	}

	/**
	 * PTT kinds take 0 to 3 and TEL kinds take 4 to 7. Unlike most families here, valueOf returns
	 * a bare "UNK" without the number.
	 */
	public static class JOIN_TYPE {
		public static final int I_PTT_JOIN = 0;
		public static final int I_PTT_ACTIVATE = 1;
		public static final int I_PTT_CALLER_METHOD_CHANGE = 2;// to local method change
		public static final int I_PTT_CALLEE_METHOD_CHANGE = 3;// from remote method change
		public static final int I_TEL_CALLER_JOIN = 4;
		public static final int I_TEL_CALLEE_JOIN = 5;
		public static final int I_TEL_CALLER_METHOD_CHANGE = 6;// to local method change
		public static final int I_TEL_CALLEE_METHOD_CHANGE = 7;// from remote method change

		public static String valueOf(int joinType) {
			switch(joinType) {
			case I_PTT_JOIN:				return "PTT_JOIN";
			case I_PTT_ACTIVATE:			return "PTT_ACTIVATE";
			case I_PTT_CALLER_METHOD_CHANGE:return "PTT_CALLER_METHOD_CHANGE";
			case I_PTT_CALLEE_METHOD_CHANGE:return "PTT_CALLEE_METHOD_CHANGE";
			case I_TEL_CALLER_JOIN:			return "TEL_CALLER_JOIN";
			case I_TEL_CALLEE_JOIN:			return "TEL_CALLEE_JOIN";
			case I_TEL_CALLER_METHOD_CHANGE:return "TEL_CALLER_METHOD_CHANGE";
			case I_TEL_CALLEE_METHOD_CHANGE:return "TEL_CALLEE_METHOD_CHANGE";
			default:						return "UNK";
			}
		}
	}
	
	/**
	 * PTT bye kinds take 0 to 3 and TEL kinds take 4 and 5. Unknown values give a bare "UNK"
	 * without the number.
	 */
	public static class BYE_TYPE {
		public static final int I_PTT_LEAVE = 0;
		public static final int I_PTT_RELEASE = 1;
		public static final int I_PTT_INACTIVATE = 2;
		public static final int I_PTT_DISCONNECT = 3;
		public static final int I_TEL_RELEASE = 4;
		public static final int I_TEL_DENIAL = 5;
		public static String valueOf(int value) {
			switch(value) {
			case I_PTT_LEAVE:					return "PTT_LEAVE";
			case I_PTT_RELEASE:					return "PTT_RELEASE";
			case I_PTT_INACTIVATE:				return "PTT_INACTIVATE";
			case I_PTT_DISCONNECT:				return "PTT_DISCONNECT";
			case I_TEL_RELEASE:					return "TEL_RELEASE";
			case I_TEL_DENIAL:					return "TEL_DENIAL";
			default:								return "UNK";
			}
		}
	}
	
	/**
	 * Reason numbers run from 1 to 10, plus 255 as a catch-all. valueOf returns readable text for
	 * each, mixing Korean and English, and formats any other value as UNK(n).
	 */
	public static class MBCP_GRANT_FAIL_REASON {
		public static final int I_REASON_1 = 1;// StartingGrant(SG) UE와 같은 Group이며 발언권을 이미 획득함(큐잉안됨)
		public static final int I_REASON_2 = 2;// Services Internal Error
		public static final int I_REASON_3 = 3;// 오직 한사람만 발언할 수 있다.
		public static final int I_REASON_4 = 4;// Silence Timeout , 규정된 시간이 초과하였음
		public static final int I_REASON_5 = 5;// Receive-only User who may not send Floor
		public static final int I_REASON_6 = 6;// FCS can't be granted because there is no network available
		public static final int I_REASON_7 = 7;// Reserved for future use. Not used in this specification
		public static final int I_REASON_8 = 8;// Request Queuing Support
		public static final int I_REASON_9 = 9;// PoC Server 거절(부하 가중)
		public static final int I_REASON_10 = 10;//  moving to queuing state
		public static final int I_REASON_255 = 255;//other reason
		
		public static String valueOf(int value) {
			switch(value) {
			case I_REASON_1:return "누군가 발언권을 이미 획득함(큐잉 안됨)";
			case I_REASON_2:return "Server 내부 오류";
			case I_REASON_3:return "오직 한 참가자";
			case I_REASON_4:return "서버가 응답이 없음";
			case I_REASON_5:return "Receive Only";
			case I_REASON_6:return "No Resources";
			case I_REASON_7:return "Reserved";
			case I_REASON_8:return "Request Queuing Support";
			case I_REASON_9:return "Server 거절(Deny)";
			case I_REASON_10:return "moving to queuing state";
			case I_REASON_255:return "other reason";
			default:	return "UNK(" + value +")";
			}
		}
	}
	
	/**
	 * Only two reasons are defined, 1 and 2. Anything else, including 0, gives a bare "UNK".
	 */
	public static class MBCP_OFFGRANTED_REASON {
		public static final int I_REASON_1 = 1;
		public static final int I_REASON_2 = 2;
		
		public static String valueOf(int value) {
			switch(value) {
			case I_REASON_1:	return "Off-Granted by User";
			case I_REASON_2:	return "Off-Granted by Revoke";
			default:	return "UNK";
			}
		}
	}
	
	/**
	 * Codes run from 1 to 6, plus 255. valueOf returns a bare "UNK" for unlisted codes, so the
	 * number does not appear in the returned text.
	 */
	public static class MBCP_REVOKE_CODE {
		public static final int I_CODE_1 = 1;// POC User Only 1명
		public static final int I_CODE_2 = 2;// MediaBurst Too long
		public static final int I_CODE_3 = 3;// 보내는 퍼미션 없음
		public static final int I_CODE_4 = 4;// PRE-EMPTED
		public static final int I_CODE_5 = 5;// FLOOR_TOO_LONG
		public static final int I_CODE_6 = 6;// No Resource available
		public static final int I_CODE_255 = 255;//other reason
		
		public static String valueOf(int value) {
			switch(value) {
			case I_CODE_1:	return "POC User Only 1명";
			case I_CODE_2:	return "MediaBurst Too long";
			case I_CODE_3:	return "보내는 퍼미션 없음";
			case I_CODE_4:	return "PRE-EMPTED";
			case I_CODE_5:	return "FLOOR_TOO_LONG";
			case I_CODE_6:	return "No Resource available";
			case I_CODE_255:return "other reason";
			default:		return "UNK";
			}
		}
	}
	
	/**
	 * Channel-list events 0 to 3. Unknown values give a bare "UNK".
	 */
	public static class CHANNEL_EVENT {
		public static final int I_MYCHANNEL_REFRESHED = 0;	
		public static final int I_CHANNEL_ADDED = 1;
		public static final int I_CHANNEL_REMOVED = 2;
		public static final int I_CHANNEL_LIST_MODIFIED = 3;		

		public static String valueOf(int event) {
			switch(event) {
			case I_MYCHANNEL_REFRESHED:		return "MYCHANNEL_REFRESHED";
			case I_CHANNEL_ADDED:		return "CHANNEL_ADDED";
			case I_CHANNEL_REMOVED:		return "CHANNEL_REMOVED";
			case I_CHANNEL_LIST_MODIFIED:		return "CHANNEL_LIST_MODIFIED";
			default:	return "UNK";
			}
		}
	}

	/**
	 * Result codes form three bands: 0 to 10 for local and generic outcomes, 100 to 107 for the
	 * band the two status converters at the end of the class draw from, and 999 on its own.
	 */
	public static class CMD_RES_CODE {
		public static final int I_OK = 0;
		public static final int I_FAIL = 1;
		public static final int I_CALL_NOT_FOUND = 2;
		
		public static final int I_IN_OEMCALL = 3;
		public static final int I_VOIP_START_FAIL = 4;

		public static final int I_VIDEO_START_FAIL = 5;
		public static final int I_VIDEO_STOP_FAIL = 6;
		
		public static final int I_EXCEPTION = 7;
		public static final int I_SERVER_ERROR = 8;
		public static final int I_NO_NETWORK = 9;
		public static final int I_NO_RESPONSE = 10;
		
		public static final int I_CHANNEL_NOT_FOUND = 100;
		public static final int I_EXPECTATION_FAILED = 101;
		public static final int I_REQ_ENTITY_TOO_LARGE = 102;
		public static final int I_PERCONDITION_FAILED = 103;
		public static final int I_LOCKED_FAILED = 104;
		public static final int I_BAD_REQUEST = 105;
		public static final int I_ALREADY_CLOSED = 106;
		public static final int I_UNAUTHORIZED = 107;
		
		/**
		 * Sits apart from both bands. rmsResult2CMD_RES_CODE returns it for any non-zero result.
		 * cmdResCode2Error has no entry for it, so it shows the common error.
		 */
		public static final int I_NETWORK_ERROR = 999;

		/**
		 * Switches on the named constants, so renumbering them needs no change here. Unknown values
		 * keep the number as UNK(n).
		 */
		public static String valueOf(int result) {
			switch(result) {
			case I_OK:		return "OK";
			case I_FAIL:		return "FAIL";
			case I_CALL_NOT_FOUND:		return "CALL_NOT_FOUND";
			case I_IN_OEMCALL:		return "IN_OEMCALL";
			case I_VOIP_START_FAIL:		return "VOIP_START_FAIL";
			case I_VIDEO_START_FAIL:		return "VIDEO_START_FAIL";
			case I_VIDEO_STOP_FAIL:		return "VIDEO_STOP_FAIL";
			case I_EXCEPTION:		return "EXCEPTION";
			case I_SERVER_ERROR:		return "SERVER_ERROR";
			case I_NO_NETWORK:		return "NO_NETWORK";
			case I_NO_RESPONSE:		return "NO_RESPONSE";
			case I_CHANNEL_NOT_FOUND:	return "CHANNEL_NOT_FOUND";
			case I_EXPECTATION_FAILED:	return "EXPECTATION_FAILED";
			case I_REQ_ENTITY_TOO_LARGE:	return "REQ_ENTITY_TOO_LARGE";
			case I_PERCONDITION_FAILED:	return "PERCONDITION_FAILED";
			case I_LOCKED_FAILED:	return "LOCKED_FAILED";
			case I_BAD_REQUEST:	return "BAD_REQUEST";
			case I_ALREADY_CLOSED:	return "ALREADY_CLOSED";
			case I_UNAUTHORIZED:	return "UNAUTHORIZED";				
			case I_NETWORK_ERROR:	return "NETWORK_ERROR";
			default:	return "UNK(" + result +")";
			}
		}
	}
	
	/**
	 * Maps a result code to an Android string resource id for a call-start popup. Only I_OK,
	 * I_NO_NETWORK and codes from the 100 band have their own entries. Every other code, including
	 * I_FAIL, I_EXCEPTION and I_NETWORK_ERROR, falls to popup_call_start_error_common. For
	 * example, rmsResult2CMD_RES_CODE(0, 413) gives I_REQ_ENTITY_TOO_LARGE, which maps here to
	 * popup_call_start_error_req_entity_too_large.
	 */
	public static int cmdResCode2Error(int result) {
		switch(result) {
		case CMD_RES_CODE.I_OK:						return R.string.popup_call_start_ok;
		case CMD_RES_CODE.I_CHANNEL_NOT_FOUND:		return R.string.popup_call_start_error_channel_not_found;
		case CMD_RES_CODE.I_EXPECTATION_FAILED:		return R.string.popup_call_start_error_expectation_failed;
		case CMD_RES_CODE.I_REQ_ENTITY_TOO_LARGE:	return R.string.popup_call_start_error_req_entity_too_large;
		case CMD_RES_CODE.I_PERCONDITION_FAILED:		return R.string.popup_call_start_error_percondition_failed;
		case CMD_RES_CODE.I_LOCKED_FAILED:			return R.string.popup_call_start_error_locked_failed;
		case CMD_RES_CODE.I_BAD_REQUEST:				return R.string.popup_call_start_error_bad_request;
		case CMD_RES_CODE.I_ALREADY_CLOSED:			return R.string.popup_call_start_error_locked_failed;
		case CMD_RES_CODE.I_UNAUTHORIZED:				return R.string.popup_call_start_error_unauthrized;
		case CMD_RES_CODE.I_NO_NETWORK:				return R.string.popup_call_start_error_no_network;
		default:						return R.string.popup_call_start_error_common;
		}
	}

	/**
	 * Each resolution has a String name and an int id from 0 to 17, listed in the same order. Four
	 * functions convert among the name, the id and PTTVideo.Resolution. All four fall back to VGA
	 * for unknown input, so a bad setting degrades to VGA instead of throwing.
	 */
	public static class VIDEO_RESOLUTION {
		public static final String SQCIF = "SQCIF";
		public static final String VSQCIF = "VSQCIF";
		public static final String QCIF = "QCIF";
		public static final String VQCIF = "VQCIF";
		public static final String CIF = "CIF";
		public static final String VCIF = "VCIF";
		public static final String WQVGA = "WQVGA";
		public static final String VWQVGA = "VWQVGA";
		public static final String QVGA = "QVGA";
		public static final String VQVGA = "VQVGA";
		public static final String VGA = "VGA";
		public static final String VVGA = "VVGA";
		public static final String HD720 = "HD720";
		public static final String VHD720 = "VHD720";
		public static final String SXGA = "SXGA";
		public static final String VSXGA = "VSXGA";
		public static final String HD1080 = "HD1080";
		public static final String VHD1080 = "VHD1080";
		
		
		/**
		 * Each V-prefixed id comes right after its base name, so it equals the base id plus one:
		 * I_QVGA is 8 and I_VQVGA is 9.
		 */
		public static final int I_SQCIF = 0;
		public static final int I_VSQCIF = 1;
		public static final int I_QCIF = 2;
		public static final int I_VQCIF = 3;
		public static final int I_CIF = 4;
		public static final int I_VCIF = 5;
		public static final int I_WQVGA = 6;
		public static final int I_VWQVGA = 7;
		public static final int I_QVGA = 8;
		public static final int I_VQVGA = 9;
		public static final int I_VGA = 10;
		public static final int I_VVGA = 11;
		public static final int I_HD720 = 12;
		public static final int I_VHD720 = 13;
		public static final int I_SXGA = 14;
		public static final int I_VSXGA = 15;
		public static final int I_HD1080 = 16;
		public static final int I_VHD1080 = 17;
		
		/**
		 * Matches by exact, case-sensitive equality, so the order of the checks does not matter
		 * and "VGA" never matches "VVGA". A null res throws NullPointerException inside the try;
		 * it is caught and printed, and the method returns VGA, the same as for an unmatched name
		 * such as "vga".
		 */
		public static  PTTVideo.Resolution valueOfResolution(String res) {
			try {
				if (res.compareTo(SQCIF) == 0)		return PTTVideo.Resolution.SQCIF;
				if (res.compareTo(VSQCIF) == 0)		return PTTVideo.Resolution.VSQCIF;
				if (res.compareTo(QCIF) == 0)		return PTTVideo.Resolution.QCIF;
				if (res.compareTo(VQCIF) == 0)		return PTTVideo.Resolution.VQCIF;
				if (res.compareTo(CIF) == 0)		return PTTVideo.Resolution.CIF;
				if (res.compareTo(VCIF) == 0)		return PTTVideo.Resolution.VCIF;
				if (res.compareTo(WQVGA) == 0)		return PTTVideo.Resolution.WQVGA;
				if (res.compareTo(VWQVGA) == 0)		return PTTVideo.Resolution.VWQVGA;
				if (res.compareTo(QVGA) == 0)		return PTTVideo.Resolution.QVGA;
				if (res.compareTo(VQVGA) == 0)		return PTTVideo.Resolution.VQVGA;
				if (res.compareTo(VGA) == 0)		return PTTVideo.Resolution.VGA;
				if (res.compareTo(VVGA) == 0)		return PTTVideo.Resolution.VVGA;
				if (res.compareTo(HD720) == 0)		return PTTVideo.Resolution.HD720;
				if (res.compareTo(VHD720) == 0)		return PTTVideo.Resolution.VHD720;
				if (res.compareTo(SXGA) == 0)		return PTTVideo.Resolution.SXGA;
				if (res.compareTo(VSXGA) == 0)		return PTTVideo.Resolution.VSXGA;
				if (res.compareTo(HD1080) == 0)		return PTTVideo.Resolution.HD1080;
				if (res.compareTo(VHD1080) == 0)	return PTTVideo.Resolution.VHD1080;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PTTVideo.Resolution.VGA;
		}
		
		/**
		 * Same mapping keyed by id. Out-of-range ids such as 18 or -1 return VGA.
		 */
		public static  PTTVideo.Resolution valueOfResolution(int res) {
			switch (res) {
			case I_SQCIF:	return PTTVideo.Resolution.SQCIF;
			case I_VSQCIF:	return PTTVideo.Resolution.VSQCIF;
			case I_QCIF:	return PTTVideo.Resolution.QCIF;
			case I_VQCIF:	return PTTVideo.Resolution.VQCIF;
			case I_CIF:		return PTTVideo.Resolution.CIF;
			case I_VCIF:	return PTTVideo.Resolution.VCIF;
			case I_WQVGA:	return PTTVideo.Resolution.WQVGA;
			case I_VWQVGA:	return PTTVideo.Resolution.VWQVGA;
			case I_QVGA:	return PTTVideo.Resolution.QVGA;
			case I_VQVGA:	return PTTVideo.Resolution.VQVGA;
			case I_VGA:		return PTTVideo.Resolution.VGA;
			case I_VVGA:	return PTTVideo.Resolution.VVGA;
			case I_HD720:	return PTTVideo.Resolution.HD720;
			case I_VHD720:	return PTTVideo.Resolution.VHD720;
			case I_SXGA:	return PTTVideo.Resolution.SXGA;
			case I_VSXGA:	return PTTVideo.Resolution.VSXGA;
			case I_HD1080:	return PTTVideo.Resolution.HD1080;
			case I_VHD1080:	return PTTVideo.Resolution.VHD1080;
			default:		return PTTVideo.Resolution.VGA;
			}
		}
		
		/**
		 * Converts a name to an id, with the same exact matching and null handling as
		 * valueOfResolution. For example, "HD720" gives 12, while "hd720" or null gives I_VGA
		 * (10).
		 */
		public static int valueOf(String res) {
			try {
				if (res.compareTo(SQCIF) == 0)		return I_SQCIF;
				if (res.compareTo(VSQCIF) == 0)		return I_VSQCIF;
				if (res.compareTo(QCIF) == 0)		return I_QCIF;
				if (res.compareTo(VQCIF) == 0)		return I_VQCIF;
				if (res.compareTo(CIF) == 0)		return I_CIF;
				if (res.compareTo(VCIF) == 0)		return I_VCIF;
				if (res.compareTo(WQVGA) == 0)		return I_WQVGA;
				if (res.compareTo(VWQVGA) == 0)		return I_VWQVGA;
				if (res.compareTo(QVGA) == 0)		return I_QVGA;
				if (res.compareTo(VQVGA) == 0)		return I_VQVGA;
				if (res.compareTo(VGA) == 0)		return I_VGA;
				if (res.compareTo(VVGA) == 0)		return I_VVGA;
				if (res.compareTo(HD720) == 0)		return I_HD720;
				if (res.compareTo(VHD720) == 0)		return I_VHD720;
				if (res.compareTo(SXGA) == 0)		return I_SXGA;
				if (res.compareTo(VSXGA) == 0)		return I_VSXGA;
				if (res.compareTo(HD1080) == 0)		return I_HD1080;
				if (res.compareTo(VHD1080) == 0)	return I_VHD1080;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return I_VGA;
		}
		/**
		 * I_VGA has no case of its own. It reaches the default, which returns VGA, so
		 * valueOf(valueOf("VGA")) still yields "VGA".
		 */
		public static String valueOf(int res) {
			switch (res) {
				case I_SQCIF:	return SQCIF;
				case I_VSQCIF:	return VSQCIF;
				case I_QCIF:	return QCIF;
				case I_VQCIF:	return VQCIF;
				case I_CIF:		return CIF;
				case I_VCIF:	return VCIF;
				case I_WQVGA:	return WQVGA;
				case I_VWQVGA:	return VWQVGA;
				case I_QVGA:	return QVGA;
				case I_VQVGA:	return VQVGA;
				case I_VVGA:	return VVGA;
				case I_HD720:	return HD720;
				case I_VHD720:	return VHD720;
				case I_SXGA:	return SXGA;
				case I_VSXGA:	return VSXGA;
				case I_HD1080:	return HD1080;
				case I_VHD1080:	return VHD1080;
				default:		return VGA;
			}
		}
	}

	/**
	 * Converts video codecs three ways, following the VIDEO_RESOLUTION pattern. Names are
	 * lower-case and compared case-sensitively, so "H264-BP20" matches nothing and takes the
	 * default.
	 */
	public static class VIDEO_CODEC {
		public static final String H263 = "h263";
		public static final String H264_BP10 = "h264-bp10";
		public static final String H264_BP20 = "h264-bp20";
		public static final String H264_BP30 = "h264-bp30";
		public static final String H264_HP = "h264-hp";
		public static final String MPEG4 = "mpeg4";
		public static final String VP8 = "vp8";
		public static final String H265 = "h265";
		
		/**
		 * Ids 0 to 7 follow the same order as the string constants above.
		 */
		public static final int I_H263 = 0;
		public static final int I_H264_BP10 = 1;
		public static final int I_H264_BP20 = 2;
		public static final int I_H264_BP30 = 3;
		public static final int I_H264_HP = 4;
		public static final int I_MPEG4 = 5;
		public static final int I_VP8 = 6;
		public static final int I_H265 = 7;

		/**
		 * Unmatched or null codec names fall back to CODEC_H264_BP20, the same default the int
		 * overload uses. A null name first throws NullPointerException, which is caught and
		 * printed.
		 */
		public static  PTTVideo.VideoCodec valueOfCodec(String codec) {
			try {
				if (codec.compareTo(H263) == 0)			return PTTVideo.VideoCodec.CODEC_H263;
				if (codec.compareTo(H264_BP10) == 0)	return PTTVideo.VideoCodec.CODEC_H264_BP10;
				if (codec.compareTo(H264_BP20) == 0)	return PTTVideo.VideoCodec.CODEC_H264_BP20;
				if (codec.compareTo(H264_BP30) == 0)	return PTTVideo.VideoCodec.CODEC_H264_BP30;
				if (codec.compareTo(H264_HP) == 0)		return PTTVideo.VideoCodec.CODEC_H264_HP;
				if (codec.compareTo(MPEG4) == 0)		return PTTVideo.VideoCodec.CODEC_MPEG4;
				if (codec.compareTo(VP8) == 0)			return PTTVideo.VideoCodec.CODEC_VP8;
				if (codec.compareTo(H265) == 0)			return PTTVideo.VideoCodec.CODEC_HEVC;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PTTVideo.VideoCodec.CODEC_H264_BP20;
		}

		/**
		 * Ids outside 0 to 7 give CODEC_H264_BP20.
		 */
		public static  PTTVideo.VideoCodec valueOfCodec(int codec) {
			switch (codec) {
				case I_H263:	return PTTVideo.VideoCodec.CODEC_H263;
				case I_H264_BP10:	return PTTVideo.VideoCodec.CODEC_H264_BP10;
				case I_H264_BP20:	return PTTVideo.VideoCodec.CODEC_H264_BP20;
				case I_H264_BP30:	return PTTVideo.VideoCodec.CODEC_H264_BP30;
				case I_H264_HP:		return PTTVideo.VideoCodec.CODEC_H264_HP;
				case I_MPEG4:		return PTTVideo.VideoCodec.CODEC_MPEG4;
				case I_VP8:			return PTTVideo.VideoCodec.CODEC_VP8;
				case I_H265:		return PTTVideo.VideoCodec.CODEC_HEVC;
				default:			return PTTVideo.VideoCodec.CODEC_H264_BP20;
			}
		}
		
		/**
		 * Unmatched or null names return I_H263 (0), and the reverse valueOf(int) likewise
		 * defaults to H263, so valueOf(valueOf("xyz")) gives "h263".
		 */
		public static int valueOf(String codec) {
			try {
				if (codec.compareTo(H263) == 0)			return I_H263;
				if (codec.compareTo(H264_BP10) == 0)	return I_H264_BP10;
				if (codec.compareTo(H264_BP20) == 0)	return I_H264_BP20;
				if (codec.compareTo(H264_BP30) == 0)	return I_H264_BP30;
				if (codec.compareTo(H264_HP) == 0)		return I_H264_HP;
				if (codec.compareTo(MPEG4) == 0)		return I_MPEG4;
				if (codec.compareTo(VP8) == 0)			return I_VP8;
				if (codec.compareTo(H265) == 0)			return I_H265;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return I_H263;
		}
		public static String valueOf(int codec) {
			switch (codec) {
				case I_H263		:	return H263;
				case I_H264_BP10:	return H264_BP10;
				case I_H264_BP20:	return H264_BP20;
				case I_H264_BP30:	return H264_BP30;
				case I_H264_HP:		return H264_HP;
				case I_MPEG4:		return MPEG4;
				case I_VP8:			return VP8;
				case I_H265:		return H265;
				default:			return H263;
			}
		}
	}

	/**
	 * Nine audio codecs with lower-case names and ids 0 to 8 in the listed order. All four
	 * converters default to the opus-wb entry (CODEC_OPUS_WB, I_OPUS_WB = 1, "opus-wb") for
	 * unknown or null input.
	 */
	public static class AUDIO_CODEC {
		public static final String OPUS_NB = "opus-nb";
		public static final String OPUS_WB = "opus-wb";
		public static final String OPUS_FB = "opus-fb";
		public static final String PCMU = "pcmu";
		public static final String PCMA = "pcma";
		public static final String AMR_NB_OA = "amr-nb-oa";
		public static final String AMR_NB_BE = "amr-nb-be";
		public static final String AMR_WB_OA = "amr-wb-oa";
		public static final String AMR_WB_BE = "amr-wb-be";
		
		public static final int I_OPUS_NB = 0;
		public static final int I_OPUS_WB = 1;
		public static final int I_OPUS_FB = 2;
		public static final int I_PCMU = 3;
		public static final int I_PCMA = 4;
		public static final int I_AMR_NB_OA = 5;
		public static final int I_AMR_NB_BE = 6;
		public static final int I_AMR_WB_OA = 7;
		public static final int I_AMR_WB_BE = 8;

		/**
		 * Matching is exact and case-sensitive. "amr-wb-be" gives CODEC_AMR_WB_BE, while
		 * "AMR-WB-BE" falls through to CODEC_OPUS_WB. Null also falls through, after its
		 * NullPointerException is caught and printed.
		 */
		public static  PTTAudio.AudioCodec valueOfCodec(String codec) {
			try {
				if (codec.compareTo(OPUS_NB) == 0)		return PTTAudio.AudioCodec.CODEC_OPUS_NB;
				if (codec.compareTo(OPUS_WB) == 0)		return PTTAudio.AudioCodec.CODEC_OPUS_WB;
				if (codec.compareTo(OPUS_FB) == 0)		return PTTAudio.AudioCodec.CODEC_OPUS_FB;
				if (codec.compareTo(PCMU) == 0)			return PTTAudio.AudioCodec.CODEC_PCMU;
				if (codec.compareTo(PCMA) == 0)			return PTTAudio.AudioCodec.CODEC_PCMA;
				if (codec.compareTo(AMR_NB_OA) == 0)	return PTTAudio.AudioCodec.CODEC_AMR_NB_OA;
				if (codec.compareTo(AMR_NB_BE) == 0)	return PTTAudio.AudioCodec.CODEC_AMR_NB_BE;
				if (codec.compareTo(AMR_WB_OA) == 0)	return PTTAudio.AudioCodec.CODEC_AMR_WB_OA;
				if (codec.compareTo(AMR_WB_BE) == 0)	return PTTAudio.AudioCodec.CODEC_AMR_WB_BE;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PTTAudio.AudioCodec.CODEC_OPUS_WB;
		}
		
		/**
		 * Ids outside 0 to 8 give CODEC_OPUS_WB.
		 */
		public static  PTTAudio.AudioCodec valueOfCodec(int codec) {
			switch (codec) {
				case I_OPUS_NB:		return PTTAudio.AudioCodec.CODEC_OPUS_NB;
				case I_OPUS_WB:		return PTTAudio.AudioCodec.CODEC_OPUS_WB;
				case I_OPUS_FB:		return PTTAudio.AudioCodec.CODEC_OPUS_FB;
				case I_PCMU:		return PTTAudio.AudioCodec.CODEC_PCMU;
				case I_PCMA:		return PTTAudio.AudioCodec.CODEC_PCMA;
				case I_AMR_NB_OA:	return PTTAudio.AudioCodec.CODEC_AMR_NB_OA;
				case I_AMR_NB_BE:	return PTTAudio.AudioCodec.CODEC_AMR_NB_BE;
				case I_AMR_WB_OA:	return PTTAudio.AudioCodec.CODEC_AMR_WB_OA;
				case I_AMR_WB_BE:	return PTTAudio.AudioCodec.CODEC_AMR_WB_BE;
				default:			return PTTAudio.AudioCodec.CODEC_OPUS_WB;
			}
		}
		/**
		 * For example, "pcma" gives 4, and valueOf(4) gives back "pcma". Adding a codec means
		 * extending all four functions and keeping the ids unique.
		 */
		public static int valueOf(String codec) {
			try {
				if (codec.compareTo(OPUS_NB) == 0)		return I_OPUS_NB;
				if (codec.compareTo(OPUS_WB) == 0)		return I_OPUS_WB;
				if (codec.compareTo(OPUS_FB) == 0)		return I_OPUS_FB;
				if (codec.compareTo(PCMU) == 0)			return I_PCMU;
				if (codec.compareTo(PCMA) == 0)			return I_PCMA;
				if (codec.compareTo(AMR_NB_OA) == 0)	return I_AMR_NB_OA;
				if (codec.compareTo(AMR_NB_BE) == 0)	return I_AMR_NB_BE;
				if (codec.compareTo(AMR_WB_OA) == 0)	return I_AMR_WB_OA;
				if (codec.compareTo(AMR_WB_BE) == 0)	return I_AMR_WB_BE;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return I_OPUS_WB;
		}
		public static String valueOf(int codec) {
			switch (codec) {
				case I_OPUS_NB:		return OPUS_NB;
				case I_OPUS_WB:		return OPUS_WB;
				case I_OPUS_FB:		return OPUS_FB;
				case I_PCMU:			return PCMU;
				case I_PCMA:			return PCMA;
				case I_AMR_NB_OA:	return AMR_NB_OA;
				case I_AMR_NB_BE:	return AMR_NB_BE;
				case I_AMR_WB_OA:	return AMR_WB_OA;
				case I_AMR_WB_BE:	return AMR_WB_BE;
				default:				return OPUS_WB;
			}
		}
	}

	/**
	 * Maps cipher names to PTTSession.SRTP_CIPHER or to ids 0 to 5. Unlike the other converters
	 * here, matching ignores case, so "ARIA_ICM_192" selects ARIA_192 and id 4. Only string input
	 * is handled; this class has no id-to-cipher function.
	 */
	public static class SRTP_ENCRYPTION {
		public static final int I_AES_128		= 0;
		public static final int I_AES_192		= 1;
		public static final int I_AES_256		= 2;
		public static final int I_ARIA_128		= 3;
		public static final int I_ARIA_192		= 4;
		public static final int I_ARIA_256		= 5;
		
		/**
		 * The 128-bit names have no size suffix, while the 192 and 256 names do. Matching compares
		 * the whole name, so "aes_icm_192" selects AES_192, not AES_128.
		 */
		public static final String AES_128	 = "aes_icm";
		public static final String AES_192	 = "aes_icm_192";
		public static final String AES_256	 = "aes_icm_256";

		public static final String ARIA_128  = "aria_icm";
		public static final String ARIA_192  = "aria_icm_192";
		public static final String ARIA_256  = "aria_icm_256";

		/**
		 * Unmatched or null names fall back to AES_128. valueOf below makes the same choice with
		 * I_AES_128, so the two functions agree on the default.
		 */
		public static  PTTSession.SRTP_CIPHER valueOfEncryption(String param) {
			try {
				if (param.compareToIgnoreCase(AES_128) == 0)		return PTTSession.SRTP_CIPHER.AES_128;
				if (param.compareToIgnoreCase(AES_192) == 0)		return PTTSession.SRTP_CIPHER.AES_192;
				if (param.compareToIgnoreCase(AES_256) == 0)		return PTTSession.SRTP_CIPHER.AES_256;

				if (param.compareToIgnoreCase(ARIA_128) == 0)		return PTTSession.SRTP_CIPHER.ARIA_128;
				if (param.compareToIgnoreCase(ARIA_192) == 0)		return PTTSession.SRTP_CIPHER.ARIA_192;
				if (param.compareToIgnoreCase(ARIA_256) == 0)		return PTTSession.SRTP_CIPHER.ARIA_256;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return PTTSession.SRTP_CIPHER.AES_128;
		}

		/**
		 * Uses the same case-insensitive matching as valueOfEncryption but returns the id. For
		 * example, "aria_icm" gives 3.
		 */
		public static int valueOf(String param) {
			try {
				if (param.compareToIgnoreCase(AES_128) == 0)		return I_AES_128;
				if (param.compareToIgnoreCase(AES_192) == 0)		return I_AES_192;
				if (param.compareToIgnoreCase(AES_256) == 0)		return I_AES_256;

				if (param.compareToIgnoreCase(ARIA_128) == 0)		return I_ARIA_128;
				if (param.compareToIgnoreCase(ARIA_192) == 0)		return I_ARIA_192;
				if (param.compareToIgnoreCase(ARIA_256) == 0)		return I_ARIA_256;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return I_AES_128;
		}

	}

	/**
	 * Facing codes are 0 for rear and 1 for front. Each is paired with an upper-case name that is
	 * compared case-sensitively, so "front" matches neither.
	 */
	public static class CAMERA_FACEING {
		public static final int I_REAR = 0;
		public static final String REAR = "REAR";
		public static final int I_FRONT = 1;
		public static final String FRONT = "FRONT";
		
		/**
		 * Unmatched or null names select REAR_CAMERA, as does the int overload for ids other than
		 * 0 and 1.
		 */
		public static  PTTVideo.CameraType valueOfCamera(String facing) {
			try {
				if (facing.compareTo(REAR) == 0)		return PTTVideo.CameraType.REAR_CAMERA;
				if (facing.compareTo(FRONT) == 0)		return PTTVideo.CameraType.FRONT_CAMERA;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PTTVideo.CameraType.REAR_CAMERA;
		}
		
		public static  PTTVideo.CameraType valueOfCamera(int facing) {
			switch (facing) {
				case I_REAR:	return PTTVideo.CameraType.REAR_CAMERA;
				case I_FRONT:	return PTTVideo.CameraType.FRONT_CAMERA;
				default:		return PTTVideo.CameraType.REAR_CAMERA;
			}
		}

		public static int valueOf(String facing) {
			try {
				if (facing.compareTo(REAR) == 0)		return I_REAR;
				if (facing.compareTo(FRONT) == 0)		return I_FRONT;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return I_FRONT;
		}
		/**
		 * Ids other than 0 and 1 return REAR.
		 */
		public static String valueOf(int facing) {
			switch (facing) {
				case I_REAR:		return REAR;
				case I_FRONT:		return FRONT;
				default:			return REAR;
			}
		}
	}

	/**
	 * Converts a result and a status into a result code in two steps. A non-zero result yields
	 * I_NETWORK_ERROR whatever the status; only when result is 0 is status read as an HTTP code.
	 * For example, (0, 404) gives I_CHANNEL_NOT_FOUND, (0, 500) gives I_FAIL, and (7, 200) gives
	 * I_NETWORK_ERROR.
	 */
	public static int rmsResult2CMD_RES_CODE(int result, int status) {
		switch(result) {
		// The inner switch returns on every path, including its default, so control never falls
		// through into the outer default. Removing the inner default would turn unknown statuses
		// into I_NETWORK_ERROR.
		case 0:
			switch (status) {
			case 200:
				return CMD_RES_CODE.I_OK;
			case 404:
				return CMD_RES_CODE.I_CHANNEL_NOT_FOUND;
			case 417:
				return CMD_RES_CODE.I_EXPECTATION_FAILED;
				
			case 412:
				return CMD_RES_CODE.I_PERCONDITION_FAILED;
			case 413:
				return CMD_RES_CODE.I_REQ_ENTITY_TOO_LARGE;

			case 423:
				return CMD_RES_CODE.I_LOCKED_FAILED;
			default:
				return CMD_RES_CODE.I_FAIL;
			}
		// Any non-zero result, positive or negative, lands here.
		default:
			return CMD_RES_CODE.I_NETWORK_ERROR;
		}
	}

	/**
	 * A single-step variant that takes only a status. It also recognises 400 and 401, which the
	 * converter above sends to I_FAIL. For example, 401 gives I_UNAUTHORIZED, which
	 * cmdResCode2Error turns into popup_call_start_error_unauthrized; 500 gives I_FAIL and then
	 * the common error.
	 */
	public static int scfResult2CMD_RES_CODE(int status) {
		switch (status) {
		case 200:
			return CMD_RES_CODE.I_OK;
		case 400:
			return CMD_RES_CODE.I_BAD_REQUEST;
			
		case 401:
			return CMD_RES_CODE.I_UNAUTHORIZED;			
		
		case 404:
			return CMD_RES_CODE.I_CHANNEL_NOT_FOUND;
		case 417:
			return CMD_RES_CODE.I_EXPECTATION_FAILED;

		case 412:
			return CMD_RES_CODE.I_PERCONDITION_FAILED;
		case 413:
			return CMD_RES_CODE.I_REQ_ENTITY_TOO_LARGE;

		case 423:
			return CMD_RES_CODE.I_LOCKED_FAILED;
		default:
			return CMD_RES_CODE.I_FAIL;
		}
	}
}
