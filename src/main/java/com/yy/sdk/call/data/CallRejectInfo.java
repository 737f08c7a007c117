/*
 * Carries a call-reject message (reason, sender uid, source id, timestamp) as a Parcelable.
 * `CREATOR` rebuilds it through the package-private constructor, which calls `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRejectInfo implements Parcelable {

    public int mReason;
    public int mFromUid;
    public int mSSrcId;
    public long mTimeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mReason);
        out.writeInt(mFromUid);
        out.writeInt(mSSrcId);
        out.writeLong(mTimeStamp);
    }
    /**
     * The read order must equal the write order, three ints and then one long. With mismatched
     * order the long would absorb the wrong bytes.
     */
    public void readFromParcel(Parcel in) {
        mReason = in.readInt();
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallRejectInfo createFromParcel(Parcel in) {
            return new CallRejectInfo(in);
        }

        @Override
        public CallRejectInfo[] newArray(int size) {
            return new CallRejectInfo[size];
        }
    };
    public CallRejectInfo() {

    }
    CallRejectInfo(Parcel in) {
        readFromParcel(in);
    }
}
