/*
 * Carries the data for starting a call's audio/video session as a Parcelable: an sid, a source id,
 * three timestamps and the peer's platform and version. `CREATOR` rebuilds it through the
 * package-private constructor, which calls `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartAVInfo implements Parcelable {

    public int mSid;
    public int mSSrcId;
    public long mBeginTs;
    public long mReqTs;
    public long mResTs;
    public int mPeerPlatform;
    public int mPeerUVersion;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mSid);
        out.writeInt(mSSrcId);
        // The three 64-bit timestamps are written consecutively, and `readFromParcel` reads them
        // back in that order: begin, request, then response.
        out.writeLong(mBeginTs);
        out.writeLong(mReqTs);
        out.writeLong(mResTs);
        out.writeInt(mPeerPlatform);
        out.writeInt(mPeerUVersion);
    }
    public void readFromParcel(Parcel in) {
        mSid = in.readInt();
        mSSrcId = in.readInt();
        mBeginTs = in.readLong();
        mReqTs = in.readLong();
        mResTs = in.readLong();
        mPeerPlatform = in.readInt();
        mPeerUVersion = in.readInt();
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallStartAVInfo createFromParcel(Parcel in) {
            return new CallStartAVInfo(in);
        }

        @Override
        public CallStartAVInfo[] newArray(int size) {
            return new CallStartAVInfo[size];
        }
    };

    /**
     * Package-private, so outside code gets parcelled instances only through `CREATOR`.
     */
    CallStartAVInfo(Parcel in) {
        readFromParcel(in);
    }
    public CallStartAVInfo() {

    }
}
