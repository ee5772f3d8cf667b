/*
 * Gson-mapped request for a room's recorded files since a last sync time. The three-argument
 * constructor sets content_type to "room/record/rest-file-list" and stores the sid, first join
 * time and last sync time, with no row range, unlike the paged file-list request. It posts to the
 * same fixed path, and JSUtil serializes the body. The no-arg constructor leaves content_type
 * null.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomRecordSyncListReq implements ProtoDefine.IBaseReq {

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
     * Passed through exactly as given; a null value is simply stored as null.
     */
    @SerializedName(value = "last_sync_time")
    public Long lastSyncTime;

    ///////////////////////////////////////////////////////////////////////////////

    public JSRmsRoomRecordSyncListReq() {}

    public JSRmsRoomRecordSyncListReq(
    		Long sid,
    		Long firstJoinTime,
    		Long lastSyncTime
    		)
    {
        // This content type, not the URL, selects the sync variant, because json2URL returns the
        // same path as the paged list request.
        this.contentType = "room/record/rest-file-list";
        this.sid = sid;
        this.firstJoinTime = firstJoinTime;
        this.lastSyncTime = lastSyncTime;
    }

	public String getContentType() {
		return contentType;
	}

	public Long getFirstJoinTime() {
		return firstJoinTime;
	}

	public Long getLastSyncTime() {
		return lastSyncTime;
	}

	public Long getSid() {
		return sid;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFirstJoinTime(Long firstJoinTime) {
		this.firstJoinTime = firstJoinTime;
	}

	public void setLastSyncTime(Long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		return "JSRmsRoomRecordSyncListReq{" + "contentType='" + contentType + '\'' + ", sid=" + sid
				+ ", firstJoinTime=" + firstJoinTime + ", lastSyncTime=" + lastSyncTime + '}';
	}

}
