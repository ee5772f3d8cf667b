/*
 * Gson-mapped holder for five integer feature-policy values read from hyphenated JSON keys, with
 * plain accessors and a toString for logging.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSAppPolicy {
	/**
	 * The int fields stay 0 when their key is absent from the JSON, so 0 cannot be told apart from
	 * a missing value.
	 */
	@SerializedName("video-ptt")
	private int videoPtt;
	@SerializedName("voice-call")
	private int voiceCall;
	@SerializedName("video-call")
	private int videoCall;
	@SerializedName("groupvoice-call")
	private int groupVoiceCall;
	@SerializedName("groupvideo-call")
	private int groupVideoCall;

	public int getGroupVideoCall() {
		return groupVideoCall;
	}

	public int getGroupVoiceCall() {
		return groupVoiceCall;
	}

	public int getVideoCall() {
		return videoCall;
	}

	public int getVideoPtt() {
		return videoPtt;
	}

	public int getVoiceCall() {
		return voiceCall;
	}

	public void setGroupVideoCall(int groupVideoCall) {
		this.groupVideoCall = groupVideoCall;
	}

	public void setGroupVoiceCall(int groupVoiceCall) {
		this.groupVoiceCall = groupVoiceCall;
	}

	public void setVideoCall(int videoCall) {
		this.videoCall = videoCall;
	}

	public void setVideoPtt(int videoPtt) {
		this.videoPtt = videoPtt;
	}

	public void setVoiceCall(int voiceCall) {
		this.voiceCall = voiceCall;
	}

	@Override
	public String toString() {
		return "JSAppPolicy [videoPtt=" + videoPtt + ", voiceCall=" + voiceCall + ", videoCall=" + videoCall + ", groupVoiceCall=" + groupVoiceCall + ", groupVideoCall=" + groupVideoCall + "]";
	}	
}
