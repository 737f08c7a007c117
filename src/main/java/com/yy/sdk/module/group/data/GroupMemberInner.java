/*
 * Describes one group member: uid, user name, alias, member state and role. The two enums travel
 * over the Parcel as their int values and are rebuilt through fromInt. The field order in
 * writeToParcel and readFromParcel must stay identical.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.outlet.Group.GroupMember.GroupRole;
import com.yy.sdk.outlet.Group.GroupMember.MemberState;
import com.yy.sdk.outlet.Group;

public class GroupMemberInner implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public String mAlias;
    public Group.GroupMember.GroupRole mRole;
    public Group.GroupMember.MemberState mMemberState;
    public String mUserName;
    public int mUserUid;

    static {
        CREATOR = new Creator() {
            public GroupMemberInner createFromParcel(Parcel in) {
                return new GroupMemberInner(in);
            }

            public GroupMemberInner[] newArray(int size) {
                return new GroupMemberInner[size];
            }
        };
    }

    /**
     * Defaults give an empty name and alias, the not-in-call state and the unknown role, so
     * writeToParcel can call intValue on both enums of a fresh object.
     */
    public GroupMemberInner() {
        this.mUserName = "";
        this.mAlias = "";
        this.mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
        this.mRole = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
    }

    /**
     * These defaults are overwritten by readFromParcel, which sets all five fields.
     */
    GroupMemberInner(Parcel in) {
        this.mUserName = "";
        this.mAlias = "";
        this.mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
        this.mRole = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.mUserUid);
        out.writeString(this.mUserName);
        out.writeString(this.mAlias);
        out.writeInt(this.mMemberState.intValue());
        out.writeInt(this.mRole.intValue());
    }

    public void readFromParcel(Parcel in) {
        this.mUserUid = in.readInt();
        this.mUserName = in.readString();
        this.mAlias = in.readString();
        this.mMemberState = Group.GroupMember.MemberState.fromInt(in.readInt());
        this.mRole = Group.GroupMember.GroupRole.fromInt(in.readInt());
    }

    @Override
    public String toString() {
        // Masking with 4294967295L widens the uid to a long as an unsigned value, so a uid stored
        // as -1 prints as 4294967295 rather than -1.
        return "GroupMemberInner [mUserUid=" + (this.mUserUid & 4294967295L) + ", mUserName=" + this.mUserName + ", mAlias="
                + this.mAlias + ", mMemberState=" + this.mMemberState + ", mRole=" + this.mRole + "]";
    }
}
