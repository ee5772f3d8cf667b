/*
 * Holds the JSON body shared by the channel favorite add, delete, info and remove requests: three
 * strings and a list of integer sid values, which each request serializes with JSUtil.json2String
 * and puts as the HTTP body. The @SerializedName keys set the JSON names, as in the example below.
 */
package com.ti2.okitoki.proto.http.bss.json.favorite.channel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssFavoriteReqBody
{
    public static final String TAG = JSBssFavoriteReqBody.class.getCanonicalName();

    /*
     * JSBssFavoriteReqBody {"cpCode":"","bssId":"","bssPwd":"","sidInfo": [10,20,30]}
     */
	@SerializedName("cpCode")
	public String    cpCode;
	@SerializedName("bssId")
	public String    bssId;
	@SerializedName("bssPwd")
	public String    bssPwd;
	/**
	 * The sid values are kept as Integer objects in an ArrayList, so the list itself is null until
	 * setSidInfo is called.
	 */
	@SerializedName("sidInfo")
	public ArrayList<Integer> sidInfo;
	
	public String getBssId() {
		return bssId;
	}

	public String getBssPwd() {
		return bssPwd;
	}

	public String getCpCode() {
		return cpCode;
	}
	
	public ArrayList<Integer> getSidInfo() {
		return sidInfo;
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

	public void setSidInfo(ArrayList<Integer> sidInfo) {
		this.sidInfo = sidInfo;
	}

	/**
	 * Prefixes the canonical class name and prints every field, with the list shown through
	 * ArrayList.toString, e.g. sidInfo=[10, 20, 30].
	 */
	@Override
	public String toString() {
		return TAG + " [cpCode=" + cpCode + ", bssId=" + bssId + ", bssPwd=" + bssPwd + ", sidInfo=" + sidInfo + "]";
	}
	
	
}
