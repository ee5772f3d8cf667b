/*
 * Manages one socket session to the SCF server and turns app actions into JSON requests sent over
 * it. startPoller creates and begins an SCFSocketIO, stopPoller ends it, and while it exists every
 * send method can reach the server. Each send method fills a request object with the local user, a
 * message id and a timestamp, serializes it with JSUtil, and passes it to sendToSocket with a
 * session id, a service feature id and an action code. The join, leave, media-change and release
 * requests wrap the caller's listener so the response is logged before it is forwarded. Incoming
 * acknowledgements are parsed back into JSScfDataRcv by flow2DataRcv.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.mvp.proto.model.session.SessionManager;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.VoipAddress;
import com.ti2.okitoki.common.data.ChatInfo;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.SCFSocketIO;
import com.ti2.okitoki.proto.session.scf.ScfSession;
import com.ti2.okitoki.proto.session.scf.json.JSScfCause;
import com.ti2.okitoki.proto.session.scf.json.JSScfChannelJoinReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfChannelLeaveReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfChatReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfLocationControlReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfLocationEventReq;
import com.ti2.okitoki.proto.session.scf.json.JSScfPoi;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;

import java.util.List;

public class SCFManager {
	public static final String LOG_TAG = SCFManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance under the class lock, so every caller shares one manager and
	 * one socket.
	 */
	public static SCFManager instance = null;

	public Context context = null;
	/**
	 * Null means no session. Each send path checks it, startPoller replaces it, and stopPoller
	 * clears it.
	 */
	public SCFSocketIO socketIO = null;

	public SCFManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the context passed on the first call is kept; the context argument of later calls is
	 * ignored once the instance exists.
	 */
	public static SCFManager getInstance(Context context) {
		synchronized (SCFManager.class) {
			if (instance == null)
				instance = new SCFManager(context);
		}
		return instance;
	}

	/**
	 * True as soon as a socket object exists, whatever its connection state; isActive additionally
	 * requires the I_ACTIVE status.
	 */
	public boolean isRunning() {
		return this.socketIO != null;
	}

	/**
	 * Compares the sender's iuid in the received data with the local id from PTTSettings; dataRcv
	 * and its sender must be non-null.
	 */
	public boolean isFromMe(JSScfDataRcv dataRcv) {
		return (dataRcv.getFrom().getIuid() == PTTSettings.getInstance(
				context).getLocalId());
	}

	/**
	 * Ends any existing socket before building a new one, so at most one socket is held at a time.
	 * If begin throws, the exception is only printed, socketIO still holds the new instance, and
	 * isRunning reports true.
	 */
	public synchronized void startPoller(SESSION.Listener listener) {
		Log.e(LOG_TAG, "startPoller()");
		try {
			if (this.socketIO != null) {
				this.socketIO.end();
			}
			this.socketIO = new SCFSocketIO(this.context, new ScfSession(),
					listener);
			this.socketIO.begin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isActive() {
		// Reads the field once into a local because this method is not synchronized. stopPoller
		// may null the field between the null check and getStatus, and the local copy keeps both
		// reads on the same object.
		SCFSocketIO socket = this.socketIO;
		return (socket != null && socket.getStatus() == SessionManager.I_ACTIVE);
	}

	public synchronized void stopPoller() {
		Log.e(LOG_TAG, "stopPoller()");
		if (this.socketIO != null) {
			this.socketIO.end();
			this.socketIO = null;
		}
	}

	/**
	 * Returns 0 when the socket handled the reset, 100004 when there is no socket (the same code
	 * sendToSocket uses), and EReason.ESEND if the socket throws.
	 */
	public synchronized int resetPoller() {
		try {
			if (this.socketIO != null) {
				this.socketIO.resetPoller();
			} else {
				return 100004;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return EReason.ESEND;
		}

		return 0;
	}

	/**
	 * Same result codes as resetPoller: 0, 100004 with no socket, and ESEND on an exception.
	 */
	public synchronized int checkPoller() {
		try {
			if (this.socketIO != null) {
				this.socketIO.checkPoller();
			} else {
				return 100004;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return EReason.ESEND;
		}

		return 0;
	}

	/**
	 * Only logs the incoming data; the try block keeps an exception from a getter inside the log
	 * message from reaching the caller.
	 */
	public void checkIncoming(SCF_DATA_REQ dataReq, JSScfDataRcv dataRcv) {
		try {
			Log.d(LOG_TAG, "checkIncoming() ctype: "
					+ dataRcv.getContentType() + ", sid: " + dataRcv.getSid()
					+ ", from: " + dataRcv.getFrom() + ", dataRcv: "
					+ dataRcv.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	///////////////////////////////////////////////////////////////////////
	// flow to scf receive data
	///////////////////////////////////////////////////////////////////////
	public JSScfDataRcv flow2DataRcv(FlowedMessage flow) {
		int result = flow.getResult();
		String ack_data = flow.getAck_data();
		Log.d(LOG_TAG, "flow2DataRcv() result: " + EReason.valueOf(result));

		JSScfDataRcv dataRcv = null;

		if (!TextUtils.isEmpty(ack_data)) {
			try {
				dataRcv = JSUtil.json2Object(ack_data, JSScfDataRcv.class);

				Log.v(LOG_TAG, "RcvData - " + dataRcv.toString());
			} catch (Exception e) {
				e.printStackTrace();
				dataRcv = null;
			}
		}

		return dataRcv;
	}

	///////////////////////////////////////////////////////////////////////
	// scf send requests
	///////////////////////////////////////////////////////////////////////

	public int sendChat(ChatInfo chatInfo, MESSAGE.Listener listener) {
		Log.d(LOG_TAG, "sendChat() chatInfo : " + chatInfo);

		JSScfChatReq jsChatReq = chatInfo.getChatReq();

		// Fills in the sender only when the caller left it unset, so a preset sender is kept.
		if (jsChatReq.getFrom() == null) {
			jsChatReq.setFrom(PTTSettings.getInstance(context).toLocalUser());
		}

		return sendToSocket(chatInfo.isGroup(), jsChatReq.getSid(),
				jsChatReq.getSid(), SCF.SCF_CHAT_SERVICE_FEATURE_ID, 0,
				jsChatReq.getMessageId(), JSUtil.json2String(jsChatReq), listener);
	}

	/**
	 * Each call gets a fresh message id derived from the local id (cast to int) and a millisecond
	 * timestamp. targetLists is passed to the request as given.
	 */
	public int sendLocationRequest(String contentType, long sid,
			List<Long> targetLists, MESSAGE.Listener listener) {
		Log.d(LOG_TAG, "sendLocationRequest() ctype : " + contentType
				+ ", sid: " + sid);

		JSScfLocationControlReq req = new JSScfLocationControlReq(contentType);

		req.setFrom(PTTSettings.getInstance(context).toLocalUser());
		req.setSid(sid);
		req.setMessageId(UUIDUtil.next((int) PTTSettings.getInstance(context)
				.getLocalId()));
		req.setTimeStamp(DateUtil.toFormatString("yyyyMMddHHmmssSSS"));
		req.setTargetList(targetLists);

		// The action follows the content type. A type that maps to
		// I_CTYPE_LOCATION_CONTROL_TRACKING_CANCEL is sent with
		// ACTION_LOCATION_TRACKING_CANCEL_CONTROL; any other type is sent with
		// ACTION_LOCATION_CONTROL.
		int event = SCF.valueOfCType(req.getContentType());
		int action = SCF.ACTION_LOCATION_CONTROL;

		if (event == SCF.I_CTYPE_LOCATION_CONTROL_TRACKING_CANCEL) {
			action = SCF.ACTION_LOCATION_TRACKING_CANCEL_CONTROL;
		}

		if (req.getFrom() == null) {
			req.setFrom(PTTSettings.getInstance(context).toLocalUser());
		}

		return sendToSocket(true, req.getSid(), req.getSid(),
				600000, action, req.getMessageId(),
				JSUtil.json2String(req), listener);
	}

	/**
	 * Unlike the other senders, flowTid is the target `to` while tid is the session id, so the
	 * flow goes to one peer inside session sid.
	 */
	public int sendLocationEvent(long to, long sid, JSScfPoi poi,
			MESSAGE.Listener listener) {
		Log.d(LOG_TAG, "sendLocationRequest() sid : " + sid + ", to: " + to
				+ ", poi: " + poi);

		JSScfLocationEventReq req = new JSScfLocationEventReq();

		req.setSid(sid);
		req.setFrom(PTTSettings.getInstance(context).toLocalUser());
		req.setTimeStamp(DateUtil
				.toFormatString("yyyyMMddHHmmssSSS"));
		req.setMessageId(UUIDUtil.next((int) PTTSettings.getInstance(context)
				.getLocalId()));
		req.setPoi(poi);

		if (req.getFrom() == null) {
			req.setFrom(PTTSettings.getInstance(context).toLocalUser());
		}

		int action = SCF.ACTION_LOCATION_EVENT;

		return sendToSocket(true, to, req.getSid(), 600000, action,
				req.getMessageId(), JSUtil.json2String(req), listener);

	}

	/**
	 * Shared builder for PTT and phone joins; the wrappers below fix fid and action. The password
	 * appears in the log only as "****", or null when there is none.
	 */
	public final int sendJoinRequest(Call call, int fid, int action,
			final String contentType, String passwd, VoipAddress address,
			Long parentSid, boolean urgent, final MESSAGE.Listener listener) {
		final String messageId = PTTUtil.getMessageId(context);
		final int beepId = PTTOptions.getInstance(context).getRadioSoundPosition();
		Log.d(LOG_TAG, "sendJoin(req) ctype: " + contentType + ", sid : "
				+ call.getChannel().getSid() + ", messageId: " + messageId
				+ ", fid: " + fid + ", action: " + action + ", passwd: "
				+ (passwd != null ? "****" : null) + ", parentSid: " + parentSid + ", urgentCall: "
				+ urgent + ", beepId: " + beepId);

		JSScfChannelJoinReq joinReq = new JSScfChannelJoinReq(contentType);

		joinReq.setMessageId(messageId);
		joinReq.setSid(call.getChannel().getSid());
		joinReq.setFrom(PTTSettings.getInstance(context).toLocalUser());
		joinReq.setTelecomCode(PhoneUtil.getTelecomCode(context));
		joinReq.setTimeStamp(DateUtil.toFormatString(joinReq.getTimeInMillis(),
				"yyyyMMddHHmmssSSS"));
		joinReq.setPassword(passwd);

		// Always offers the same fixed list of audio codecs, whatever the call type.
		joinReq.setCodec("opus-nb,opus-wb,pcmu,pcma,amr-nb-oa,amr-nb-be,amr-wb-oa,amr-wb-be");

		// Video codec and the video flag are sent only when the call enables video and this build
		// variant supports it. Otherwise neither field is set.
		if (call.isVideoEnabled() && VariantManager.isSupportVideo()) {
			joinReq.setVideoCodec(PTTEngineer.getInstance(context)
					.getVideoCodec());
			joinReq.setSupportVideo(Boolean.TRUE);
		}

		// With a null address, no source IP or ports are sent, and the join carries only identity
		// and options.
		if (address != null) {
			joinReq.setSrcIp(address.getAudioIp());
			joinReq.setSrcPort(address.getAudioPort());

			// The TBCP port is sent only for PTT calls; phone calls omit it.
			if (call.isPTTCall()) {
				joinReq.setSrcTbcpPort(address.getMbcpPort());
			}

			if (call.isVideoEnabled() && VariantManager.isSupportVideo()) {
				joinReq.setSrcVideoPort(address.getVideoPort());
			}
		}

		// Boolean options go on the wire as the strings "Y" and "N".
		joinReq.setRoaming(PhoneUtil.isRoaming(context) ? "Y" : "N");
		joinReq.setUrgentCall(urgent ? "Y" : "N");
		joinReq.setBeepId(beepId);

		// The channel sid is both flowTid and tid. The wrapper listener logs the response, then
		// forwards it to the caller's listener only if that listener is non-null.
		return sendToSocket(true, call.getChannel().getSid(), call
				.getChannel().getSid(), fid, action, messageId,
				JSUtil.json2String(joinReq), new MESSAGE.Listener() {
					@Override
					public void onResponse(FlowedMessage message) {
						try {
							Log.d(LOG_TAG, "sendJoin(res) ctype: "
									+ contentType
									+ ", sid : "
									+ call.getChannel().getSid()
									+ ", messageId: " + messageId
									+ ", result: " + message.getResult()
									+ ", data: " + message.getAck_data());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (listener != null) {
							listener.onResponse(message);
						}
					}
				});
	}

	/**
	 * PTT join: password allowed, no parent session, never urgent.
	 */
	public int sendPTTJoin(Call call, String contentType, String passwd,
			VoipAddress address, MESSAGE.Listener listener) {
		return sendJoinRequest(call, SCF.SCF_PTT_SERVICE_FEATURE_ID,
				SCF.ACTION_CHANNEL_JOIN, contentType, passwd,
				address, null, false, listener);
	}

	/**
	 * Phone join: always sent without a password.
	 */
	public int sendTelJoin(Call call, String contentType, VoipAddress address,
			Long parentSid, boolean urgent, MESSAGE.Listener listener) {
		return sendJoinRequest(call, SCF.SCF_TEL_SERVICE_FEATURE_ID,
				SCF.ACTION_CALL_JOIN, contentType, null,
				address, parentSid, urgent, listener);
	}

	/**
	 * Shared builder for PTT leave, phone denial and phone release. The sid argument, not the
	 * channel sid, addresses the request, but the response log prints the channel sid. Cause is
	 * always code 0 with empty text, and the call id comes from the call's bye id.
	 */
	public final int sendLeaveRequest(Call call, int fid, int action,
			final String contentType, long sid, final MESSAGE.Listener listener) {
		final String messageId = PTTUtil.getMessageId(context);

		Log.d(LOG_TAG, "sendLeave(req) ctype: " + contentType + ", sid : "
				+ sid + ", messageId: " + messageId + ", fid: " + fid
				+ ", action: " + action);

		JSScfChannelLeaveReq leaveReq = new JSScfChannelLeaveReq(contentType);

		leaveReq.setMessageId(messageId);
		leaveReq.setSid(sid);
		leaveReq.setFrom(PTTSettings.getInstance(context).toLocalUser());
		leaveReq.setCause(new JSScfCause(Integer.valueOf(0), ""));
		leaveReq.setRoaming(PhoneUtil.isRoaming(context) ? "Y" : "N");
		leaveReq.setCallId(call.getCallInfo().getByeId());

		return sendToSocket(true, sid, sid, fid, action, messageId,
				JSUtil.json2String(leaveReq), new MESSAGE.Listener() {

					@Override
					public void onResponse(FlowedMessage message) {
						try {
							Log.d(LOG_TAG, "sendLeave(res) ctype: "
									+ contentType
									+ ", sid : "
									+ call.getChannel().getSid()
									+ ", messageId: " + messageId
									+ ", result: " + message.getResult()
									+ ", data: " + message.getAck_data());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (listener != null) {
							listener.onResponse(message);
						}
					}
				});
	}

	/**
	 * PTT feature id with the channel-leave action.
	 */
	public int sendPTTLeave(Call call, String contentType, long sid,
			MESSAGE.Listener listener) {
		return sendLeaveRequest(call, SCF.SCF_PTT_SERVICE_FEATURE_ID,
				SCF.ACTION_CHANNEL_LEAVE, contentType, sid,
				listener);
	}

	/**
	 * Phone feature id with the call-denial action; same request body as a release.
	 */
	public int sendTelDenial(Call call, String contentType, long sid,
			MESSAGE.Listener listener) {
		return sendLeaveRequest(call, SCF.SCF_TEL_SERVICE_FEATURE_ID,
				SCF.ACTION_CALL_DENIAL, contentType, sid, listener);
	}

	/**
	 * Phone feature id with the call-release action.
	 */
	public int sendTelRelease(Call call, String contentType, long sid,
			MESSAGE.Listener listener) {
		return sendLeaveRequest(call, SCF.SCF_TEL_SERVICE_FEATURE_ID,
				SCF.ACTION_CALL_RELEASE, contentType, sid, listener);
	}

	/**
	 * Reuses the join request type to announce new media for an existing call. Unlike
	 * sendJoinRequest, address is dereferenced without a null check, so callers must pass one.
	 */
	public final int sendMediaChangeRequest(Call call, int fid, int action,
			final String contentType, VoipAddress address, boolean videoEnable,
			final MESSAGE.Listener listener) {
		final String messageId = PTTUtil.getMessageId(context);

		Log.d(LOG_TAG, "sendMediaChange(req) ctype: " + contentType
				+ ", sid : " + call.getChannel().getSid() + ", messageId: "
				+ messageId + ", fid: " + fid + ", action: " + action
				+ ", videoEnabled: " + videoEnable);

		JSScfChannelJoinReq postReq = new JSScfChannelJoinReq(contentType);

		postReq.setMessageId(messageId);
		postReq.setSid(call.getChannel().getSid());
		postReq.setFrom(PTTSettings.getInstance(context).toLocalUser());
		postReq.setTelecomCode(PhoneUtil.getTelecomCode(context));
		postReq.setTimeStamp(DateUtil.toFormatString(postReq.getTimeInMillis(),
				"yyyyMMddHHmmssSSS"));

		// Here the video flag is always sent, and set to FALSE when video is off, so the server is
		// told video stops. The join leaves the flag unset in that case.
		if (videoEnable) {
			postReq.setVideoCodec(PTTEngineer.getInstance(context)
					.getVideoCodec());

			postReq.setSrcVideoPort(address.getVideoPort());
			postReq.setSupportVideo(Boolean.TRUE);
		} else {
			postReq.setSupportVideo(Boolean.FALSE);
		}

		postReq.setCodec("opus-nb,opus-wb,pcmu,pcma,amr-nb-oa,amr-nb-be,amr-wb-oa,amr-wb-be");

		postReq.setSrcIp(address.getAudioIp());
		postReq.setSrcPort(address.getAudioPort());

		if (call.isPTTCall()) {
			postReq.setSrcTbcpPort(address.getMbcpPort());
		}

		postReq.setRoaming(PhoneUtil.isRoaming(context) ? "Y" : "N");

		// Ties the change to the existing call through its bye id, the same id a leave sends as
		// callId.
		postReq.setMediaChangeCallId(call.getCallInfo().getByeId());

		return sendToSocket(true, call.getChannel().getSid(), call
				.getChannel().getSid(), fid, action, messageId,
				JSUtil.json2String(postReq), new MESSAGE.Listener() {

					@Override
					public void onResponse(FlowedMessage message) {
						try {
							Log.d(LOG_TAG, "sendMediaChange(res) ctype: "
									+ contentType + ", sid : "
									+ call.getChannel().getSid()
									+ ", messageId: " + messageId
									+ ", result: " + message.getResult()
									+ ", data: " + message.getAck_data());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (listener != null) {
							listener.onResponse(message);
						}
					}
				});
	}

	/**
	 * These four wrappers differ only in feature id (PTT or phone) and in whether the local side
	 * is the caller or the callee of the change.
	 */
	public int sendPTTCallerMediaChange(Call call, String contentType,
			VoipAddress address, boolean videoEnabled,
			MESSAGE.Listener listener) {
		return sendMediaChangeRequest(call, SCF.SCF_PTT_SERVICE_FEATURE_ID,
				SCF.ACTION_CHANNEL_METHOD_CHANGE_CALLER, contentType,
				address, videoEnabled, listener);
	}

	public int sendTelCallerMediaChange(Call call, String contentType,
			VoipAddress address, boolean videoEnabled,
			MESSAGE.Listener listener) {
		return sendMediaChangeRequest(call, SCF.SCF_TEL_SERVICE_FEATURE_ID,
				SCF.ACTION_CALL_METHOD_CHANGE_CALLER, contentType,
				address, videoEnabled, listener);
	}

	public int sendPTTCalleeMediaChange(Call call, String contentType,
			VoipAddress address, boolean videoEnabled,
			MESSAGE.Listener listener) {
		return sendMediaChangeRequest(call, SCF.SCF_PTT_SERVICE_FEATURE_ID,
				SCF.ACTION_CHANNEL_METHOD_CHANGE_CALLEE, contentType,
				address, videoEnabled, listener);
	}

	public int sendTelCalleeMediaChange(Call call, String contentType,
			VoipAddress address, boolean videoEnabled,
			MESSAGE.Listener listener) {
		return sendMediaChangeRequest(call, SCF.SCF_TEL_SERVICE_FEATURE_ID,
				SCF.ACTION_CALL_METHOD_CHANGE_CALLEE, contentType,
				address, videoEnabled, listener);
	}

	/**
	 * Releases a channel knowing only its sid, with no Call object: the content type is fixed, the
	 * PTT feature id and channel-leave action are used, and no call id is sent.
	 */
	public int sendPTTRelease(long sid, final MESSAGE.Listener listener) {
		final String messageId = PTTUtil.getMessageId(context);

		Log.d(LOG_TAG, "sendPTTRelease(req) - sid : " + sid + ", messageId: "
				+ messageId + ", fid: 300000, action: 121");

		JSScfChannelLeaveReq leaveReq = new JSScfChannelLeaveReq(
				"room/channel/release");

		leaveReq.setMessageId(messageId);
		leaveReq.setSid(sid);
		leaveReq.setFrom(PTTSettings.getInstance(context).toLocalUser());
		leaveReq.setCause(new JSScfCause(Integer.valueOf(0), ""));
		leaveReq.setRoaming(PhoneUtil.isRoaming(context) ? "Y" : "N");

		return sendToSocket(true, sid, sid, SCF.SCF_PTT_SERVICE_FEATURE_ID,
				SCF.ACTION_CHANNEL_LEAVE, messageId,
				JSUtil.json2String(leaveReq), new MESSAGE.Listener() {

					@Override
					public void onResponse(FlowedMessage message) {
						try {
							Log.d(LOG_TAG, "sendPTTRelease(res) sid : " + sid
									+ ", messageId: " + messageId
									+ ", result: " + message.getResult()
									+ ", data: " + message.getAck_data());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (listener != null) {
							listener.onResponse(message);
						}
					}
				});
	}

	/**
	 * Synchronized with startPoller and stopPoller, so the socket cannot be swapped or ended while
	 * a message is being handed to it. Returns 0 when sendMessage accepts the message and ESEND
	 * when it refuses or throws; in those cases this method does not call the listener.
	 */
	public final synchronized int sendToSocket(boolean singleMember, long flowTid, long tid, int fid, int act,
			String messageId, String jString, MESSAGE.Listener listener) {
		try {
			// A placeholder response carrying the message id. It is only delivered when there is
			// no socket, so the caller's listener still completes.
			FlowedMessage responseFlow = new FlowedMessage(-1, messageId, null, null, 0L);

			// Without a socket, the listener is called synchronously with result 100004 before the
			// method returns that same code. The listener may therefore run on the sending thread.
			if (this.socketIO == null) {
				if (listener != null) {
					responseFlow.setResult(100004);
					listener.onResponse(responseFlow);
				}
				return 100004;
			}

			if (this.socketIO.sendMessage(singleMember, flowTid, tid, fid, act, messageId, jString,
					listener)) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return EReason.ESEND;
	}

	/**
	 * Gives "status|time of last status change", or "NULL" when no socket exists.
	 */
	public String toDebug() {
		StringBuffer sb = new StringBuffer();

		if (this.socketIO != null) {
			sb.append(SessionManager.valueOf(this.socketIO.getStatus()) + "|"
					+ DateUtil.toFormatString(this.socketIO.getStatusChangedTime()));
		} else {
			sb.append("NULL");
		}

		return sb.toString();
	}
}
