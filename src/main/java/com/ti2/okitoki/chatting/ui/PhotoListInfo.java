/*
 * Holds one photo or video entry (ids, media and mime type, URLs, memo, dates, location, counters
 * and UI flags) so Android can pass it between components as a Parcelable. writeToParcel flattens
 * a subset of fields in a fixed order. CREATOR rebuilds an instance by calling readFromParcel,
 * which must read them back in exactly that order. The public fields can be used directly or
 * through the plain getters and setters, none of which check or copy values.
 */
package com.ti2.okitoki.chatting.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoListInfo implements Parcelable {
    public long             pid;
    public long             aid;
    public long             gid;
    public long             regIuid;
    public int              mediaType;
    public String           mimeType;
    public String           contentUrl;
    public String           thumbUrl;
    public String           memo;
    public long             regDate;
    public long             picDate;
    public double           latitude;
    public double           longtitude;
    public String           addr1;
    public String           addr2;
    public long             replyCount;
    public long             likeCount;
    public boolean          updated;
    /**
     * Not written to the Parcel, so an instance rebuilt through CREATOR has month null; toString
     * still prints it.
     */
    public String           month;
    public long             headerId;

    /**
     * checked, interval and effect are parceled, but imageNum and videoNum are not, so those two
     * are 0 on an instance rebuilt from a Parcel.
     */
    public boolean          checked;
    public long             imageNum;
    public long             videoNum;
    public int              interval;
    public int              effect;

    public String title;

    public PhotoListInfo() {

    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that this Parcelable
     * bitmask reports.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values in a fixed order with no tags or length prefixes, and readFromParcel reads
     * them by position. Adding, removing or reordering a write without the matching read shifts
     * every later field and garbles the rebuilt object. The flag argument is ignored.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(pid);
        dest.writeLong(aid);
        dest.writeLong(gid);
        dest.writeLong(regIuid);
        dest.writeInt(mediaType);
        dest.writeString(mimeType);
        dest.writeString(contentUrl);
        dest.writeString(thumbUrl);
        dest.writeString(memo);
        dest.writeLong(regDate);
        dest.writeLong(picDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longtitude);
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeLong(replyCount);
        dest.writeLong(likeCount);
        // The flag travels as int 1 or 0, and readFromParcel maps only 1 back to true.
        dest.writeInt(updated ? 1 : 0);
        
        dest.writeLong(headerId);
        
        dest.writeInt(checked ? 1 : 0);
        
        // imageNum and videoNum are skipped here, so the int read after checked is interval.
        dest.writeInt(interval);
        dest.writeInt(effect);

        dest.writeString(title);
    }

    /**
     * Private so that only CREATOR fills an instance. Each read mirrors the write at the same
     * position: the fifth value written is the int mediaType, so the fifth value read must be
     * readInt into mediaType.
     */
    private void readFromParcel(Parcel in) {
        pid = in.readLong();
        aid = in.readLong();
        gid = in.readLong();
        regIuid = in.readLong();
        mediaType = in.readInt();
        mimeType = in.readString();
        contentUrl = in.readString();
        thumbUrl = in.readString();
        memo = in.readString();
        regDate = in.readLong();
        picDate = in.readLong();
        latitude = in.readDouble();
        longtitude = in.readDouble();
        addr1 = in.readString();
        addr2 = in.readString();
        replyCount = in.readLong();
        likeCount = in.readLong();
        // Any value other than 1, including 0, gives false.
        updated = in.readInt() == 1 ? true : false;
        
        headerId = in.readLong();
        
        checked = in.readInt() == 1 ? true : false;
        
        interval = in.readInt();
        effect = in.readInt();

        title = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class. createFromParcel starts
     * from the empty constructor, so fields that are not read keep Java defaults (0, false, null).
     */
    public static final Parcelable.Creator<PhotoListInfo> CREATOR = new Parcelable.Creator<PhotoListInfo>() {
        public PhotoListInfo createFromParcel(Parcel in) {
            PhotoListInfo info = new PhotoListInfo();
            info.readFromParcel(in);
            return info;
        }

        // Returns an array of the given size with every slot null; the caller fills it.
        public PhotoListInfo[] newArray(int size) {
            return new PhotoListInfo[size];
        }
    };

	/**
	 * The accessors below only get or set the public field of the same name, without checks.
	 */
	public String getAddr1() {
		return addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public long getAid() {
		return aid;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public int getEffect() {
		return effect;
	}

	public long getGid() {
		return gid;
	}

	public long getHeaderId() {
		return headerId;
	}

	public long getImageNum() {
		return imageNum;
	}

	public int getInterval() {
		return interval;
	}

	public double getLatitude() {
		return latitude;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public int getMediaType() {
		return mediaType;
	}

	public String getMemo() {
		return memo;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getPicDate() {
		return picDate;
	}

	public long getPid() {
		return pid;
	}

	public long getRegDate() {
		return regDate;
	}

	public long getRegIuid() {
		return regIuid;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getTitle() {
		return title;
	}

	public long getVideoNum() {
		return videoNum;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setHeaderId(long headerId) {
		this.headerId = headerId;
	}

	public void setImageNum(long imageNum) {
		this.imageNum = imageNum;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setPicDate(long picDate) {
		this.picDate = picDate;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	public void setRegIuid(long regIuid) {
		this.regIuid = regIuid;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public void setVideoNum(long videoNum) {
		this.videoNum = videoNum;
	}

	@Override
	public String toString() {
		// Labels use underscore names and cover fields only up to checked, leaving out headerId,
		// imageNum, videoNum, interval, effect and title; month is printed but is not parceled.
		return "PhotoListInfo [pid=" + pid + ", aid=" + aid + ", gid=" + gid
				+ ", reg_iuid=" + regIuid + ", media_type=" + mediaType
				+ ", mime_type=" + mimeType + ", content_url=" + contentUrl
				+ ", thumb_url=" + thumbUrl + ", memo=" + memo + ", reg_date="
				+ regDate + ", pic_date=" + picDate + ", latitude=" + latitude
				+ ", longtitude=" + longtitude + ", addr1=" + addr1 + ", addr2="
				+ addr2 + ", reply_count=" + replyCount + ", like_count="
				+ likeCount + ", updated=" + updated + ", month=" + month
				+ ", checked=" + checked +"]";
	}
	
}
