/*
 * Gson model for the keyword search reply, holding the list found under user_search_info_list.
 */
package com.ti2.okitoki.proto.http.bss.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JBBssSearchKeywordRes {

    private String TAG = JBBssSearchKeywordRes.class.getSimpleName();

    /**
     * Gson leaves this null when the reply has no user_search_info_list key, so callers must check
     * it before iterating.
     */
    @SerializedName("user_search_info_list")
    public ArrayList<JSBssUserSearchInfoValue> user_search_info_list;

    public ArrayList<JSBssUserSearchInfoValue> getUser_search_info_list() {
        return user_search_info_list;
    }

    public void setUser_search_info_list(ArrayList<JSBssUserSearchInfoValue> user_search_info_list) {
        this.user_search_info_list = user_search_info_list;
    }


    /**
     * Each list element is printed through its own toString inside the brackets.
     */
    @Override
    public String toString() {
        return TAG + " [" +
                "user_search_info_list=" + user_search_info_list +
                "]";
    }
}
