/*
 * Carries a call-info exchange message: the sender uid, a source id, and a loosely typed key/value
 * map that is parcelled with `Parcel`'s generic map support. `CREATOR` rebuilds it through the
 * package-private constructor, which calls `readFromParcel`.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CallExChangeInfo implements Parcelable {

    public int mFromUid;
    public int mSSrcId;
    public Map mInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mFromUid);
        out.writeInt(mSSrcId);
        // Every key and value in `mInfo` has to be a type that `Parcel.writeValue` accepts, or
        // writing fails at runtime.
        out.writeMap(mInfo);
    }
    public void readFromParcel(Parcel in) {
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        // A fresh `HashMap` replaces any previous map before filling. Entries are read with no
        // class loader passed.
        mInfo = new HashMap();
        in.readMap(mInfo, null);
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CallExChangeInfo createFromParcel(Parcel in) {
            return new CallExChangeInfo(in);
        }

        @Override
        public CallExChangeInfo[] newArray(int size) {
            return new CallExChangeInfo[size];
        }
    };
    public CallExChangeInfo() {

    }
    CallExChangeInfo(Parcel in) {
        readFromParcel(in);
    }

}
