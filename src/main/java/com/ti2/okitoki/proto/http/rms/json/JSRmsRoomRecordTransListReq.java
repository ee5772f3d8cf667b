/*
 * Gson-mapped request with content_type "sttp/request" for a room's sid, a conference id, a list
 * of sequence numbers and a row range, posted to the same fixed path as the other requests and
 * serialized by JSUtil. The content type is set by a field initializer instead of in the
 * constructor. There is no no-arg constructor, so every instance starts from the five-argument
 * one.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

import java.util.Arrays;

public class JSRmsRoomRecordTransListReq implements ProtoDefine.IBaseReq {

    @Override
	public String json2URL() {
		StringBuffer sb = new StringBuffer();
		sb.append("/httpenabler/PRM/2.0/");
		return sb.toString();
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	/**
	 * The initializer runs before the constructor body, so every instance starts with this value;
	 * setContentType can replace it.
	 */
	@SerializedName(value = "content_type")
    public String contentType = "sttp/request";

    @SerializedName(value = "sid")
    public Long sid;

    @SerializedName(value = "start_row")
    public Integer startRow;

    @SerializedName(value = "end_row")
    public Integer endRow;

    /**
     * A String array serialized as a JSON array; the constructor stores the caller's array by
     * reference, without copying it.
     */
    @SerializedName(value = "seq_list")
    public String[] seqList;

    /**
     * Boxed Long, but the constructor takes a primitive long, so an instance built there always
     * has a non-null value; only setConference_id can make it null.
     */
    @SerializedName(value = "conference_id")
    public Long conference_id;


    ///////////////////////////////////////////////////////////////////////////////

    public JSRmsRoomRecordTransListReq(
    		Long sid,
    		long conference_id,
    		String[] seqList,
    		Integer startRow,
    		Integer endRow
    		)
    {
        // Does not touch contentType, which keeps the "sttp/request" value from its initializer.
        this.sid = sid;
        this.seqList = seqList;
        this.startRow = startRow;
        this.endRow = endRow;
        this.conference_id = conference_id;
    }

    public Long getConference_id() {
		return conference_id;
	}

	public String getContentType() {
		return contentType;
	}

	public Integer getEndRow() {
		return endRow;
	}

	public String[] getSeqList() {
		return seqList;
	}

	public Long getSid() {
		return sid;
	}


	public Integer getStartRow() {
		return startRow;
	}

	public void setConference_id(Long conference_id) {
		this.conference_id = conference_id;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEndRow(Integer endRow) {
		this.endRow = endRow;
	}

	public void setSeqList(String[] seqlist) {
		this.seqList = seqlist;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the sequence numbers themselves rather than the array's identity.
		return "JSRmsRoomRecordTransListReq{" + "contentType='" + contentType + '\'' + ", sid=" + sid
				+ ", startRow=" + startRow + ", endRow=" + endRow + ", seqList=" + Arrays
				.toString(seqList) + ", conference_id=" + conference_id + '}';
	}
}
