/*
 * Holds one entry read by Gson with five String fields for model, product code, url, image url and
 * description, each reachable directly or through a getter and setter.
 */
package com.ti2.okitoki.proto.http.mcs.json;

import com.google.gson.annotations.SerializedName;

public class JSMCSBtInfo {
    @SerializedName("model")
    public String model;

    /**
     * The keys prod-cd and img-url contain hyphens, so the Java names differ from the wire names,
     * and only the annotation strings decide the JSON mapping.
     */
    @SerializedName("prod-cd")
    public String prodCd;

    @SerializedName("url")
    public String url;

    @SerializedName("img-url")
    public String imgUrl;

    @SerializedName("description")
    public String description;

    public String getDescription() {
        return this.description;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getModel() {
        return this.model;
    }

    public String getProdCd() {
        return this.prodCd;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProdCd(String prodCd) {
        this.prodCd = prodCd;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A key that was missing from the JSON leaves its field unset, so it prints as null here.
     */
    public String toString() {
        return "JSMCSBtInfo [model=" + this.model + ", prodCd=" + this.prodCd + ", url=" + this.url + ", imgUrl=" + this.imgUrl + ", description=" + this.description + "]";
    }
}
