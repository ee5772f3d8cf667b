package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * "srtp_result" object of the join reply. MVPCall uses it only when master_key is present.
 */
public class JSScfSrtpResult {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("master_key")
    public String masterKey;

    public boolean getEnable() {
        return enable;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    @Override
    public String toString() {
        // The key itself is not logged.
        return "JSScfSrtpResult [enable=" + enable + ", encryption=" + encryption
                + ", masterKey=" + (masterKey != null ? "****" : null) + "]";
    }
}
