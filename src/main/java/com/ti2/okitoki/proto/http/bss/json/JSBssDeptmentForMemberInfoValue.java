/*
 * Gson model for one entry of a department info reply. It holds two full department strings plus a
 * department node that reuses JSBssDepartmentInfoList, so one entry can carry a whole nested tree
 * of sub-departments and members.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssDeptmentForMemberInfoValue {

    private String TAG = JSBssDeptmentForMemberInfoValue.class.getSimpleName();

    /**
     * full_dept_name and full_dept_code are kept exactly as sent, and nothing in this class splits
     * or checks them.
     */
    @SerializedName("full_dept_name")
    public String full_dept_name;
    @SerializedName("full_dept_code")
    public String full_dept_code;
    /**
     * Null when the entry has no department_info key.
     */
    @SerializedName("department_info")
    public JSBssDepartmentInfoList department_info;

    public JSBssDepartmentInfoList getDepartment_info() {
        return department_info;
    }

    public String getFull_dept_code() {
        return full_dept_code;
    }

    public String getFull_dept_name() {
        return full_dept_name;
    }

    public void setDepartment_info(JSBssDepartmentInfoList department_info) {
        this.department_info = department_info;
    }

    public void setFull_dept_code(String full_dept_code) {
        this.full_dept_code = full_dept_code;
    }

    public void setFull_dept_name(String full_dept_name) {
        this.full_dept_name = full_dept_name;
    }

    /**
     * Printing includes department_info, which recurses through its whole subtree.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                "full_dept_name=" + full_dept_name + ", " +
                "full_dept_code=" + full_dept_code + ", " +
                "department_info=" + department_info +
                "]";
    }
}
