/*
 * Wraps a JSScfChatReq together with a flag saying whether the chat is a group chat. The setter
 * stores the request by reference, so later changes to that request object show through here.
 */
package com.ti2.okitoki.common.data;

import com.ti2.okitoki.proto.session.scf.json.JSScfChatReq;

/************************************************************************************
 * Chatting 정보.
 ***********************************************************************************/
public class ChatInfo {
    public JSScfChatReq chatReq;
    public boolean group;

    public JSScfChatReq getChatReq() {
        return chatReq;
    }

    public boolean isGroup() {
        return group;
    }

    public void setChatReq(JSScfChatReq chatReq) {
        this.chatReq = chatReq;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // chatReq is embedded through its own toString, and prints as null when no request has
        // been set.
        return "ChatInfo{" +
                "group=" + group +
                ", chatReq=" + chatReq +
                '}';
    }
}
