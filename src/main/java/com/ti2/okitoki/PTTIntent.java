/*
 * Defines the string actions, extra keys and command names the app uses to pass events between its
 * components, plus static helpers that build and send those intents. Events for in-process
 * listeners go out through LocalBroadcastManager. Commands for RuntimeService go through
 * startService, carrying Action.RUNTIME_SERVICE and an Extra.COMMAND string. Screens are opened
 * with startActivity on MainActivity, CallRuntimeActivity or RoomActivity. Object payloads such as
 * CallInfo or ChatEvent travel as strings made by JSUtil.json2String, and receivers map action or
 * command strings back to int codes with Action.valueOf or Command.valueOf so they can switch on
 * them.
 */
package com.ti2.okitoki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelEvent;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChatEvent;
import com.ti2.okitoki.common.data.ChatInfo;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.common.data.LocationEvent;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.TalkInfo;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;
import com.ti2.realtalk.R;

/**
 * Holds no state; every member is static. The trailing from argument of each helper goes only into
 * log lines, to show which caller sent the intent.
 */
public class PTTIntent {
	public static final String TAG = "PTTIntent";

	/**
	 * Request code 10001 and the two result codes 0 and 1 are only defined here; nothing in this
	 * class reads them.
	 */
	public static final int JOIN_REQUEST = 10001;
	public static final int JOIN_RESULT_OK = 0;
	public static final int JOIN_RESULT_BACK = 1;

	/**
	 * Pairs each action string with an int code so receivers can switch on an int instead of
	 * comparing strings. The codes are not contiguous (0 to 16, 97 to 100, 110, 200, 300, 400 to
	 * 409), so code should compare against the named constants rather than rely on ranges or
	 * order.
	 */
	public static class Action {
		public static final int I_SCF_STATE_CHANGED = 0;
		public static final String SCF_STATE_CHANGED = "com.ti2.okitoki.action.SCF_STATE_CHANGED";
		public static final int I_SCF_DATA_RCV = 1;
		public static final String SCF_DATA_RCV = "com.ti2.okitoki.action.SCF_DATA_RCV";
		public static final int I_MBCP_EVENT = 2;
		public static final String MBCP_EVENT = "com.ti2.okitoki.action.MBCP_EVENT";
		public static final int I_CALL_EVENT = 3;
		public static final String CALL_EVENT = "com.ti2.okitoki.action.CALL_EVENT";
		public static final int I_AUDIO_EVENT = 4;
		public static final String AUDIO_EVENT = "com.ti2.okitoki.action.AUDIO_EVENT";
		public static final int I_CHANNEL_EVENT = 5;
		public static final String CHANNEL_EVENT = "com.ti2.okitoki.action.CHANNEL_EVENT";
		public static final int I_CONNECTIVITY_EVENT = 6;
		public static final String CONNECTIVITY_EVENT = "com.ti2.okitoki.action.CONNECTIVITY_EVENT";
		public static final int I_OEM_SYNC_EVENT = 7;
		public static final String OEM_SYNC_EVENT = "com.ti2.okitoki.action.OEM_SYNC_EVENT";
		public static final int I_CHAT_EVENT = 8;
		public static final String CHAT_EVENT = "com.ti2.okitoki.action.CHAT_EVENT";
		public static final int I_CHAT_RCV = 9;
		public static final String CHAT_RCV = "com.ti2.okitoki.action.CHAT_RCV";

		public static final int I_ALARM_SCF_PING = 10;
		public static final String ALARM_SCF_PING = "com.ti2.okitoki.action.ALARM_SCF_PING";
		// 위치정보 관련 Action
		public static final int I_LOCATION_EVENT = 11;
		public static final String LOCATION_EVENT = "com.ti2.okitoki.action.LOCATION_EVENT";

		public static final int I_POWER_ON_REQUEST = 12;
		public static final String POWER_ON_REQUEST = "com.ti2.okitoki.action.POWER_ON_REQUEST";

		public final static int I_POWER_STATE_CHANGED = 13;
		public static final String POWER_STATE_CHANGED = "com.ti2.okitoki.action.POWER_STATE_CHANGED";

		public static final int I_TOUCH_EVENT = 14;
		public static final String TOUCH_EVENT = "com.ti2.okitoki.action.TOUCH_EVENT";

		public static final int I_LOCATION_DATA_SEND = 15;
		/**
		 * This action lives under the com.ti2.realtalk prefix instead of com.ti2.okitoki, so a
		 * receiver must register the exact constant and not build the string from a shared prefix.
		 */
		public static final String LOCATION_DATA_SEND = "com.ti2.realtalk.action.LOCATION_DATA_SEND";

		public static final int I_SILENT_INSTALL_EVENT = 16;
		public static final String SILENT_INSTALL_EVENT =
				"com.ti2.okitoki.action.SILENT_INSTALL_EVENT";

		/**
		 * These four codes belong to actions set on explicit intents for RuntimeService,
		 * CallRuntimeActivity and MainActivity, not to local broadcasts. The start and send
		 * helpers further down set them.
		 */
		public static final int I_RUNTIME_SERVICE = 97;
		public static final String RUNTIME_SERVICE = "com.ti2.okitoki.action.RUNTIME_SERVICE";
		public static final int I_TEL_RUNTIME_ACTIVITY = 98;
		public static final String TEL_RUNTIME_ACTIVITY = "com.ti2.okitoki.action.TEL_RUNTIME_ACTIVITY";
		public static final int I_PTT_RUNTIME_ACTIVITY = 99;
		public static final String PTT_RUNTIME_ACTIVITY = "com.ti2.okitoki.action.PTT_RUNTIME_ACTIVITY";
		public static final int I_MAIN_ACTIVITY = 100;
		public static final String MAIN_ACTIVITY = "com.ti2.okitoki.action.MAIN_ACTIVITY";

		public static final int I_MUTE_EVENT = 110;
		/**
		 * The string ends in MUTE rather than MUTE_EVENT, so matching must go through the constant
		 * and never through a string built from the constant's name.
		 */
		public static final String MUTE_EVENT = "com.ti2.okitoki.action.MUTE";

		public static final int I_PTT_EVENT = 200;
		public static final String PTT_EVENT = "com.ti2.okitoki.action.PTT_EVENT";
		public static final int I_BOTTOM_EVENT = 300;
		public static final String BOTTOM_EVENT = "com.ti2.okitoki.action.BOTTOM_EVENT";

		public static final int I_UPDATE_HISTORY = 400;
		public static final String UPDATE_HISTORY = "com.ti2.okitoki.action.UPDATE_HISTORY";
		public static final int I_UPDATE_CHANNEL_STATE = 401;
		public static final String UPDATE_CHANNEL_STATE = "com.ti2.okitoki.action.UPDATE_CHANNEL_STATE";
		public static final int I_STOP_PLAYING = 402;
		public static final String STOP_PLAYING = "com.ti2.okitoki.action.STOP_PLAYING";
		public static final int I_ORGANIZATION_EVENT = 403;
		public static final String ORGANIZATION_EVENT = "com.ti2.okitoki.action.ORGANIZATION_EVENT";
		public static final int I_UPDATE_PTT_TYPE = 404;
		public static final String UPDATE_PTT_TYPE = "com.ti2.okitoki.action.UPDATE_PTT_TYPE";
		public static final int I_CHANGE_VIDEO_VIEW = 405;
		public static final String CHANGE_VIDEO_VIEW = "com.ti2.okitoki.action.CHANGE_VIDEO_VIEW";

		/**
		 * This action is outside the app's own prefix, and sendPTTKeyAssignKyocera sends it with a
		 * system-wide context.sendBroadcast instead of LocalBroadcastManager.
		 */
		public static final int I_PTT_BUTTON_ASSIGNKEY_KYOCERA = 406;
		public static final String PTT_BUTTON_ASSIGNKEY_KYOCERA =
				"com.kyocera.intent.action.assignkey";
		public static final int I_VOIP_HOOK_EVENT = 407;
		public static final String VOIP_HOOK_EVENT = "com.ti2.okitoki.action.VOIP_HOOK_EVENT";

		// STT 관련
		public static final int I_STT_CONVERT_FINISHED_EVENT = 408;
		public static final String STT_CONVERT_FINISHED_EVENT =
				"com.ti2.okitoki.action.STT_CONVERT_FINISHED_EVENT";
		public static final int I_APP_STOP_EVENT = 409;
		public static final String APP_STOP_EVENT = "com.ti2.okitoki.action.APP_STOP_EVENT";

		/**
		 * These four location actions have no int code, so valueOf returns -1 for them as well as
		 * for the ones below.
		 */
		public static final String LOCATION_REPEAT_SETTING = "com.ti2.realtalk.action.LOCATION_REPEAT_SETTING";
		public static final String LOCATION_START_SERVICE = "com.ti2.realtalk.action.LOCATION_START_SERVICE";
		public static final String LOCATION_STOP_SERVICE = "com.ti2.realtalk.action.LOCATION_STOP_SERVICE";
		public static final String LOCATION_DATA_COLLECT = "com.ti2.realtalk.action.LOCATION_DATA_COLLECT";

		// 이하, valueOf()에 등록되지 않은 브로드 캐스트 액션
		public static final String CHATING_NEW_MESSAGE = "com.ti2.okitoki.action.CHATING_NEW_MESSAGE";
		public static final String IMAGE_VIEW_ONE = "com.ti2.okitoki.action.IMAGE_VIEW_ONE";
		public static final String IMAGE_VIEW_ALL = "com.ti2.okitoki.action.IMAGE_VIEW_ALL";
		public static final String IMAGE_VIEW_ROOM = "com.ti2.okitoki.action.IMAGE_VIEW_ROOM";

		/**
		 * Runs a linear chain of comparisons with the constant on the left, so a null argument
		 * returns -1 without a NullPointerException. The strings are all distinct, so the order of
		 * the tests does not change the result. For example, valueOf(CHAT_RCV) returns 9, while
		 * valueOf(IMAGE_VIEW_ONE) or any unknown text returns -1, the same value as I_NONE.
		 */
		public static final int valueOf(String strAction) {
			if (SCF_STATE_CHANGED.equals(strAction)) {
				return I_SCF_STATE_CHANGED;
			} else if (SCF_DATA_RCV.equals(strAction)) {
				return I_SCF_DATA_RCV;
			} else if (MBCP_EVENT.equals(strAction)) {
				return I_MBCP_EVENT;
			} else if (CALL_EVENT.equals(strAction)) {
				return I_CALL_EVENT;
			} else if (AUDIO_EVENT.equals(strAction)) {
				return I_AUDIO_EVENT;
			} else if (CHANNEL_EVENT.equals(strAction)) {
				return I_CHANNEL_EVENT;
			} else if (CONNECTIVITY_EVENT.equals(strAction)) {
				return I_CONNECTIVITY_EVENT;
			} else if (OEM_SYNC_EVENT.equals(strAction)) {
				return I_OEM_SYNC_EVENT;
			} else if (CHAT_EVENT.equals(strAction)) {
				return I_CHAT_EVENT;
			} else if (CHAT_RCV.equals(strAction)) {
				return I_CHAT_RCV;
			} else if (ALARM_SCF_PING.equals(strAction)) {
				return I_ALARM_SCF_PING;
			} else if (LOCATION_EVENT.equals(strAction)) {
				return I_LOCATION_EVENT;
			} else if (POWER_ON_REQUEST.equals(strAction)) {
				return I_POWER_ON_REQUEST;
			} else if (POWER_STATE_CHANGED.equals(strAction)) {
				return I_POWER_STATE_CHANGED;
			} else if (TOUCH_EVENT.equals(strAction)) {
				return I_TOUCH_EVENT;
			} else if (LOCATION_DATA_SEND.equals(strAction)) {
				return I_LOCATION_DATA_SEND;
			} else if (SILENT_INSTALL_EVENT.equals(strAction)) {
				return I_SILENT_INSTALL_EVENT;
			} else if (RUNTIME_SERVICE.equals(strAction)) {
				return I_RUNTIME_SERVICE;
			} else if (TEL_RUNTIME_ACTIVITY.equals(strAction)) {
				return I_TEL_RUNTIME_ACTIVITY;
			} else if (PTT_RUNTIME_ACTIVITY.equals(strAction)) {
				return I_PTT_RUNTIME_ACTIVITY;
			} else if (MAIN_ACTIVITY.equals(strAction)) {
				return I_MAIN_ACTIVITY;
			} else if (MUTE_EVENT.equals(strAction)) {
				return I_MUTE_EVENT;
			} else if (PTT_EVENT.equals(strAction)) {
				return I_PTT_EVENT;
			} else if (BOTTOM_EVENT.equals(strAction)) {
				return I_BOTTOM_EVENT;
			} else if (UPDATE_HISTORY.equals(strAction)) {
				return I_UPDATE_HISTORY;
			} else if (UPDATE_CHANNEL_STATE.equals(strAction)) {
				return I_UPDATE_CHANNEL_STATE;
			} else if (STOP_PLAYING.equals(strAction)) {
				return I_STOP_PLAYING;
			} else if (ORGANIZATION_EVENT.equals(strAction)) {
				return I_ORGANIZATION_EVENT;
			} else if (UPDATE_PTT_TYPE.equals(strAction)) {
				return I_UPDATE_PTT_TYPE;
			} else if (CHANGE_VIDEO_VIEW.equals(strAction)) {
				return I_CHANGE_VIDEO_VIEW;
			} else if (PTT_BUTTON_ASSIGNKEY_KYOCERA.equals(strAction)) {
				return I_PTT_BUTTON_ASSIGNKEY_KYOCERA;
			} else if (VOIP_HOOK_EVENT.equals(strAction)) {
				return I_VOIP_HOOK_EVENT;
			} else if(STT_CONVERT_FINISHED_EVENT.equals(strAction)) {
				return I_STT_CONVERT_FINISHED_EVENT;
			} else if (APP_STOP_EVENT.equals(strAction)) {
				return I_APP_STOP_EVENT;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Values placed in Extra.COMMAND. The RuntimeService senders in this class use TOUCH,
	 * MBCP_TALK, CHAT, CHANNEL_START, CALL_START, CALL_STOP and MEDIA_CHANGE, and the start
	 * helpers take any command string from their callers.
	 */
	public static class Command {
		public static final int I_TOUCH = 100;
		public static final String TOUCH = "touch";
		public static final int I_MBCP_TALK = 101;
		public static final String MBCP_TALK = "mbcp.talk";
		public static final int I_CHAT = 102;
		public static final String CHAT = "chat";
		public static final int I_CHANNEL_START = 103;
		public static final String CHANNEL_START = "channel.start";
		public static final int I_CALL_START = 104;
		public static final String CALL_START = "call.start";
		public static final int I_CALL_STOP = 105;
		public static final String CALL_STOP = "call.stop";
		public static final int I_MEDIA_CHANGE = 106;
		public static final String MEDIA_CHANGE = "media.change";

		public static final int I_TEL_CALLING = 200;
		public static final String TEL_CALLING = "tel.calling";
		public static final int I_TEL_RINGING = 201;
		public static final String TEL_RINGING = "tel.ringing";
		public static final int I_PTT_START = 202;
		public static final String PTT_START = "ptt.start";

		public static final int I_MOVE_TO_CHANNEL_LIST = 301;
		public static final String MOVE_TO_CHANNEL_LIST = "moveto.channel_list";
		public static final int I_MOVE_TO_CONTACT = 302;
		public static final String MOVE_TO_CONTACT = "moveto.contact";
		/**
		 * Has no int partner, so Command.valueOf returns -1 for it, just as for unknown text.
		 */
		public static final String MOVE_TO_NOWHERE = "moveto.nowhere";

		/**
		 * The int is named I_PTT_JOIN while its string constant is PTT_EVENT_JOIN; valueOf maps
		 * "ptt.join" to 401.
		 */
		public static final int I_PTT_JOIN = 401;
		public static final String PTT_EVENT_JOIN = "ptt.join";

		/**
		 * Works the same way as Action.valueOf and is null-safe for the same reason. For example,
		 * valueOf("call.stop") returns 105, and valueOf(MOVE_TO_NOWHERE) or null returns -1.
		 */
		public static final int valueOf(String strCommand) {
			if (TOUCH.equals(strCommand)) {
				return I_TOUCH;
			} else if (MBCP_TALK.equals(strCommand)) {
				return I_MBCP_TALK;
			} else if (CHAT.equals(strCommand)) {
				return I_CHAT;
			} else if (CHANNEL_START.equals(strCommand)) {
				return I_CHANNEL_START;
			} else if (CALL_START.equals(strCommand)) {
				return I_CALL_START;
			} else if (CALL_STOP.equals(strCommand)) {
				return I_CALL_STOP;
			} else if (MEDIA_CHANGE.equals(strCommand)) {
				return I_MEDIA_CHANGE;
			} else if (TEL_CALLING.equals(strCommand)) {
				return I_TEL_CALLING;
			} else if (TEL_RINGING.equals(strCommand)) {
				return I_TEL_RINGING;
			} else if (PTT_START.equals(strCommand)) {
				return I_PTT_START;
			} else if (MOVE_TO_CHANNEL_LIST.equals(strCommand)) {
				return I_MOVE_TO_CHANNEL_LIST;
			} else if (MOVE_TO_CONTACT.equals(strCommand)) {
				return I_MOVE_TO_CONTACT;
			} else if (PTT_EVENT_JOIN.equals(strCommand)) {
				return I_PTT_JOIN;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Extra keys. Object payloads such as CallInfo, ChannelObject or MbcpEvent are stored as
	 * String extras from JSUtil.json2String, while primitives are stored directly. A receiver must
	 * use the matching getter: getBooleanExtra for TYPE_VIDEO, BCP_FORCE_JOIN and the power flags,
	 * getIntExtra for REASON, CALL_EVENT and SCF_STATE, and getLongExtra for POWER_ON_RETRY_TIMER.
	 */
	public static class Extra {
		public static final String COMMAND = "com.ti2.okitoki.extra.COMMAND";
		public static final String CMD_RES = "com.ti2.okitoki.extra.CMD_RES";
		public static final String CALL_INFO = "com.ti2.okitoki.extra.CALL_INFO";
		public static final String BYE_REQ = "com.ti2.okitoki.extra.BYE_REQ";
		public static final String JOIN_REQ = "com.ti2.okitoki.extra.JOIN_REQ";
		public static final String CHANNEL_INFO = "com.ti2.okitoki.extra.CHANNEL_INFO";
		/**
		 * Set false by the four-argument sendCallStartToService and always true by
		 * sendChannelStartToService.
		 */
		public static final String BCP_FORCE_JOIN = "com.ti2.okitoki.extra.BCP_FORCE_JOIN";
		public static final String TALK_INFO = "com.ti2.okitoki.extra.TALK_INFO";
		public static final String CALL_ID = "com.ti2.okitoki.extra.CALL_ID";
		public static final String CALL_EVENT = "com.ti2.okitoki.extra.CALL_EVENT";
		/**
		 * Carries the touch or key code on TOUCH_EVENT, VOIP_HOOK_EVENT and touch service
		 * commands. On CALL_EVENT it carries the failure cause, attached only for a failed start.
		 */
		public static final String REASON = "com.ti2.okitoki.extra.REASON";

		public static final String MBCP_EVENT = "com.ti2.okitoki.extra.MBCP_EVENT";
		public static final String DIAL_NUMBER = "com.ti2.okitoki.extra.DIAL_NUMBER";
		public static final String CURRENT_CHANNEL_INFO = "com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO";
		public static final String CHANNEL_EVENT = "com.ti2.okitoki.extra.CHANNEL_EVENT";
		public static final String CHANNEL_NAME = "com.ti2.okitoki.extra.CHANNEL_NAME";
		public static final String CHAT_INFO = "com.ti2.okitoki.extra.CHAT_INFO";
		public static final String CHAT_EVENT = "com.ti2.okitoki.extra.CHAT_EVENT";
		public static final String CHAT_RCV = "com.ti2.okitoki.extra.CHAT_RCV";
		public static final String STT_CONVERT_FINISHED_INFO = "com.ti2.okitoki.extra.STT_CONVERT_FINISHED_INFO";

		/**
		 * Only the first sendPowerOnRequest overload puts POWER_ON_RETRY and POWER_ON_RETRY_TIMER,
		 * and only the second puts SINGLE_TOP. A receiver of POWER_ON_REQUEST therefore sees the
		 * other overload's keys as absent and gets its default values.
		 */
		public static final String POWER_ONOFF = "com.ti2.okitoki.extra.POWER_ONOFF";
		public static final String POWER_ON_RETRY = "com.ti2.okitoki.extra.POWER_ON_RETRY";
		public static final String POWER_ON_RETRY_TIMER = "com.ti2.okitoki.extra.POWER_ON_RETRY_TIMER";

		public static final String CONTACT_LIST = "com.ti2.okitoki.extra.CONTACT_LIST";

		public static final String SCF_DATA_RCV = "com.ti2.okitoki.extra.SCF_DATA_RCV";
		public static final String SCF_STATE = "com.ti2.okitoki.extra.SCF_STATE";

		public static final String LOCATION_EVENT = "com.ti2.okitoki.extra.LOCATION_EVENT";

		public static final String FROM_USER = "com.ti2.okitoki.extra.FROM_USER";
		public static final String DEVICE_ID = "com.ti2.okitoki.extra.DEVICE_ID";
		public static final String NOTI_INFO = "com.ti2.okitoki.extra.NOTI_INFO";

		public static final String POWER_OFF_BYUSER = "com.ti2.okitoki.extra.POWER_OFF_BYUSER";

		public static final String UPDATE_INFORCE = "com.ti2.okitoki.extra.UPDATE_INFORCE";

		public static final String TYPE_VIDEO = "com.ti2.okitoki.extra.TYPE_VIDEO";
		public static final String MORE_TYPE = "com.ti2.okitoki.extra.MORE_TYPE";
		public static final String MORE_TYPE_POSITION = "com.ti2.okitoki.extra.MORE_TYPE_POSITION";

		public static final String POPUP_ONOFF = "com.ti2.okitoki.extra.POPUP_ONOFF";
		public static final String POPUP_TYPE = "com.ti2.okitoki.extra.POPUP_TYPE";
		public static final String POPUP_WARNING = "com.ti2.okitoki.extra.POPUP_WARNING";

		public static final String SINGLE_TOP = "com.ti2.okitoki.extra.SINGLE_TOP";
	}

	/**
	 * These three actions sit outside Action and have no int code, so Action.valueOf returns -1
	 * for them.
	 */
	public static final String ACTION_FLOATING = "com.ti2.okitoki.action.FLOATING";
	public static final String ACTION_SHORTCUT = "com.ti2.okitoki.action.SHORTCUT";
	public static final String ACTION_WIDGET = "com.ti2.okitoki.action.WIDGET";
	/**
	 * Same value as the not-found result of Action.valueOf and Command.valueOf.
	 */
	public static final int I_NONE = -1;
	// 권한 체크가 필요한 기능 구분

	public static final int I_AUTH_CHECK_TYPE_CREATE_CHANNEL = 1001;
	public static final int I_AUTH_CHECK_TYPE_VIDEOPTT = 1002;
	public static final int I_AUTH_CHECK_TYPE_ONE_VOICECALL = 1003;
	public static final int I_AUTH_CHECK_TYPE_ONE_VIDEOCALL = 1004;
	public static final int I_AUTH_CHECK_TYPE_GROUP_VOICECALL = 1005;
	public static final int I_AUTH_CHECK_TYPE_GROUP_VIDEOCALL = 1006;
	public static final int I_AUTH_CHECK_TYPE_SEND_MESSAGE = 1007;
	public static final int I_AUTH_CHECK_TYPE_URGENTPTT = 1008;
	public static final int I_AUTH_CHECK_TYPE_LOCATION = 1009;

	/**
	 * Reads the permission value for one feature from PTTSettings and reports it without any UI.
	 * Only a stored value of exactly 0 blocks the feature. For example, getAuth_VideoPTT()
	 * returning 0 gives false for I_AUTH_CHECK_TYPE_VIDEOPTT, and a return of 1 or 2 gives true.
	 * All nine codes from 1001 to 1009 have a case here.
	 */
	public static boolean checkAuthPermissionAvailableNoPopup(Context context, int nCheckType) {
		Log.d(TAG, "checkAuthPermissionAvailableNoPopup() - check type: " + nCheckType);
		boolean bAvailable = true;

		// Starts at 1 so that an unknown check type, which matches no case, is treated as allowed.
		int nAuthCheckVlaue = 1;

		switch (nCheckType) {

			case I_AUTH_CHECK_TYPE_CREATE_CHANNEL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_CreateChannel();
				break;

			case I_AUTH_CHECK_TYPE_VIDEOPTT:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_VideoPTT();
				break;

			case I_AUTH_CHECK_TYPE_ONE_VOICECALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_OneVoiceCall();
				break;

			case I_AUTH_CHECK_TYPE_ONE_VIDEOCALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_OneVideoCall();
				break;

			case I_AUTH_CHECK_TYPE_GROUP_VOICECALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_GroupVoiceCall();
				break;

			case I_AUTH_CHECK_TYPE_GROUP_VIDEOCALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_GroupVideoCall();
				break;

			case I_AUTH_CHECK_TYPE_SEND_MESSAGE:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_MessageSend();
				break;

			case I_AUTH_CHECK_TYPE_URGENTPTT:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_UrgentPTT();
				break;

			case I_AUTH_CHECK_TYPE_LOCATION:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_Location();
				break;
		}

		// Any nonzero value, negative ones included, leaves the feature allowed.
		if (nAuthCheckVlaue == 0) {
			bAvailable = false;
		}

		return bAvailable;
	}

	/**
	 * Same check as the no-popup version, but it shows a warning dialog on the activity when the
	 * feature is blocked. The context is used for resources and settings, and the activity hosts
	 * the dialog. Only six codes, 1001 to 1006, are handled. SEND_MESSAGE, URGENTPTT, LOCATION and
	 * unknown codes fall to default and return true with no dialog, whatever their setting holds.
	 */
	public static boolean checkAuthPermissionAvailable(Context context, Activity activity, int nCheckType) {
		Log.d(TAG, "checkAuthPermissionAvailable() - check type: " + nCheckType);
		boolean bAvailable = true;

		// 권한이 없을경우 안내 메세지
		String msgAuthNotPermission =
				context.getResources().getString(R.string.warning_auth_not_permission_default);

		int nAuthCheckVlaue = 1;

		switch (nCheckType) {

			case I_AUTH_CHECK_TYPE_CREATE_CHANNEL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_CreateChannel();
				msgAuthNotPermission =
						context.getResources().getString(R.string.warning_auth_not_permission_default);
				break;

			case I_AUTH_CHECK_TYPE_VIDEOPTT:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_VideoPTT();
				msgAuthNotPermission =
						context.getResources().getString(R.string.warning_auth_not_permission_videoptt);
				break;

			case I_AUTH_CHECK_TYPE_ONE_VOICECALL:

				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_OneVoiceCall();

				msgAuthNotPermission = context.getResources()
						.getString(R.string.warning_auth_not_permission_onevoicecall);
				break;

			case I_AUTH_CHECK_TYPE_ONE_VIDEOCALL:

				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_OneVideoCall();

				msgAuthNotPermission = context.getResources()
						.getString(R.string.warning_auth_not_permission_onevideocall);
				break;

			case I_AUTH_CHECK_TYPE_GROUP_VOICECALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_GroupVoiceCall();
				msgAuthNotPermission = context.getResources()
						.getString(R.string.warning_auth_not_permission_groupvoicecall);
				break;

			case I_AUTH_CHECK_TYPE_GROUP_VIDEOCALL:
				nAuthCheckVlaue = PTTSettings.getInstance(context).getAuth_GroupVideoCall();
				msgAuthNotPermission = context.getResources()
						.getString(R.string.warning_auth_not_permission_groupvideocall);
				break;

			// Forces the value to 1, so the types that land here are never blocked by this method.
			default:
				nAuthCheckVlaue = 1;
		}

		if (nAuthCheckVlaue == 0) {
			bAvailable = false;
		}

		// The dialog is shown before false is returned, so a caller only has to abandon its action
		// and does not need to warn the user itself.
		if (!bAvailable) {
			PopupManager.showDialog(activity, msgAuthNotPermission);
		}

		return bAvailable;
	}

	// requestType 11006: 음성 통화, 11007: 영상 통화 / 참여자가 2명 이상이면 그룹 통화
	public static int getCheckTypeAuthPermissionForVoIP(int requestType, int contactCount) {
		Log.d(TAG, "getCheckTypeAuthPermissionForVoIP() - requestType: " + requestType + ", contactCount:"
				+ contactCount);

		// Starts at the one-to-one voice type, which is also the result for any requestType other
		// than 11006 or 11007, whatever the count.
		int nResultType = I_AUTH_CHECK_TYPE_ONE_VOICECALL;
		if (requestType == 11006) {
			if (contactCount > 1) {
				nResultType = I_AUTH_CHECK_TYPE_GROUP_VOICECALL;
			}
		} else if (requestType == 11007) {
			if (contactCount > 1) {
				nResultType = I_AUTH_CHECK_TYPE_GROUP_VIDEOCALL;
			} else {
				nResultType = I_AUTH_CHECK_TYPE_ONE_VIDEOCALL;
			}
		}

		Log.d(TAG, "getCheckTypeAuthPermissionForVoIP() - nResultType: " + nResultType);
		return nResultType;
	}

	/**
	 * Local broadcast of MUTE_EVENT with no extras. LocalBroadcastManager.sendBroadcast returns
	 * false when no registered receiver matches the action, and that is the only failure reported
	 * here. Matching receivers are called later on the main thread, not inside this call. The
	 * other boolean broadcast helpers below follow the same pattern.
	 */
	public static boolean sendMuteEvent(Context context, String from) {
		Log.d(TAG, "sendMuteEvent() - f: " + from);

		Intent intent = new Intent(Action.MUTE_EVENT);
		IntentUtil.show(TAG, "sendMuteEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendMuteEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts CHANGE_VIDEO_VIEW with no extras; it returns false only when nothing is
	 * registered for it.
	 */
	public static boolean sendChangeVideoView(Context context, String from) {
		Log.d(TAG, "sendChangeVideoView() - f: " + from);

		Intent intent = new Intent(Action.CHANGE_VIDEO_VIEW);
		IntentUtil.show(TAG, "sendChangeVideoView()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendChangeVideoView() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Writes the disabled state to the room table and the channel table first, and only then
	 * broadcasts UPDATE_CHANNEL_STATE. Receivers that re-read the database therefore see the new
	 * rows. Both database writes run on the caller's thread and stay in place even when the
	 * broadcast finds no receiver and the method returns false. The intent itself carries no sid.
	 */
	public static boolean sendUpdateRoomDisabled(Context context, long sid, String from) {

		TBL_ROOM tbl_room = new TBL_ROOM(true);
		tbl_room.updateRoomEnable(sid, -1);

		DatabaseManager.getInstance(context).getChannel().
				updateChannelState(sid, 3);

		Intent intent = new Intent(Action.UPDATE_CHANNEL_STATE);
		IntentUtil.show(TAG, "sendUpdateRoomDisabled()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendUpdateRoomDisabled() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Sends the same UPDATE_CHANNEL_STATE action as sendUpdateRoomDisabled but changes no database
	 * rows. The intent has no extras, so listeners cannot tell the two calls apart.
	 */
	public static boolean sendUpdateRoomEvent(Context context, long sid, String from) {
		Intent intent = new Intent(Action.UPDATE_CHANNEL_STATE);
		IntentUtil.show(TAG, "sendUpdateRoomEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendUpdateRoomEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts APP_STOP_EVENT with no extras; false means no receiver was registered.
	 */
	public static boolean sendAppStopEvent(Context context, String from) {
		Log.d(TAG, "sendAppStopEvent() - f: " + from);

		Intent intent = new Intent(Action.APP_STOP_EVENT);
		IntentUtil.show(TAG, "sendAppStopEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendAppStopEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * TYPE_VIDEO is true only when viewType equals PTTDefine.PTT_VIEW_TYPE.I_VIDEO and false for
	 * every other view type. The method returns true even when the broadcast found no receiver;
	 * that case is only logged.
	 */
	public static boolean sendPttTypeForRoom(Context context, int viewType, String from) {
		Log.d(TAG, "sendPttTypeForRoom() - f: " + from + " mViewType " + viewType);
		Intent intent = new Intent(Action.UPDATE_PTT_TYPE);
		// view type 3 = video PTT
		intent.putExtra(Extra.TYPE_VIDEO, PTTDefine.PTT_VIEW_TYPE.I_VIDEO == viewType);
		IntentUtil.show(TAG, "sendPttTypeForRoom()", intent);

		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendPttTypeForRoom() failed!");
		}
		return true;
	}

	/**
	 * The badge flag is stored under the literal key "needBadge" and not under an Extra constant,
	 * so receivers must read that exact string. It returns true whether or not the broadcast
	 * reached a receiver.
	 */
	public static boolean sendOrganizationUpdateEvent(Context context, String from,
			boolean needBadge) {
		Log.d(TAG, "sendOrganizationUpdateEvent() - f: " + from + " needBadge " + needBadge);
		Intent intent = new Intent(Action.ORGANIZATION_EVENT);
		intent.putExtra("needBadge", needBadge);
		IntentUtil.show(TAG, "sendOrganizationUpdateEvent()", intent);

		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendOrganizationUpdateEvent() failed!");
		}
		return true;
	}

	/**
	 * Broadcasts POWER_STATE_CHANGED with no extras; false means no receiver matched.
	 */
	public static boolean sendPowerStateChanged(Context context, String from) {
		Log.d(TAG, "sendPowerStateChanged() - f: " + from);

		Intent intent = new Intent(Action.POWER_STATE_CHANGED);
		IntentUtil.show(TAG, "sendPowerStateChanged()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendPowerStateChanged() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Overload that carries retry data: the on/off flag, the retry flag, the retry timer as a long
	 * and the user-off flag. Its parameter list (boolean, boolean, long, boolean) differs from the
	 * other overload only in the long, so a literal third argument picks the overload.
	 */
	public static boolean sendPowerOnRequest(Context context, boolean onOff, boolean rePowerOn, long rePowerOnTimer, boolean powerOffByUser, String from) {
		Log.d(TAG, "sendPowerOnRequest() - f: " + from + ", powerOnOff: " + onOff + ", rePowerOn: "
				+ rePowerOn + ", timerDelay:" + rePowerOnTimer + ", powerOffByUser:" + powerOffByUser);

		Intent intent = new Intent(Action.POWER_ON_REQUEST);
		intent.putExtra(Extra.POWER_ONOFF, onOff);
		intent.putExtra(Extra.POWER_ON_RETRY, rePowerOn);
		intent.putExtra(Extra.POWER_ON_RETRY_TIMER, rePowerOnTimer);
		intent.putExtra(Extra.POWER_OFF_BYUSER, powerOffByUser);
		IntentUtil.show(TAG, "sendPowerOnRequest()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendPowerOnRequest() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Overload that puts SINGLE_TOP in place of the retry extras. It uses the same
	 * POWER_ON_REQUEST action, so one receiver handles both overloads and must cope with whichever
	 * keys are missing.
	 */
	public static boolean sendPowerOnRequest(Context context, boolean onOff, boolean singleTop, boolean powerOffByUser, String from) {
		Log.d(TAG, "sendPowerOnRequest() - f: " + from + ", powerOnOff: " + onOff + ", singleTop: " + singleTop + ", powerOffByUser:" + powerOffByUser);

		Intent intent = new Intent(Action.POWER_ON_REQUEST);
		intent.putExtra(Extra.POWER_ONOFF, onOff);
		intent.putExtra(Extra.SINGLE_TOP, singleTop);
		intent.putExtra(Extra.POWER_OFF_BYUSER, powerOffByUser);
		IntentUtil.show(TAG, "sendPowerOnRequest()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendPowerOnRequest() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts AUDIO_EVENT with no extras and returns false when no receiver is registered.
	 */
	public static boolean sendAudioEvent(Context context, String from) {
		Log.d(TAG, "sendAudioEvent() - f: " + from);

		Intent intent = new Intent(Action.AUDIO_EVENT);
		IntentUtil.show(TAG, "sendAudioEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendAudioEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts CONNECTIVITY_EVENT with no extras and returns false when no receiver is
	 * registered.
	 */
	public static boolean sendConnectivityEvent(Context context, String from) {
		Log.d(TAG, "sendConnectivityEvent() - f: " + from);

		Intent intent = new Intent(Action.CONNECTIVITY_EVENT);
		IntentUtil.show(TAG, "sendConnectivityEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendConnectivityEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts BOTTOM_EVENT with no extras and returns false when no receiver is registered.
	 */
	public static boolean sendBottomHideEvent(Context context, String from) {
		Log.d(TAG, "sendMuteEvent() - f: " + from);

		Intent intent = new Intent(Action.BOTTOM_EVENT);
		IntentUtil.show(TAG, "sendBottomHideEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendBottomHideEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts OEM_SYNC_EVENT with no extras and returns false when no receiver is registered.
	 */
	public static boolean sendOemSyncEvent(Context context, String from) {
		Log.d(TAG, "sendOemSyncEvent() - f: " + from);

		Intent intent = new Intent(Action.OEM_SYNC_EVENT);
		IntentUtil.show(TAG, "sendOemSyncEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendOemSyncEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Serialises the LocationEvent into Extra.LOCATION_EVENT; the receiver has to parse the string
	 * back into an object.
	 */
	public static boolean sendLocationEvent(Context context, LocationEvent locationEvent,
			String from) {
		Log.d(TAG, "sendLocationEvent() - f: " + from);

		Intent intent = new Intent(Action.LOCATION_EVENT);
		intent.putExtra(Extra.LOCATION_EVENT, JSUtil.json2String(locationEvent));
		IntentUtil.show(TAG, "sendLocationEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendLocationEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Convenience overload that passes reason 0. Because the reason is attached only for a failed
	 * start, a START_FAILED event sent through this overload carries REASON 0, and other events
	 * carry no REASON at all.
	 */
	public static boolean sendCallEvent(Context context, CallInfo callInfo, int callEvent,
			String from) {
		return sendCallEvent(context, callInfo, callEvent, 0, from);
	}

	/**
	 * Puts the serialised CallInfo and the int event code on CALL_EVENT. A receiver reading REASON
	 * for any other event gets its getIntExtra default.
	 */
	public static boolean sendCallEvent(Context context, CallInfo callInfo, int callEvent,
			int reason, String from) {
		Log.d(TAG, "sendCallEvent() - f: " + from + ", callEvent: " + callEvent + ", reason: "
				+ reason);

		Intent intent = new Intent(Action.CALL_EVENT);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		intent.putExtra(Extra.CALL_EVENT, callEvent);
		// reason is only attached for call event 1
		if (callEvent == CallDefine.CALL_EVENT.I_START_FAILED) {
			intent.putExtra(Extra.REASON, reason);
		}
		IntentUtil.show(TAG, "sendCallEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendCallEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Carries two serialised payloads, the call and the MBCP event, which the receiver decodes
	 * separately.
	 */
	public static boolean sendMbcpEvent(Context context, CallInfo callInfo, MbcpEvent mbcpEvent,
			String from) {
		Log.d(TAG, "sendMbcpEvent() - f: " + from);

		Intent intent = new Intent(Action.MBCP_EVENT);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		intent.putExtra(Extra.MBCP_EVENT, JSUtil.json2String(mbcpEvent));
		IntentUtil.show(TAG, "sendMbcpEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendMbcpEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Wraps the event code and channel id in a ChannelEvent and sends it serialised. Unlike the
	 * overload further down, it puts no CHANNEL_NAME.
	 */
	public static boolean sendChannelEvent(Context context, int channelEvent, long channelId,
			String from) {
		Log.d(
				TAG, "sendChannelEvent() - f: " + from + ", event: " + channelEvent + ", sid: " + channelId);

		ChannelEvent chEvent = new ChannelEvent(channelEvent, channelId);

		Intent intent = new Intent(Action.CHANNEL_EVENT);
		intent.putExtra(Extra.CHANNEL_EVENT, JSUtil.json2String(chEvent));
		IntentUtil.show(TAG, "sendChannelEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendChannelEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Serialises the ChatEvent into Extra.CHAT_EVENT and returns false when no receiver matched.
	 */
	public static boolean sendChatEvent(Context context, ChatEvent chatEvent, String from) {
		Log.d(TAG, "sendChatEvent() - f: " + from);
		Intent intent = new Intent(Action.CHAT_EVENT);
		intent.putExtra(Extra.CHAT_EVENT, JSUtil.json2String(chatEvent));
		IntentUtil.show(TAG, "sendChatEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendChatEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * A null chatRcv sends CHAT_RCV with no payload, so getStringExtra(Extra.CHAT_RCV) returns
	 * null on the receiving side and must be handled there.
	 */
	public static boolean sendChatRcv(Context context, ChatRcv chatRcv, String from) {
		Log.d(TAG, "sendChatRcv() - f: " + from);

		Intent intent = new Intent(Action.CHAT_RCV);
		if (chatRcv != null) {
			intent.putExtra(Extra.CHAT_RCV, JSUtil.json2String(chatRcv));
		}
		IntentUtil.show(TAG, "sendChatRcv()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendChatRcv() failed!");
			return false;
		}
		return true;
	}

	/**
	 * As with sendChatRcv, a null jsScfDataRcv still sends the action but without the info extra.
	 */
	public static boolean sendSTTConvertFinishedRcv(Context context, JSScfDataRcv jsScfDataRcv, String from) {
		Log.d(TAG, "sendSTTConvertFinishedRcv() - f: " + from);

		Intent intent = new Intent(Action.STT_CONVERT_FINISHED_EVENT);
		if (jsScfDataRcv != null) {
			intent.putExtra(Extra.STT_CONVERT_FINISHED_INFO, JSUtil.json2String(jsScfDataRcv));
		}
		IntentUtil.show(TAG, "sendSTTConvertFinishedRcv()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendSTTConvertFinishedRcv() failed!");
			return false;
		}
		return true;
	}

	/**
	 * The call info is optional and is left off when null. scfData is put as given, so a null
	 * argument comes back as null from getStringExtra.
	 */
	public static boolean sendSCFDataRcv(Context context, CallInfo callInfo, String scfData,
			String from) {
		Log.d(TAG, "sendSCFDataRcv() - f: " + from);

		Intent intent = new Intent(Action.SCF_DATA_RCV);
		if (callInfo != null) {
			intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		}
		intent.putExtra(Extra.SCF_DATA_RCV, scfData);
		IntentUtil.show(TAG, "sendSCFDataRcv()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendSCFDataRcv() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Sends the SCF state as a plain int under Extra.SCF_STATE.
	 */
	public static boolean sendSCFStateChanged(Context context, int scfState, String from) {
		Log.d(TAG, "sendSCFStateChanged() - f: " + from + ", state: " + scfState);

		Intent intent = new Intent(Action.SCF_STATE_CHANGED);
		intent.putExtra(Extra.SCF_STATE, scfState);
		IntentUtil.show(TAG, "sendSCFStateChanged()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendSCFStateChanged() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts SILENT_INSTALL_EVENT; the return value follows the same no-receiver rule as the
	 * other local broadcasts.
	 */
	public static boolean sendSilentInstallEvent(Context context, boolean onOff, String from) {

		Log.d(TAG, "sendSilentInstallEvent() - f: " + from + ", result: " + onOff);

		Intent intent = new Intent(Action.SILENT_INSTALL_EVENT);
		IntentUtil.show(TAG, "sendSilentInstallEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendSilentInstallEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Convenience overload that sends the call start with BCP_FORCE_JOIN set to false.
	 */
	public static boolean sendCallStartToService(Context context, CallInfo callInfo,
			CMD_JOIN_REQ joinReq, String from) {
		return sendCallStartToService(context, callInfo, false, joinReq, from);
	}

	/**
	 * Builds an explicit RuntimeService intent with the call.start command, the serialised call
	 * and the force-join flag, plus the join request when one is given. Each startService call
	 * delivers a new intent to the running service. startService returns null only when the
	 * service component cannot be found, which is reported as false here. Exceptions that
	 * startService raises, for example when the platform refuses a background start, reach the
	 * caller uncaught.
	 */
	public static boolean sendCallStartToService(Context context, CallInfo callInfo, boolean b,
			CMD_JOIN_REQ joinReq, String from) {
		Log.d(TAG, "sendCallStartToService() - f: " + from + ", bBCPForcedJoined:" + b);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.CALL_START);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		intent.putExtra(Extra.BCP_FORCE_JOIN, b);
		if (joinReq != null) {
			intent.putExtra(Extra.JOIN_REQ, JSUtil.json2String(joinReq));
		}
		IntentUtil.show(TAG, "sendCallStartToService()", intent);

		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendCallStartToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Same service path with the call.stop command; the bye request is optional and is only put
	 * when non-null.
	 */
	public static boolean sendCallStopToService(Context context, CallInfo callInfo,
			CMD_BYE_REQ byeReq, String from) {
		Log.d(TAG, "sendCallStopToService() - f: " + from);
		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.CALL_STOP);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		if (byeReq != null) {
			intent.putExtra(Extra.BYE_REQ, JSUtil.json2String(byeReq));
		}
		IntentUtil.show(TAG, "sendCallStopToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendCallStopToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Always sets BCP_FORCE_JOIN to true for a channel start. Unlike the boolean senders, it
	 * returns the intent that was started on success and null on failure, so callers must test the
	 * result for null.
	 */
	public static Intent sendChannelStartToService(Context context, ChannelObject channelObject,
			String from) {
		Log.d(TAG, "sendChannelStartToService() - f: " + from);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.CHANNEL_START);
		intent.putExtra(Extra.CHANNEL_INFO, JSUtil.json2String(channelObject));
		intent.putExtra(Extra.BCP_FORCE_JOIN, true);
		IntentUtil.show(TAG, "sendChannelStartToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendChannelStartToService() failed!");
			return null;
		}
		return intent;
	}

	/**
	 * Same as the shorter sendChannelEvent, but it also puts the channel name as a plain string,
	 * which may be null.
	 */
	public static boolean sendChannelEvent(Context context, int channelEvent, long channelId,
			String channelName, String from) {
		Log.d(
				TAG, "sendChannelEvent() - f: " + from + ", event: " + channelEvent + ", sid: " + channelId +
						", name:" + channelName);

		ChannelEvent chEvent = new ChannelEvent(channelEvent, channelId);

		Intent intent = new Intent(Action.CHANNEL_EVENT);
		intent.putExtra(Extra.CHANNEL_EVENT, JSUtil.json2String(chEvent));
		intent.putExtra(Extra.CHANNEL_NAME, channelName);
		IntentUtil.show(TAG, "sendChannelEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendChannelEvent() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Sends the mbcp.talk command to RuntimeService with the serialised call and talk payloads.
	 */
	public static boolean sendMbcpTalkToService(Context context, CallInfo callInfo,
			TalkInfo talkInfo, String from) {
		Log.d(TAG, "sendMbcpTalkToService() - f: " + from);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.MBCP_TALK);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		intent.putExtra(Extra.TALK_INFO, JSUtil.json2String(talkInfo));
		IntentUtil.show(TAG, "sendMbcpTalkToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendMbcpTalkToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Sends the chat command to RuntimeService with only the serialised ChatInfo; no call info is
	 * attached.
	 */
	public static boolean sendChatToService(Context context, ChatInfo chatInfo, String from) {
		Log.d(TAG, "sendChatToService() - f: " + from);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.CHAT);
		intent.putExtra(Extra.CHAT_INFO, JSUtil.json2String(chatInfo));
		IntentUtil.show(TAG, "sendChatToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendChatToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Uses the same JOIN_REQ key as a call start, so the service tells the two apart only by the
	 * COMMAND value, media.change or call.start.
	 */
	public static boolean sendMediaChangeToService(Context context, CallInfo callInfo, CMD_JOIN_REQ joinReq, String from) {
		Log.d(TAG, "sendMediaChangeToService() - f: " + from);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.MEDIA_CHANGE);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		if(joinReq != null) {
			intent.putExtra(Extra.JOIN_REQ, JSUtil.json2String(joinReq));
		}
		IntentUtil.show(TAG, "sendMediaChangeToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendMediaChangeToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Uses context.sendBroadcast, a system-wide broadcast that apps outside this one can receive,
	 * and puts this app's package name and a fixed "assignKeyPtt" value in it. That call returns
	 * nothing, so this method returns true in every case.
	 */
	public static boolean sendPTTKeyAssignKyocera(Context context, String from) {
		Log.d(TAG, "sendPTTKeyAssignKyocera() - f: " + from);

		Intent intent = new Intent(Action.PTT_BUTTON_ASSIGNKEY_KYOCERA);
		intent.putExtra("android.intent.extra.PACKAGE_NAME", context.getPackageName());
		intent.putExtra("assignKeyPtt", "Kyocera");
		context.sendBroadcast(intent);
		return true;
	}

	/**
	 * Sends TOUCH_EVENT locally with REASON set from the key state. It returns nothing, so a
	 * missing receiver only produces a log warning.
	 */
	public static void sendPTTKeyEvent(Context context, boolean onOff, String from) {
		Log.d(TAG, "sendPTTKeyEvent() - f: " + from);

		Intent intent = new Intent(Action.TOUCH_EVENT);
		int reason;
		// 9009: PTT key down, 9010: PTT key up
		if (onOff) {
			reason = 9009;
		} else {
			reason = 9010;
		}
		intent.putExtra(Extra.REASON, reason);

		IntentUtil.show(TAG, "sendPTTKeyEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendPTTKeyEvent() failed!");
		}
	}

	/**
	 * Passes the caller's reason through unchanged on TOUCH_EVENT. Like sendPTTKeyEvent, it
	 * reports no result.
	 */
	public static void sendUITouchEvent(Context context, int reason, String from) {
		Log.d(TAG, "sendUITouchEvent() - f: " + from + ", reason: " + reason);

		Intent intent = new Intent(Action.TOUCH_EVENT);
		intent.putExtra(Extra.REASON, reason);
		IntentUtil.show(TAG, "sendUITouchEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendUITouchEvent() failed!");
		}
	}

	/**
	 * Uses the same two reason values as sendPTTKeyEvent: hook true sends 9009 and hook false
	 * sends 9010, but on VOIP_HOOK_EVENT instead of TOUCH_EVENT.
	 */
	public static void sendVoIPHookEvent(Context context, boolean hook, String from) {
		Log.d(TAG, "sendVoIPHookEvent() - f: " + from);

		Intent intent = new Intent(Action.VOIP_HOOK_EVENT);
		int reason = hook ? 9009 : 9010;
		intent.putExtra(Extra.REASON, reason);

		IntentUtil.show(TAG, "sendVoIPHookEvent()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendVoIPHookEvent() failed!");
		}
	}

	/**
	 * Sends the touch command and reason to RuntimeService and returns false only when
	 * startService returns null.
	 */
	public static boolean sendTouchToService(Context context, int reason, String from) {
		Log.d(TAG, "sendTouchToService() - f: " + from + ", reason: " + reason);

		Intent intent = new Intent(context, RuntimeService.class);
		intent.setAction(Action.RUNTIME_SERVICE);
		intent.putExtra(Extra.COMMAND, Command.TOUCH);
		intent.putExtra(Extra.REASON, reason);

		IntentUtil.show(TAG, "sendTouchToService()", intent);
		if (context.startService(intent) == null) {
			Log.w(TAG, "[" + from + "] sendTouchToService() failed!");
			return false;
		}
		return true;
	}

	/**
	 * Sends the same network-changed reason down two paths: first as a touch command to
	 * RuntimeService, then as a local TOUCH_EVENT. The service call's result is not checked, so
	 * the local broadcast goes out even when the service start failed.
	 */
	public static void sendDefaultNetworkChanged(Context context, String from) {
		Log.d(TAG, "sendDefaultNetworkChanged() - f: " + from);

		// 9008: default network changed
		sendTouchToService(context, PTTDefine.TOUCH_REASON.I_DEFAULT_NETWORK_CHANGED, from);

		Intent intent = new Intent(Action.TOUCH_EVENT);
		intent.putExtra(Extra.REASON, PTTDefine.TOUCH_REASON.I_DEFAULT_NETWORK_CHANGED);

		IntentUtil.show(TAG, "sendDefaultNetworkChanged()", intent);
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent) == false) {
			Log.w(TAG, "[" + from + "] sendDefaultNetworkChanged() failed!");
		}
	}

	/**
	 * Sends a fixed down or up action with context.sendBroadcast, so it goes system-wide rather
	 * than through LocalBroadcastManager. It carries no extras. The log label says
	 * sendPTTKeyPress().
	 */
	public static void sendPTTKeyToReceiver(Context context, boolean keyDown, String from) {
		Log.d(TAG, "sendPTTKeyToReceiver() - f: " + from + ", isDown: " + keyDown);

		Intent intent;
		if (keyDown) {
			intent = new Intent("android.intent.action.PTT.down");
		} else {
			intent = new Intent("android.intent.action.PTT.up");
		}

		IntentUtil.show(TAG, "sendPTTKeyPress()", intent);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens CallRuntimeActivity with the caller's command and the serialised call. NEW_TASK lets
	 * this run from a non-Activity context such as a service. SINGLE_TOP with CLEAR_TOP means an
	 * existing instance is kept and receives the intent through onNewIntent, and any activities
	 * above it in the task are finished.
	 */
	public static void startTELRuntimeActivity(Context context, String cmd, CallInfo callInfo,
			String from) {
		Log.d(TAG, "startTELRuntimeActivity() - f: " + from + ", cmd: " + cmd);

		Intent intent = new Intent(context, CallRuntimeActivity.class);
		intent.setAction(Action.TEL_RUNTIME_ACTIVITY);
		intent.putExtra(Extra.COMMAND, cmd);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		// NEW_TASK | SINGLE_TOP | CLEAR_TOP
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Despite the name, it targets MainActivity and uses the PTT_RUNTIME_ACTIVITY action, so
	 * MainActivity must read COMMAND and CALL_INFO for this action.
	 */
	public static void startPTTRuntimeActivity(
			Context context, String cmd, CallInfo callInfo, boolean single_top, String from) {
		Log.d(
				TAG, "startPTTRuntimeActivity() - f: " + from + ", cmd: " + cmd + ", singleTop: " + single_top);

		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Action.PTT_RUNTIME_ACTIVITY);
		intent.putExtra(Extra.COMMAND, cmd);
		intent.putExtra(Extra.CALL_INFO, JSUtil.json2String(callInfo));
		// singleTop 이거나 MainActivity가 화면에 노출/실행중인 상태이면 기존 태스크를 재사용
		if (single_top
				|| CurrentManager
				.getInstance(context)
				.isVisible(MainActivity.class)
				|| CurrentManager
				.getInstance(context)
				.isOnlyRunning(MainActivity.class)) {
			// When none of the three conditions holds, the else branch uses NEW_TASK with
			// RESET_TASK_IF_NEEDED instead. That opens or brings forward the task without clearing
			// activities above MainActivity and without routing the intent to an existing instance
			// through onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			// NEW_TASK | RESET_TASK_IF_NEEDED
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}

		context.startActivity(intent);
	}

	/**
	 * Forwards the action, extras and data of originIntent to MainActivity, copying each part only
	 * when it is non-null. A null originIntent opens MainActivity with no action or extras. The
	 * flags always reuse an existing instance and clear the activities above it.
	 */
	public static void startAppActivity(Context context, Intent originIntent, String from) {
		Log.d(TAG, "startAppActivity() - f: " + from + ", originIntent: " + originIntent);

		Intent intent = new Intent(context, MainActivity.class);
		if (originIntent != null) {
			if (originIntent.getAction() != null) {
				intent.setAction(originIntent.getAction());
			}
			if (originIntent.getExtras() != null) {
				intent.putExtras(originIntent.getExtras());
			}
			if (originIntent.getData() != null) {
				intent.setData(originIntent.getData());
			}
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);
	}

	/**
	 * Copies originIntent the same way as startAppActivity, then chooses the flags from
	 * single_top. A true value reuses the top instance and clears above it, and a false value uses
	 * RESET_TASK_IF_NEEDED.
	 */
	public static void startMainActivity(Context context, Intent originIntent, String action, boolean single_top, String from) {
		Log.d(TAG, "startMainActivity() - f: " + from + ", originIntent: " + originIntent +
				", singleTop:" + single_top);

		Intent intent = new Intent(context, MainActivity.class);
		if (originIntent != null) {
			if (originIntent.getAction() != null) {
				intent.setAction(originIntent.getAction());
			}
			if (originIntent.getExtras() != null) {
				intent.putExtras(originIntent.getExtras());
			}
			if (originIntent.getData() != null) {
				intent.setData(originIntent.getData());
			}
		}

		// A non-null action replaces any action copied from originIntent with
		// Action.MAIN_ACTIVITY; the text of the argument itself is never used. A null action keeps
		// the copied action.
		if (action != null) {
			intent.setAction(Action.MAIN_ACTIVITY);
		}

		if (single_top) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}

		context.startActivity(intent);
	}

	/**
	 * Opens MainActivity with the MAIN_ACTIVITY action and the given command. DIAL_NUMBER is put
	 * only when non-null. The flags always reuse an existing instance.
	 */
	public static void startMainActivity(Context context, String cmd, String dialNumber,
			String from) {
		Log.d(TAG, "startMainActivity() - f: " + from + ", cmd: " + cmd + ", number: " + dialNumber);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Action.MAIN_ACTIVITY);
		intent.putExtra(Extra.COMMAND, cmd);
		if (dialNumber != null) {
			intent.putExtra(Extra.DIAL_NUMBER, dialNumber);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);
	}

	/**
	 * Stores the room id and group flag under the literal keys "data_rid" and "is_channel", which
	 * RoomActivity must read with getLongExtra and getBooleanExtra. NEW_TASK is added only when
	 * newTaskFlag is true, so callers passing a non-Activity context need to set it.
	 */
	public static void startRoomActivity(Context context,
			long sid, boolean isGroup, boolean newTaskFlag, String from) {
		Log.d(TAG, "startRoomActivity() - f: " + from + ", sid: " + sid + ", newTask: " + newTaskFlag);

		Intent intent = new Intent(context, RoomActivity.class);
		intent.putExtra("data_rid", sid);
		intent.putExtra("is_channel", isGroup);

		if (newTaskFlag) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	/**
	 * Same extras as startRoomActivity, but it starts through the activity so that the result
	 * comes back to that activity's onActivityResult with the given requestCode.
	 */
	public static void startRoomActivityForResult(Activity activity, int requestCode,
			long sid, boolean isGroup, boolean newTaskFlag, String from) {
		Log.d(TAG, "startRoomActivity() - f: " + from + ", sid: " + sid + ", newTask: " + newTaskFlag);

		Intent intent = new Intent(activity, RoomActivity.class);
		intent.putExtra("data_rid", sid);
		intent.putExtra("is_channel", isGroup);
		if (newTaskFlag) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}


		activity.startActivityForResult(intent, requestCode);
	}
}
