/*
 * Gson-mapped reply to the room-open request, carrying the session id, room number, caller and
 * callee numbers and a per-member result list. getResultCode folds that list into one code: 0 for
 * success, or 23 or 4001 taken from the first member that failed. Everything else is a plain
 * getter or setter over the public fields.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSRmsRoomOpenRes {
	////////////////////////////////////////////////////////////////////////////////

	@SerializedName(value = "content_type")
	public String contentType;

	/**
	 * Boxed Long, so it stays null when the reply has no "sid" key.
	 */
	@SerializedName(value = "sid")
	public Long sid;

	@SerializedName(value = "room_no")
	public String roomNo;

	@SerializedName(value = "caller_call_no")
	public String callerNo;

	@SerializedName(value = "callee_call_no")
	public String calleeNo;

	/**
	 * The JSON key is "members" here, while the request sends its list under "member".
	 */
	@SerializedName(value = "members")
	public List<JSRmsMemberValue> resultList;


	////////////////////////////////////////////////////////////////////////////////

	public JSRmsRoomOpenRes() {

	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String getContentType() {
		return contentType;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public Long getSid() {
		return sid;
	}


	public String getRoomNo() {
		return roomNo;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String getCallerNo() {
		return callerNo;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String getCalleeNo() {
		return calleeNo;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	
	public List<JSRmsMemberValue> getResultList() {
		return resultList;
	}
	
	////////////////////////////////////////////////////////////////////////////////

	public int getResultCode() {
		// Returns 0 when the list is null or empty, or when every member reports code 0. For
		// example, members with codes [0, 5 "NOT_LINKED_MEMBER", 7 "INVALID_TARGET"] give 4001,
		// because the scan stops at the second entry and never reaches the third.
		int result = 0;

		if (resultList != null && 0 != resultList.size())
		{
			// the first failed member decides the result code
			for (JSRmsMemberValue memberValue : resultList)
			{
				if (0 != memberValue.getResultCode())
				{
					// The constant is on the left, so a member with a null description does not
					// throw and falls through to 4001.
					if ("INVALID_TARGET".equals(memberValue.getResultDesc()))
						result = 23;
					else
					{
						if ("NOT_LINKED_MEMBER".equals(memberValue.getResultDesc()))
						{
						}

						// any other member failure counts as a failed member check
						result = 4001;
					}

					// Ends the scan after the first non-zero member, so later failures cannot
					// change the code already chosen.
					break;
				}
			}
		}

		return result;
	}

	////////////////////////////////////////////////////////////////////////////////

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public void setSid(Long sid) {
		this.sid = sid;
	}


	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}


	////////////////////////////////////////////////////////////////////////////////
	
	public void setCallerNo(String callerNo) {
		this.callerNo = callerNo;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public void setCalleeNo(String calleeNo) {
		this.calleeNo = calleeNo;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	
	public void setResultList(List<JSRmsMemberValue> resultList) {
		this.resultList = resultList;
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String toString() {
		// Renders resultList through the list's toString, which calls each member value's
		// toString.
		return "JSRmsRoomOpenRes{" + "contentType='" + contentType + '\'' + ", sid=" + sid
				+ ", roomNo='" + roomNo + '\'' + ", callerNo='" + callerNo + '\''
				+ ", calleeNo='" + calleeNo + '\'' + ", resultList=" + resultList + '}';
	}

}
