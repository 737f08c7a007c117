/*
 * Carries a gid, an sid and an int state across a Parcel, written and read in that order (long,
 * int, int); CREATOR builds instances through the Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupStateInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public long mGid;
    public int mSid;
    public int mState;

    static {
        CREATOR = new Creator() {
            public GroupStateInfo createFromParcel(Parcel in) {
                return new GroupStateInfo(in);
            }

            public GroupStateInfo[] newArray(int size) {
                return new GroupStateInfo[size];
            }
        };
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mState);
    }

    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mState = in.readInt();
    }

    public GroupStateInfo() {
    }

    /**
     * Used by CREATOR; readFromParcel fills every field, so no defaults are needed.
     */
    GroupStateInfo(Parcel in) {
        readFromParcel(in);
    }
}
