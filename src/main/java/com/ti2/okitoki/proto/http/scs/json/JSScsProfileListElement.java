/*
 * Response whose "profile-list" array is read as JSScsProfileList entries. JSScsProfileListRes
 * reads the same key as JSProfileValue objects, so the class chosen for parsing decides the
 * element type.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSScsProfileListElement extends JSScsErrorRes {

	@SerializedName("profile-list")
	public List<JSScsProfileList> getList;

	public List<JSScsProfileList> getProfileList() {
		return getList;
	}

	public void setProfileList(List<JSScsProfileList> getList) {
		this.getList = getList;
	}

	@Override
	public String toString() {
		return "JSScsProfileListElement{" + "getList=" + getList + "} " + super.toString();
	}
}
