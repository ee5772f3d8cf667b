/*
 * Gson target for the organization-with-members reply, with the same two keys, company_info and
 * department_info, as the plain organization reply; toString prefixes them with the simple class
 * name.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssOrganizationInfoWithMemberRes {
    @SerializedName("company_info")
    public JSBssCompanyInfoValue company_info;

    @SerializedName("department_info")
    public JSBssDepartmentInfoList department_info;

    /**
     * Simple class name, used only by toString.
     */
    private String TAG = JSBssOrganizationInfoWithMemberRes.class.getSimpleName();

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
