/*
 * Holds one entry of an image album list (bucket name, bucket id, image count, a sample file path
 * and a thumbnail path) and carries it between Android components as a Parcelable. writeToParcel
 * and readFromParcel handle the seven fields in the same fixed order, so a copy rebuilt through
 * CREATOR matches the original. createFromParcel fills a blank instance by going through
 * readInfoFromParcel into readFromParcel.
 */
package com.ti2.okitoki.chatting.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class BucketListInfo implements Parcelable {

    public int id;
    public String directoryName;
    /**
     * Number of images in the bucket; for the leading all-pictures entry built by BucketListLoader
     * it is the total image count.
     */
    public int count;
    /**
     * BucketListLoader stores the file path of the bucket's newest image here, not a folder path;
     * it is null for the all-pictures entry.
     */
    public String directoryPath;
    /**
     * MediaStore bucket id kept as a string; null marks the all-pictures entry.
     */
    public String directoryId;
    public String recentThumbnailPath;
    public String recentMediaOrientation;

    public BucketListInfo() {}

    /**
     * Argument order differs from field order: path goes to directoryPath and idName to
     * directoryId. recentMediaOrientation is left null.
     */
    public BucketListInfo(int id, String name, int count, String path,
            String idName, String recentThumb) {
        this.id = id;
        this.directoryName = name;
        this.directoryId = idName;
        this.directoryPath = path;
        this.count = count;
        this.recentThumbnailPath = recentThumb;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the flags value is 0.
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one method has to go
     * at the same position in the other, or every later field receives a shifted value.
     */
    public final void readFromParcel(Parcel in) {
        id = in.readInt();
        directoryName = in.readString();
        directoryPath = in.readString();
        directoryId = in.readString();
        count = in.readInt();
        recentThumbnailPath = in.readString();
        recentMediaOrientation = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field so the framework can rebuild instances and
     * typed arrays.
     */
    public static final Parcelable.Creator<BucketListInfo> CREATOR = new Parcelable.Creator<BucketListInfo>() {

        @Override
        public BucketListInfo createFromParcel(Parcel source) {
            BucketListInfo info = new BucketListInfo();
            BucketListInfo.readInfoFromParcel(info, source);
            return info;
        }

        @Override
        public BucketListInfo[] newArray(int size) {
            return new BucketListInfo[size];
        }

    };

    public static void readInfoFromParcel(BucketListInfo v, Parcel in) {
        v.readFromParcel(in);
    }

    public int getCount() {
        return count;
    }

    public String getDirectoryId() {
        return directoryId;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public int getId() {
        return id;
    }

    public String getRecentMediaOrientation() {
        return recentMediaOrientation;
    }

    public String getRecentThumbnailPath() {
        return recentThumbnailPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecentMediaOrientation(String recentMediaOrientation) {
        this.recentMediaOrientation = recentMediaOrientation;
    }

    public void setRecentThumbnailPath(String recentThumbnailPath) {
        this.recentThumbnailPath = recentThumbnailPath;
    }

    @Override
    public String toString() {
        // The debug text covers every field except id.
        return "BucketListInfo [directoryName=" + directoryName + ", count=" + count + ", directoryPath="
                + directoryPath + ", directoryId=" + directoryId
                + ", recentThumbnailPath=" + recentThumbnailPath + ", recentMediaOrientation="
                + recentMediaOrientation + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, name, path, bucket id, count, thumbnail, orientation. It must stay matched
        // with readFromParcel.
        dest.writeInt(id);
        dest.writeString(directoryName);
        dest.writeString(directoryPath);
        dest.writeString(directoryId);
        dest.writeInt(count);
        dest.writeString(recentThumbnailPath);
        dest.writeString(recentMediaOrientation);
    }
}
