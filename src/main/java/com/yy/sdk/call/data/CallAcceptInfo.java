/*
 * Carries a call-accept message (who accepted, whether it was accepted, the remote video size,
 * network and accept type, and a timestamp) across Android process boundaries as a Parcelable.
 * `CREATOR` rebuilds an instance through the package-private `Parcel` constructor, which delegates
 * to `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAcceptInfo implements Parcelable {

    public int mFromUid;
    public int mSSrcId;
    public boolean mAccept;
    public int mNetworkType;
    public int mCallAcceptType;
    public int mRemoteW;
    public int mRemoteH;
    public long mTimeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean is sent as the int 1 or 0, because `Parcel` is written here only with ints
        // and longs. The write order (accept flag, width, height, uid, source id, timestamp,
        // network, type) is not declaration order, and `readFromParcel` must mirror it exactly.
        out.writeInt(mAccept ? 1 : 0);
        out.writeInt(mRemoteW);
        out.writeInt(mRemoteH);
        out.writeInt(mFromUid);
        out.writeInt(mSSrcId);
        out.writeLong(mTimeStamp);
        out.writeInt(mNetworkType);
        out.writeInt(mCallAcceptType);
    }

    public void readFromParcel(Parcel in) {
        // Any positive int reads as true, so the 1 written for true maps back to true. Zero and
        // negative values map to false.
        mAccept = in.readInt() > 0;
        mRemoteW = in.readInt();
        mRemoteH = in.readInt();
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
        mNetworkType = in.readInt();
        mCallAcceptType = in.readInt();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallAcceptInfo createFromParcel(Parcel in) {
            return new CallAcceptInfo(in);
        }

        @Override
        public CallAcceptInfo[] newArray(int size) {
            return new CallAcceptInfo[size];
        }
    };

    public CallAcceptInfo() {

    }
    CallAcceptInfo(Parcel in) {
        readFromParcel(in);
    }
}
