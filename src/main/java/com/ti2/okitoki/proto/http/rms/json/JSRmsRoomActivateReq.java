/*
 * Builds the channel activation request with content_type "room/channel/active". It carries the
 * channel sid, the sending member, a telecom code, a password, the source IP and port, and a codec
 * name. Unlike the scan, close, cell-info and each-status requests, json2URL returns
 * "/httpenabler/TRM/1.0/". json2String hands the whole object to JSUtil.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

public class JSRmsRoomActivateReq implements ProtoDefine.IBaseReq {
    @SerializedName("content_type")		public String contentType;
    @SerializedName("sid")                              public Long sid;
    /**
     * Serialized as a nested object under "from", shaped by JSRmsMember's own fields.
     */
    @SerializedName("from")		public JSRmsMember from;
    @SerializedName("telecom_code")                     public String telecomCode;
    /**
     * The Java name passwd maps to the JSON key "password".
     */
    @SerializedName("password")                         public String passwd;
    @SerializedName("src_ip")                   public String srcIp;
    @SerializedName("src_port")                  public Integer srcPort;
    /**
     * codec is sent as a plain string under "codec"; this class does not check its value.
     */
    @SerializedName("codec")                   public String codec;

    /**
     * Leaves every field null, including content_type, so callers using it must fill the fields
     * through the setters.
     */
    public JSRmsRoomActivateReq() {
    }

    /**
     * Stores each argument unchanged; nulls are kept as null.
     */
    public JSRmsRoomActivateReq(Long sid
                              , JSRmsMember from
                              , String telecomCode
                              , String passwd
                              , String sourceIp
                              , Integer srcPort
                              , String codec
    ) {

        this.contentType              = "room/channel/active";
        this.sid                            = sid;
        this.from                           = from;
        this.telecomCode                    = telecomCode;
        this.passwd                         = passwd;
        // The parameter is named sourceIp but lands in srcIp, which is sent under the key
        // "src_ip".
        this.srcIp                        = sourceIp;
        this.srcPort                       = srcPort;
        this.codec                       = codec;
    }

    public String getCodec() {
        return codec;
    }

    public String getContentType() {
        return contentType;
    }

    public JSRmsMember getFrom() {
        return from;
    }


    public String getPasswd() {
        return passwd;
    }


    public Long getSid() {
        return sid;
    }


    public String getSrcIp() {
        return srcIp;
    }


    public Integer getSrcPort() {
        return srcPort;
    }


    public String getTelecomCode() {
        return telecomCode;
    }


    public void setCodec(String codec) {
        this.codec = codec;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public void setFrom(JSRmsMember from) {
        this.from = from;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }


    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public void setSrcPort(Integer srcPort) {
        this.srcPort = srcPort;
    }

    public void setTelecomCode(String telecomCode) {
        this.telecomCode = telecomCode;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order and delegates from to JSRmsMember's toString;
        // null fields print as "null".
        return "JSRmsRoomActivateReq [contentType=" + contentType +
                 ", sid=" + sid +
                 ", from=" + from +
                 ", telecomCode=" + telecomCode +
                 ", passwd=" + passwd +
                 ", srcIp=" + srcIp +
                 ", srcPort=" + srcPort +
                 ", codec=" + codec + "]";
    }

    @Override
    public String json2String() {
        return JSUtil.json2String(this);
    }

    @Override
    public String json2URL() {
        // The path is a constant and does not depend on any field of the request.
        StringBuffer r;
        r = new StringBuffer();
        r.append("/httpenabler/TRM/1.0/");
        return r.toString();
    }

}
