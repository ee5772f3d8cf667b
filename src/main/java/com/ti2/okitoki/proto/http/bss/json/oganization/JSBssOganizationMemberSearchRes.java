/*
 * Top-level shape of the search response: a single dpInfo array of department trees, each nesting
 * child departments and members. The list is null when the key is absent.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;
import com.ti2.okitoki.proto.http.bss.json.JBBssSearchKeywordReq;

import java.util.ArrayList;

public class JSBssOganizationMemberSearchRes {
	final static public String TAG = JSBssOganizationMemberSearchRes.class.getName();

	@SerializedName("dpInfo") public ArrayList<JSBssOganizationDpInfoValue> dpInfo;

	public ArrayList<JSBssOganizationDpInfoValue> getDpInfo() { return dpInfo; }
	public void setDpInfo(ArrayList<JSBssOganizationDpInfoValue> dpInfo) { this.dpInfo = dpInfo; }

	@Override
	public String toString() {
		return TAG + " ["
				+ "dpInfo=" + dpInfo
				+ "]";
	}
}
