/*
 * Sender identity (iuid, name, mdn) that Gson binds from JSON and that JSScfMessage and
 * JSScfMediaMessage use as their from field; setDatetime stores mdn and setMessageId stores name.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

public class JSScfFrom {
    @SerializedName("iuid")
    public long iuid;
    @SerializedName("name")
    public String name;
    @SerializedName("mdn")
    public String mdn;

    public long getIuid() {
        return iuid;
    }
    public String getMdn() {
        return mdn;
    }
    public String getName() {
        return name;
    }

    public void setDatetime(String mdn) {
        this.mdn = mdn;
    }
    public void setIuid(long iuid) {
        this.iuid = iuid;
    }
    public void setMessageId(String name) {
        this.name = name;
    }
}
