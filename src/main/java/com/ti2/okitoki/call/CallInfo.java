/*
 * Holds the mutable state of one call as plain fields: integer codes for state, kind, media,
 * signal and room type, several flags, join timestamps and the last talker. The constructors set
 * defaults such as the signal type and an empty Talker. setCallState also stamps the wall-clock
 * time of the change. The room-type predicates classify roomType against RMS.ROOM_TYPE constants.
 * updateLastTakenTalker rewrites the existing Talker in place rather than replacing it.
 */
package com.ti2.okitoki.call;

import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.http.rms.RMS;

public class CallInfo {
	/**
	 * Pairs a user with the time they were recorded as talking; as an inner non-static class each
	 * Talker belongs to a CallInfo instance.
	 */
	public class Talker {
		public long talkTime;
		public JSUser talker;

		/**
		 * Starts with talkTime 0 and a fresh JSUser, so updateLastTakenTalker can set user fields
		 * without a null check.
		 */
		public Talker(){
			talkTime = 0;
			talker = new JSUser();
		}

		public long getTalkTime() {
			return talkTime;
		}

		public JSUser getTalker() {
			return talker;
		}

		public void setTalkTime(long talkTime) {
			this.talkTime = talkTime;
		}

        @Override
        public String toString() {
            return "Talker{" +
                    "talkTime=" + talkTime +
                    ", talker=" + talker +
                    '}';
        }
	}

	public int callId;
	public int callState;
	public int telState;
	public int callKind;
	public int mediaType;
	public int signalType;
	public int roomType;
	public int mbcpState;
	public int mbcpTalkFrom;
	/**
	 * Written only by setCallState, so it stays 0 until the first state change; no constructor
	 * sets callState.
	 */
	public long callStateUpdatedTime;
	public boolean released;
    public boolean canceled;
	/**
	 * Non-null after construction, but setLastTakenTalker may store null; getLastTakenUser handles
	 * that, while updateLastTakenTalker requires a non-null Talker.
	 */
	public Talker lastTakenTalker;
	public boolean mbcpTalkReqing;
	public String byeId;
	public long conferenceId;
	public boolean telAccepted;
	public long remoteJoinTime;
	public long localJoinTime;
    public boolean anotherMemberChecked;
    public long scanChannelGuardTimeo;
    
	/**
	 * Defaults to the I_PTT call kind and I_BOTH media type; roomType stays 0.
	 */
	public CallInfo(){
		this(CallDefine.CALL_KIND.I_PTT, CallDefine.MEDIA_TYPE.I_BOTH);
	}

	/**
	 * Only these fields get explicit values; callState, roomType, the ids and the times keep
	 * Java's zero or null defaults until a setter runs.
	 */
	public CallInfo(int callKind, int mediaType){
		this.callKind = callKind;
		this.mediaType = mediaType;
		this.signalType = CallDefine.SIGNAL_TYPE.I_MVP;
		lastTakenTalker = new Talker();
		released = false;
        canceled = false;
        telAccepted = false;
        anotherMemberChecked = false;
        scanChannelGuardTimeo = 0;
    }

    /**
     * Delegates first so all defaults are applied, then overrides only roomType.
     */
    public CallInfo(int callKind, int mediaType, int roomType){
    	this(callKind, mediaType);
    	this.roomType = roomType;
    }
    
	public String getByeId() {
		return byeId;
	}

	public int getCallId() {
		return callId;
	}

	public int getCallKind() {
		return callKind;
	}

	public int getCallState() {
		return callState;
	}

	public long getCallStateUpdatedTime() {
		return callStateUpdatedTime;
	}

	public long getConferenceId() {
		return conferenceId;
	}

	public Talker getLastTakenTalker() {
		return lastTakenTalker;
	}

	/**
	 * Returns null rather than throwing when no Talker is held.
	 */
	public JSUser getLastTakenUser() {
		return (lastTakenTalker != null ? lastTakenTalker.getTalker() : null);
	}

	public long getLocalJoinTime() {
		return localJoinTime;
	}

	public int getMbcpState() {
		return mbcpState;
	}

	public int getMbcpTalkFrom() {
		return mbcpTalkFrom;
	}

	public int getMediaType() {
		return mediaType;
	}

	public long getRemoteJoinTime() {
		return remoteJoinTime;
	}

	public int getRoomType() {
		return roomType;
	}

	public long getScanChannelGuardTimeo() {
		return scanChannelGuardTimeo;
	}

	public int getSignalType() {
		return signalType;
	}

	public int getTelState() {
		return telState;
	}

	public boolean isAnotherMemberChecked() {
		return anotherMemberChecked;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isMbcpTalkReqing() {
		return mbcpTalkReqing;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean isTelAccepted() {
		return telAccepted;
	}
        
	/**
	 * The three predicates overlap: a 1-to-1 audio room passes both this and isTypePTTAudio, while
	 * company room types count as audio or video but never as 1-to-1.
	 */
	public boolean isTypePTT1To1() {
		return (roomType == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1 || roomType == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1);
	}

	public boolean isTypePTTAudio() {
		return (roomType == RMS.ROOM_TYPE.I_PTT_AUDIO
				|| roomType == RMS.ROOM_TYPE.I_PTT_AUDIO_1TO1
				|| roomType == RMS.ROOM_TYPE.I_COMPANY_AUDIO);
	}

	public boolean isTypePTTVideo() {
		return (roomType == RMS.ROOM_TYPE.I_PTT_VIDEO
				|| roomType == RMS.ROOM_TYPE.I_PTT_VIDEO_1TO1
				|| roomType == RMS.ROOM_TYPE.I_COMPANY_VIDEO);
	}

	public void setAnotherMemberChecked(boolean anotherMemberChecked) {
		this.anotherMemberChecked = anotherMemberChecked;
	}

	public void setByeId(String byeId) {
		this.byeId = byeId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	public void setCallKind(int callKind) {
		this.callKind = callKind;
	}

	/**
	 * Restamps the time even when the same state is set again, so callers measuring how long a
	 * state has held see the latest write.
	 */
	public void setCallState(int callState) {
		this.callState = callState;
		this.callStateUpdatedTime = System.currentTimeMillis();
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void setConferenceId(long conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setLastTakenTalker(Talker lastTakenTalker) {
		this.lastTakenTalker = lastTakenTalker;
	}

	public void setLocalJoinTime(long localJoinTime) {
		this.localJoinTime = localJoinTime;
	}

	public void setMbcpState(int mbcpState) {
		this.mbcpState = mbcpState;
	}

	public void setMbcpTalkFrom(int mbcpTalkFrom) {
		this.mbcpTalkFrom = mbcpTalkFrom;
	}

	public void setMbcpTalkReqing(boolean mbcpTalkReqing) {
		this.mbcpTalkReqing = mbcpTalkReqing;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	public void setRemoteJoinTime(long remoteJoinTime) {
		this.remoteJoinTime = remoteJoinTime;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public void setScanChannelGuardTimeo(long scanChannelGuardTimeo) {
		this.scanChannelGuardTimeo = scanChannelGuardTimeo;
	}

	public void setSignalType(int signalType) {
		this.signalType = signalType;
	}

	public void setTelAccepted(boolean telAccepted) {
		this.telAccepted = telAccepted;
	}

	public void setTelState(int telState) {
		this.telState = telState;
	}

    @Override
    public String toString() {
        return "CallInfo{" +
                "callId=" + callId +
                ", callState=" + callState +
                ", telState=" + telState +
                ", mbcpState=" + mbcpState +
                ", mbcpTalkFrom=" + mbcpTalkFrom +
                ", callStateUpdatedTime=" + callStateUpdatedTime +
                ", released=" + released +
                ", canceled=" + canceled +
                ", lastTakenTalker=" + lastTakenTalker +
                ", mbcpTalkReqing=" + mbcpTalkReqing +
                ", byeId='" + byeId + '\'' +
                ", conferenceId=" + conferenceId +
                ", callKind=" + callKind +
                ", mediaType=" + mediaType +
                ", signalType=" + signalType +
                ", telAccepted=" + telAccepted +
                ", remoteJoinTime=" + remoteJoinTime +
                ", localJoinTime=" + localJoinTime +
                ", roomType=" + roomType +
                ", anotherMemberChecked=" + anotherMemberChecked +
                ", scanChannelGuardTimeo=" + scanChannelGuardTimeo +
                '}';
    }

    /**
     * Mutates the current Talker and its JSUser instead of creating new ones, so any reference
     * previously obtained from getLastTakenTalker or getLastTakenUser sees the new values;
     * talkTime becomes now.
     */
    public void updateLastTakenTalker(long talkerIuid, String talkerName, String talkerMdn) {
		lastTakenTalker.setTalkTime(System.currentTimeMillis());
		lastTakenTalker.getTalker().setIuid(talkerIuid);
		lastTakenTalker.getTalker().setName(talkerName);
		lastTakenTalker.getTalker().setMdn(talkerMdn);
	}
}
