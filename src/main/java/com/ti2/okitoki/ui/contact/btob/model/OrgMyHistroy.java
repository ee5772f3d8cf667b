/*
 * Wraps a history record as a leaf node (type 1) keyed by the target's iuid, with the record's
 * room type used as its parentId. Login and presence both come from the same result field and are
 * true only when it equals 1, so the two always agree.
 */
package com.ti2.okitoki.ui.contact.btob.model;

import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.proto.http.bss.json.JSBssDepartmentMemberListValue;

public class OrgMyHistroy extends Organization {

    public MyHistoryObject myHistory;
    public JSBssDepartmentMemberListValue memberListValue;

    public OrgMyHistroy(MyHistoryObject memberObject) {
        // As in OrgMember, the int cast keeps only the low 32 bits of the target iuid.
        super((int) memberObject.getTargetIuid(), memberObject.getRoomType(), memberObject.getTargetName(), 1);
        myHistory = memberObject;
        memberListValue = new JSBssDepartmentMemberListValue();
    }

    @Override
    public long getIuid() {
        return myHistory.getTargetIuid();
    }

    @Override
    public boolean isLogin() {
        return myHistory.getResult() == 1;
    }

    @Override
    public boolean isPresence() {
        return myHistory.getResult() == 1;
    }

    public MyHistoryObject MyHistoryObject() {
        return myHistory;
    }

    @Override
    public String toString() {
        return new StringBuffer(super.toString()).append(",").append(myHistory.toString()).toString();
    }

}
