/*
 * Gson model for a department info reply, holding the list found under user_department_info_list.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSBssDeptmentForMemberInfoRes {

    private String TAG = JSBssDeptmentForMemberInfoRes.class.getSimpleName();

    /**
     * Starts null and stays null when the key is absent, while an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("user_department_info_list")
    public ArrayList<JSBssDeptmentForMemberInfoValue> user_department_info_list = null;

    public ArrayList<JSBssDeptmentForMemberInfoValue> getUser_department_info_list() {
        return user_department_info_list;
    }

    public void setUser_department_info_list(ArrayList<JSBssDeptmentForMemberInfoValue> user_department_info_list) {
        this.user_department_info_list = user_department_info_list;
    }

    /**
     * Each element's own toString appears inside the brackets, so printing can grow with the
     * nested department trees.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                "user_department_info_list=" + user_department_info_list +
                "]";
    }
}
