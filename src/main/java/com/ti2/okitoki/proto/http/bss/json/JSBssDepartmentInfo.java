/*
 * Gson model wrapping the one department node found under department_info.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

public class JSBssDepartmentInfo {

    private String TAG = JSBssDepartmentInfo.class.getSimpleName();

    /**
     * Null when the reply has no department_info key.
     */
    @SerializedName("department_info")
    public JSBssDepartmentInfoList department_info;

    public JSBssDepartmentInfoList getDepartment_info() {
        return department_info;
    }

    public void setDepartment_info(JSBssDepartmentInfoList department_info) {
        this.department_info = department_info;
    }

    /**
     * The dept_code= label is followed by the whole nested object's toString, not just its code.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                " dept_code=" + department_info + "]";
    }
}
