/*
 * Wraps a department member record as a leaf node (type 1) filed under its department code as
 * parentId. Login and presence are read from the record, and only the value 1 counts as true.
 */
package com.ti2.okitoki.ui.contact.btob.model;

import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.proto.http.bss.json.JSBssDepartmentMemberListValue;

public class OrgMember extends Organization {

    public DepartmentMemberObject departmentMemberObject;
    public JSBssDepartmentMemberListValue memberListValue;

    public OrgMember(DepartmentMemberObject memberObject) {
        // The int cast keeps only the low 32 bits of the iuid, while getIuid returns the full long
        // value.
        super((int) memberObject.getIuid(), memberObject.getDpCode(), memberObject.getEmpName(), 1);
        departmentMemberObject = memberObject;
        memberListValue = new JSBssDepartmentMemberListValue();
    }

    @Override
    public boolean isLogin() {
        return departmentMemberObject.getIsLogin() == 1;
    }

    @Override
    public boolean isPresence() {
        return departmentMemberObject.getPresence() == 1;
    }

    @Override
    public long getIuid() {
        return departmentMemberObject.getIuid();
    }

    public DepartmentMemberObject getDepartmentMemberObject() {
        return departmentMemberObject;
    }

    @Override
    public String toString() {
        return new StringBuffer(super.toString()).append(",").append(departmentMemberObject.toString()).toString();
    }

}
