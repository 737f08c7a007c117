/*
 * Carries everything needed to show a call screen as a Parcelable. This covers the ids for group,
 * user and session, current and initial call type, video size, version, source and destination
 * ids, network type, the remote user's name, and a missed flag. `CREATOR` rebuilds it through the
 * package-private constructor, which calls `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartUIInfo implements Parcelable {

    public int mGid;
    public int mUid;
    public int mSid;
    public int mCalltype;
    public int mInitCalltype;
    public int mWidth;
    public int mHeight;
    public int mVersion;
    public int mSsrcid;
    public int mDsrcid;
    public int mNetworkType;
    public String mRemoteUserName;
    /**
     * Kept as an int and sent unchanged, so any value survives the round trip rather than being
     * folded to 0 or 1.
     */
    public int mIsMissed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mGid);
        out.writeInt(mUid);
        out.writeInt(mSid);
        out.writeInt(mCalltype);
        out.writeInt(mInitCalltype);
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeInt(mVersion);
        out.writeInt(mSsrcid);
        out.writeInt(mDsrcid);
        out.writeInt(mNetworkType);
        // `Parcel.writeString` accepts null and `readString` returns it as null, so an unset name
        // round-trips as null.
        out.writeString(mRemoteUserName);
        out.writeInt(mIsMissed);
    }
    /**
     * Mirrors `writeToParcel` field for field: eleven ints, the string, then the final int. Adding
     * a field means inserting it at the same position in both methods.
     */
    public void readFromParcel(Parcel in) {
        mGid = in.readInt();
        mUid = in.readInt();
        mSid = in.readInt();
        mCalltype = in.readInt();
        mInitCalltype = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mVersion = in.readInt();
        mSsrcid = in.readInt();
        mDsrcid = in.readInt();
        mNetworkType = in.readInt();
        mRemoteUserName = in.readString();
        mIsMissed = in.readInt();
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallStartUIInfo createFromParcel(Parcel in) {
            return new CallStartUIInfo(in);
        }

        @Override
        public CallStartUIInfo[] newArray(int size) {
            return new CallStartUIInfo[size];
        }
    };

    CallStartUIInfo(Parcel in) {
        readFromParcel(in);
    }
    public CallStartUIInfo() {

    }
}
