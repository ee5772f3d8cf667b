package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.ProtoDefine;
import java.util.List;

/**
 * Asks the server to send a text message: content_type "client/message/send"
 * (RMS.CTYPE_CLIENT_MESSAGE_SEND).
 */
public class JSRmsSendSmsReq implements ProtoDefine.IBaseReq {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("from")
    public JSUser from;

    @SerializedName("to")
    public List<String> to;

    public JSRmsSendSmsReq() {
    }

    public JSRmsSendSmsReq(JSUser from, List<String> to) {
        this.contentType = "client/message/send";
        this.from = from;
        this.to = to;
    }

    public String getContentType() {
        return contentType;
    }

    public JSUser getFrom() {
        return from;
    }

    public List<String> getTo() {
        return to;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setTo(List<String> to) {
        this.to = to;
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
        return "JSRmsSendSmsReq [" + "contentType=" + contentType + ", from=" + from + ", to=" + to + "]";
    }
}
