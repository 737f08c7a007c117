/*
 * Holds the result of an invite: gid, sid, timestamp and number limit, then three pairs of
 * parallel lists (friend, not-friend, black), each as uids followed by user names. Its layout is
 * CreateGroupResInfo's without the group number and name. writeToParcel and readFromParcel use one
 * fixed order, and both constructors start all six lists empty, so none is null on a new object.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupResInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public List mBlackUids;
    public List mBlackUserNames;
    public List mFriendUids;
    public List mFriendUserNames;
    public long mGid;
    public List mNotFriendUids;
    public List mNotFriendUserNames;
    public int mNumberLimit;
    public int mSid;
    public int mTimeStamp;

    static {
        CREATOR = new Creator() {
            public InviteGroupResInfo createFromParcel(Parcel in) {
                return new InviteGroupResInfo(in);
            }

            public InviteGroupResInfo[] newArray(int size) {
                return new InviteGroupResInfo[size];
            }
        };
    }

    public InviteGroupResInfo() {
        this.mFriendUids = new ArrayList();
        this.mFriendUserNames = new ArrayList();
        this.mNotFriendUids = new ArrayList();
        this.mNotFriendUserNames = new ArrayList();
        this.mBlackUids = new ArrayList();
        this.mBlackUserNames = new ArrayList();
    }

    /**
     * Used by CREATOR; the empty lists set here are swapped for new ones inside readFromParcel.
     */
    InviteGroupResInfo(Parcel in) {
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
     * The flags argument is not consulted, so the output is the same for every call.
     */
    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mTimeStamp);
        out.writeInt(this.mNumberLimit);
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
        // Each list is reallocated before readList because readList adds to the list it is given;
        // reading into the old list would keep its earlier entries.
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
