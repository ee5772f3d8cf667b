/*
 * Gson model for a department node that can nest. department_info_list holds child nodes of this
 * same type, and department_member_list holds the members of this node. A reply therefore
 * deserializes into a tree whose depth follows the JSON. parent_dept_code and dept_level are
 * carried as sent, not computed from the nesting.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssDepartmentInfoList {

    private String TAG = JSBssDepartmentInfoList.class.getSimpleName();

    @SerializedName("dept_code")
    public String dept_code;
    @SerializedName("company_code")
    public String company_code;
    @SerializedName("parent_dept_code")
    public String parent_dept_code;
    @SerializedName("dept_name")
    public String dept_name;
    /**
     * An int, so a missing dept_level reads as 0.
     */
    @SerializedName("dept_level")
    public int dept_level;
    /**
     * Both lists start null and remain null when their key is absent, while an empty JSON array
     * gives an empty list, so callers must handle both cases.
     */
    @SerializedName("department_member_list")
    public ArrayList<JSBssDepartmentMemberListValue> department_member_list = null;
    /**
     * Children use this same class, so walking the tree means recursing into the
     * department_info_list of each node.
     */
    @SerializedName("department_info_list")
    public ArrayList<JSBssDepartmentInfoList> department_info_list = null;

    public String getCompany_code() {
        return company_code;
    }

    /**
     * The getters return the live lists, so a caller that adds to them changes this node.
     */
    public ArrayList<JSBssDepartmentInfoList> getDepartment_info_list() {
        return department_info_list;
    }

    public ArrayList<JSBssDepartmentMemberListValue> getDepartment_member_list() {
        return department_member_list;
    }

    public String getDept_code() {
        return dept_code;
    }

    public int getDept_level() {
        return dept_level;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getParent_dept_code() {
        return parent_dept_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setDepartment_info_list(ArrayList<JSBssDepartmentInfoList> department_info_list) {
        this.department_info_list = department_info_list;
    }

    public void setDepartment_member_list(ArrayList<JSBssDepartmentMemberListValue> department_member_list) {
        this.department_member_list = department_member_list;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_level(int dept_level) {
        this.dept_level = dept_level;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setParent_dept_code(String parent_dept_code) {
        this.parent_dept_code = parent_dept_code;
    }

    /**
     * toString recurses through both lists, so printing a root node prints its whole subtree, and
     * the output can be long for large trees.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                "dept_code=" + dept_code +
                ", company_code=" + company_code +
                ", parent_dept_code=" + parent_dept_code +
                ", dept_name=" + dept_name +
                ", dept_level=" + dept_level +
                ", department_member_list=" + department_member_list +
                ", department_info_list=" + department_info_list +
                "]";
    }
}
