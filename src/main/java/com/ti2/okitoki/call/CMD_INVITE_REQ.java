/*
 * Invite request carrying the members to invite, handed unchanged through Call.doInvite to the
 * subclass invite. The list is held by reference and is null until set.
 */
package com.ti2.okitoki.call;

import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;

import java.util.List;

public class CMD_INVITE_REQ {
    public List<JSRmsMember> inviteeList;

    public List<JSRmsMember> getInviteeList() {
        return inviteeList;
    }

    public void setInviteeList(List<JSRmsMember> inviteeList) {
        this.inviteeList = inviteeList;
    }

    @Override
    public String toString() {
        return "CMD_INVITE_REQ{" +
                "inviteeList=" + inviteeList +
                '}';
    }
}
