/*
 * Bundles a group's gid, sid, flag and name with two lists read side by side: mMembers, whose
 * entries toString casts to GroupMemberInner, and mStatus, whose entry at the same index is
 * printed next to that member. Both parcel methods use one field order, ending with the group
 * name.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberStateInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public int mFlag;
    public String mGroupName;
    public long mGid;
    public List mMembers;
    public int mSid;
    public List mStatus;

    static {
        CREATOR = new Creator() {
            public GroupMemberStateInfo createFromParcel(Parcel in) {
                return new GroupMemberStateInfo(in);
            }

            public GroupMemberStateInfo[] newArray(int size) {
                return new GroupMemberStateInfo[size];
            }
        };
    }

    public GroupMemberStateInfo() {
        this.mMembers = new ArrayList();
        this.mStatus = new ArrayList();
        this.mGroupName = "";
    }

    GroupMemberStateInfo(Parcel in) {
        this.mMembers = new ArrayList();
        this.mStatus = new ArrayList();
        this.mGroupName = "";
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mGid);
        out.writeInt(this.mSid);
        out.writeInt(this.mFlag);
        out.writeList(this.mMembers);
        out.writeList(this.mStatus);
        out.writeString(this.mGroupName);
    }

    @SuppressWarnings("rawtypes")
    public void readFromParcel(Parcel in) {
        this.mGid = in.readLong();
        this.mSid = in.readInt();
        this.mFlag = in.readInt();
        this.mMembers = new ArrayList();
        // The member entries are GroupMemberInner objects, so this class's own loader is passed to
        // find their class; mStatus is read with a null loader.
        in.readList(this.mMembers, getClass().getClassLoader());
        this.mStatus = new ArrayList();
        in.readList(this.mStatus, null);
        this.mGroupName = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("gid(" + this.mGid + ") flag(" + this.mFlag + ")");
        // Each member is printed with mStatus.get(i), so mStatus must hold at least as many
        // entries as mMembers; for example, two members and one status throw
        // IndexOutOfBoundsException on the second pass.
        for (int i = 0; i < this.mMembers.size(); i++) {
            builder.append("(" + ((GroupMemberInner) this.mMembers.get(i)).toString() + " : " + this.mStatus.get(i) + ")");
        }
        return builder.toString();
    }
}
