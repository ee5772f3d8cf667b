/*
 * Holds the reply to a join-status request and turns its integer and string flags into boolean
 * checks for acceptance, invitation, ownership and participation. Each numeric flag is a primitive
 * int that defaults to 0 when never set, and each check reads 0 as false.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

public class JSRmsRoomJoinStatusRes {
	
	@SerializedName("content_type")
	public String ContentType; 
	
	@SerializedName("participated")
	public int participated;
	
	@SerializedName("status")
	public int Status;

	@SerializedName("invited")
	public int Invited;
	
	@SerializedName("owner_flaged")
	public String OwnerFlaged;
	
	/**
	 * Has no boolean helper; callers read the raw value through getBanned.
	 */
	@SerializedName("banned")
	public int Banned;
	
	@SerializedName("accept_step")
	public int AcceptStep; // 1:accepted
	
	public int getAcceptStep() {
		return AcceptStep;
	}

	public int getBanned() {
		return Banned;
	}

	public String getContentType() {
		return ContentType;
	}

	public int getInvited() {
		return Invited;
	}

	public String getOwnerFlaged() {
		return OwnerFlaged;
	}

	public int getParticipated() {
		return this.participated;
	}

	public int getStatus() {
		return Status;
	}

	/**
	 * True only when AcceptStep is exactly 1; a step of 0, 2 or any other value gives false.
	 */
	public boolean isAccepted() {
		return (AcceptStep == 1)?true:false;
	}
	
	public boolean isInvited() {
		return (Invited == 1)?true:false;
	}
	
	/**
	 * Calls equals on the constant, so a null OwnerFlaged gives false instead of throwing; the
	 * match is case-sensitive, so "Owner" does not count as owner.
	 */
	public boolean isOwner() {
		return ("owner".equals(OwnerFlaged))?true:false;
	}

	public boolean isParticipated() {
		return (participated == 1)?true:false;
	}

	public void setAcceptStep(int acceptStep) {
		AcceptStep = acceptStep;
	}

	public void setBanned(int banned) {
		Banned = banned;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public void setInvited(int invited) {
		Invited = invited;
	}

	public void setOwnerFlaged(String ownerFlaged) {
		OwnerFlaged = ownerFlaged;
	}

	public void setParticipated(int participated) {
		this.participated = participated;
	}

	public void setStatus(int status) {
		Status = status;
	}
	@Override
	public String toString() {
		return "JSRmsRoomJoinStatusRes [ContentType=" + ContentType
				+ ", participated=" + participated + ", Status=" + Status
				+ ", Invited=" + Invited + ", OwnerFlaged=" + OwnerFlaged
				+ ", Banned=" + Banned + ", AcceptStep=" + AcceptStep + "]";
	}

}
