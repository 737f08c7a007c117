/*
 * Carries one group kick notice as a Parcelable so it can be passed between processes:
 * writeToParcel and readFromParcel move the six fields in one fixed order, and CREATOR rebuilds
 * instances through the package-private Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyKickedInfo implements Parcelable {
    public static final Parcelable.Creator<NotifyKickedInfo> CREATOR = new Parcelable.Creator<NotifyKickedInfo>() {
        @Override
        public NotifyKickedInfo createFromParcel(Parcel source) {
            return new NotifyKickedInfo(source);
        }

        @Override
        public NotifyKickedInfo[] newArray(int size) {
            return new NotifyKickedInfo[size];
        }
    };
    public int mAdmin;
    public long mGid;
    public int mKickedUid;
    public long mPreTime;
    public long mSendTime;
    public int mSid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mGid);
        dest.writeInt(this.mSid);
        dest.writeInt(this.mKickedUid);
        dest.writeInt(this.mAdmin);
        dest.writeLong(this.mPreTime);
        dest.writeLong(this.mSendTime);
    }

    public void readFromParcel(Parcel source) {
        this.mGid = source.readLong();
        this.mSid = source.readInt();
        this.mKickedUid = source.readInt();
        this.mAdmin = source.readInt();
        this.mPreTime = source.readLong();
        this.mSendTime = source.readLong();
    }

    public NotifyKickedInfo() {
    }

    /**
     * Delegates to readFromParcel so that both ways of restoring an instance use the same field
     * order.
     */
    NotifyKickedInfo(Parcel source) {
        readFromParcel(source);
    }
}
