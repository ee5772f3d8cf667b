/*
 * Holds one chat attachment's identity, type codes, server and thumbnail locations, local file
 * name and path, receive time and a checked flag, and moves it between Android components as a
 * Parcelable. Parcel data carries no field names, so writeToParcel and readFromParcel must visit
 * the fields in the same order, with booleans stored as ints. The CREATOR rebuilds instances
 * through the Parcel constructor, and ContentsItem uses that CREATOR to restore its list of
 * entries.
 */
package com.ti2.okitoki.chatting.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentsInfo implements Parcelable {

    public String   ID;
    public boolean  recvFile;
    public int		 type;
    public int      subType;
    public String   serverURL;
    public String   thumbnailURL;
    public String   fileName;
    public String   filePath;
    public long     recvTime;
    public boolean  checked;

    public ContentsInfo() {
    }

    public ContentsInfo(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Sets every field except type, which stays 0 until setType is called; a later writeToParcel
     * still sends that 0.
     */
    public ContentsInfo(String ID, boolean recvFile, int subType, String serverURL, String thumbnailURL, String fileName, String filePath, long recvTime, boolean checked) {
        this.ID = ID;
        this.recvFile = recvFile;
        this.subType = subType;
        this.serverURL = serverURL;
        this.thumbnailURL = thumbnailURL;
        this.fileName = fileName;
        this.filePath = filePath;
        this.recvTime = recvTime;
        this.checked = checked;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getID() {
        return this.ID;
    }

    public boolean getRecvFile() {
        return this.recvFile;
    }

    public long getRecvTime() {
        return this.recvTime;
    }

    public String getServerURL() {
        return this.serverURL;
    }

    public int getSubType() {
        return this.subType;
    }

    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor that needs special marshalling.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: ID, recvFile, type, subType, the four
     * strings, recvTime, checked. Reordering or adding a field on one side only makes every later
     * read land on the wrong value.
     */
    public final void readFromParcel(Parcel src) {
        this.ID = src.readString();
        // Only the int 1 maps to true; 0 or any other value gives false, matching the 1 or 0 that
        // writeToParcel stores for recvFile.
        this.recvFile = src.readInt() == 1 ? true : false;
        this.type = src.readInt();
        this.subType = src.readInt();
        this.serverURL = src.readString();
        this.thumbnailURL = src.readString();
        this.fileName = src.readString();
        this.filePath = src.readString();
        this.recvTime = src.readLong();
        // Same 1-means-true rule as recvFile, so the checked state survives the round trip.
        this.checked = src.readInt() == 1 ? true : false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setRecvFile(boolean recvFile) {
        this.recvFile = recvFile;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        // Booleans go out as ints, 1 for true and 0 for false, which is what readFromParcel
        // compares against.
        dest.writeInt(this.recvFile ? 1 : 0);
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.serverURL);
        dest.writeString(this.thumbnailURL);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.recvTime);
        dest.writeInt(this.checked ? 1 : 0);
    }

    /**
     * Static creator that Parcel methods such as readTypedList use to rebuild instances;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<ContentsInfo> CREATOR
            = new Parcelable.Creator<ContentsInfo>() {
        @Override
        public ContentsInfo createFromParcel(Parcel in) {
            return new ContentsInfo(in);
        }

        @Override
        public ContentsInfo[] newArray(int size) {
            return new ContentsInfo[size];
        }
    };
}
