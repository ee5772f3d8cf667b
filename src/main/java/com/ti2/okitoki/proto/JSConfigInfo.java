/*
 * A Gson-mapped holder for a set of permission flags plus two timing values. Every auth flag
 * starts at 1 and pttTalkTime at 3600. The class keeps the implicit no-argument constructor, so
 * Gson runs these initializers and any key missing from the JSON leaves its starting value in
 * place. holdingTime alone is a boxed, public Integer with no initializer, so it stays null when
 * its key is missing.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSConfigInfo {
	/**
	 * Unlike the other fields it has no initializer, so getHoldingTime returns null when the JSON
	 * has no holding-time key.
	 */
	@SerializedName("holding-time")
	public Integer holdingTime;
	
	/**
	 * The flags are primitive int, so a missing key keeps the initial 1 instead of becoming null
	 * or 0.
	 */
	@SerializedName("p-message-auth")
	private int authMessage = 1;

	@SerializedName("p-urgentptt-auth")
	private int authUrgentPtt = 1;
	
	@SerializedName("p-location-auth")
	private int authLocation = 1;
	
	@SerializedName("p-location-share-auth")
	private int authLocationShare = 1;
	
	@SerializedName("p-ch-one-ptt-auth")
	private int authOnePtt = 1;
	
	/**
	 * This key is ch-auth, without the p- prefix the other flags use, and it maps to
	 * authCreatechannel.
	 */
	@SerializedName("ch-auth")
	private int authCreatechannel = 1;

	@SerializedName("p-video-ptt-auth")
	private int authVideoPtt = 1;

	@SerializedName("p-one-voice-call-auth")
	private int authOneVoiceCall = 1;
	
	@SerializedName("p-one-video-call-auth")
	private int authOneVideoCall = 1;

	@SerializedName("p-group-voice-call-auth")
	private int authGroupVoiceCall = 1;
	
	@SerializedName("p-group-video-call-auth")
	private int authGroupVideoCall = 1;

	/**
	 * When p-talk-time is absent the value stays 3600, because the field initializer runs before
	 * Gson fills the fields.
	 */
	@SerializedName("p-talk-time")
	private int pttTalkTime= 3600;

	public int getAuthCreatechannel() {
		return authCreatechannel;
	}

	public int getAuthGroupVideoCall() {
		return authGroupVideoCall;
	}

	public int getAuthGroupVoiceCall() {
		return authGroupVoiceCall;
	}

	public int getAuthLocation() {
		return authLocation;
	}
	
	public int getAuthLocationShare() {
		return authLocationShare;
	}
	
	public int getAuthMessage() {
		return authMessage;
	}

	public int getAuthOnePtt() {
		return authOnePtt;
	}

	public int getAuthOneVideoCall() {
		return authOneVideoCall;
	}

	public int getAuthOneVoiceCall() {
		return authOneVoiceCall;
	}

	public int getAuthUrgentPtt() {
		return authUrgentPtt;
	}

	public int getAuthVideoPtt() {
		return authVideoPtt;
	}

	public Integer getHoldingTime() {
		return holdingTime;
	}

	public int getPttTalkTime()
	{
		return pttTalkTime;
	}

	public void setAuthCreatechannel(int authCreatechannel) {
		this.authCreatechannel = authCreatechannel;
	}

	public void setAuthGroupVideoCall(int authGroupVideoCall) {
		this.authGroupVideoCall = authGroupVideoCall;
	}

	public void setAuthGroupVoiceCall(int authGroupVoiceCall) {
		this.authGroupVoiceCall = authGroupVoiceCall;
	}

	public void setAuthLocation(int authLocation) {
		this.authLocation = authLocation;
	}
	
	public void setAuthLocationShare(int authLocationShare) {
		this.authLocationShare = authLocationShare;
	}

	public void setAuthMessage(int authMessage) {
		this.authMessage = authMessage;
	}

	public void setAuthOnePtt(int authOnePtt) {
		this.authOnePtt = authOnePtt;
	}

	public void setAuthOneVideoCall(int authOneVideoCall) {
		this.authOneVideoCall = authOneVideoCall;
	}

	public void setAuthOneVoiceCall(int authOneVoiceCall) {
		this.authOneVoiceCall = authOneVoiceCall;
	}

	public void setAuthUrgentPtt(int authUrgentPtt) {
		this.authUrgentPtt = authUrgentPtt;
	}

	public void setAuthVideoPtt(int authVideoPtt) {
		this.authVideoPtt = authVideoPtt;
	}

	public void setHoldingTime(Integer holdingTime) {
		this.holdingTime = holdingTime;
	}

	public void setPttTalkTime(int pttTalkTime)
	{
		this.pttTalkTime = pttTalkTime;
	}
	
	/**
	 * Log labels differ from the field names: authMessage prints as sendMessage, authOneVoiceCall
	 * as voiceCall and authOneVideoCall as videoCall, which matters when matching logs to fields.
	 */
	@Override
	public String toString() {
		return "JSConfigInfo{" +
				"holdingTime=" + holdingTime +
				", sendMessage=" + authMessage +
				", urgentPtt=" + authUrgentPtt +
				", location=" + authLocation +
				", locationShare=" + authLocationShare +
				", onePtt=" + authOnePtt +
				", createChannel=" + authCreatechannel +
				", videoPtt=" + authVideoPtt +
				", voiceCall=" + authOneVoiceCall +
				", videoCall=" + authOneVideoCall +
				", groupVoiceCall=" + authGroupVoiceCall +
				", groupVideoCall=" + authGroupVideoCall +
				", pttTalkTime=" + pttTalkTime +
				'}';
	}
}
