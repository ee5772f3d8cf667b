/*
 * Describes the handset for the server: OS type and version, a device ID, carrier code and name,
 * network type, push registration IDs and model name. The Context constructors pull these from
 * BuildUtil, PhoneUtil, NetworkUtil and PTTUtil, turning spaces into underscores or, for the
 * carrier code, dropping them. The empty constructor and the setters leave filling to Gson or the
 * caller. Gson maps each public field to its hyphenated key, and toQueryParam renders five of the
 * fields as a query string.
 */
package com.ti2.okitoki.proto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.BuildUtil;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;

public class JSUserDevice {
    @SerializedName("os-type")
    public String osType;
    @SerializedName("os-version")
    public String osVersion;
    @SerializedName("device-id")
    public String deviceID;
    @SerializedName("telecom-code")
    public String telecomCode;
    @SerializedName("telecom-str")
    public String telecomStr;
    @SerializedName("net-type")
    public String netType;
    @SerializedName("pn-reg-id")
    public String pnRegID;
    @SerializedName("pn-aom-id")
    public String pnAomID;
    /**
     * The wire key is "device-model" while the field is deviceName, so renaming the field is
     * harmless but changing the annotation changes the JSON key.
     */
    @SerializedName("device-model")
    public String deviceName;

    public JSUserDevice() {
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNetType() {
        return netType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPnAomID() {
        return pnAomID;
    }

    public String getPnRegID() {
        return pnRegID;
    }

    public String getTelecomCode() {
        return telecomCode;
    }

    public String getTelecomStr() {
        return telecomStr;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPnAomID(String pnAomID) {
        this.pnAomID = pnAomID;
    }

    public void setPnRegID(String pnRegID) {
        this.pnRegID = pnRegID;
    }

    public void setTelecomCode(String telecomCode) {
        this.telecomCode = telecomCode;
    }

    public void setTelecomStr(String telecomStr) {
        this.telecomStr = telecomStr;
    }

    /**
     * Starts with "?" and joins five fields with "&"; deviceID, pnRegID, pnAomID and deviceName
     * are left out. Values are appended as they are, and a null field prints as the text null,
     * e.g. "?os-type=A&os-version=13&telecom-code=null&telecom-str=B&net-type=C".
     */
    public String toQueryParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("?os-type=");
        sb.append(this.osType);
        sb.append("&os-version=");
        sb.append(this.osVersion);
        sb.append("&telecom-code=");
        sb.append(this.telecomCode);
        sb.append("&telecom-str=");
        sb.append(this.telecomStr);
        sb.append("&net-type=");
        sb.append(this.netType);
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JSUserDevice [osType=");
        sb.append(this.osType);
        sb.append(", osVersion=");
        sb.append(this.osVersion);
        sb.append(", deviceID=");
        sb.append(this.deviceID);
        sb.append(", telecomCode=");
        sb.append(this.telecomCode);
        sb.append(", telecomStr=");
        sb.append(this.telecomStr);
        sb.append(", netType=");
        sb.append(this.netType);
        sb.append(", pnRegID=");
        sb.append(this.pnRegID);
        sb.append(", pnAomID=");
        sb.append(this.pnAomID);
        sb.append(", deviceName=");
        sb.append(this.deviceName);
        sb.append("]");
        return sb.toString();
    }

    public JSUserDevice(Context context) {
        // Each getter is called twice, once for the null check and once for the value. A null
        // result keeps the field null; otherwise every space becomes an underscore, so "OS 13"
        // turns into "OS_13".
        this.osType = BuildUtil.getType() != null ? BuildUtil.getType().replace(" ", "_") : null;
        this.osVersion = BuildUtil.getVersion() != null ? BuildUtil.getVersion().replace(" ", "_") : null;
        // When VariantManager.isISW() is true, the ID is the literal "1000" followed by
        // PTTUtil.getMacAddress(): "aabbccddeeff" gives "1000aabbccddeeff", and a null address
        // gives "1000null". Otherwise PTTUtil.getDeviceId supplies the ID.
        if(VariantManager.isISW()) {
            String macAddress = PTTUtil.getMacAddress();
            String prefix = "1000";
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(macAddress);
            this.deviceID = sb.toString();
        } else {
            this.deviceID = PTTUtil.getDeviceId(context);
        }
        // Spaces in the carrier code are removed rather than replaced, so "450 05" becomes
        // "45005".
        this.telecomCode = PhoneUtil.getTelecomCode(context) != null ? PhoneUtil.getTelecomCode(context).replace(" ", "") : null;
        this.telecomStr = PhoneUtil.getTelecomName(context) != null ? PhoneUtil.getTelecomName(context).replace(" ", "_") : null;
        this.netType = NetworkUtil.getNetworkType(context);
        this.deviceName = PhoneUtil.getDeviceName() != null ? PhoneUtil.getDeviceName().replace(" ", "_") : null;
    }

    /**
     * Differs from the one-argument constructor in two ways: the device ID always comes from
     * PTTUtil.getDeviceId, with no variant check, and deviceName is stored exactly as PhoneUtil
     * returns it.
     */
    public JSUserDevice(Context context, String pnRegID) {
        this.osType = BuildUtil.getType() != null ? BuildUtil.getType().replace(" ", "_") : null;
        this.osVersion = BuildUtil.getVersion() != null ? BuildUtil.getVersion().replace(" ", "_") : null;
        this.deviceID = PTTUtil.getDeviceId(context);
        this.telecomCode = PhoneUtil.getTelecomCode(context) != null ? PhoneUtil.getTelecomCode(context).replace(" ", "") : null;
        this.telecomStr = PhoneUtil.getTelecomName(context) != null ? PhoneUtil.getTelecomName(context).replace(" ", "_") : null;
        this.netType = NetworkUtil.getNetworkType(context);
        this.deviceName = PhoneUtil.getDeviceName();
        // A null or empty pnRegID leaves the field null, and Gson's default settings omit null
        // fields from the JSON. Neither constructor sets pnAomID.
        if (!TextUtils.isEmpty(pnRegID)) {
            this.pnRegID = pnRegID;
        }
    }
}
