/*
 * JSON body for the MDN change call, carrying cpCode, bssId, bssPwd and mdn under the keys
 * cp-code, bss-id, bss-pwd and mdn, with getters, setters and a toString.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import com.google.gson.annotations.SerializedName;

public class JSBssMdnChangeReqBody {
    /**
     * These keys use hyphens, whereas the other BSS bodies use camelCase, so renaming a field must
     * leave the annotation values unchanged.
     */
    @SerializedName("cp-code")
    public String cpCode;

    @SerializedName("bss-id")
    public String bssId;

    @SerializedName("bss-pwd")
    public String bssPwd;

    @SerializedName("mdn")
    public String mdn;

    final public static String TAG = JSBssMdnChangeReqBody.class.getName();

    public String getBssId() {
        return bssId;
    }

    public String getBssPwd() {
        return bssPwd;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getMdn() {
        return mdn;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public void setBssPwd(String bssPwd) {
        this.bssPwd = bssPwd;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setMdn(String mdn) { this.mdn = mdn; }

    @Override
    public String toString() {
        // The fields are listed in a different order from their declaration, with bssId first and
        // cpCode third.
        return TAG + " [bssId=" + bssId +
                ", bssPwd=" + bssPwd +
                ", cpCode=" + cpCode +
                ", mdn=" + mdn +
                "]";
    }
}
