package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Bans members from a channel: content_type "room/control/ban" (RMS.CTYPE_CONTROL_BAN).
 */
public class JSRmsChannelBanReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("member")
    public List<JSUser> members;

    public JSRmsChannelBanReq() {
    }

    public JSRmsChannelBanReq(long sid, List<JSUser> members) {
        this.contentType = "room/control/ban";
        this.sid = sid;
        this.members = members;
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

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setMembers(List<JSUser> members) {
        this.members = members;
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
        return "JSRmsChannelBanReq [" + "contentType=" + contentType + ", sid=" + sid + ", members=" + members + "]";
    }
}
