/*
 * Maps a user profile object from JSON through Gson's @SerializedName keys, and serves as the type
 * of the profile field in both the commander and member records. Fields are plain public values
 * with matching getters and setters, with no checks and no defaults beyond Java's 0 and null.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOganizationProfileValue {
	private String TAG = JSBssOganizationProfileValue.class.getSimpleName();
	/**
	 * A long here, while the commander and member records carry their own iuid as an int.
	 */
	@SerializedName("iuid")				public long iuid;
	@SerializedName("nickname")			public String nickname;
	@SerializedName("statusMessage")	public String statusMessage;
	@SerializedName("defaultImgNum")	public int defaultImgNum;
	@SerializedName("picType")			public int picType;
	@SerializedName("callNumber")		public String callNumber;
	@SerializedName("image")			public String image;
	@SerializedName("thumbnail")		public String thumbnail;

	/**
	 * Gson uses this no-argument constructor, so TAG is set on deserialized profiles.
	 */
	public JSBssOganizationProfileValue() {}

	public long getIuid() { return iuid; }
	public String getNickname() { return nickname; }
	public String getStatusMessage() { return statusMessage; }
	public int getDefaultImgNum() { return defaultImgNum; }
	public int getPicType() { return picType; }
	public String getCallNumber() { return callNumber; }
	public String getImage() { return image; }
	public String getThumbnail() { return thumbnail; }

	public void setIuid(long iuid) { this.iuid = iuid; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
	public void setDefaultImgNum(int defaultImgNum) { this.defaultImgNum = defaultImgNum; }
	public void setPicType(int picType) { this.picType = picType; }
	public void setCallNumber(String callNumber) { this.callNumber = callNumber; }
	public void setImage(String image) { this.image = image; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

	@Override
	public String toString() {
		// Quotes every string field, null ones included, so a missing nickname prints as
		// nickname='null'.
		return "JSBssOganizationProfileValue{" +
				"TAG='" + TAG + '\'' +
				", iuid=" + iuid +
				", nickname='" + nickname + '\'' +
				", statusMessage='" + statusMessage + '\'' +
				", defaultImgNum=" + defaultImgNum +
				", picType=" + picType +
				", callNumber='" + callNumber + '\'' +
				", image='" + image + '\'' +
				", thumbnail='" + thumbnail + '\'' +
				'}';
	}
}
