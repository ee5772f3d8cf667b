/*
 * A Gson-mapped holder for one picture entry, with two Integer ids and the thumbnail and image
 * strings, exposed through plain accessors and a debug toString.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSPictureValue {
	/**
	 * Integer, not int, so an absent picno or ppicid reads as null instead of 0.
	 */
	@SerializedName("picno")
	public Integer picno;
	@SerializedName("ppicid")
	public Integer ppicid;
	
	@SerializedName("thumbnail")
	public String thumbNail;
	
	@SerializedName("image")
	public String image;
	public String getImage() {
		return image;
	}

	public Integer getPicno() {
		return picno;
	}

	public Integer getPpicid() {
		return ppicid;
	}

	public String getThumbNail() {
		return thumbNail;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPicno(Integer picno) {
		this.picno = picno;
	}

	public void setPpicid(Integer ppicid) {
		this.ppicid = ppicid;
	}

	public void setThumbNail(String thumbNail) {
		this.thumbNail = thumbNail;
	}

	@Override
	public String toString() {
		return "JSPicture [picno=" + picno + ", ppicid=" + ppicid
				+ ", thumbNail=" + thumbNail + ", image=" + image
				+ "]";
	}
}
