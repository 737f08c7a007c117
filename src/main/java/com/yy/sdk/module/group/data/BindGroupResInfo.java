/*
 * Carries a group id, an sid and an int array of members across an Android Parcel; writeToParcel
 * and readFromParcel use the same field order (long, int, int array), and CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BindGroupResInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public long mGid;
    public int[] mMembers;
    public int mSid;

    static {
        CREATOR = new Creator() {
            public BindGroupResInfo createFromParcel(Parcel in) {
                return new BindGroupResInfo(in);
            }

            public BindGroupResInfo[] newArray(int size) {
                return new BindGroupResInfo[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        // writeIntArray also records a null array, which createIntArray on the reading side
        // returns as null again.
        out.writeIntArray(this.mMembers);
    }

    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mMembers = in.createIntArray();
    }

    public BindGroupResInfo() {
    }

    BindGroupResInfo(Parcel in) {
        readFromParcel(in);
    }
}
