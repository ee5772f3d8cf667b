/*
 * A Gson-mapped profile record that also serves as a request body built through its constructors.
 * Each overload fills only the fields one kind of call needs and leaves the rest null. The getters
 * for defaultImg and defaultColor return 1 and the getter for picType returns 0 when the field is
 * null, so readers get a usable value even when the JSON or constructor left the field unset.
 * toString shows the raw fields, so it can print null where a getter reports 1 or 0.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSProfileValue {
	/**
	 * These string constants repeat JSON key names. IUID, PHONE_NUMBER, E164, NICK_NAME, EMAIL,
	 * STATUS_MESSAGE and DEFAULT_IMAGE match annotations below, and the rest have no matching
	 * field in this class.
	 */
	public static final String IUID = "iuid";
	public static final String PHONE_NUMBER = "phone-number";
	public static final String E164="e164";
	public static final String NICK_NAME = "nickname";
	public static final String EMAIL = "e-mail";
	public static final String STATUS_MESSAGE = "status-message";
	public static final String DEFAULT_IMAGE = "default-img-num";
	public static final String DEFAULT_BG = "default-bg-num";
	public static final String SNSINFOS = "snsinfos";
	public static final String PICTURES = "pictures";
	public static final String MAIN_PICTURE_PICNO = "main_root-picture-picno";
		
	@SerializedName("type")
	public  Integer type;
	@SerializedName("active")
	public Integer active;
	@SerializedName("call-number")
	public Integer callNumber;
	@SerializedName("iuid")
	public Long iuid;
	@SerializedName("phone-number")
	public String phoneNo;
	@SerializedName("e-mail")
	public String eMail;
	@SerializedName("e164")
	public String e164;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("status-message")
	public String statusMessage;
	@SerializedName("default-img-num")
	public  Integer defaultImg;
	@SerializedName("default-color-num")
	public  Integer defaultColor;
	@SerializedName("image")
	public String imageUrl;
	@SerializedName("thumbnail")
	public String thumbUrl;
	@SerializedName("pic-type")
	public  Integer picType;

	/**
	 * Declared explicitly because the other constructors remove Java's implicit no-argument
	 * constructor; with this one every field starts null.
	 */
	public JSProfileValue(){}
	
	
	public Integer getActive() {
		return active;
	}

	
	public Integer getCallNumber() {
		return callNumber;
	}
	/**
	 * Returns a fresh Integer of 1 each time the field is null, so compare results with equals,
	 * not ==.
	 */
	public Integer getDefaultColor() {
		if(defaultColor == null) {
			return new Integer(1);
		} else {
			return defaultColor;
		}
	}
	
	/**
	 * Same rule as getDefaultColor: null becomes a new Integer of 1, and any stored value,
	 * including 0, is returned as is.
	 */
	public Integer getDefaultImg() {
		
		if(defaultImg == null) {
			return new Integer(1);
		} else {
			return defaultImg;
		}
		 
	}

	public String getE164() {
		return e164;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Long getIuid() {
		return iuid;
	}

	public String getNickName() {
		return nickName;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	/**
	 * A null picType reads as 0; a stored value, such as 2, is returned unchanged.
	 */
	public Integer getPicType() {
		
		if(picType == null) {
			return new Integer(0);
		} else {
			return picType;
		}
			
	}
	public String getStatusMessage() {
		return statusMessage;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public Integer getType() {
		return type;
	}
	public String geteMail() {
		return eMail;
	}
	public void setActive(Integer active) {
		this.active = active;
	}
	
	public void setCallNumber(Integer callNumber) {
		this.callNumber = callNumber;
	}
	public void setDefaultColor(Integer defaultColor) {
		this.defaultColor = defaultColor;
	}
	public void setDefaultImg(Integer defaultImg) {
		this.defaultImg = defaultImg;
	}
	public void setE164(String e164) {
		this.e164 = e164;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setIuid(Long iuid) {
		this.iuid = iuid;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public void setPicType(Integer picType) {
		this.picType = picType;
	}
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void seteMail(String eMail) {
		this.eMail = eMail;
	}
	
	

	/**
	 * Prints the raw fields, so an unset defaultImg shows null here even though getDefaultImg
	 * reports 1.
	 */
	@Override
	public String toString() {
		return "JSProfileValue{" +
				"type=" + type +
				", iuid=" + iuid +
				", phoneNo='" + phoneNo + '\'' +
				", e164='" + e164 + '\'' +
				", nickName='" + nickName + '\'' +
				", statusMessage='" + statusMessage + '\'' +
				", eMail='" + eMail + '\'' +
				", defaultImg=" + defaultImg +
				", defaultColor=" + defaultColor +
				", picType=" + picType +
				", imageUrl='" + imageUrl + '\'' +
				", thumbUrl='" + thumbUrl + '\'' +
				", active=" + active +
				", callNumber=" + callNumber +
				'}';
	}

	/**
	 * Passing a literal null as the first argument matches both this and the (Integer, String,
	 * Integer, Integer) overload, so Java needs a cast to pick one.
	 */
	public JSProfileValue(String nickName,String statusMessage, Integer defaultImg, Integer defaultColor)
	{
		this.nickName = nickName;
		this.statusMessage=statusMessage;
		this.defaultImg=defaultImg;
		this.defaultColor=defaultColor;
		
	}
	
	/**
	 * Nulls defaultImg and defaultColor, so their getters give 1; with Gson's default settings
	 * these null fields are also left out of the serialized JSON.
	 */
	public JSProfileValue(String nickName,String statusMessage, Integer picType)
	{
		this.nickName = nickName;
		this.statusMessage=statusMessage;
		this.defaultImg= null;
		this.defaultColor=null;
		this.picType = picType;
		
	}
	
	public JSProfileValue(Integer type,String statusMessage, Integer defaultImg, Integer defaultColor)
	{
		this.type = type;
		this.statusMessage=statusMessage;
		this.defaultImg=defaultImg;
		this.defaultColor=defaultColor;
		
	}
	
	/**
	 * The parameters come in the order nickName, phoneNo, statusMessage, and all three are
	 * Strings, so swapping two arguments compiles without error.
	 */
	public JSProfileValue(String nickName,String phoneNo, String statusMessage)
	{
		this.nickName = nickName;
		this.statusMessage=statusMessage;
		this.phoneNo = phoneNo;
	}
	
	/**
	 * Sets only iuid and phoneNo; every other field stays null.
	 */
	public JSProfileValue(Long iuid, String phoneNo)
	{
		this.iuid = iuid;
		this.phoneNo=phoneNo;
		
	}
	

	/**
	 * picType comes first here, and defaultColor is nulled, so getDefaultColor returns 1 for
	 * objects built this way.
	 */
	public JSProfileValue(Integer  picType, String nickName,String statusMessage, Integer defaultImg)
	{
		this.picType = picType;
		this.nickName = nickName;
		this.statusMessage=statusMessage;
		this.defaultImg=defaultImg;
		this.defaultColor=null;
		
	}
	
	/**
	 * Sets only active; the other fields stay null.
	 */
	public JSProfileValue(Integer active)
	{
		this.active = active;
	}
	
	
}
