/*
 * Carries a gid, an sid, the leaving uid and two long times across a Parcel. Fields go out and
 * come back in the order long, int, int, long, long, and readFromParcel must keep that order to
 * line up with writeToParcel.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveGroupInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public long mGid;
    public int mLeaver;
    public long mPreTime;
    public long mSendTime;
    public int mSid;

    static {
        CREATOR = new Creator() {
            public LeaveGroupInfo createFromParcel(Parcel in) {
                return new LeaveGroupInfo(in);
            }

            public LeaveGroupInfo[] newArray(int size) {
                return new LeaveGroupInfo[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mLeaver);
        // The two times are written as 64-bit longs, after the two ints.
        out.writeLong(this.mPreTime);
        out.writeLong(this.mSendTime);
    }

    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mLeaver = in.readInt();
        this.mPreTime = in.readLong();
        this.mSendTime = in.readLong();
    }

    public LeaveGroupInfo() {
    }

    /**
     * Used by CREATOR; every field is filled by readFromParcel.
     */
    LeaveGroupInfo(Parcel in) {
        readFromParcel(in);
    }
}
