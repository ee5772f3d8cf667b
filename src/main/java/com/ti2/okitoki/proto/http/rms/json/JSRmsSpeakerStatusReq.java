package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Blocks or unblocks the floor of members. The caller passes the content_type:
 * "speaker/status/set/active" or "speaker/status/set/inactive".
 */
public class JSRmsSpeakerStatusReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("member")
    public List<JSUser> members;

    @SerializedName("ui_mode")
    public Integer uiMode;

    public JSRmsSpeakerStatusReq() {
    }

    public JSRmsSpeakerStatusReq(String contentType, long sid, List<JSUser> members, Integer uiMode) {
        this.contentType = contentType;
        this.sid = sid;
        this.members = members;
        this.uiMode = uiMode;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public List<JSUser> getMembers() {
        return members;
    }

    public Integer getUiMode() {
        return uiMode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setMembers(List<JSUser> members) {
        this.members = members;
    }

    public void setUiMode(Integer uiMode) {
        this.uiMode = uiMode;
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        StringBuffer sb = new StringBuffer();
        sb.append("/httpenabler/PRM/2.0/");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "JSRmsSpeakerStatusReq [" + "contentType=" + contentType + ", sid=" + sid + ", members=" + members + ", uiMode=" + uiMode + "]";
    }
}
