/*
 * Gson binding for a reply that carries a redirect URL and its expiry, read from the hyphenated
 * keys "redirect-url" and "expire-date".
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMcsShortUrlRes {

    @SerializedName("redirect-url")
    public String redirectUrl;
    public String getRedirectUrl() {
        return redirectUrl;
    }
    public void setRedirectUrl(String redirect_url) {
        this.redirectUrl = redirect_url;
    }

    /**
     * The expiry is kept as the server's raw string; nothing here parses or compares it.
     */
    @SerializedName("expire-date")
    public String expireDate;
    public String getExpireDate() {
        return expireDate;
    }
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public String toString() {
        return "JSMcsShortUrlRes [redirectUrl=" + redirectUrl + ", expireDate=" + expireDate + "]";
    }
}
