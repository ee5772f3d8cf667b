/*
 * Holds the commander record that Gson fills from a JSON object through the @SerializedName keys,
 * including a nested profile of type JSBssOganizationProfileValue. Every mapped field is public
 * and also has a plain getter and setter, so callers can reach values either way. Nothing is
 * validated or copied on the way in.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOganizationCommanderInfoValue {
	/**
	 * Carries the simple class name, which toString prints first.
	 */
	private String TAG = JSBssOganizationCommanderInfoValue.class.getSimpleName();
	@SerializedName("cpCode")			public String cpCode;
	@SerializedName("commanderId")		public String commanderId;
	@SerializedName("commanderTel")		public String commanderTel;
	@SerializedName("commanderMdn")		public String commanderMdn;
	@SerializedName("commanderEmail")	public String commanderEmail;
	@SerializedName("commanderName")	public String commanderName;
	@SerializedName("commanderLang") 	public String commanderLang;
	/**
	 * iuid is an int here, while the nested profile keeps its own iuid as a long; the two are
	 * stored independently and nothing here keeps them equal.
	 */
	@SerializedName("iuid") 			public int iuid;
	@SerializedName("cauthKey") 		public String cauthKey;
	@SerializedName("profile") 			public JSBssOganizationProfileValue profile;

	/**
	 * Because this no-argument constructor exists, Gson builds instances through it, so the TAG
	 * initializer also runs for deserialized objects.
	 */
	public JSBssOganizationCommanderInfoValue() {}

	public String getCpCode() { return cpCode; }
	public String getCommanderId() { return commanderId; }
	public String getCommanderTel() { return commanderTel; }
	public String getCommanderMdn() { return commanderMdn; }
	public String getCommanderEmail() { return commanderEmail; }
	public String getCommanderName() { return commanderName; }
	public String getCommanderLang() { return commanderLang; }
	public int getIuid() { return iuid; }
	public String getCauthKey() { return cauthKey; }
	public JSBssOganizationProfileValue getProfile() { return profile; }

	public void setCpCode(String cpCode) { this.cpCode = cpCode; }
	public void setCommanderId(String commanderId) { this.commanderId = commanderId; }
	public void setCommanderTel(String commanderTel) { this.commanderTel = commanderTel; }
	public void setCommanderMdn(String commanderMdn) { this.commanderMdn = commanderMdn; }
	public void setCommanderEmail(String commanderEmail) { this.commanderEmail = commanderEmail; }
	public void setCommanderName(String commanderName) { this.commanderName = commanderName; }
	public void setCommanderLang(String commanderLang) { this.commanderLang = commanderLang; }
	public void setIuid(int iuid) { this.iuid = iuid; }
	public void setCauthKey(String cauthKey) { this.cauthKey = cauthKey; }
	public void setProfile(JSBssOganizationProfileValue profile) { this.profile = profile; }

	@Override
	public String toString() {
		// String fields are wrapped in single quotes even when null, so a missing commanderName
		// prints as commanderName='null'. profile is rendered by its own toString, or as null.
		return "JSBssOganizationCommanderInfoValue{" +
				"TAG='" + TAG + '\'' +
				", cpCode='" + cpCode + '\'' +
				", commanderId='" + commanderId + '\'' +
				", commanderTel='" + commanderTel + '\'' +
				", commanderMdn='" + commanderMdn + '\'' +
				", commanderEmail='" + commanderEmail + '\'' +
				", commanderName='" + commanderName + '\'' +
				", commanderLang='" + commanderLang + '\'' +
				", iuid=" + iuid +
				", cauthKey='" + cauthKey + '\'' +
				", profile=" + profile +
				'}';
	}
}
