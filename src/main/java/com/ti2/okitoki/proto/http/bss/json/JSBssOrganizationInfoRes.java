/*
 * Gson-mapped reply of the organization info call: the company_info and department_info keys fill
 * the two fields, and toString prints both after the simple class name.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssOrganizationInfoRes {
    @SerializedName("company_info")
    public JSBssCompanyInfoValue company_info;

    @SerializedName("department_info")
    public JSBssDepartmentInfoList department_info;

    /**
     * Holds the simple class name, used only as the prefix in toString.
     */
    private String TAG = JSBssOrganizationInfoRes.class.getSimpleName();

    public JSBssCompanyInfoValue getCompany_info() {
        return company_info;
    }

    public JSBssDepartmentInfoList getDepartment_info() {
        return department_info;
    }

    public void setCompany_info(JSBssCompanyInfoValue company_info) {
        this.company_info = company_info;
    }

    public void setDepartment_info(JSBssDepartmentInfoList department_info) {
        this.department_info = department_info;
    }

    @Override
    public String toString() {
        return TAG + " [company_info=" + company_info
                + ", department_info=" + department_info + "]";
    }

}
