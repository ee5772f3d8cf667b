/*
 * Holds metadata for one gallery media entry and moves it between components as a Parcelable.
 * writeToParcel and readFromParcel handle the same fourteen fields in the same order, from id
 * through checked. contentId, imagePath, index, addDate and skip are not written, so an instance
 * rebuilt from a Parcel has 0, null or false in those fields.
 */
package com.ti2.okitoki.chatting.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryListInfo implements Parcelable {

    /**
     * Used by CREATOR to build an empty instance before readFromParcel fills it.
     */
    public GalleryListInfo() {

    }

    private long id;
    private String contentUrl;
    private String thumbUrl;
    private int mediaType;
    private long picDate;
    private double latitude;
    private double longitude;

    private String addr1;
    private String addr2;
    private String orientation;

    private String displayName;
    private long duration;
    private long headerId;
    private boolean checked;

    private long contentId;
    private String imagePath;

    private int index;
    private long addDate;

    /**
     * Stays in memory only: a copy rebuilt from a Parcel always has skip false.
     */
    private boolean skip = false;

    /**
     * The Parcelable framework calls this to rebuild instances and typed arrays.
     */
    public final static Creator<GalleryListInfo> CREATOR = new Creator<GalleryListInfo>() {
        @Override
        public GalleryListInfo createFromParcel(Parcel source) {
            GalleryListInfo newGalleyInfo = new GalleryListInfo();
            newGalleyInfo.readFromParcel(source);
            return newGalleyInfo;
        }

        @Override
        public GalleryListInfo[] newArray(int size) {
            return new GalleryListInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order and types exactly. A field added to one method must
     * be added at the same spot in the other, or every later value is read wrongly.
     */
    private void readFromParcel(Parcel source) {
        id = source.readLong();
        contentUrl = source.readString();
        thumbUrl = source.readString();
        mediaType = source.readInt();
        picDate = source.readLong();
        latitude = source.readDouble();
        longitude = source.readDouble();
        addr1 = source.readString();
        addr2 = source.readString();
        orientation = source.readString();
        displayName = source.readString();
        duration = source.readLong();
        headerId = source.readLong();
        // The boolean travels as an int, where 1 means true and anything else means false.
        checked = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(contentUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(mediaType);
        dest.writeLong(picDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeString(orientation);
        dest.writeString(displayName);
        dest.writeLong(duration);
        dest.writeLong(headerId);
        dest.writeInt(checked ? 1 : 0);
    }

    public long getAddDate() {
        return addDate;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public long getContentID() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getHeaderId() {
        return headerId;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIndex() {
        return index;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longitude;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getOrientation() {
        return orientation;
    }

    public long getPicDate() {
        return picDate;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContentID(long contentID) {
        this.contentId = contentID;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longitude = longtitude;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPicDate(long picDate) {
        this.picDate = picDate;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

}
