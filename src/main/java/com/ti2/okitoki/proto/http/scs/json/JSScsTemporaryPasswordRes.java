/*
 * Holds the JSON reply that carries a temporary password for a user, filled by Gson through the
 * serialized name on each field. The fields are public and also have plain getters and setters, so
 * both reach the same value. No field is checked or required, so a key missing from the reply
 * leaves its field null.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;

public class JSScsTemporaryPasswordRes {

	@SerializedName("user_cp_code")
	public String user_cp_code;

	@SerializedName("user_id")
	public String user_id;

	@SerializedName("user_phone_no")
	public String user_phone_no;
	
	@SerializedName("user_temporary_password")
	public String user_temporary_password;
	
	public String getUser_cp_code() {
		return user_cp_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_phone_no() {
		return user_phone_no;
	}

	public String getUser_temporary_password() {
		return user_temporary_password;
	}

	public void setUser_cp_code(String user_cp_code) {
		this.user_cp_code = user_cp_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_phone_no(String user_phone_no) {
		this.user_phone_no = user_phone_no;
	}
	
	public void setUser_temporary_password(String user_temporary_password) {
		this.user_temporary_password = user_temporary_password;
	}

	@Override
	public String toString() {
		// The text built here includes user_temporary_password as is, so the password appears
		// wherever this object is printed or logged.
		StringBuilder sb = new StringBuilder();
		sb.append("JSScsErrorRes [");
		sb.append("user_cp_code=");
		sb.append(user_cp_code);
		sb.append(", user_id=");
		sb.append(user_id);
		sb.append(", user_phone_no=");
		sb.append(user_phone_no);		
		sb.append(", user_temporary_password=");
		sb.append(user_temporary_password);
		sb.append("]");

		return sb.toString();
	}
}
