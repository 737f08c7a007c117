/*
 * Holds a create-group result: ids, timestamp, member limit, group number and name, plus three
 * pairs of parallel lists (friend, not-friend and black), each pair being uids and user names.
 * writeToParcel and readFromParcel walk the fields in one fixed order, so a change to either must
 * be mirrored in the other or every later field is read from the wrong position. Both constructors
 * start every list empty, so code reading a fresh object never meets a null list.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupResInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public List mBlackUids;
    public List mBlackUserNames;
    public List mFriendUids;
    public List mFriendUserNames;
    public long mGid;
    public String mGroupName;
    public int mGroupNo;
    public List mNotFriendUids;
    public List mNotFriendUserNames;
    public int mNumberLimit;
    public int mSid;
    public int mTimeStamp;

    static {
        CREATOR = new Creator() {
            public CreateGroupResInfo createFromParcel(Parcel in) {
                return new CreateGroupResInfo(in);
            }

            public CreateGroupResInfo[] newArray(int size) {
                return new CreateGroupResInfo[size];
            }
        };
    }

    public CreateGroupResInfo() {
        this.mFriendUids = new ArrayList();
        this.mFriendUserNames = new ArrayList();
        this.mNotFriendUids = new ArrayList();
        this.mNotFriendUserNames = new ArrayList();
        this.mBlackUids = new ArrayList();
        this.mBlackUserNames = new ArrayList();
    }

    /**
     * Used by CREATOR; the lists built here are replaced again by readFromParcel, which allocates
     * its own.
     */
    CreateGroupResInfo(Parcel in) {
        this.mFriendUids = new ArrayList();
        this.mFriendUserNames = new ArrayList();
        this.mNotFriendUids = new ArrayList();
        this.mNotFriendUserNames = new ArrayList();
        this.mBlackUids = new ArrayList();
        this.mBlackUserNames = new ArrayList();
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order: gid, sid, timestamp, number limit, group number, name, then the six lists, each uid
     * list followed by its name list.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mTimeStamp);
        out.writeInt(this.mNumberLimit);
        out.writeInt(this.mGroupNo);
        out.writeString(this.mGroupName);
        out.writeList(this.mFriendUids);
        out.writeList(this.mFriendUserNames);
        out.writeList(this.mNotFriendUids);
        out.writeList(this.mNotFriendUserNames);
        out.writeList(this.mBlackUids);
        out.writeList(this.mBlackUserNames);
    }

    @SuppressWarnings("rawtypes")
    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mTimeStamp = in.readInt();
        this.mNumberLimit = in.readInt();
        this.mGroupNo = in.readInt();
        this.mGroupName = in.readString();
        // A fresh list is made each time because readList adds to the list it is given, so reading
        // into the old list would keep entries from an earlier read.
        this.mFriendUids = new ArrayList();
        in.readList(this.mFriendUids, null);
        this.mFriendUserNames = new ArrayList();
        in.readList(this.mFriendUserNames, null);
        this.mNotFriendUids = new ArrayList();
        in.readList(this.mNotFriendUids, null);
        this.mNotFriendUserNames = new ArrayList();
        in.readList(this.mNotFriendUserNames, null);
        this.mBlackUids = new ArrayList();
        in.readList(this.mBlackUids, null);
        this.mBlackUserNames = new ArrayList();
        in.readList(this.mBlackUserNames, null);
    }
}
