/*
 * Holds the fields Gson reads from an auth-info response: iuid, auth key, the subs-type and
 * is-test ints, presence, profile tag and a nested JSProfileValue. Because it extends
 * JSScsErrorRes, the same JSON object also fills the "status" and "code" values, so a caller can
 * check for an error before reading the rest.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSProfileValue;

public class JSScsAuthInfoRes extends JSScsErrorRes {
	/**
	 * The SerializedName keys must match the server's JSON exactly, hyphens included. A key
	 * missing from the response leaves the int and long fields at 0 and the object fields null.
	 */
	@SerializedName("iuid")
	public long iuid;
	@SerializedName("auth-key")
	public String authKey;
	@SerializedName("subs-type")
	public int subsType;
	@SerializedName("is-test")
	public int isTest;
	@SerializedName("presence")
	public int presence;
	@SerializedName("profile-tag")
	public String profileTag;
	@SerializedName("profile")
	public JSProfileValue profile;

	public String getAuthKey() {
		return authKey;
	}

	public int getIsTest() {
		return isTest;
	}

	public long getIuid() {
		return iuid;
	}

	public int getPresence() {
		return presence;
	}

	public JSProfileValue getProfile() {
		return profile;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public int getSubsType() {
		return subsType;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	public void setProfile(JSProfileValue profile) {
		this.profile = profile;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public void setSubsType(int subsType) {
		this.subsType = subsType;
	}

	@Override
	public String toString() {
		return "JSScsAuthInfoRes [iuid=" + iuid + ", authKey=" + authKey + ", subsType=" + subsType + ", isTest="
				+ isTest + ", presence=" + presence + ", profileTag=" + profileTag + ", profile=" + profile + "]";
	}

}
