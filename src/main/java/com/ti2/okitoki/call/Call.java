/*
 * Abstract base for one call, holding its state in a CallInfo and owning a VoipWrapper, a
 * ChannelWrapper and the local media addresses. The doBan, doBye, doInvite and doJoin entry points
 * forward to abstract methods that subclasses implement. doBye is the one exception, since it
 * first guards against repeat teardown and does PTT cleanup. updateCallState ties state changes to
 * the channel refresh timer and broadcasts them through PTTIntent, while release runs the teardown
 * order and ends in doBye.
 */
package com.ti2.okitoki.call;

import android.content.Context;
import android.os.Handler;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.LocationTrackingManager;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.MyHistoryObject;

public abstract class Call {
    public static final String TAG = Call.class.getSimpleName();

    public Context mContext;
    public CallManager mCallManager;
    public CallInfo mCallInfo;
    public VoipWrapper mVoipWrapper;
    public ChannelWrapper mChannelWrapper;
    public VoipAddress mLocalAddress;

    public static final int CHANNEL_RETURN_GUARD_TIMEO_COMMAND = 6000;

    /**
     * Completion callback taking this call and a CMD_RES subclass. doBye invokes it synchronously
     * when the call is already idle or leaving; on every other path, when it fires depends on the
     * subclass.
     */
    public interface OnResultListener {
        void onResult(Call call, CMD_RES res);
    }

    /**
     * The Context is read from callManager, so callManager must be non-null here even though
     * getHandler tolerates null. Each Call builds its own wrappers, and they receive this while
     * the subclass constructor has not yet run.
     */
    public Call(CallManager callManager, CallInfo callInfo, ChannelObject channel) {
        this.mContext = callManager.getContext();
        this.mCallManager = callManager;
        this.mCallInfo = callInfo;
        this.mVoipWrapper = new VoipWrapper(this);
        this.mChannelWrapper = new ChannelWrapper(this, channel);
        this.mLocalAddress = new VoipAddress();
    }

    /**
     * True for INACTIVE or FAILED, or when sessionKeepAlive is set and hasProblem finds a stuck
     * join. For example, a call JOINING for 45 s gives true with keep-alive on and false with it
     * off.
     */
    public boolean canActivate(boolean sessionKeepAlive) {
        return isCallInactive() || isCallFailed() || (sessionKeepAlive && hasProblem());
    }

    public void doBan(CMD_BAN_REQ in, OnResultListener out) {
        ban(in, out);
    }

    /**
     * Repeat teardown is harmless: when the state is already IDLE or LEAVING it reports I_OK at
     * once and never calls bye, so a second release does not reach the subclass.
     */
    public void doBye(CMD_BYE_REQ in, OnResultListener out) {
        if (isCallIdle() || isCallLeaving()) {
            Log.d(TAG, "doBye() already leaving...");
            if (out != null) {
                out.onResult(this, new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_OK));
            }
        } else {
            // IDLE is set before cleanup and bye, so a re-entrant doBye sees IDLE and returns
            // early. Through updateCallState this also stops the refresh timer and sends a
            // state-changed event.
            updateCallState(CallDefine.CALL_STATE.I_IDLE, "bye");

            if (in != null) {
                int type = in.getType();
                // Only PTT leave and release types that have a channel do this cleanup.
                // TEL_RELEASE, other types and a null request go straight to bye.
                if ((type == CallDefine.BYE_TYPE.I_PTT_LEAVE || type == CallDefine.BYE_TYPE.I_PTT_RELEASE) && getChannel() != null) {
                    if (getChannel().isTypePTT1To1()) {
                        PoolManager.getInstance(mContext).playMyStop("STOP:doBye()");
                    }
                    // The history row is stopped using its own id, sid and result, and only when
                    // the channel has one.
                    MyHistoryObject history = getChannel().getMyHistory();
                    if (history != null) {
                        DatabaseManager.getInstance(mContext).stopMyHistory(history.getHistoryId(),
                                history.getSid(), history.getResult(), "doBye");
                    }
                }
            }

            // in can still be null here if doBye was called directly with null; release always
            // passes a non-null request.
            bye(in, out);
        }
    }

    public void doInvite(CMD_INVITE_REQ in, OnResultListener out) {
        invite(in, out);
    }

    public void doJoin(CMD_JOIN_REQ in, OnResultListener out) {
        join(in, out);
    }

    public abstract void ban(CMD_BAN_REQ in, final OnResultListener out);

    public abstract void bye(CMD_BYE_REQ in, final OnResultListener out);

    public abstract void invite(CMD_INVITE_REQ in, final OnResultListener out);

    public abstract void join(CMD_JOIN_REQ in, final OnResultListener out);

    public int getCallId() {
        return mCallInfo.getCallId();
    }

    public CallInfo getCallInfo() {
        return mCallInfo;
    }

    public int getCallState() {
        return mCallInfo.getCallState();
    }

    public ChannelObject getChannel() {
        return mChannelWrapper.getChannel();
    }

    public ChannelWrapper getChannelWrapper() {
        return mChannelWrapper;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null when there is no manager, so callers that post to it must check.
     */
    public Handler getHandler() {
        return mCallManager != null ? mCallManager.getHandler() : null;
    }

    public JSUser getLastTakenUser() {
        return mCallInfo.getLastTakenUser();
    }

    public VoipAddress getLocalAddress() {
        return mLocalAddress;
    }

    public int getMbcpState() {
        return mCallInfo.getMbcpState();
    }

    public int getMbcpTalkFrom() {
        return mCallInfo.getMbcpTalkFrom();
    }

    public long getRemoteJoinTime() {
        return mCallInfo.getRemoteJoinTime();
    }

    /**
     * Reads the sid straight from the wrapper's channel with no null check, so a call without a
     * channel throws here.
     */
    public long getSid() {
        return mChannelWrapper.getChannel().getSid();
    }

    public int getTelState() {
        return mCallInfo.getTelState();
    }

    public VoipWrapper getVoipWrapper() {
        return mVoipWrapper;
    }

    /**
     * Stuck-join check. Only JOINING counts, and only when a state update time is recorded (>0)
     * and is more than 30000 ms old. With the update at t, now t+30001 returns true and logs the
     * full toDebug dump; t+30000 exactly returns false.
     */
    public boolean hasProblem() {
        long now = System.currentTimeMillis();
        long callStateUpdatedTime = mCallInfo.getCallStateUpdatedTime();
        if (isCallJoining() && callStateUpdatedTime > 0
                && (now - callStateUpdatedTime > 30000)) {
            Log.e(TAG, "hasProblem() - call: " + toDebug());
            return true;
        }
        return false;
    }

    /**
     * Moves the call to INIT, which sends a state event only if the call was not already in INIT.
     */
    public void initialize() {
        Log.v(TAG, toDisplay() + " initialize()");
        updateCallState(CallDefine.CALL_STATE.I_INIT, "initialize");
    }

    /**
     * BOTH counts as audio here and as video in isVideoEnabled.
     */
    public boolean isAudioEnabled() {
        return ((mCallInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_AUDIO) ||
                (mCallInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_BOTH));
    }

    public boolean isCallActivating() {
        return getCallState() == CallDefine.CALL_STATE.I_ACTIVATING;
    }

    public boolean isCallActive() {
        return getCallState() == CallDefine.CALL_STATE.I_ACTIVE;
    }

    public boolean isCallFailed() {
        return getCallState() == CallDefine.CALL_STATE.I_FAILED;
    }

    public boolean isCallIdle() {
        return getCallState() == CallDefine.CALL_STATE.I_IDLE;
    }

    public boolean isCallInactive() {
        return getCallState() == CallDefine.CALL_STATE.I_INACTIVE;
    }

    public boolean isCallJoined() {
        return getCallState() == CallDefine.CALL_STATE.I_JOINED;
    }

    public boolean isCallJoining() {
        return getCallState() == CallDefine.CALL_STATE.I_JOINING;
    }

    public boolean isCallLeaving() {
        return getCallState() == CallDefine.CALL_STATE.I_LEAVING;
    }

    /**
     * Floor control is tied to the call kind alone: every PTT call has it enabled and no other
     * kind does.
     */
    public boolean isMbcpEnabled() {
        return isPTTCall();
    }

    public boolean isMbcpGranted() {
        return getMbcpState() == CallDefine.MBCP_STATE.I_GRANTED;
    }

    public boolean isMbcpIdle() {
        return getMbcpState() == CallDefine.MBCP_STATE.I_IDLE;
    }

    public boolean isMbcpTaken() {
        return getMbcpState() == CallDefine.MBCP_STATE.I_TAKEN;
    }

    public boolean isMbcpTalkReqing() {
        return mCallInfo.isMbcpTalkReqing();
    }

    public boolean isMbcpTraslation() {
        return getMbcpState() == CallDefine.MBCP_STATE.I_TRANSLATION;
    }

    public boolean isPTTCall() {
        return mCallInfo.getCallKind() == CallDefine.CALL_KIND.I_PTT;
    }

    /**
     * Anything other than IDLE or LEAVING counts as running, INIT, FAILED and INACTIVE included.
     */
    public boolean isRunning() {
        Log.d(TAG, "isRunning() - callState: " + CallDefine.CALL_STATE.valueOf(getCallState()));
        return (getCallState() != CallDefine.CALL_STATE.I_IDLE) && (getCallState() != CallDefine.CALL_STATE.I_LEAVING);
    }

    /**
     * -1 means no guard is set, so the result is false. 0 means the guard is already over. Any
     * other value is an absolute deadline in epoch ms, so a deadline 1000 ms ahead gives false
     * until that moment passes.
     */
    public boolean isScanChannelGuardTimeOver() {
        long now = System.currentTimeMillis();
        boolean result = false;
        if (mCallInfo.getScanChannelGuardTimeo() != -1) {
            result = (mCallInfo.getScanChannelGuardTimeo() == 0 || mCallInfo.getScanChannelGuardTimeo() <= now);
        }
        Log.d(TAG, "isScanChannelGuardTimeOver() - current: " + now
                + ", scanChannelGuardTimeo: " + mCallInfo.getScanChannelGuardTimeo()
                + ", mbcpState: " + CallDefine.MBCP_STATE.valueOf(getMbcpState()) + ", result: " + result);
        return result;
    }

    public boolean isTalkFromFloating() {
        return getMbcpTalkFrom() == CallDefine.TALK_FROM.I_FLOATING;
    }

    public boolean isTalkFromMAP() {
        return getMbcpTalkFrom() == CallDefine.TALK_FROM.I_MAP;
    }

    public boolean isTalkFromNormal() {
        return getMbcpTalkFrom() == CallDefine.TALK_FROM.I_NORMAL;
    }

    public boolean isTalkFromPeripherial() {
        return getMbcpTalkFrom() == CallDefine.TALK_FROM.I_PERIPHERAL;
    }

    public boolean isTalkFromWidget() {
        return getMbcpTalkFrom() == CallDefine.TALK_FROM.I_WIDGET;
    }

    public boolean isTelAccepted() {
        Log.d(TAG, "isTelAccepted() - telAccepted: " + mCallInfo.isTelAccepted());
        return mCallInfo.isTelAccepted();
    }

    /**
     * Busy means the tel call was accepted or the state is RINGING_OFFHOOK; CALLING_OFFHOOK alone
     * does not count.
     */
    public boolean isTelBusy() {
        Log.d(TAG, "isTelBusy() - telAccepted: " + mCallInfo.isTelAccepted()
                + ", telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return mCallInfo.isTelAccepted() || getTelState() == CallDefine.TEL_STATE.I_RINGING_OFFHOOK;
    }

    public boolean isTelCalling() {
        Log.d(TAG, "isTelCalling() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_CALLING;
    }

    public boolean isTelIdle() {
        Log.d(TAG, "isTelIdle() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_IDLE;
    }

    /**
     * RINGING_OFFHOOK counts as both incoming and offhook, just as CALLING_OFFHOOK counts as both
     * outgoing and offhook below.
     */
    public boolean isTelIncomming() {
        Log.d(TAG, "isTelIncomming() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_RINGING_OFFHOOK
                || getTelState() == CallDefine.TEL_STATE.I_RINGING;
    }

    public boolean isTelOffhook() {
        Log.d(TAG, "isTelOffhook() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_RINGING_OFFHOOK
                || getTelState() == CallDefine.TEL_STATE.I_CALLING_OFFHOOK;
    }

    public boolean isTelOutgoing() {
        Log.d(TAG, "isTelOutgoing() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_CALLING_OFFHOOK
                || getTelState() == CallDefine.TEL_STATE.I_CALLING;
    }

    public boolean isTelRinging() {
        Log.d(TAG, "isTelRinging() - telState: " + CallDefine.TEL_STATE.valueOf(getTelState()));
        return getTelState() == CallDefine.TEL_STATE.I_RINGING;
    }

    public boolean isTypePTT1To1() {
        return mCallInfo.isTypePTT1To1();
    }

    public boolean isUrgentCall() {
        return mChannelWrapper.isUrgentCall();
    }

    public boolean isVideoEnabled() {
        return ((mCallInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_VIDEO) ||
                (mCallInfo.getMediaType() == CallDefine.MEDIA_TYPE.I_BOTH));
    }

    public boolean isVoipRunning() {
        return mVoipWrapper.isVoipRunning();
    }

    public String json2String() {
        return JSUtil.json2String(mCallInfo);
    }

    /**
     * Teardown order: stop the refresh timer, stop VoIP if it is running, then hand off to doBye.
     * The result is not awaited, because the listener passed is null.
     */
    public void release(CMD_BYE_REQ in) {
        Log.v(TAG, toDisplay() + " release()");
        mChannelWrapper.stopRefreshTimer("release");
        if (mVoipWrapper.isVoipRunning()) {
            Log.w(TAG, toDisplay() + " release() - VOIP.RUNNING stopVoip()");
            mVoipWrapper.stopVoip(mCallManager.getPTTManager(), "release");
        }
        Log.w(TAG, toDisplay() + " release() - !CALL.IDLE shutdown()");

        // With no request given, a default type is built. A PTT 1:1 channel gets PTT_RELEASE,
        // other PTT gets PTT_LEAVE, and non-PTT gets TEL_RELEASE; both PTT types trigger the
        // stop-sound and history cleanup in doBye.
        if (in == null) {
            in = new CMD_BYE_REQ();
            if (isPTTCall()) {
                if (mChannelWrapper.getChannel().isTypePTT1To1()) {
                    in.setType(CallDefine.BYE_TYPE.I_PTT_RELEASE);
                } else {
                    in.setType(CallDefine.BYE_TYPE.I_PTT_LEAVE);
                }
            } else {
                in.setType(CallDefine.BYE_TYPE.I_TEL_RELEASE);
            }
        }
        doBye(in, null);
    }

    public void setCanceled(boolean canceled, String reason) {
        Log.d(TAG, "setCanceled() - f: " + reason + ", canceled: " + canceled);
        mCallInfo.setCanceled(canceled);
    }

    /**
     * This overload writes only the video ip and port, leaving the audio and MBCP fields as they
     * were.
     */
    public void setLocalAddress(String ip, int port) {
        mLocalAddress.setVideoIp(ip);
        mLocalAddress.setVideoPort(port);
    }

    /**
     * The notice endpoint is stored as the MBCP address.
     */
    public void setLocalAddress(String audioIP, int audioPort, String videoIP, int videoPort, String noticeIP, int noticePort) {
        mLocalAddress.setAudioIp(audioIP);
        mLocalAddress.setAudioPort(audioPort);
        mLocalAddress.setVideoIp(videoIP);
        mLocalAddress.setVideoPort(videoPort);
        mLocalAddress.setMbcpIp(noticeIP);
        mLocalAddress.setMbcpPort(noticePort);
    }

    /**
     * Accepts the same encoding that isScanChannelGuardTimeOver reads: -1 for no guard, 0 for
     * already over, otherwise an absolute deadline in epoch ms.
     */
    public void setScanChannelGuardTimeo(long timeo, String reason) {
        Log.d(TAG, "setScanChannelGuardTimeo() - f: " + reason + ", scanChannelGuardTimeo: " + timeo);
        mCallInfo.setScanChannelGuardTimeo(timeo);
    }

    /**
     * Builds a multi-section dump. The VoIP and channel sections tolerate missing objects, but
     * toDisplay needs mCallInfo. The SCF and tracking sections come from app-wide singletons, so
     * they are not specific to this call.
     */
    public String toDebug() {
        StringBuffer sb = new StringBuffer();
        sb.append("[BASIC]\n");
        sb.append(toDisplay());
        sb.append("\n");
        sb.append("[TI2ME]\n");
        if (mVoipWrapper != null) {
            sb.append(mVoipWrapper.toDebug() + "\n");
            if (mVoipWrapper.getVoipArgs() != null) {
                sb.append("DST: " + mVoipWrapper.getVoipArgs().getRemoteAddress() + "\n");
            }
            sb.append("SRC: " + mLocalAddress + "\n");
        } else {
            sb.append("NULL\n");
        }
        sb.append("[CHANNEL]\n");
        if (mChannelWrapper == null || mChannelWrapper.getChannel() == null) {
            sb.append("NULL");
        } else {
            sb.append(mChannelWrapper.getChannel().toDebug());
        }
        sb.append("\n");
        sb.append("[SCF]\n");
        sb.append(SCFManager.getInstance(mContext).toDebug());
        sb.append("\n");
        sb.append("[TRACKING]\n");
        sb.append(LocationTrackingManager.getInstance(mContext).toDebug());
        return sb.toString();
    }

    /**
     * The call id is zero-padded to five digits, so 42 becomes 00042. The suffix after the pipe is
     * the time of the last state change.
     */
    public String toDisplay() {
        return "{CALL:" + String.format("%05d", getCallId())
                + "," + CallDefine.CALL_KIND.valueOf(mCallInfo.getCallKind())
                + "," + CallDefine.MEDIA_TYPE.valueOf(mCallInfo.getMediaType())
                + "," + CallDefine.SIGNAL_TYPE.valueOf(mCallInfo.getSignalType())
                + "," + CallDefine.CALL_STATE.valueOf(getCallState())
                + "|" + DateUtil.toFormatString(mCallInfo.getCallStateUpdatedTime())
                + "}";
    }

    /**
     * Only a real change does work; asking for the current state just logs. ACTIVE starts the
     * refresh timer, while IDLE, INACTIVE and FAILED stop it, and any other state leaves the timer
     * alone.
     */
    public void updateCallState(int callState, String reason) {
        Log.i(TAG, toDisplay() + "[" + reason + "]"
                + " updateCallState: " + CallDefine.CALL_STATE.valueOf(getCallState())
                + " --> " + CallDefine.CALL_STATE.valueOf(callState));
        if (getCallState() != callState) {
            switch (callState) {
                case CallDefine.CALL_STATE.I_ACTIVE:
                    mChannelWrapper.startRefreshTimer(CallDefine.CALL_STATE.valueOf(callState));
                    break;
                case CallDefine.CALL_STATE.I_IDLE:
                    mChannelWrapper.stopRefreshTimer(CallDefine.CALL_STATE.valueOf(callState));
                    break;
                case CallDefine.CALL_STATE.I_INACTIVE:
                case CallDefine.CALL_STATE.I_FAILED:
                    mChannelWrapper.stopRefreshTimer(CallDefine.CALL_STATE.valueOf(callState));
                    break;
            }
            if (getCallState() == CallDefine.CALL_STATE.I_ACTIVE) {
            }
            // The new state is stored before the broadcast, so the event and any receiver reading
            // mCallInfo see it.
            mCallInfo.setCallState(callState);
            PTTIntent.sendCallEvent(mContext, mCallInfo, CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED,
                    "updateCallState");
        }
    }

    /**
     * Unlike call and tel state, this writes every time and sends no event.
     */
    public void updateMbcpState(int mbcpState, String reason) {
        Log.d(TAG, toDisplay() + "[" + reason + "]"
                + " updateMbcpState: " + CallDefine.MBCP_STATE.valueOf(getMbcpState())
                + " --> " + CallDefine.MBCP_STATE.valueOf(mbcpState));
        mCallInfo.setMbcpState(mbcpState);
    }

    public void updateMbcpTalkReqing(boolean mbcpTalkRequesting, String reason) {
        Log.d(TAG, toDisplay() + "[" + reason + "]"
                + " updateMbcpTalkRequesting: " + mCallInfo.isMbcpTalkReqing()
                + " --> " + mbcpTalkRequesting);
        mCallInfo.setMbcpTalkReqing(mbcpTalkRequesting);
    }

    /**
     * Writes and broadcasts TEL_STATE_CHANGED only when the value actually changes.
     */
    public void updateTelState(int telState, String reason) {
        Log.i(TAG, toDisplay() + "[" + reason + "]"
                + " updateTelState: " + CallDefine.TEL_STATE.valueOf(getTelState())
                + " --> " + CallDefine.TEL_STATE.valueOf(telState));
        if (getTelState() != telState) {
            mCallInfo.setTelState(telState);
            PTTIntent.sendCallEvent(mContext, mCallInfo, CallDefine.CALL_EVENT.I_TEL_STATE_CHANGED, "updateTelState");
        }
    }

}
