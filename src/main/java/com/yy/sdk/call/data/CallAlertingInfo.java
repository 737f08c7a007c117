/*
 * Carries a call-alerting message (sender uid, version, source id, timestamp, and the peer's
 * platform and version) as a Parcelable. `CREATOR` rebuilds it through the package-private
 * constructor, which calls `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAlertingInfo implements Parcelable {
    public int mFromUid;
    public int mVersion;
    public int mSSrcId;
    public long mTimeStamp;
    public int mPeerPlatform;
    public int mPeerUVersion;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mFromUid);
        out.writeInt(mVersion);
        out.writeInt(mSSrcId);
        out.writeLong(mTimeStamp);
        out.writeInt(mPeerPlatform);
        out.writeInt(mPeerUVersion);
    }
    /**
     * Reads the fields in the same order `writeToParcel` wrote them: four ints, one long, then two
     * ints. Reordering either method without the other shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        mFromUid = in.readInt();
        mVersion = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
        mPeerPlatform = in.readInt();
        mPeerUVersion = in.readInt();
    }
    /**
     * `newArray` only allocates a typed array of nulls. It exists so `Parcel` can unpack arrays of
     * this type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallAlertingInfo createFromParcel(Parcel in) {
            return new CallAlertingInfo(in);
        }

        @Override
        public CallAlertingInfo[] newArray(int size) {
            return new CallAlertingInfo[size];
        }
    };
    public CallAlertingInfo() {

    }
    CallAlertingInfo(Parcel in) {
        readFromParcel(in);
    }

}
