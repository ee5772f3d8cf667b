/*
 * Holds four string fields, cpCode, bssId, bssPwd and dpTag, which Gson maps under the same JSON
 * keys, with plain getters and setters and no checks.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

public class JSBssOrganizationBody {
	final static public String TAG = JSBssOrganizationBody.class.getName();
	@SerializedName("cpCode")	public String cpCode;
	@SerializedName("bssId")	public String bssId;
	@SerializedName("bssPwd")	public String bssPwd;
	@SerializedName("dpTag")	public String dpTag;

	public String getBssId() { return bssId; }
	public String getBssPwd() { return bssPwd; }
	public String getCpCode() { return cpCode; }
	public String getDpTag() { return dpTag; }

	public void setBssId(String bssId) { this.bssId = bssId; };
	public void setBssPwd(String bssPwd) { this.bssPwd = bssPwd; }
	public void setCpCode(String cpCode) { this.cpCode = cpCode; }
	public void setDpTag(String dpTag) { this.dpTag = dpTag; }

	@Override
	public String toString() {
		// Prints every field as held, bssPwd included, and shows absent values as null.
		return TAG + " ["
				+ "cpCode=" + cpCode
				+ ", bssId=" + bssId
				+ ", bssPwd=" + bssPwd
				+ ", dpTag=" + dpTag
				+ "]";
	}
}
