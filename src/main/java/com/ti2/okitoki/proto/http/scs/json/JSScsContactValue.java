/*
 * Describes one contact entry that is serialized to JSON and sent to "/scs/address-book/friend";
 * the same type is also the element of the sync list in JSScsOemListElement. Every field is a
 * boxed type or an object, so a field the caller never sets stays null instead of taking a default
 * such as 0. One constructor takes an iuid and the other a phone number and display name; the
 * remaining fields are filled through setters.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSScsContactValue implements ProtoDefine.IBaseReq {
	@SerializedName("cid")
	public Integer cid;
	@SerializedName("type")
	public Integer type;
	@SerializedName("subs-type")
	public Integer subsType;
	@SerializedName("friend-type")
	public Integer friendType;
	@SerializedName("phone-number")
	public String phoneNumber;
	@SerializedName("iuid")
	public Long iuid;
	@SerializedName("display-name")
	public String displayName;
	@SerializedName("presence")
	public Integer presence;
	@SerializedName("vas-status")
	public Integer vasStatus;
	@SerializedName("profile-tag")
	public String profileTag;
	@SerializedName("profile")
	public JSProfileValue profile;

	/**
	 * Only cid, type and iuid are set here; phoneNumber, displayName and every other field stay
	 * null.
	 */
	public JSScsContactValue(Integer cid, Integer type, Long iuid) {
		this.cid = cid;
		this.type = type;
		this.iuid = iuid;
	}

	/**
	 * Sets cid, type, phoneNumber and displayName and leaves iuid null, which is the reverse of
	 * the other constructor.
	 */
	public JSScsContactValue(Integer cid, Integer type, String phoneNumber, String displayName) {
		this.cid = cid;
		this.type = type;
		this.phoneNumber = phoneNumber;
		this.displayName = displayName;
	}

	public Integer getCid() {
		return cid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Integer getFriendType() {
		return friendType;
	}

	public Long getIuid() {
		return iuid;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Integer getPresence() {
		return presence;
	}

	public JSProfileValue getProfile() {
		return profile;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public Integer getSubsType() {
		return subsType;
	}

	public Integer getType() {
		return type;
	}

	public Integer getVasStatus() {
		return vasStatus;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPresence(Integer presence) {
		this.presence = presence;
	}

	public void setProfile(JSProfileValue profile) {
		this.profile = profile;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public void setSubsType(Integer subsType) {
		this.subsType = subsType;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setVasStatus(Integer vasStatus) {
		this.vasStatus = vasStatus;
	}

	@Override
	public String toString() {
		return "JSScsContactValue [cid=" + cid + ", type=" + type + ", subsType=" + subsType + ", friendType="
				+ friendType + ", phoneNumber=" + phoneNumber + ", iuid=" + iuid + ", displayName=" + displayName
				+ ", presence=" + presence + ", vasStatus=" + vasStatus + ", profileTag=" + profileTag
				+ ", profile=" + profile + "]";
	}

	@Override
	public String json2URL() {
		return "/scs/address-book/friend";
	}

}
