/*
 * Holds one user's profile as returned by the server, on top of the status and code from
 * JSScsErrorRes: ids, phone numbers, names, status message, e-mail, image settings and several
 * further strings. JSScsProfileEditRes reuses it unchanged. Every field is boxed or a String, so
 * anything the response omits is null. Three getters replace null with a fallback, while toString
 * prints the raw fields.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;

public class JSScsProfileRes extends JSScsErrorRes {
	@SerializedName("type")
	public Integer type;
	@SerializedName("iuid")
	public Long iuid;
	@SerializedName("tuid")
	public String tuid;
	@SerializedName("tuName")
	public String tuName;
	@SerializedName("phone-number")
	public String phoneNo;
	@SerializedName("e164")
	public String e164;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("status-message")
	public String statusMessage;
	@SerializedName("e-mail")
	public String eMail;
	/**
	 * These two values are read only through getters that substitute 1 for null, so passing null
	 * to a setter brings the fallback back.
	 */
	@SerializedName("default-img-num")
	public Integer defaultImg;
	@SerializedName("default-color-num")
	public Integer defaultColor;
	@SerializedName("pic-type")
	public Integer picType;
	@SerializedName("image")
	public String imageUrl;
	@SerializedName("thumbnail")
	public String thumbUrl;
	@SerializedName("active")
	public Integer active;
	@SerializedName("call-number")
	public Integer callNumber;
	@SerializedName("empId")
	public String empId;
	@SerializedName("position-name")
	public String positionName;
	/**
	 * These last keys are camelCase, as are "tuName" and "empId", unlike the hyphenated keys
	 * above. Each must match the server JSON exactly or its field stays null.
	 */
	@SerializedName(value = "bssLang")
	public String bssLanguage;
	@SerializedName(value = "bssPart")
	public String bssPart;

	public Integer getActive() {
		return active;
	}

	public String getBssLanguage() {
		return bssLanguage;
	}

	public String getBssPart() {
		return bssPart;
	}

	public Integer getCallNumber() {
		return callNumber;
	}

	public Integer getDefaultColor() {
		// A missing "default-color-num" reads as 1. On null each call builds a new Integer, so
		// compare the result with equals or intValue, not with ==.
		return defaultColor == null? new Integer(1) : defaultColor;
	}

	public Integer getDefaultImg() {
		// Same rule as getDefaultColor: a null defaultImg yields 1, so callers never see null here
		// even though the field may hold it.
		return defaultImg == null ? new Integer(1) : defaultImg;
	}

	public String getE164() {
		return e164;
	}

	public String getEmpId() {
		return empId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Long getIuid() {
		return iuid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public Integer getPicType() {
		// A response without "pic-type" reads as 0 here, while toString still shows picType=null
		// because it prints the field directly.
		return picType == null ? new Integer(0) : picType;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getTuName() {
		return tuName;
	}

	public String getTuid() {
		return tuid;
	}

	public Integer getType() {
		return type;
	}

	public String geteMail() {
		return eMail;
	}

	public void setActive(Integer active) {
		this.active = active;
	}

	public void setBssLanguage(String bssLanguage) {
		this.bssLanguage = bssLanguage;
	}

	public void setBssPart(String bssPart) {
		this.bssPart = bssPart;
	}

	public void setCallNumber(Integer callNumber) {
		this.callNumber = callNumber;
	}

	public void setDefaultColor(Integer defaultColor) {
		this.defaultColor = defaultColor;
	}

	public void setDefaultImg(Integer defaultImg) {
		this.defaultImg = defaultImg;
	}

	public void setE164(String e164) {
		this.e164 = e164;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setPicType(Integer picType) {
		this.picType = picType;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTuName(String tuName) {
		this.tuName = tuName;
	}

	public void setTuid(String tuid) {
		this.tuid = tuid;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	@Override
	public String toString() {
		return "JSScsProfileRes{" +
				"type=" + type +
				", iuid=" + iuid +
				", tuid='" + tuid + '\'' +
				", tuName='" + tuName + '\'' +
				", phoneNo='" + phoneNo + '\'' +
				", e164='" + e164 + '\'' +
				", nickName='" + nickName + '\'' +
				", statusMessage='" + statusMessage + '\'' +
				", eMail='" + eMail + '\'' +
				", defaultImg=" + defaultImg +
				", defaultColor=" + defaultColor +
				", picType=" + picType +
				", imageUrl='" + imageUrl + '\'' +
				", thumbUrl='" + thumbUrl + '\'' +
				", active=" + active +
				", callNumber=" + callNumber +
				", empId='" + empId + '\'' +
				", positionName='" + positionName + '\'' +
				", bssLanguage='" + bssLanguage + '\'' +
				", bssPart='" + bssPart + '\'' +
				'}';
	}
}
