/*
 * Wraps a department record as a non-leaf tree node: the department code becomes the id, the
 * parent code becomes the parentId, and type 0 makes it a folder. A department has no user id of
 * its own and always reports not logged in and not present.
 */
package com.ti2.okitoki.ui.contact.btob.model;

import com.ti2.okitoki.common.data.DepartmentObject;

public class OrgDepartment extends Organization {
    public DepartmentObject department;

    public OrgDepartment(DepartmentObject department) {
        // type 0: department
        super(department.getDpCode(), department.getParentCode(), department.getDpName(), 0);
        this.department = department;
    }

    @Override
    public long getIuid() {
        return -1L;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isPresence() {
        return false;
    }


    /**
     *
     * department 테이블 데이터
     */
    public DepartmentObject getmDepartment(){
        return department;
    }





}
