/*
 * A Gson-mapped description of an event notice: image, promotion and landing settings, colour,
 * title, text, a start and end time, and a force-stop value. Most accessors return fields
 * unchanged. isLandingTypeApp and isPromotionTypePopup turn the raw type codes into booleans, so
 * callers don't compare the strings themselves. No field is validated or parsed here.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSEventNotice {
	/**
	 * epid and colorId are int, so a missing key gives 0, while forceStop is an Integer and stays
	 * null.
	 */
	@SerializedName("epid")
	private int epid;
	@SerializedName("img")
	private String imageUrl;
	@SerializedName("promotion-type")
	private String promotionType;
	@SerializedName("landing-type")
	private String landingType;
	@SerializedName("landing-menu")
	private String landingMenu;
	/**
	 * The JSON key click-url is stored as landingUrl.
	 */
	@SerializedName("click-url")
	private String landingUrl;
	@SerializedName("color")
	private int colorId;
	@SerializedName("title")
	private String title;
	@SerializedName("text")
	private String text;
	/**
	 * Both times stay as the raw strings from the JSON; nothing here parses or compares them.
	 */
	@SerializedName("event-stime")
	private String eventStime;
	@SerializedName("event-etime")
	private String eventEtime;
	@SerializedName("force-stop")
	private Integer forceStop;
	
	public int getColorId() {
		return colorId;
	}
	public int getEpid() {
		return epid;
	}
	public String getEventEtime() {
		return eventEtime;
	}
	public String getEventStime() {
		return eventStime;
	}
	public Integer getForceStop() {
		return forceStop;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getLandingMenu() {
		return landingMenu;
	}
	public String getLandingType() {
		return landingType;
	}
	public String getLandingUrl() {
		return landingUrl;
	}
	public String getPromotionType() {
		return promotionType;
	}
	public String getText() {
		return text;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * True only when landingType is exactly "A"; equals is called on the literal, so a null
	 * landingType gives false instead of throwing.
	 */
	public boolean isLandingTypeApp() {
		return "A".equals(this.landingType);
	}
	/**
	 * True only when promotionType is exactly "P"; a null or any other value, such as "p", gives
	 * false.
	 */
	public boolean isPromotionTypePopup() {
		return "P".equals(this.promotionType);
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	public void setEpid(int epid) {
		this.epid = epid;
	}
	public void setEventEtime(String eventEtime) {
		this.eventEtime = eventEtime;
	}
	public void setEventStime(String eventStime) {
		this.eventStime = eventStime;
	}
	public void setForceStop(Integer forceStop) {
		this.forceStop = forceStop;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setLandingMenu(String landingMenu) {
		this.landingMenu = landingMenu;
	}
	public void setLandingType(String landingType) {
		this.landingType = landingType;
	}
	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}
	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Prints every field, quoting the strings, so a null prints as null and stays distinct from a
	 * quoted value.
	 */
	@Override
	public String toString() {
		return "JSEventNotice{" +
				"epid=" + epid +
				", imageUrl='" + imageUrl + '\'' +
				", promotionType='" + promotionType + '\'' +
				", landingType='" + landingType + '\'' +
				", landingMenu='" + landingMenu + '\'' +
				", landingUrl='" + landingUrl + '\'' +
				", colorId=" + colorId +
				", title='" + title + '\'' +
				", text='" + text + '\'' +
				", eventStime='" + eventStime + '\'' +
				", eventEtime='" + eventEtime + '\'' +
				", forceStop=" + forceStop +
				'}';
	}
	
}
