/*
 * Holds one group's id, sid, timestamp, attributes, name and member list as a Parcelable;
 * writeToParcel and readFromParcel move the fields in matching order, and CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserGroupInfo implements Parcelable {
    public static final Parcelable.Creator<UserGroupInfo> CREATOR = new Parcelable.Creator<UserGroupInfo>() {
        @Override
        public UserGroupInfo createFromParcel(Parcel source) {
            return new UserGroupInfo(source);
        }

        @Override
        public UserGroupInfo[] newArray(int size) {
            return new UserGroupInfo[size];
        }
    };
    public long mGid;
    public int mGroupAttr;
    public String mGroupName;
    /**
     * This is a raw list, and its elements go through Parcel.writeList, so each element must be a
     * type that Parcel can write.
     */
    public List mMemberList = new ArrayList();
    public int mSid;
    public int mTimeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mGid);
        dest.writeInt(this.mSid);
        dest.writeInt(this.mTimeStamp);
        dest.writeInt(this.mGroupAttr);
        dest.writeString(this.mGroupName);
        dest.writeList(this.mMemberList);
    }

    public void readFromParcel(Parcel source) {
        this.mGid = source.readLong();
        this.mSid = source.readInt();
        this.mTimeStamp = source.readInt();
        this.mGroupAttr = source.readInt();
        this.mGroupName = source.readString();
        // Parcel.readList adds to the list it is given, so a fresh list keeps a second read from
        // appending to members that are already held.
        this.mMemberList = new ArrayList();
        // The class loader of this class is used to resolve the types of elements found in the
        // parcel.
        source.readList(this.mMemberList, getClass().getClassLoader());
    }

    @Override
    public String toString() {
        return "UserGroupInfo [mGid=" + this.mGid + ", mSid=" + this.mSid + ", mTimeStamp=" + this.mTimeStamp + ", mGroupAttr=" + this.mGroupAttr + ", mGroupName=" + this.mGroupName + "]";
    }

    public UserGroupInfo() {
    }

    UserGroupInfo(Parcel source) {
        readFromParcel(source);
    }
}
