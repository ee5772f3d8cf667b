/*
 * Groups a list of ContentsInfo entries under a type code and a count, and parcels the whole group
 * as one unit. The list is written with writeTypedList and rebuilt with ContentsInfo.CREATOR, so
 * each entry passes through ContentsInfo's own parcel methods. count is parcelled as its own int
 * and is not derived from the list size.
 */
package com.ti2.okitoki.chatting.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContentsItem implements Parcelable {

    public int type;
    public int count;
    public ArrayList<ContentsInfo> contensInfo;

    public ContentsItem() {
    }

    public ContentsItem(Parcel src) {
        readFromParcel(src);
    }

    public ContentsItem(int type, int count, ArrayList<ContentsInfo> contensInfo) {
        this.type = type;
        this.count = count;
        // Goes through the setter so a null list becomes an empty one; items made with the
        // no-argument constructor keep a null list instead.
        this.setContensInfo(contensInfo);
    }

    public ArrayList<ContentsInfo> getContensInfo() {
        return this.contensInfo;
    }

    public int getCount() {
        return this.count;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void readFromParcel(Parcel src) {
        this.type = src.readInt();
        this.count = src.readInt();
        // A fresh list is supplied because readTypedList fills the list it is given, so after
        // unparcelling the list is never null.
        this.contensInfo = new ArrayList<ContentsInfo>();
        src.readTypedList(this.contensInfo, ContentsInfo.CREATOR);
    }

    /**
     * Null input is replaced with a new empty list; any other list is stored as given, not copied.
     */
    public void setContensInfo(ArrayList<ContentsInfo> contensInfo) {
        if (contensInfo == null) {
            this.contensInfo = new ArrayList<ContentsInfo>();
        } else {
            this.contensInfo = contensInfo;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.count);
        // Each entry is written through ContentsInfo.writeToParcel, in list order.
        dest.writeTypedList(this.contensInfo);
    }

    public static final Parcelable.Creator<ContentsItem> CREATOR
            = new Parcelable.Creator<ContentsItem>() {
        @Override
        public ContentsItem createFromParcel(Parcel in) {
            return new ContentsItem(in);
        }

        @Override
        public ContentsItem[] newArray(int size) {
            return new ContentsItem[size];
        }
    };
}
