/*
 * Carries a call-end message (reason, sender uid, whether all parties ended, source id, timestamp)
 * as a Parcelable. `CREATOR` rebuilds it through the package-private constructor, which calls
 * `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallEndInfo implements Parcelable {

    public int mReason;
    public int mFromUid;
    public boolean mAllEnd;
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
        // `mAllEnd` travels as an int, written as 1 or 0. The reader treats any positive value as
        // true.
        out.writeInt(mAllEnd ? 1 : 0);
        out.writeInt(mSSrcId);
        out.writeLong(mTimeStamp);
    }
    /**
     * Must read in write order: three ints, with the flag third, then the source id, then a long.
     */
    public void readFromParcel(Parcel in) {
        mReason = in.readInt();
        mFromUid = in.readInt();
        mAllEnd = in.readInt() > 0;
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallEndInfo createFromParcel(Parcel in) {
            return new CallEndInfo(in);
        }

        @Override
        public CallEndInfo[] newArray(int size) {
            return new CallEndInfo[size];
        }
    };
    public CallEndInfo() {

    }

    CallEndInfo(Parcel in) {
        readFromParcel(in);
    }
}
