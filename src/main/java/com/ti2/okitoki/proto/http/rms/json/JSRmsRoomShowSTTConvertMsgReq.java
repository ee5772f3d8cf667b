package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Asks for the speech-to-text results of recorded messages. ChannelManager sets the content_type
 * "stt/request/text" (RMS.CTYPE_ROOM_STT_TEXT_LIST); the constructor sets the same value.
 * The reply is JSRmsRoomSTTListRes.
 */
public class JSRmsRoomShowSTTConvertMsgReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("sid")
    public Long sid;

    @SerializedName("stt_index_list")
    public List<String> sttIndexList;

    public JSRmsRoomShowSTTConvertMsgReq() {
    }

    public JSRmsRoomShowSTTConvertMsgReq(long sid, List<String> sttIndexList) {
        this.contentType = "stt/request/text";
        this.sid = sid;
        this.sttIndexList = sttIndexList;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSid() {
        return sid;
    }

    public List<String> getSttIndexList() {
        return sttIndexList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSttIndexList(List<String> sttIndexList) {
        this.sttIndexList = sttIndexList;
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
        return "JSRmsRoomShowSTTConvertMsgReq [" + "contentType=" + contentType + ", sid=" + sid + ", sttIndexList=" + sttIndexList + "]";
    }
}
