/*
 * Holds the full record of one member as it arrives in JSON, with its identity, flags, profile
 * image data, speaking restriction and presence values. Some of the Integer and Long getters swap
 * null for 0: acceptStep, banned, beepId, blocked, invited, iuid, status and subsType. The other
 * getters return the raw field, which may be null. Setters store their argument unchanged, so
 * setting one of the defaulted fields to null makes its getter return 0 again. hasImage counts an
 * image as present only when both image URLs came back.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSPictureValue;

/**
 * members - full
 */
public class JSRmsMemberDetail {

	@SerializedName("mdn")
	public String mdn;

	@SerializedName("iuid")
	public Long iuid;

	@SerializedName("name")
	public String name;

	@SerializedName("dialing")
	public Integer dialing;

	/**
	 * A String here, unlike the Integer flags around it, so it is compared as text.
	 */
	@SerializedName("owner_flag")
	public String ownerFlag;

	/**
	 * Kept as the raw string from the JSON and never parsed into a time.
	 */
	@SerializedName("join_time")
	public String joinTime;

	@SerializedName("blocked")
	public Integer blocked;

	@SerializedName("banned")
	public Integer banned;

	@SerializedName("status")
	public Integer status;

	@SerializedName("accept_step")
	public Integer acceptStep;

	@SerializedName("profile_tag")
	public String profileTag;

	/**
	 * A nested object parsed from "main_picture".
	 */
	@SerializedName("main_picture")
	public JSPictureValue mainPicture;

	@SerializedName("default_img_num")
	public Integer defaultImgNum;

	@SerializedName("default_color_num")
	public Integer defaultColorNum;

	@SerializedName("status_message")
	public String statusMessage;

	/**
	 * Stored apart from thumbUrl, and hasImage requires both.
	 */
	@SerializedName("image")
	public String imageUrl;

	@SerializedName("thumbnail")
	public String thumbUrl;

	@SerializedName("invited")
	public Integer invited;

	@SerializedName("no_speaking_by")
	public Integer noSpeakingBy;

	@SerializedName("no_speaking_type")
	public Integer noSpeakingType;

	/**
	 * A Long wrapper with no default in its getter, so getNoSpeakingTime can return null.
	 */
	@SerializedName("no_speaking_time")
	public Long noSpeakingTime;

	@SerializedName("beep_id")
	public Integer beepId;

	@SerializedName("subs_type")
	public Integer subsType;

	@SerializedName("presence")
	public Integer presence;

	@SerializedName("joined")
	public Integer joined;


	@SerializedName("position_name")
	public String positionName;

	public Integer getAcceptStep() {
		// The conditional unboxes acceptStep only when it is non-null, so a missing value gives 0
		// without throwing, and 0 cannot be told apart from a sent 0.
		return acceptStep == null ? 0 : acceptStep;
	}

	public Integer getBanned() {
		return banned == null ? 0 : banned;
	}

	public Integer getBeepId() {
		return beepId == null ? 0 : beepId;
	}

	public Integer getBlocked() {
		return blocked == null ? 0 : blocked;
	}

	public Integer getDefaultColorNum() {
		// Has no null default, unlike getBanned and getBlocked, so unboxing the result into an int
		// can throw.
		return defaultColorNum;
	}

	public Integer getDefaultImgNum() {
		return defaultImgNum;
	}

	public Integer getDialing() {
		return dialing;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getInvited() {
		// The same null-to-0 rule as getBlocked, written with the test reversed.
		return invited != null ? invited : 0;
	}

	public Long getIuid() {
		// The int 0 and the Long are promoted to long, so a missing iuid comes back as 0L boxed
		// and a present one as its own value.
		return iuid == null ? 0 : iuid;
	}

	public String getJoinTime() {
		return joinTime;
	}

	/**
	 * Returns the raw value, so a member without "joined" gives null.
	 */
	public Integer getJoined() {return joined; }

	public JSPictureValue getMainPicture() {
		return mainPicture;
	}

	public String getMdn() {
		return mdn;
	}

	public String getName() {
		return name;
	}

	public Integer getNoSpeakingBy() {
		// The no-speaking getters apply no default, so all three can return null.
		return noSpeakingBy;
	}

	public Long getNoSpeakingTime() {
		return noSpeakingTime;
	}

	public Integer getNoSpeakingType() {
		return noSpeakingType;
	}

	public String getOwnerFlag() {
		return ownerFlag;
	}

	public String getPositionName() {
		return positionName;
	}

	public Integer getPresence() {
		return presence;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public Integer getStatus() {
		// The same null-to-0 rule: a missing status reads as 0.
		return status == null ? 0 : status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Integer getSubsType() {
		// A missing subs_type reads as 0.
		return subsType == null? 0 : subsType;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean hasImage() {
		// Both URLs must be non-null: an image URL with a null thumbnail gives false, while empty
		// strings still count as present.
		return imageUrl != null && thumbUrl != null;
	}

	public void setAcceptStep(Integer acceptStep) {
		// Storing null makes getAcceptStep return 0 again. The other defaulted fields' setters
		// behave the same way.
		this.acceptStep = acceptStep;
	}

	public void setBanned(Integer banned) {
		this.banned = banned;
	}

	public void setBeepId(Integer beepId) {
		this.beepId = beepId;
	}

	public void setBlocked(Integer blocked) {
		this.blocked = blocked;
	}

	public void setDefaultColorNum(Integer defaultColorNum) {
		this.defaultColorNum = defaultColorNum;
	}

	public void setDefaultImgNum(Integer defaultImgNum) {
		this.defaultImgNum = defaultImgNum;
	}

	public void setDialing(Integer dialing) {
		this.dialing = dialing;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setInvited(Integer invited) {
		this.invited = invited;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public void setJoined(Integer joined) {
		this.joined = joined;
	}
	public void setMainPicture(JSPictureValue mainPicture) {
		this.mainPicture = mainPicture;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNoSpeakingBy(Integer noSpeakingBy) {
		this.noSpeakingBy = noSpeakingBy;
	}

	public void setNoSpeakingTime(Long noSpeakingTime) {
		this.noSpeakingTime = noSpeakingTime;
	}

	public void setNoSpeakingType(Integer noSpeakingType) {
		this.noSpeakingType = noSpeakingType;
	}

	public void setOwnerFlag(String ownerFlag) {
		this.ownerFlag = ownerFlag;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public void setPresence(Integer presence) {
		this.presence = presence;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setSubsType(Integer subsType) {
		this.subsType = subsType;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}


	@Override
	public String toString() {
		// Prints the raw fields, so a missing status shows "null" here even though getStatus
		// returns 0.
		return "JSRmsMemberDetail{" +
				"mdn='" + mdn + '\'' +
				", iuid=" + iuid +
				", name='" + name + '\'' +
				", dialing=" + dialing +
				", ownerFlag='" + ownerFlag + '\'' +
				", joinTime='" + joinTime + '\'' +
				", blocked=" + blocked +
				", banned=" + banned +
				", status=" + status +
				", acceptStep=" + acceptStep +
				", profileTag='" + profileTag + '\'' +
				", mainPicture=" + mainPicture +
				", defaultImgNum=" + defaultImgNum +
				", defaultColorNum=" + defaultColorNum +
				", statusMessage='" + statusMessage + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", thumbUrl='" + thumbUrl + '\'' +
				", invited=" + invited +
				", noSpeakingBy=" + noSpeakingBy +
				", noSpeakingType=" + noSpeakingType +
				", noSpeakingTime=" + noSpeakingTime +
				", beepId=" + beepId +
				", subsType=" + subsType +
				", presence=" + presence +
				", joined=" + joined +
				", positionName='" + positionName + '\'' +
				'}';
	}
}
