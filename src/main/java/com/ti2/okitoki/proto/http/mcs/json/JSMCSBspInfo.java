package com.ti2.okitoki.proto.http.mcs.json;

/**
 * One element of the "bsp-info" list of the MCS info and auth replies (JSMcsInfoRes, JSAuthRes).
 * MCS only counts the elements and reads none of their keys, so no field is mapped; Gson skips
 * the keys the server sends.
 */
public class JSMCSBspInfo {

    public String toString() {
        return "JSMCSBspInfo []";
    }
}
