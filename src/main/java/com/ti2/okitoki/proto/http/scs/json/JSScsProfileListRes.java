/*
 * Response that holds the "profile-list" array as JSProfileValue objects, next to the inherited
 * status and code. The list is null when the key is absent.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.JSProfileValue;

import java.util.List;

public class JSScsProfileListRes extends JSScsErrorRes {
	@SerializedName("profile-list")
	public List<JSProfileValue> mProfileList ;

	public List<JSProfileValue> getProfileList() {
		return mProfileList;
	}

	public void setProfileList(List<JSProfileValue> profileList) {
		mProfileList = profileList ;
	}

	@Override
	public String toString() {
		return "JSScsProfileListRes{" +
				"mProfileList=" + mProfileList +
				"} " + super.toString();
	}
}
