/*
 * Maps one organization member from JSON through Gson's @SerializedName keys: identity and contact
 * strings, several integer codes and flags, and a nested JSBssOganizationProfileValue. Objects of
 * this type fill the memberInfo list of each department node. The class also declares an inner
 * ProfileValue with the same keys as JSBssOganizationProfileValue, but the profile field here uses
 * the separate top-level class.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOganizationMemberInfoValue {
	private String TAG = JSBssOganizationMemberInfoValue.class.getSimpleName();
	@SerializedName("cpCode")			public String cpCode;
	@SerializedName("empId")			public String empId;
	@SerializedName("empMdn")			public String empMdn;
	@SerializedName("empEmail")			public String empEmail;
	@SerializedName("empName")			public String empName;
	/**
	 * iuid is an int here, while the nested profile's iuid is a long; the two values are stored
	 * independently.
	 */
	@SerializedName("iuid")				public int iuid;
	@SerializedName("cauthKey")			public String cauthKey;
	/**
	 * empType, positionCode, imageType, isLogin, presence and empGrade are raw integers with no
	 * meaning decoded here. Each reads as 0 when its key is missing from the JSON.
	 */
	@SerializedName("empType")			public int empType;
	@SerializedName("positionCode")		public int positionCode;
	@SerializedName("positionName")		public String positionName;
	@SerializedName("imageType")		public int imageType;
	@SerializedName("isLogin")			public int isLogin;
	@SerializedName("presence")			public int presence;
	/**
	 * Typed as the top-level JSBssOganizationProfileValue, not the inner ProfileValue declared
	 * below, so Gson builds that top-level class for the profile key.
	 */
	@SerializedName("profile")			public JSBssOganizationProfileValue profile;
	@SerializedName("empGrade")			public int empGrade;
	@SerializedName("empPart")			public String empPart;
	@SerializedName("empLang")			public String empLang;

	/**
	 * Gson builds instances through this no-argument constructor, so the TAG initializer also runs
	 * for deserialized members.
	 */
	public JSBssOganizationMemberInfoValue() {}

	public String getCpCode() { return cpCode; }
	public String getEmpId() { return empId; }
	public String getEmpMdn() { return empMdn; }
	public String getEmpEmail() { return empEmail; }
	public String getEmpName() { return empName; }
	public int getIuid() { return iuid; }
	public String getCauthKey() { return cauthKey; }
	public int getEmpType() { return empType; }
	public int getPositionCode() { return positionCode; }
	public String getPositionName() { return positionName; }
	public int getImageType() { return imageType; }
	/**
	 * Returns the isLogin integer as sent; despite the getter's name, it is not converted to a
	 * boolean.
	 */
	public int getIsLogin() { return isLogin; }
	public int getPresence() { return presence; }
	public JSBssOganizationProfileValue getProfile() { return profile; }
	public int getEmpGrade() {return empGrade;}
	public String getEmpPart() {return empPart;}
	public String getEmpLang() {return empLang;}

	public void setCpCode(String cpCode) { this.cpCode = cpCode; }
	public void setEmpId(String empId) { this.empId = empId; }
	public void setEmpMdn(String empMdn) { this.empMdn = empMdn; }
	public void setEmpEmail(String empEmail) { this.empEmail = empEmail; }
	public void setEmpName(String empName) { this.empName = empName; }
	public void setIuid(int iuid) { this.iuid = iuid; }
	public void setCauthKey(String cauthKey) { this.cauthKey = cauthKey; }
	public void setEmpType(int empType) { this.empType = empType; }
	public void setPositionCode(int positionCode) { this.positionCode = positionCode; }
	public void setPositionName(String positionName) { this.positionName = positionName; }
	public void setImageType(int imageType) { this.imageType = imageType; }
	public void setIsLogin(int isLogin) { this.isLogin = isLogin; }
	public void setPresence(int presence) { this.presence = presence; }
	public void setProfile(JSBssOganizationProfileValue profile) { this.profile = profile; }
	public void setEmpGrade(int empGrade) {this.empGrade = empGrade;}
	public void setEmpPart(String empPart) {this.empPart = empPart;}
	public void setEmpLang(String empLang) {this.empLang = empLang;}

	@Override
	public String toString() {
		// Quotes most string fields, null ones included, but prints empPart without quotes. So a
		// null empPart shows as empPart=null, while a null empLang shows as empLang='null'.
		return "JSBssOganizationMemberInfoValue{" +
				"TAG='" + TAG + '\'' +
				", cpCode='" + cpCode + '\'' +
				", empId='" + empId + '\'' +
				", empMdn='" + empMdn + '\'' +
				", empEmail='" + empEmail + '\'' +
				", empName='" + empName + '\'' +
				", iuid=" + iuid +
				", cauthKey='" + cauthKey + '\'' +
				", empType=" + empType +
				", positionCode=" + positionCode +
				", positionName='" + positionName + '\'' +
				", imageType=" + imageType +
				", isLogin=" + isLogin +
				", presence=" + presence +
				", profile=" + profile +
				", empGrade=" + empGrade +
				", empPart=" + empPart +
				", empLang='" + empLang + '\'' +
				'}';
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing JSBssOganizationMemberInfoValue
	 * instance. Its fields and keys mirror JSBssOganizationProfileValue, but it has no toString of
	 * its own and falls back to Object's default.
	 */
	public class ProfileValue {
		/**
		 * A long here, as in the top-level profile class, unlike the int iuid of the enclosing
		 * member.
		 */
		@SerializedName("iuid") 			public long iuid;
		@SerializedName("nickname") 		public String nickname;
		@SerializedName("statusMessage") 	public String statusMessage;
		@SerializedName("defaultImgNum") 	public int defaultImgNum;
		@SerializedName("picType") 			public int picType;
		@SerializedName("callNumber") 		public String callNumber;
		@SerializedName("image") 			public String image;
		@SerializedName("thumbnail") 		public String thumbnail;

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
	}
}
