/*
 * Carries a uid, an int flag and a remark string across a Parcel, in that order, and prints them
 * in toString.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyGroupFlag implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public int flag;
    public String remark;
    public int uid;

    static {
        CREATOR = new Creator() {
            public NotifyGroupFlag createFromParcel(Parcel source) {
                return new NotifyGroupFlag(source);
            }

            public NotifyGroupFlag[] newArray(int size) {
                return new NotifyGroupFlag[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.flag);
        // writeString accepts null and readString returns null for it, so an unset remark survives
        // a round trip as null.
        dest.writeString(this.remark);
    }

    public void readFromParcel(Parcel source) {
        this.uid = source.readInt();
        this.flag = source.readInt();
        this.remark = source.readString();
    }

    /**
     * No defaults are set, so remark stays null until it is assigned or read from a Parcel.
     */
    public NotifyGroupFlag() {
    }

    NotifyGroupFlag(Parcel source) {
        readFromParcel(source);
    }

    public String toString() {
        return "NotifyGroupFlag [uid=" + this.uid + ", flag=" + this.flag + ", remark=" + this.remark + "]";
    }
}
