/*
 * Holds the JSON body for member favorite calls: three strings and memberInfo, a list of Long
 * values, written under the keys given by @SerializedName. It differs from the channel body only
 * in that list and its type.
 */
package com.ti2.okitoki.proto.http.bss.json.favorite.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssFavoriteMemberReqBody
{
    public static final String TAG = JSBssFavoriteMemberReqBody.class.getCanonicalName();

	@SerializedName("cpCode")
	public String    cpCode;
	@SerializedName("bssId")
	public String    bssId;
	@SerializedName("bssPwd")
	public String    bssPwd;
	@SerializedName("memberInfo")
	public ArrayList<Long> memberInfo;
	
	public String getBssId() {
		return bssId;
	}

	public String getBssPwd() {
		return bssPwd;
	}

	public String getCpCode() {
		return cpCode;
	}
	
	public ArrayList<Long> getMemberInfo() {
		return memberInfo;
	}

	public void setBssId(String bssId) {
		this.bssId = bssId;
	}

	public void setBssPwd(String bssPwd) {
		this.bssPwd = bssPwd;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	/**
	 * The list is set through setFavoriteMemberInfo; there is no setMemberInfo to pair with
	 * getMemberInfo.
	 */
	public void setFavoriteMemberInfo(ArrayList<Long> users) {
		this.memberInfo = users;
	}
	
	/**
	 * Prints the canonical class name and the three strings; memberInfo is not included.
	 */
	@Override
	public String toString() {
		return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + "]";
	}
	
	
}
