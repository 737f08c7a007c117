/*
 * Describes a group invitation: gid, sid, timestamp, two long times, the inviting uid and name,
 * the group name, and parallel lists of friend uids and user names. writeToParcel and
 * readFromParcel share one order that puts the group name last, after the lists, so any new field
 * has to be added at the same position in both. toString flattens all of it into a single line.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public List mFriendUids;
    public List mFriendUserNames;
    public long mGid;
    public String mGroupName;
    public int mInvitor;
    public String mInvitorUserName;
    public long mPreTime;
    public long mSendTime;
    public int mSid;
    public int mTimeStamp;

    static {
        CREATOR = new Creator() {
            public InviteGroupInfo createFromParcel(Parcel in) {
                return new InviteGroupInfo(in);
            }

            public InviteGroupInfo[] newArray(int size) {
                return new InviteGroupInfo[size];
            }
        };
    }

    public InviteGroupInfo() {
        this.mFriendUids = new ArrayList();
        this.mFriendUserNames = new ArrayList();
    }

    InviteGroupInfo(Parcel in) {
        this.mFriendUids = new ArrayList();
        this.mFriendUserNames = new ArrayList();
        readFromParcel(in);
    }

    public String toString() {
        // Each mask uses ~0, which has every bit set, so the AND leaves the value unchanged; a sid
        // of -1 still prints as -1.
        String str = "gid=" + (this.mGid & ~0L) + ", sid=" + (this.mSid & ~0) + ", timestamp=" + (this.mTimeStamp & ~0);
        str = str + ", pretime=" + (this.mPreTime & ~0L) + ", sendtime=" + (this.mSendTime & ~0L);
        str = str + ", groupName=" + this.mGroupName + ", invitor=" + this.mInvitor + ", invitorUserName=" + this.mInvitorUserName;
        str = str + ", friendSize=" + this.mFriendUids.size();
        for (int i = 0; i < this.mFriendUids.size(); i++) {
            // The name at index i is paired with the uid at index i, so mFriendUserNames must be
            // at least as long as mFriendUids, with Integer and String entries respectively.
            str = str + ", friend[" + i + "]=[" + (((Integer) this.mFriendUids.get(i)).intValue() & ~0) + ", " + (String) this.mFriendUserNames.get(i) + "]";
        }
        return str;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mTimeStamp);
        out.writeLong(this.mPreTime);
        out.writeLong(this.mSendTime);
        out.writeInt(this.mInvitor);
        out.writeString(this.mInvitorUserName);
        out.writeList(this.mFriendUids);
        out.writeList(this.mFriendUserNames);
        out.writeString(this.mGroupName);
    }

    @SuppressWarnings("rawtypes")
    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mTimeStamp = in.readInt();
        this.mPreTime = in.readLong();
        this.mSendTime = in.readLong();
        this.mInvitor = in.readInt();
        this.mInvitorUserName = in.readString();
        // Replacing the list rather than reading into the existing one keeps entries from an
        // earlier read out of the result.
        this.mFriendUids = new ArrayList();
        in.readList(this.mFriendUids, null);
        this.mFriendUserNames = new ArrayList();
        in.readList(this.mFriendUserNames, null);
        this.mGroupName = in.readString();
    }
}
