/*
 * Gson-mapped request for one page of a room's recorded files. The four-argument constructor sets
 * content_type to "room/record/file-list" and stores the sid, first join time and a start and end
 * row. The body is posted to the same fixed path as the other requests, with serialization
 * delegated to JSUtil. The no-arg constructor leaves all fields null, content_type included.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomRecordListReq implements ProtoDefine.IBaseReq {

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

	@SerializedName(value = "content_type")
    public String contentType;

    @SerializedName(value = "sid")
    public Long sid;

    @SerializedName(value = "first_join_time")
    public Long firstJoinTime;

    /**
     * The row bounds are boxed Integers passed through unchecked; nothing here enforces startRow
     * <= endRow or non-negative values.
     */
    @SerializedName(value = "start_row")
    public Integer startRow;

    @SerializedName(value = "end_row")
    public Integer endRow;    

    ///////////////////////////////////////////////////////////////////////////////

    public JSRmsRoomRecordListReq() {}

    public JSRmsRoomRecordListReq(
    		Long sid,
    		Long firstJoinTime,
    		Integer startRow,
    		Integer endRow
    		)
    {
        // This fixed content type is what distinguishes this request from the sync-list request,
        // which posts to the same path.
        this.contentType = "room/record/file-list";
        this.sid = sid;
        this.firstJoinTime = firstJoinTime;
        this.startRow = startRow;
        this.endRow = endRow;
    }

	public String getContentType() {
		return contentType;
	}

	public Integer getEndRow() {
		return endRow;
	}

	public Long getFirstJoinTime() {
		return firstJoinTime;
	}

	public Long getSid() {
		return sid;
	}

	public Integer getStartRow() {
		return startRow;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEndRow(Integer endRow) {
		this.endRow = endRow;
	}

	public void setFirstJoinTime(Long firstJoinTime) {
		this.firstJoinTime = firstJoinTime;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}

	@Override
	public String toString() {
		return "JSRmsRoomRecordListReq [contentType=" + contentType + ", sid=" + sid + ", firstJoinTime="
				+ firstJoinTime + ", startRow=" + startRow + ", endRow=" + endRow + "]";
	}  
}
