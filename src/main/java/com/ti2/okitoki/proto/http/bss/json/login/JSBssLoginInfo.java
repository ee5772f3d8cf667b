/*
 * Gson model for two integer login flags read from the hyphenated keys "device-chg-f" and
 * "login-status"; missing keys leave them at 0, and toString prints both for logging.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssLoginInfo {
    private String TAG = JSBssLoginInfo.class.getSimpleName();

    @SerializedName("device-chg-f")
    public int deviceChgF;

    @SerializedName("login-status")
    public int loginStatus;

    public int getDeviceChgF() {
        return deviceChgF;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setDeviceChgF(int deviceChgF) {
        this.deviceChgF = deviceChgF;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }


    @Override
    public String toString() {
        return TAG
                + " [deviceChgF=" + deviceChgF
                + ", loginStatus=" + loginStatus
                + "]";
    }

}
