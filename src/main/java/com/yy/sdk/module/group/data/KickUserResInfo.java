/*
 * Carries a gid, an sid and an int result code across a Parcel, in that order; CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class KickUserResInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public long mGid;
    public int mRes;
    public int mSid;

    static {
        CREATOR = new Creator() {
            public KickUserResInfo createFromParcel(Parcel in) {
                return new KickUserResInfo(in);
            }

            public KickUserResInfo[] newArray(int size) {
                return new KickUserResInfo[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The second argument, the parcel flags, is ignored.
     */
    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mRes);
    }

    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mRes = in.readInt();
    }

    public KickUserResInfo() {
    }

    /**
     * Used by CREATOR; readFromParcel sets all three fields, so no defaults are needed.
     */
    KickUserResInfo(Parcel in) {
        readFromParcel(in);
    }
}
