/*
 * Gson model for the profile edit reply, reading the thumbnail, image and dpTag strings from keys
 * of the same names, with getters, setters and a toString listing them.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import com.google.gson.annotations.SerializedName;

public class JSBssProfilePartEditRes {
    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("image")
    public String image;

    @SerializedName("dpTag")
    public String dpTag;

    final public static String TAG = JSBssProfilePartEditRes.class.getName();

    public String getDpTag() {
        return dpTag;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDpTag(String dpTag) {
        this.dpTag = dpTag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return TAG + " [thumbnail=" + thumbnail + ", image=" + image + ", dpTag=" + dpTag + "]";
    }
}
