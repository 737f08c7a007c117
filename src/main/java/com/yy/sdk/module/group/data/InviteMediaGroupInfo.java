/*
 * Carries a media-group invitation: gid, sid, inviting uid, parallel lists of member uids and
 * names, and a call type. The call type is the last field written and read, after both lists, and
 * the two parcel methods must keep this order in step.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteMediaGroupInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public int mCallType;
    public long mGid;
    public int mInvitor;
    public List mMemberNames;
    public List mMembers;
    public int mSid;

    static {
        CREATOR = new Creator() {
            public InviteMediaGroupInfo createFromParcel(Parcel in) {
                return new InviteMediaGroupInfo(in);
            }

            public InviteMediaGroupInfo[] newArray(int size) {
                return new InviteMediaGroupInfo[size];
            }
        };
    }

    /**
     * Both lists start empty, so a new object never holds null lists.
     */
    public InviteMediaGroupInfo() {
        this.mMembers = new ArrayList();
        this.mMemberNames = new ArrayList();
    }

    InviteMediaGroupInfo(Parcel in) {
        this.mMembers = new ArrayList();
        this.mMemberNames = new ArrayList();
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mInvitor);
        out.writeList(this.mMembers);
        out.writeList(this.mMemberNames);
        out.writeInt(this.mCallType);
    }

    @SuppressWarnings("rawtypes")
    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mInvitor = in.readInt();
        // A new list is created on each read because readList appends to the list it is given.
        this.mMembers = new ArrayList();
        in.readList(this.mMembers, null);
        this.mMemberNames = new ArrayList();
        in.readList(this.mMemberNames, null);
        this.mCallType = in.readInt();
    }
}
