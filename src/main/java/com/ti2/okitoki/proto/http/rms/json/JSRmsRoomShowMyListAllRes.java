package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to JSRmsRoomShowMyListAllReq: my channels split into the invited, owned and joined lists.
 * The lists start empty, so a reply without one of the keys reads as an empty list.
 */
public class JSRmsRoomShowMyListAllRes {

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("invite_room_list")
    public List<JSRmsRoomListValue> inviteRoomList = new ArrayList<>();

    @SerializedName("owner_room_list")
    public List<JSRmsRoomListValue> ownerRoomList = new ArrayList<>();

    @SerializedName("join_room_list")
    public List<JSRmsRoomListValue> joinRoomList = new ArrayList<>();

    public JSRmsRoomShowMyListAllRes() {
    }

    public String getContentType() {
        return contentType;
    }

    public List<JSRmsRoomListValue> getInviteRoomList() {
        return inviteRoomList;
    }

    public List<JSRmsRoomListValue> getOwnerRoomList() {
        return ownerRoomList;
    }

    public List<JSRmsRoomListValue> getJoinRoomList() {
        return joinRoomList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInviteRoomList(List<JSRmsRoomListValue> inviteRoomList) {
        this.inviteRoomList = inviteRoomList;
    }

    public void setOwnerRoomList(List<JSRmsRoomListValue> ownerRoomList) {
        this.ownerRoomList = ownerRoomList;
    }

    public void setJoinRoomList(List<JSRmsRoomListValue> joinRoomList) {
        this.joinRoomList = joinRoomList;
    }

    @Override
    public String toString() {
        return "JSRmsRoomShowMyListAllRes [" + "contentType=" + contentType + ", inviteRoomList=" + inviteRoomList + ", ownerRoomList=" + ownerRoomList + ", joinRoomList=" + joinRoomList + "]";
    }
}
