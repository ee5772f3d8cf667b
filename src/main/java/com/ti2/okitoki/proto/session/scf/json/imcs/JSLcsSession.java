/*
 * Gson-mapped snapshot of one session path: local status, answer flag and direction, the path kind
 * held in commOrTalk (talk, OEM call or SIP call), and the remote party's id, numbers, status,
 * answer flag, category, grade and service list. The is* predicates classify the session from
 * commOrTalk and callDirection, and toDisplay joins those results with status names from
 * CommOrTalk.valueOf and SessionManager.valueOf into one slash-separated line.
 */
package com.ti2.okitoki.proto.session.scf.json.imcs;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.define.CommOrTalk;
import com.ti2.mvp.proto.model.session.SessionManager;

import java.util.Arrays;

public class JSLcsSession {
	@SerializedName("path-id")
	public int pathId;
	@SerializedName("status")
	public int status;
	@SerializedName("comm-or-talk")
	public int commOrTalk;
	@SerializedName("call-direction")
	public int callDirection;
	@SerializedName("sid")
	public long sid;
	@SerializedName("answered")
	public int answered;

	@SerializedName("remote-id")
	public long remoteId;
	@SerializedName("remote-no")
	public String remoteNo;
	@SerializedName("remote-e164")
	public String remoteE164;
	@SerializedName("remote-status")
	public int remoteStatus;
	@SerializedName("remote-answered")
	public int remoteAnswered;
	@SerializedName("remote-category")
	public int remoteCategory;
	@SerializedName("remote-grade")
	public int remoteGrade;
	/**
	 * Null when the key is absent from the JSON; the getter and setter pass the array reference
	 * through unchanged.
	 */
	@SerializedName("remote-services")
	public int[] remoteServices;
	@SerializedName("next-period")
	public long nextPeriod;

	public static final int TALK_PATH_ID = 0;

	public int getAnswered() {
		return answered;
	}

	public int getCallDirection() {
		return callDirection;
	}

	public int getCommOrTalk() {
		return commOrTalk;
	}

	public long getNextPeriod() {
		return nextPeriod;
	}

	public int getPathId() {
		return pathId;
	}

	public int getRemoteAnswered() {
		return remoteAnswered;
	}

	public int getRemoteCategory() {
		return remoteCategory;
	}

	public String getRemoteE164() {
		return remoteE164;
	}

	public int getRemoteGrade() {
		return remoteGrade;
	}

	public long getRemoteId() {
		return remoteId;
	}

	public String getRemoteNo() {
		return remoteNo;
	}

	public int[] getRemoteServices() {
		return remoteServices;
	}

	public int getRemoteStatus() {
		return remoteStatus;
	}

	public long getSid() {
		return sid;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * True only for an OEM or SIP call with callDirection 1, so a talk session is never a callee.
	 */
	public boolean isCallee() {
		return (isOemCall() || isSipCall()) ? (callDirection == 1) : false;
	}

	/**
	 * Direction 0 marks the caller; any direction other than 0 or 1 makes both isCaller and
	 * isCallee false.
	 */
	public boolean isCaller() {
		return (isOemCall() || isSipCall()) ? (callDirection == 0) : false;
	}

	/**
	 * Excludes talk, so isComm and isTalk are never both true; a commOrTalk matching none of the
	 * three constants makes every predicate false.
	 */
	public boolean isComm() {
		return (isOemCall() || isSipCall()) ? true : false;
	}

	public boolean isOemCall() {
		return (commOrTalk == CommOrTalk.I_OEM);
	}

	public boolean isSipCall() {
		return (commOrTalk == CommOrTalk.I_SIP);
	}

	public boolean isTalk() {
		return (commOrTalk == CommOrTalk.I_TALK);
	}

	public void setAnswered(int answered) {
		this.answered = answered;
	}

	public void setCallDirection(int callDirection) {
		this.callDirection = callDirection;
	}

	public void setCommOrTalk(int commOrTalk) {
		this.commOrTalk = commOrTalk;
	}

	public void setNextPeriod(long nextPeriod) {
		this.nextPeriod = nextPeriod;
	}

	public void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public void setRemoteAnswered(int remoteAnswered) {
		this.remoteAnswered = remoteAnswered;
	}

	public void setRemoteCategory(int remoteCategory) {
		this.remoteCategory = remoteCategory;
	}

	public void setRemoteE164(String remoteE164) {
		this.remoteE164 = remoteE164;
	}

	public void setRemoteGrade(int remoteGrade) {
		this.remoteGrade = remoteGrade;
	}

	public void setRemoteId(long remoteId) {
		this.remoteId = remoteId;
	}

	public void setRemoteNo(String remoteNo) {
		this.remoteNo = remoteNo;
	}

	public void setRemoteServices(int[] remoteServices) {
		this.remoteServices = remoteServices;
	}

	public void setRemoteStatus(int remoteStatus) {
		this.remoteStatus = remoteStatus;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Talk sessions show only the path type; every other session, including one whose commOrTalk
	 * matches no known constant, takes the call branch. Example: a caller with remoteNo "1001",
	 * remoteId 7 and remoteAnswered 1 gives "/CALLER/1001(7)/<remote
	 * status>/RA/<status>/<nextPeriod>".
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		if ( isTalk() ) {
			sb.append("/" + CommOrTalk.valueOf(commOrTalk));
		} else {
			// Anything that is not a caller is labeled CALLEE, including a non-comm session or a
			// direction other than 0 or 1.
			if ( isCaller() ) sb.append("/CALLER"); else sb.append("/CALLEE");
			sb.append("/" + remoteNo + "("+ getRemoteId() +")");
			sb.append("/" + SessionManager.valueOf(remoteStatus));
			// /LA checks the local answered flag only for callees and /RA checks the remote flag
			// only for callers, so at most one of them appears.
			if ( isCallee() && answered != 0 ) sb.append("/LA");
			if ( isCaller() && remoteAnswered != 0) sb.append("/RA");
		}
		// Both branches end with the local status name and nextPeriod.
		sb.append("/" + SessionManager.valueOf(status));
		sb.append("/" + nextPeriod);
		return sb.toString();
	}

	@Override
	public String toString() {
		return "JSFWSession [pathId=" + pathId + ", status=" + status + ", commOrTalk=" + commOrTalk + ", callDirection=" + callDirection
				+ ", sid=" + sid + ", answered=" + answered + ", remoteId=" + remoteId + ", remoteNo=" + remoteNo + ", remoteE164=" + remoteE164
				+ ", remoteStatus=" + remoteStatus + ", remoteAnswered=" + remoteAnswered + ", remoteCategory=" + remoteCategory + ", remoteGrade="
				+ remoteGrade + ", remoteServices=" + Arrays.toString(remoteServices) + ", nextPeriod=" + nextPeriod + "]";
	}
	
}
