/*
 * Defines the string content types, numeric action and type codes, and service feature ids used by
 * the SCF session code, plus static helpers that translate between them. A join or bye type
 * integer maps to a content-type path, an action code and a feature id. An incoming content-type
 * string maps to its integer code through valueOfCType (-1 when unmatched) or to a short message
 * type through ctype2MType. putHeader stamps an HTTP request with identity headers. Every field is
 * static final and no method keeps state, so the helpers can be called in any order and from any
 * thread.
 */
package com.ti2.okitoki.proto.session.scf;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.model.http.HttpUtil;

public class SCF {

	/**
	 * TAG and SESSION hold the same text, so either gives the same output wherever a label string
	 * is passed.
	 */
	public static final String TAG = "SCF";

	public static final String SESSION = "SCF";

	public static final String SVR = "WAS";

	/**
	 * Common contract for request objects: a caller can ask any implementation for both a string
	 * form and a URL form without knowing its concrete type.
	 */
	public interface IBaseReq {
		public String json2String();
		public String json2URL();
	}

	
	/**
	 * Feature ids returned by joinType2FID; only the PTT and TEL values are chosen there, and CHAT
	 * and VAD are not used by any method in this class.
	 */
	public static final int SCF_CHAT_SERVICE_FEATURE_ID = 100000;
	public static final int SCF_PTT_SERVICE_FEATURE_ID = 300000;
	public static final int SCF_VAD_SERVICE_FEATURE_ID = 600000;
	public static final int SCF_TEL_SERVICE_FEATURE_ID = 400000;

	/**
	 * Channel lifecycle content types; byeType2CType and joinType2CType return these paths, so a
	 * changed string changes what those helpers produce.
	 */
	public static final String CTYPE_CHANNEL_JOIN = "room/channel/join";
	public static final String CTYPE_CHANNEL_ACTIVE = "room/channel/active";
	public static final String CTYPE_CHANNEL_LEAVE = "room/channel/leave";
	public static final String CTYPE_CHANNEL_DISCONNECT = "room/channel/disconnect";
	public static final String CTYPE_CHANNEL_INACTIVATE = "room/channel/inactivate";
	public static final String CTYPE_CHANNEL_RELEASE = "room/channel/release";

	/**
	 * The caller path ends in "/request" and the callee path does not; the call group below
	 * follows the same split under a "call/" prefix.
	 */
	public static final String CTYPE_CHANNEL_METHOD_CHANGE_CALLER = "room/method/change/request";
	public static final String CTYPE_CHANNEL_METHOD_CHANGE_CALLEE = "room/method/change";
	public static final String CTYPE_CHANNEL_CONTROL_METHOD_CHANGE = "room/control/method/change";

	/**
	 * Chat and talk notification types; each has a numeric code in the 116xx or 301xx range
	 * resolved by valueOfCType.
	 */
	public static final String CTYPE_ROOM_CHAT = "room/chat";
	public static final String CTYPE_TALK_CHAT = "talk/chat";
	public static final String CTYPE_TALK_INVITE_NOTIFY = "talk/invite-notify";
	public static final String CTYPE_TALK_LEAVE_NOTIFY = "talk/leave-notify";
	public static final String CTYPE_TALK_BAN_NOTIFY = "talk/ban-notify";
	public static final String CTYPE_TALK_FORCE_CLOSE_NOTIFY = "talk/fore-close-notify";
	public static final String CTYPE_TALK_CLOSE_NOTIFY = "talk/close-notify";
	public static final String CTYPE_TALK_CHAT_TRANSLATE = "talk/chat/translate";

	/**
	 * These two pending-message types have no integer counterpart, so valueOfCType returns -1 for
	 * them.
	 */
	public static final String CTYPE_PENDING_DOWNLOAD = "message/pending-download";
	public static final String CTYPE_PENDING_REMOVE = "message/pending-remove";

	/**
	 * Room control types. Most control codes start with 213, and the invite-added code is 42201,
	 * resolved through the equal-valued MTYPE constant.
	 */
	public static final String CTYPE_CONTROL_INVITE = "room/control/invite";
	public static final String CTYPE_CONTROL_EVENT_INVITE = "room/control/event/invite";
	public static final String CTYPE_CONTROL_EVENT_INVITE_DENIAL = "room/control/event/invite/denial";
	public static final String CTYPE_CONTROL_INVITE_ADDED = "room/control/invite-added";
	public static final String CTYPE_CONTROL_BAN = "room/control/ban";
	public static final String CTYPE_CONTROL_EVENT_BAN = "room/control/event/ban";
	public static final String CTYPE_CONTROL_EVENT_INACTIVATE_CHANNEL = "room/control/event/inactivate-channel";
	public static final String CTYPE_CONTROL_EVENT_USER_LOCATION = "room/control/event/user/location";
	public static final String CTYPE_CONTROL_EDIT = "room/control/edit";
	public static final String CTYPE_CONTROL_EVENT_EDIT = "room/edit/event";
	public static final String CTYPE_CONTROL_RELEASE = "room/control/release";
	public static final String CTYPE_ROOM_CONTROL_FORCE_INVITE = "room/control/force/invite";

	/**
	 * Status event types, resolved to 214xx codes; the expired-coupon pair also maps to message
	 * types in ctype2MType.
	 */
	public static final String CTYPE_STATUS_EVENT_CHANNEL_CLOSE = "room/status/event/channel/close";
	public static final String CTYPE_STATUS_EVENT_CHANNEL_SCHEDULED_EXPIRED_COUPON = "room/status/event/channel/scheduled-expired-coupon";
	public static final String CTYPE_STATUS_EVENT_CHANNEL_EXPIRED_COUPON = "room/status/event/channel/expired-coupon";
	public static final String CTYPE_STATUS_EVENT_USER_ENTER = "room/status/event/user/enter";
	public static final String CTYPE_STATUS_EVENT_USER_LEAVE = "room/status/event/user/leave";
	public static final String CTYPE_STATUS_EVENT_USER_RELEASE = "room/status/event/user/release";
	public static final String CTYPE_STATUS_EVENT_CHANNEL_LEAVE = "room/status/event/channel/leave";
	public static final String CTYPE_STATUS_EVENT_CHANNEL_FORCE_LEAVE = "room/status/event/channel/force/leave";

	/**
	 * Floor events. In ctype2MType both grant and absence produce the same floor_grant message
	 * type, and only release produces floor_release.
	 */
	public static final String CTYPE_FLOOR_EVENT_GRANT = "room/floor/event/grant";
	public static final String CTYPE_FLOOR_EVENT_RELEASE = "room/floor/event/release";
	public static final String CTYPE_FLOOR_EVENT_ABSENCE = "room/floor/event/absence";
	public static final String CTYPE_FLOOR_EVENT_COMMAND = "room/floor/event/command";

	public static final String CTYPE_USER_CONTROL_FORCE_LOGOUT = "user/control/force_logout";

	public static final String CTYPE_ROIP_EVENT_ENTER = "roip/event/enter";
	public static final String CTYPE_ROIP_EVENT_RELEASE = "roip/event/release";

	/**
	 * Call join and end types; joinType2CType returns the two join paths for join types 4 and 5,
	 * and byeType2CType returns release and denial for bye types 4 and 5.
	 */
	public static final String CTYPE_CALL_CALLER_JOIN = "call/join/caller";
	public static final String CTYPE_CALL_CALLEE_JOIN = "call/join/callee";
	public static final String CTYPE_CALL_RELEASE = "call/release";
	public static final String CTYPE_CALL_DENIAL = "call/denial";

	/**
	 * Incoming call events, resolved to codes 20701 to 20708 together with the call control types.
	 */
	public static final String CTYPE_CALL_EVENT_JOIN = "call/event/join";
	public static final String CTYPE_CALL_EVENT_RELEASE = "call/event/release";
	public static final String CTYPE_CALL_EVENT_CLOSE = "call/event/close";
	public static final String CTYPE_CALL_EVENT_DENIAL = "call/event/connect/denial";
	public static final String CTYPE_CALL_EVENT_BAN = "call/event/ban";
	public static final String CTYPE_CALL_EVENT_ROOM_CREATED = "call/event/room-created";
	public static final String CTYPE_CALL_CONTROL_BAN = "call/control/ban";

	/**
	 * Method change types for calls; joinType2CType returns the caller and callee paths for join
	 * types 6 and 7.
	 */
	public static final String CTYPE_CALL_METHOD_CHANGE_CALLER = "call/method/change/request";
	public static final String CTYPE_CALL_METHOD_CHANGE_CALLEE = "call/method/change";
	public static final String CTYPE_CALL_CONTROL_METHOD_CHANGE = "call/control/method/change";

	/**
	 * Location paths come in event and control groups, resolved to 421xx/423xx and 420xx codes
	 * respectively.
	 */
	public static final String CTYPE_LOCATION_EVENT_INFO_REQUEST = "location/event/info/request";
	public static final String CTYPE_LOCATION_EVENT_TRACKING_REQUEST = "location/event/tracking/request";
	public static final String CTYPE_LOCATION_EVENT_INFO = "location/event/info";

	public static final String CTYPE_LOCATION_CONTROL_INFO_REQUEST = "location/control/info/request";
	public static final String CTYPE_LOCATION_CONTROL_TRACKING_REQUEST = "location/control/tracking/request";
	public static final String CTYPE_LOCATION_CONTROL_TRACKING_CANCEL = "location/control/tracking/cancel";


	/**
	 * Action codes for channel and call requests; joinType2Action chooses only between
	 * ACTION_CHANNEL_JOIN and ACTION_CALL_JOIN.
	 */
	public static final int ACTION_CHANNEL_JOIN = 120;

	public static final int ACTION_CHANNEL_LEAVE = 121;

	public static final int ACTION_CALL_JOIN = 130;

	public static final int ACTION_CALL_RELEASE = 131;

	public static final int ACTION_CALL_DENIAL = 132;


	/**
	 * ACTION_TALK_CHAT is 0, the only zero action code, so a zero action cannot be told apart from
	 * this one.
	 */
	public static final int ACTION_TALK_CHAT = 0;

	public static final int ACTION_ROOM_CHAT = 116;

	public static final int ACTION_LOCATION_CONTROL = 100;

	public static final int ACTION_LOCATION_EVENT = 101;

	public static final int ACTION_LOCATION_EVENT_REQUEST = 200;


	public static final int ACTION_LOCATION_TRACKING_CANCEL_CONTROL = 102;

	/**
	 * For control, status and room chat, these action values match the leading digits of the
	 * matching I_CTYPE codes: 213 and 21301, 214 and 21401, 116 and 11601.
	 */
	public static final int ACTION_FLOOR_GRANT_ALRIM = 206;

	public static final int ACTION_CONTROL_ALRIM = 213;

	public static final int ACTION_STATUS_ALRIM = 214;

	public static final int ACTION_USER_CONTROL_ALRIM = 215;



	public static final int ACTION_CALL_EVENT = 223;



	/**
	 * The call and channel method-change actions share the values 133 and 134, so a switch on the
	 * action value alone cannot tell a call change from a channel change.
	 */
	public static final int ACTION_CALL_METHOD_CHANGE_CALLER = 133;
	public static final int ACTION_CALL_METHOD_CHANGE_CALLEE = 134;

	public static final int ACTION_CHANNEL_METHOD_CHANGE_CALLER = 133;
	public static final int ACTION_CHANNEL_METHOD_CHANGE_CALLEE = 134;




	/**
	 * Operations and management types; valueOfCType resolves them to 430xx, 440xx and 460xx codes.
	 */
	public static final String CTYPE_OPE_FIRMWARE_UPDATE = "ope/firmware/update";

	public static final String CTYPE_OPE_EVENT_NOTICE = "ope/event/notice";

	public static final String CTYPE_OPE_EVENT_COMPANY_NOTICE = "ope/event/companyNotice";

	public static final String CTYPE_OPE_EVENT_LICENSE_NOTICE = "ope/event/licenseNotice";

	public static final String CTYPE_OPE_EVENT_ORG_MANAGE = "ope/event/orgManage";

	public static final String CTYPE_OPE_EVENT_LOC_CONTROL = "ope/event/locControl";

	public static final String CTYPE_OPE_EVENT_ORGANIZATION_UPDATE = "ope/event/organizationUpdate";

	public static final String CTYPE_MGR_CONTROL_LOGOUT_REQUEST = "mgr/control/logout/request";

	public static final String CTYPE_ROOM_EVENT_RELOAD = "room/event/reload";

	public static final String CTYPE_MGR_CONTROL_WITHDRAWAL_REQUEST = "membership/withdrawal/notify";

	public static final String CTYPE_STT_EVENT_CONVERT_FINISH = "stt/event/convert-finish";


	/**
	 * Message types are short labels returned by ctype2MType, except a few that hold full paths.
	 */
	public static final String MTYPE_INVITE = "invite";
	public static final String MTYPE_BAN = "ban";
	/**
	 * Holds the same string as CTYPE_CONTROL_INVITE_ADDED, so comparisons through either constant
	 * match the same input.
	 */
	public static final String MTYPE_CONTROL_INVITE_ADDED = "room/control/invite-added";
	public static final String MTYPE_CLOSE = "close";
	public static final String MTYPE_PROMOTION = "popup";
	public static final String MTYPE_KTALK_INFO = "ktalk_info";
	public static final String MTYPE_FORCE_LOGOUT = "force_logout";
	public static final String MTYPE_EXPIRED_COUPON = "expired_coupon";
	public static final String MTYPE_SCHEDULED_EXPIRED_COUPON = "scheduled-expired_coupon";
	public static final String MTYPE_EDIT = "edit";
	/**
	 * These answer and idle-close message types are not produced by ctype2MType.
	 */
	public static final String MTYPE_EVENT_ANSWER_ACCEPT = "room/status/event/answer/accept/notify";
	public static final String MTYPE_EVENT_ANSWER_DENY = "room/status/event/answer/deny/notify";
	public static final String MTYPE_CHAT = "chat";
	public static final String MTYPE_FLOOR_GRANT = "floor_grant";
	public static final String MTYPE_FLOOR_RELEASE = "floor_release";
	public static final String MTYPE_IDLE_ROOM_CLOSE = "idle/room/close/notify";
	/**
	 * The CTYPE and MTYPE connect constants share one value, so ctype2MType returns the input path
	 * unchanged for this type.
	 */
	public static final String CTYPE_CALL_CONTROL_CONNECT = "call/control/connect";
	public static final String MTYPE_CALL_CONTROL_CONNECT = "call/control/connect";

	/**
	 * Integer codes returned by valueOfCType; each pairs with one content-type string, and the
	 * first three digits group related types, such as 213 for room control and 207 for call
	 * events.
	 */
	public static final int I_CTYPE_CONTROL_INVITE = 21301;
	public static final int I_CTYPE_CONTROL_EVENT_INVITE = 21302;
	public static final int I_CTYPE_CONTROL_EVENT_INVITE_DENIAL = 21303;
	public static final int I_CTYPE_CONTROL_BAN = 21304;
	public static final int I_CTYPE_CONTROL_EVENT_BAN = 21305;
	public static final int I_CTYPE_CONTROL_EVENT_INACTIVATE_CHANNEL = 21306;
	public static final int I_CTYPE_CONTROL_EVENT_USER_LOCATION = 21307;
	public static final int I_CTYPE_CONTROL_EDIT = 21308;
	public static final int I_CTYPE_CONTROL_EVENT_EDIT = 21309;
	public static final int I_CTYPE_CONTROL_RELEASE = 21310;
	/**
	 * Unlike the rest of the control group this code starts with 422, so a range check on 213xx
	 * does not catch invite-added.
	 */
	public static final int I_CTYPE_CONTROL_INVITE_ADDED = 42201;
	public static final int I_CTYPE_STATUS_EVENT_CHANNEL_CLOSE = 21401;
	public static final int I_CTYPE_STATUS_EVENT_CHANNEL_SCHEDULED_EXPIRED_COUPON = 21402;
	public static final int I_CTYPE_STATUS_EVENT_CHANNEL_EXPIRED_COUPON = 21403;
	public static final int I_CTYPE_STATUS_EVENT_USER_ENTER = 21404;
	public static final int I_CTYPE_STATUS_EVENT_USER_LEAVE = 21405;
	public static final int I_CTYPE_STATUS_EVENT_USER_RELEASE = 21406;
	public static final int I_CTYPE_STATUS_EVENT_CHANNEL_LEAVE = 21407;
	public static final int I_CTYPE_STATUS_EVENT_CHANNEL_FORCE_LEAVE = 21408;
	/**
	 * Floor codes are listed out of numeric order: grant 20601, release 20602, absence 20603,
	 * command 20604.
	 */
	public static final int I_CTYPE_FLOOR_EVENT_GRANT = 20601;
	public static final int I_CTYPE_FLOOR_EVENT_ABSENCE = 20603;
	public static final int I_CTYPE_FLOOR_EVENT_COMMAND = 20604;
	public static final int I_CTYPE_FLOOR_EVENT_RELEASE = 20602;
	public static final int I_CTYPE_USER_CONTROL_FORCE_LOGOUT = 20801;
	public static final int I_CTYPE_CALL_EVENT_JOIN = 20701;
	public static final int I_CTYPE_CALL_EVENT_RELEASE = 20702;
	public static final int I_CTYPE_CALL_EVENT_CLOSE = 20703;
	public static final int I_CTYPE_CALL_CONTROL_CONNECT = 20704;
	public static final int I_CTYPE_CALL_EVENT_DENIAL = 20705;
	public static final int I_CTYPE_CALL_EVENT_BAN = 20706;
	public static final int I_CTYPE_CALL_EVENT_ROOM_CREATED = 20707;
	public static final int I_CTYPE_CALL_CONTROL_BAN = 20708;
	public static final int I_CTYPE_ROOM_CHAT = 11601;
	public static final int I_CTYPE_TALK_CHAT = 30101;
	public static final int I_CTYPE_TALK_INVITE_NOTIFY = 30102;
	public static final int I_CTYPE_TALK_LEAVE_NOTIFY = 30103;
	public static final int I_CTYPE_TALK_BAN_NOTIFY = 30104;
	public static final int I_CTYPE_TALK_FORCE_CLOSE_NOTIFY = 30105;
	public static final int I_CTYPE_TALK_CLOSE_NOTIFY = 30106;
	public static final int I_CTYPE_TALK_CHAT_TRANSLATE = 30107;
	public static final int I_CTYPE_CALL_METHOD_CHANGE_CALLER = 40101;
	public static final int I_CTYPE_CALL_METHOD_CHANGE_CALLEE = 40102;
	public static final int I_CTYPE_CALL_CONTROL_METHOD_CHANGE = 40201;
	public static final int I_CTYPE_CHANNEL_METHOD_CHANGE_CALLER = 41101;
	public static final int I_CTYPE_CHANNEL_METHOD_CHANGE_CALLEE = 41102;
	public static final int I_CTYPE_CHANNEL_CONTROL_METHOD_CHANGE = 41201;
	public static final int I_CTYPE_LOCATION_CONTROL_INFO_REQUEST = 42001;
	public static final int I_CTYPE_LOCATION_CONTROL_TRACKING_REQUEST = 42002;
	public static final int I_CTYPE_LOCATION_CONTROL_TRACKING_CANCEL = 42003;
	public static final int I_CTYPE_LOCATION_EVENT_INFO_REQUEST = 42101;
	public static final int I_CTYPE_LOCATION_EVENT_TRACKING_REQUEST = 42102;
	public static final int I_CTYPE_LOCATION_EVENT_INFO = 42301;
	public static final int I_CTYPE_OPE_FIRMWARE_UPDATE = 43001;
	public static final int I_CTYPE_OPE_EVENT_NOTICE = 43002;
	public static final int I_CTYPE_OPE_EVENT_COMPANY_NOTICE = 43003;
	public static final int I_CTYPE_OPE_EVENT_LICENSE_NOTICE = 43004;
	public static final int I_CTYPE_OPE_EVENT_ORG_MANAGE = 43005;
	public static final int I_CTYPE_OPE_EVENT_LOC_CONTROL = 43006;
	public static final int I_CTYPE_OPE_EVENT_ORGANIZATION_UPDATE = 43007;
	public static final int I_CTYPE_ROOM_CONTROL_FORCE_INVITE = 43008;
	public static final int I_CTYPE_MGR_CONTROL_LOGOUT_REQUEST = 44001;
	public static final int I_CTYPE_ROOM_EVENT_RELOAD = 44002;
	public static final int I_CTYPE_ROIP_EVENT_ENTER = 45001;
	public static final int I_CTYPE_ROIP_EVENT_RELEASE = 45002;
	public static final int I_CTYPE_STT_EVENT_CONVERT_FINISH = 46001;
	public static final int I_CTYPE_MGR_CONTROL_WITHDRAWAL_REQUEST = 44003;

	/**
	 * Turns a bye type into the content type of the matching request. For example 3 gives
	 * "room/channel/disconnect" and 4 gives "call/release".
	 */
	public static final String byeType2CType(int byeType) {
		String ctype = null;
		switch (byeType) {
			case 1:
				ctype = CTYPE_CHANNEL_RELEASE;
				break;
			case 2:
				ctype = CTYPE_CHANNEL_INACTIVATE;
				break;
			case 3:
				ctype = CTYPE_CHANNEL_DISCONNECT;
				break;
			case 4:
				ctype = CTYPE_CALL_RELEASE;
				break;
			case 5:
				ctype = CTYPE_CALL_DENIAL;
				break;

			// Any value outside 1 to 5, including 0 and negatives, falls back to a plain channel
			// leave, so the method never returns null.
			default:
				ctype = CTYPE_CHANNEL_LEAVE;
				break;
		}
		return ctype;
	}

	/**
	 * Only join types 4 and 5 (call caller and callee joins) give ACTION_CALL_JOIN (130); every
	 * other value, including the call method-change types 6 and 7, keeps ACTION_CHANNEL_JOIN
	 * (120).
	 */
	public static final int joinType2Action(int joinType) {
		int action = ACTION_CHANNEL_JOIN;
		switch (joinType) {
			case 4:
			case 5:
				action = ACTION_CALL_JOIN;
				break;
			default:
		}
		return action;
	}

	/**
	 * Turns a join type into its content type. For example 2 gives "room/method/change/request"
	 * and 7 gives "call/method/change".
	 */
	public static final String joinType2CType(int joinType) {
		// Starting from the channel join path makes 0 and any value outside 1 to 7 return
		// "room/channel/join", so the empty default branch needs no assignment.
		String ctype = CTYPE_CHANNEL_JOIN;
		switch (joinType) {
			case 1:
				ctype = CTYPE_CHANNEL_ACTIVE;
				break;
			case 2:
				ctype = CTYPE_CHANNEL_METHOD_CHANGE_CALLER;
				break;
			case 3:
				ctype = CTYPE_CHANNEL_METHOD_CHANGE_CALLEE;
				break;
			case 4:
				ctype = CTYPE_CALL_CALLER_JOIN;
				break;
			case 5:
				ctype = CTYPE_CALL_CALLEE_JOIN;
				break;
			case 6:
				ctype = CTYPE_CALL_METHOD_CHANGE_CALLER;
				break;
			case 7:
				ctype = CTYPE_CALL_METHOD_CHANGE_CALLEE;
				break;
			default:
		}
		return ctype;
	}

	/**
	 * Join types 4 and 5 give the TEL feature id 400000; all others, including 6 and 7, give the
	 * PTT id 300000. Keeping this in step with joinType2Action ensures the two helpers agree on
	 * which joins count as calls.
	 */
	public static final int joinType2FID(int joinType) {
		int fid = SCF_PTT_SERVICE_FEATURE_ID;
		switch (joinType) {
			case 4:
			case 5:
				fid = SCF_TEL_SERVICE_FEATURE_ID;
				break;
			default:
		}
		return fid;
	}

	/**
	 * Maps a content-type string to its integer code by testing each known constant in turn with
	 * equals. The first match wins, and no two tested strings are equal.
	 */
	public static final int valueOfCType(String cType) {
		// -1 is returned when nothing matches. Because each test calls equals on a constant, a
		// null cType yields -1 rather than an exception.
		int ret = -1;

		// Strings with no branch here, such as "room/channel/join" or "message/pending-download",
		// fall through to -1; a new content type needs both an I_CTYPE constant and a branch to be
		// recognised.
		if (CTYPE_CONTROL_INVITE.equals(cType))
			ret = I_CTYPE_CONTROL_INVITE;
		else if (CTYPE_CONTROL_EVENT_INVITE.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_INVITE;
		else if (CTYPE_CONTROL_EVENT_INVITE_DENIAL.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_INVITE_DENIAL;
		else if (CTYPE_CONTROL_BAN.equals(cType))
			ret = I_CTYPE_CONTROL_BAN;
		else if (CTYPE_CONTROL_EVENT_BAN.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_BAN;
		else if (CTYPE_CONTROL_EVENT_INACTIVATE_CHANNEL.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_INACTIVATE_CHANNEL;
		else if (CTYPE_CONTROL_EVENT_USER_LOCATION.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_USER_LOCATION;
		else if (CTYPE_CONTROL_EDIT.equals(cType))
			ret = I_CTYPE_CONTROL_EDIT;
		else if (CTYPE_CONTROL_EVENT_EDIT.equals(cType))
			ret = I_CTYPE_CONTROL_EVENT_EDIT;
		else if (CTYPE_CONTROL_RELEASE.equals(cType))
			ret = I_CTYPE_CONTROL_RELEASE;
		else if (MTYPE_CONTROL_INVITE_ADDED.equals(cType))
			ret = I_CTYPE_CONTROL_INVITE_ADDED;
		else if (CTYPE_STATUS_EVENT_CHANNEL_CLOSE.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_CHANNEL_CLOSE;
		else if (CTYPE_STATUS_EVENT_CHANNEL_EXPIRED_COUPON.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_CHANNEL_EXPIRED_COUPON;
		else if (CTYPE_STATUS_EVENT_CHANNEL_SCHEDULED_EXPIRED_COUPON.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_CHANNEL_SCHEDULED_EXPIRED_COUPON;
		else if (CTYPE_STATUS_EVENT_USER_ENTER.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_USER_ENTER;
		else if (CTYPE_STATUS_EVENT_USER_LEAVE.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_USER_LEAVE;
		else if (CTYPE_STATUS_EVENT_USER_RELEASE.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_USER_RELEASE;
		else if (CTYPE_STATUS_EVENT_CHANNEL_LEAVE.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_CHANNEL_LEAVE;
		else if (CTYPE_STATUS_EVENT_CHANNEL_FORCE_LEAVE.equals(cType))
			ret = I_CTYPE_STATUS_EVENT_CHANNEL_FORCE_LEAVE;
		else if (CTYPE_FLOOR_EVENT_GRANT.equals(cType))
			ret = I_CTYPE_FLOOR_EVENT_GRANT;
		else if (CTYPE_FLOOR_EVENT_ABSENCE.equals(cType))
			ret = I_CTYPE_FLOOR_EVENT_ABSENCE;
		else if (CTYPE_FLOOR_EVENT_COMMAND.equals(cType))
			ret = I_CTYPE_FLOOR_EVENT_COMMAND;
		else if (CTYPE_FLOOR_EVENT_RELEASE.equals(cType))
			ret = I_CTYPE_FLOOR_EVENT_RELEASE;
		else if (CTYPE_USER_CONTROL_FORCE_LOGOUT.equals(cType))
			ret = I_CTYPE_USER_CONTROL_FORCE_LOGOUT;
		else if (CTYPE_CALL_EVENT_JOIN.equals(cType))
			ret = I_CTYPE_CALL_EVENT_JOIN;
		else if (CTYPE_CALL_EVENT_RELEASE.equals(cType))
			ret = I_CTYPE_CALL_EVENT_RELEASE;
		else if (CTYPE_CALL_EVENT_CLOSE.equals(cType))
			ret = I_CTYPE_CALL_EVENT_CLOSE;
		else if (CTYPE_CALL_CONTROL_CONNECT.equals(cType))
			ret = I_CTYPE_CALL_CONTROL_CONNECT;
		else if (CTYPE_CALL_EVENT_DENIAL.equals(cType))
			ret = I_CTYPE_CALL_EVENT_DENIAL;
		else if (CTYPE_CALL_EVENT_BAN.equals(cType))
			ret = I_CTYPE_CALL_EVENT_BAN;
		else if (CTYPE_CALL_EVENT_ROOM_CREATED.equals(cType))
			ret = I_CTYPE_CALL_EVENT_ROOM_CREATED;
		else if (CTYPE_CALL_CONTROL_BAN.equals(cType))
			ret = I_CTYPE_CALL_CONTROL_BAN;
		else if (CTYPE_ROOM_CHAT.equals(cType))
			ret = I_CTYPE_ROOM_CHAT;
		else if (CTYPE_TALK_CHAT.equals(cType))
			ret = I_CTYPE_TALK_CHAT;
		else if (CTYPE_TALK_INVITE_NOTIFY.equals(cType))
			ret = I_CTYPE_TALK_INVITE_NOTIFY;
		else if (CTYPE_TALK_LEAVE_NOTIFY.equals(cType))
			ret = I_CTYPE_TALK_LEAVE_NOTIFY;
		else if (CTYPE_TALK_BAN_NOTIFY.equals(cType))
			ret = I_CTYPE_TALK_BAN_NOTIFY;
		else if (CTYPE_TALK_FORCE_CLOSE_NOTIFY.equals(cType))
			ret = I_CTYPE_TALK_FORCE_CLOSE_NOTIFY;
		else if (CTYPE_TALK_CLOSE_NOTIFY.equals(cType))
			ret = I_CTYPE_TALK_CLOSE_NOTIFY;
		else if (CTYPE_TALK_CHAT_TRANSLATE.equals(cType))
			ret = I_CTYPE_TALK_CHAT_TRANSLATE;
		else if (CTYPE_CALL_METHOD_CHANGE_CALLER.equals(cType))
			ret = I_CTYPE_CALL_METHOD_CHANGE_CALLER;
		else if (CTYPE_CALL_METHOD_CHANGE_CALLEE.equals(cType))
			ret = I_CTYPE_CALL_METHOD_CHANGE_CALLEE;
		else if (CTYPE_CALL_CONTROL_METHOD_CHANGE.equals(cType))
			ret = I_CTYPE_CALL_CONTROL_METHOD_CHANGE;
		else if (CTYPE_CHANNEL_METHOD_CHANGE_CALLER.equals(cType))
			ret = I_CTYPE_CHANNEL_METHOD_CHANGE_CALLER;
		else if (CTYPE_CHANNEL_METHOD_CHANGE_CALLEE.equals(cType))
			ret = I_CTYPE_CHANNEL_METHOD_CHANGE_CALLEE;
		else if (CTYPE_CHANNEL_CONTROL_METHOD_CHANGE.equals(cType))
			ret = I_CTYPE_CHANNEL_CONTROL_METHOD_CHANGE;
		else if (CTYPE_LOCATION_CONTROL_INFO_REQUEST.equals(cType))
			ret = I_CTYPE_LOCATION_CONTROL_INFO_REQUEST;
		else if (CTYPE_LOCATION_CONTROL_TRACKING_REQUEST.equals(cType))
			ret = I_CTYPE_LOCATION_CONTROL_TRACKING_REQUEST;
		else if (CTYPE_LOCATION_CONTROL_TRACKING_CANCEL.equals(cType))
			ret = I_CTYPE_LOCATION_CONTROL_TRACKING_CANCEL;
		else if (CTYPE_LOCATION_EVENT_INFO_REQUEST.equals(cType))
			ret = I_CTYPE_LOCATION_EVENT_INFO_REQUEST;
		else if (CTYPE_LOCATION_EVENT_TRACKING_REQUEST.equals(cType))
			ret = I_CTYPE_LOCATION_EVENT_TRACKING_REQUEST;
		else if (CTYPE_LOCATION_EVENT_INFO.equals(cType))
			ret = I_CTYPE_LOCATION_EVENT_INFO;
		else if (CTYPE_OPE_FIRMWARE_UPDATE.equals(cType))
			ret = I_CTYPE_OPE_FIRMWARE_UPDATE;
		else if (CTYPE_OPE_EVENT_NOTICE.equals(cType))
			ret = I_CTYPE_OPE_EVENT_NOTICE;
		else if (CTYPE_OPE_EVENT_COMPANY_NOTICE.equals(cType))
			ret = I_CTYPE_OPE_EVENT_COMPANY_NOTICE;
		else if (CTYPE_OPE_EVENT_LICENSE_NOTICE.equals(cType))
			ret = I_CTYPE_OPE_EVENT_LICENSE_NOTICE;
		else if (CTYPE_OPE_EVENT_ORG_MANAGE.equals(cType))
			ret = I_CTYPE_OPE_EVENT_ORG_MANAGE;
		else if (CTYPE_OPE_EVENT_LOC_CONTROL.equals(cType))
			ret = I_CTYPE_OPE_EVENT_LOC_CONTROL;
		else if (CTYPE_OPE_EVENT_ORGANIZATION_UPDATE.equals(cType))
			ret = I_CTYPE_OPE_EVENT_ORGANIZATION_UPDATE;
		else if (CTYPE_MGR_CONTROL_LOGOUT_REQUEST.equals(cType))
			ret = I_CTYPE_MGR_CONTROL_LOGOUT_REQUEST;
		else if (CTYPE_ROOM_EVENT_RELOAD.equals(cType))
			ret = I_CTYPE_ROOM_EVENT_RELOAD;
		else if (CTYPE_ROIP_EVENT_ENTER.equals(cType))
			ret = I_CTYPE_ROIP_EVENT_ENTER;
		else if (CTYPE_ROIP_EVENT_RELEASE.equals(cType))
			ret = I_CTYPE_ROIP_EVENT_RELEASE;
		else if (CTYPE_MGR_CONTROL_WITHDRAWAL_REQUEST.equals(cType))
			ret = I_CTYPE_MGR_CONTROL_WITHDRAWAL_REQUEST;
		else if (CTYPE_STT_EVENT_CONVERT_FINISH.equals(cType))
			ret = I_CTYPE_STT_EVENT_CONVERT_FINISH;
		else if (CTYPE_ROOM_CONTROL_FORCE_INVITE.equals(cType))
			ret = I_CTYPE_ROOM_CONTROL_FORCE_INVITE;
		// The result is either one of the I_CTYPE codes or -1, so callers can test for -1 before
		// using it as a switch key.
		return ret;
	}

	/**
	 * Adds five identity headers to one request; the caller must call this on each HttpUtil before
	 * sending, as nothing here stores the values.
	 */
	public static void putHeader(HttpUtil httpUtil, ApiSettings settings) {
		// The local id is appended to an empty string so that a non-string value becomes its text
		// form; the same is done for the app market value below.
		httpUtil.putHeader("tn-iuid", settings.getLocalId() + "");
		httpUtil.putHeader("tn-auth-key", settings.getAuthKey());
		// The app type header is always "conference", whatever the settings hold.
		httpUtil.putHeader("tn-app-type", "conference");
		httpUtil.putHeader("tn-region-code", settings.getRegionCode());
		// The app market comes from the ApiGlobals singleton rather than from the settings
		// argument, so it is the same for every call.
		httpUtil.putHeader("tn-app-market", "" + ApiGlobals.getInstance().getAppMarket());
	}

	/**
	 * Maps a content-type string to a short message type for a fixed subset of types. For example
	 * "room/chat" gives "chat" and "room/floor/event/release" gives "floor_release".
	 */
	public static final String ctype2MType(String ctype) {
		String mType = null;
		if (CTYPE_CONTROL_INVITE.equals(ctype)) {
			mType = MTYPE_INVITE;
		} else if (CTYPE_CONTROL_BAN.equals(ctype)) {
			mType = MTYPE_BAN;
		} else if (CTYPE_CONTROL_INVITE_ADDED.equals(ctype)) {
			mType = MTYPE_CONTROL_INVITE_ADDED;
		} else if (CTYPE_STATUS_EVENT_CHANNEL_EXPIRED_COUPON.equals(ctype)) {
			mType = MTYPE_EXPIRED_COUPON;
		} else if (CTYPE_STATUS_EVENT_CHANNEL_SCHEDULED_EXPIRED_COUPON.equals(ctype)) {
			mType = MTYPE_SCHEDULED_EXPIRED_COUPON;
		} else if (CTYPE_FLOOR_EVENT_GRANT.equals(ctype)) {
			mType = MTYPE_FLOOR_GRANT;
		} else if (SCF.CTYPE_FLOOR_EVENT_ABSENCE.equals(ctype)) {
			mType = SCF.MTYPE_FLOOR_GRANT;
		} else if (SCF.CTYPE_FLOOR_EVENT_RELEASE.equals(ctype)) {
			mType = SCF.MTYPE_FLOOR_RELEASE;
		} else if (CTYPE_ROOM_CHAT.equals(ctype)) {
			mType = MTYPE_CHAT;
		} else if (SCF.CTYPE_USER_CONTROL_FORCE_LOGOUT.equals(ctype)) {
			mType = MTYPE_FORCE_LOGOUT;
		} else if (CTYPE_CALL_CONTROL_CONNECT.equals(ctype)){
			mType = MTYPE_CALL_CONTROL_CONNECT;
		} else {
			mType = "UNK(" + ctype + ")";
		}
		return mType;
	}
}
