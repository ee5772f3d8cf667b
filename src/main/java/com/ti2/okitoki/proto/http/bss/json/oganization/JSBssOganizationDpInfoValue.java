/*
 * Represents one department as a node of a tree. dpInfo holds child departments of this same type
 * and memberInfo holds the members attached to this node, so one top-level list can describe a
 * whole organization. Gson fills every level from nested JSON arrays, and either list stays null
 * when its key is absent.
 */
package com.ti2.okitoki.proto.http.bss.json.oganization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssOganizationDpInfoValue {
	private String TAG = JSBssOganizationDpInfoValue.class.getSimpleName();
	@SerializedName("dpCode")
	public int dpCode;
	@SerializedName("cpCode")
	public String cpCode;
	/**
	 * parentCode and dpLevel are kept as received; nothing here checks them against where the node
	 * actually sits in the dpInfo nesting.
	 */
	@SerializedName("parentCode")
	public int parentCode;
	@SerializedName("dpName")
	public String dpName;
	@SerializedName("dpTel")
	public String dpTel;
	@SerializedName("leaderId")
	public String leaderId;
	@SerializedName("dpOrder")
	public int dpOrder;
	@SerializedName("dpLevel")
	public int dpLevel;
	@SerializedName("dpStatus")
	public int dpStatus;
	@SerializedName("dpInfo")
	public ArrayList<JSBssOganizationDpInfoValue> dpInfo;
	@SerializedName("memberInfo")
	public ArrayList<JSBssOganizationMemberInfoValue> memberInfo;

	public String getCpCode() {
		return cpCode;
	}

	public int getDpCode() {
		return dpCode;
	}

	/**
	 * Returns the field itself rather than a copy, so changes a caller makes to the list alter
	 * this node's children.
	 */
	public ArrayList<JSBssOganizationDpInfoValue> getDpInfo() {
		return dpInfo;
	}

	public int getDpLevel() {
		return dpLevel;
	}

	public String getDpName() {
		return dpName;
	}

	public int getDpOrder() {
		return dpOrder;
	}

	public int getDpStatus() {
		return dpStatus;
	}

	public String getDpTel() {
		return dpTel;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public ArrayList<JSBssOganizationMemberInfoValue> getMemberInfo() {
		return memberInfo;
	}

	public int getParentCode() {
		return parentCode;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public void setDpCode(int dpCode) {
		this.dpCode = dpCode;
	}

	public void setDpInfo(ArrayList<JSBssOganizationDpInfoValue> dpInfo) {
		this.dpInfo = dpInfo;
	}

	public void setDpLevel(int dpLevel) {
		this.dpLevel = dpLevel;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public void setDpOrder(int dpOrder) {
		this.dpOrder = dpOrder;
	}

	public void setDpStatus(int dpStatus) {
		this.dpStatus = dpStatus;
	}

	public void setDpTel(String dpTel) {
		this.dpTel = dpTel;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public void setMemberInfo(ArrayList<JSBssOganizationMemberInfoValue> memberInfo) {
		this.memberInfo = memberInfo;
	}

	public void setParentCode(int parentCode) {
		this.parentCode = parentCode;
	}

	@Override
	public String toString() {
		// Recurses through ArrayList.toString into every child department and member, so the text
		// for a large tree grows with the number of nodes. A null list prints as null.
		return TAG + " [" +
				"dpCode=" + dpCode +
				", cpCode=" + cpCode +
				", parentCode=" + parentCode +
				", dpName=" + dpName +
				", dpTel=" + dpTel +
				", leaderId=" + leaderId +
				", dpOrder=" + dpOrder +
				", dpLevel=" + dpLevel +
				", dpStatus=" + dpStatus +
				", dpInfo=" + dpInfo +
				", memberInfo=" + memberInfo +
				"]";
	}
}
