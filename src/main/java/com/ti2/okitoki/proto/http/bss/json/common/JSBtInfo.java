/*
 * Describes one entry of the "bt-info" array: five string fields mapped from keys like "prod-cd"
 * and "img-url", with getters, setters and a one-line toString, and no parsing beyond Gson's.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSBtInfo {
	private String TAG = JSBtInfo.class.getSimpleName();
	@SerializedName("model")
	private String model;
	/**
	 * The Java name differs from the key "prod-cd". Renaming the field leaves parsing unchanged,
	 * but editing the annotation string stops this value being read.
	 */
	@SerializedName("prod-cd")
	private String prodCd;
	@SerializedName("img-url")
	private String imgUrl;
	@SerializedName("description")
	private String description;
	@SerializedName("url")
	private String url;

	public String getDescription() {
		return description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getModel() {
		return model;
	}

	public String getProdCd() {
		return prodCd;
	}

	public String getUrl() {
		return url;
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

	@Override
	public String toString() {
		return TAG + "[model=" + model + ", prodCd=" + prodCd + ", imgUrl="
				+ imgUrl + ", description=" + description + ", url=" + url
				+ "]";
	}

}
