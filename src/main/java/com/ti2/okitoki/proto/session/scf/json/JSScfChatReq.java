/*
 * Builds a chat request sent with content type talk/chat. The sender, text, session id and
 * optional extras are set through setters, and Gson writes them under their annotated keys. Nested
 * types carry the structured parts: JSScfImdn under imdn, a list of JSUser under member, and
 * JSImcsData under additional_info. Any field left null is omitted with Gson's default settings.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;

import java.util.List;

public class JSScfChatReq extends JSScfRequest {
    @SerializedName("sid")
    public Long sid;
    @SerializedName("from")
    public JSUser from;
    @SerializedName("text")
    public String text;
    @SerializedName("imdn")
    public JSScfImdn imdn;
    /**
     * The Java name largeMessageId is written under the shorter key large_msg_id.
     */
    @SerializedName("large_msg_id")
    public String largeMessageId;
    /**
     * setMemberList stores the caller's list reference as is, so changes made to that list later
     * are seen when the request is serialized. A null list is omitted, while an empty list is sent
     * as an empty JSON array.
     */
    @SerializedName("member")
    public List<JSUser> memberList;
    @SerializedName("additional_info")
    public JSImcsData additionalInfo;
    /**
     * Written under the key lang only when setLang has given it a value.
     */
    @SerializedName("lang")
    public String lang;

    public JSScfChatReq() {
        super("talk/chat");
    }

    public JSImcsData getAdditionalInfo() {
        return additionalInfo;
    }

    public JSUser getFrom() {
        return from;
    }

    public JSScfImdn getImdn() {
        return imdn;
    }

    public String getLargeMessageId() {
        return largeMessageId;
    }

    public List<JSUser> getMemberList() {
        return memberList;
    }

    public Long getSid() {
        return sid;
    }

    public String getText() {
        return text;
    }

    public void setAdditionalInfo(JSImcsData additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setFrom(JSUser from) {
        this.from = from;
    }

    public void setImdn(JSScfImdn imdn) {
        this.imdn = imdn;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLargeMessageId(String largeMessageId) {
        this.largeMessageId = largeMessageId;
    }

    public void setMemberList(List<JSUser> memberList) {
        this.memberList = memberList;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints this class's fields only and, unlike JSScfChannelJoinReq, does not append
     * super.toString().
     */
    @Override
    public String toString() {
        return "JSScfChatReq{" +
                "sid=" + sid +
                ", from=" + from +
                ", text='" + text + '\'' +
                ", imdn=" + imdn +
                ", largeMessageId='" + largeMessageId + '\'' +
                ", memberList=" + memberList +
                ", additionalInfo=" + additionalInfo +
                ", lang='" + lang + '\'' +
                '}';
    }
}
