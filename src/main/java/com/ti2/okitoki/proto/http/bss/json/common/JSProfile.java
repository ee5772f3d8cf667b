/*
 * Holds a user profile parsed by Gson from hyphenated keys, mixing identifiers, display text,
 * image links and several int settings. Fields are public, so code may read them directly or
 * through the getters, and setters assign without checks. The static TAG is excluded from JSON and
 * only labels toString output.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSProfile {
	public static final String TAG = JSProfile.class.getSimpleName();

	/**
	 * An int, so a profile without "iuid" yields 0 rather than failing the parse.
	 */
	@SerializedName("iuid")
	public int iuid;
	@SerializedName("nickname")
	public String nickname;
	@SerializedName("status-message")
	public String statusMessage;
	/**
	 * The only boxed number here: an absent or null "pic-type" stays null instead of 0. getPicType
	 * can therefore return null, and unboxing that into an int throws NullPointerException.
	 */
	@SerializedName("pic-type")
	public Integer picType;
	@SerializedName("presence")
	public String presence;
	/**
	 * The Java names imageUrl and thumbUrl differ from the keys "image" and "thumbnail"; only the
	 * annotations tie them to the JSON.
	 */
	@SerializedName("image")
	public String imageUrl;
	@SerializedName("thumbnail")
	public String thumbUrl;
	@SerializedName("mime-type")
	public String mimeType;
	/**
	 * These numeric settings are plain ints that default to 0 when absent; the code gives no
	 * meaning or range to their values.
	 */
	@SerializedName("default-image-num")
	public int defaultImageNum;
	@SerializedName("default-color-num")
	public int defaultColorNum;
	@SerializedName("nick-call")
	public int nickCall;
	@SerializedName("main-channel-alarm")
	public int mainChannelAlarm;
	@SerializedName("sub-channel-alarm")
	public int subChannelAlarm;
	@SerializedName("profile-tag")
	public String profileTag;

	public int getDefaultColorNum() {
		return defaultColorNum;
	}

	public int getDefaultImageNum() {
		return defaultImageNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIuid() {
		return iuid;
	}

	public int getMainChannelAlarm() {
		return mainChannelAlarm;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getNickCall() {
		return nickCall;
	}

	public String getNickname() {
		return nickname;
	}

	public Integer getPicType() {
		return picType;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public int getSubChannelAlarm() {
		return subChannelAlarm;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setDefaultColorNum(int defaultColorNum) {
		this.defaultColorNum = defaultColorNum;
	}

	public void setDefaultImageNum(int defaultImageNum) {
		this.defaultImageNum = defaultImageNum;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIuid(int iuid) {
		this.iuid = iuid;
	}

	public void setMainChannelAlarm(int mainChannelAlarm) {
		this.mainChannelAlarm = mainChannelAlarm;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setNickCall(int nickCall) {
		this.nickCall = nickCall;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPicType(Integer picType) {
		this.picType = picType;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setSubChannelAlarm(int subChannelAlarm) {
		this.subChannelAlarm = subChannelAlarm;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	@Override
	public String toString() {
		// Prints every field, with picType shown as "null" when it was not sent.
		return TAG + "[iuid=" + iuid + ", nickname=" + nickname
				+ ", statusMessage=" + statusMessage + ", picType=" + picType
				+ ", imageUrl=" + imageUrl + ", thumbUrl=" + thumbUrl
				+ ", mimeType=" + mimeType + ", defaultImageNum="
				+ defaultImageNum + ", defaultColorNum=" + defaultColorNum
				+ ", nickCall=" + nickCall + ", mainChannelAlarm="
				+ mainChannelAlarm + ", subChannelAlarm=" + subChannelAlarm
				+ ", profileTag=" + profileTag + "]";
	}

}
