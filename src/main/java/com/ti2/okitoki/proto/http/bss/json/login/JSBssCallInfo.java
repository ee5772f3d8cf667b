/*
 * Holds the callInfo block of the client-auth reply: callType, commanderIuid, commanderTel and
 * oemTel, filled by Gson through JSBssClientAuthRes.callInfo. The numeric fields are primitives
 * and read as 0 when their keys are absent, while the missing strings stay null.
 */
package com.ti2.okitoki.proto.http.bss.json.login;

import com.google.gson.annotations.SerializedName;

public class JSBssCallInfo {
    private String TAG = JSBssCallInfo.class.getSimpleName();

    @SerializedName("callType")
    public int callType;

    @SerializedName("commanderIuid")
    public int commanderIuid;

    @SerializedName("commanderTel")
    public String commanderTel;

    @SerializedName("oemTel")
    public String oemTel;

    public JSBssCallInfo() {
        super();
    }


    public int getCallType() {
        return callType;
    }

    public int getCommanderIuid() {
        return commanderIuid;
    }

    public String getCommanderTel() {
        return commanderTel;
    }

    public String getOemTel() {
        return oemTel;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCommanderIuid(int commanderIuid) {
        this.commanderIuid = commanderIuid;
    }

    public void setCommanderTel(String commanderTel) {
        this.commanderTel = commanderTel;
    }

    public void setOemTel(String oemTel) {
        this.oemTel = oemTel;
    }

    @Override
    public String toString() {
        // Prefixed with the simple class name held in the instance TAG field.
        return TAG + " [callType=" + callType + ", commanderIuid=" + commanderIuid + ", commanderTel=" + commanderTel + ", oemTel=" + oemTel +"]";
    }
}
