/*
 * Holds one group's metadata and a map from member uid to GroupUserInfo. The role and permission
 * checks each look up one member and test single bits of its flag field. setMyRole stores the
 * caller's role in mRole, and isCreator() only reads that stored value, so setMyRole has to run
 * after the map is filled. toString prints the fields that hold unsigned values as non-negative
 * numbers.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.protocol.groupchat.GroupUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Data structure for a group and its members.
 */
public class GroupStruct {
    /**
     * Each mask is one bit of GroupUserInfo.flag: 65536 is 1<<16, 131072 is 1<<17 and 262144 is
     * 1<<18, so several constants share the same 65536 bit.
     */
    public static final int GROUP_FLAG_IS_ADMIN = 131072;
    public static final int GROUP_FLAG_IS_OW = 262144;
    public static final int GROUP_DEFAULT_VIEW_ADBOOK = 65536;
    public static final int GROUP_FLAG_VIEW_ADBOOK = 65536;
    public static final int GROUP_IDENTITY_UNCONFIRM = 0;
    /**
     * setMyRole writes these values into mRole: 0 when the uid is not found, 1 for the owner bit,
     * and 2 for every other member, admins included.
     */
    public static final int GROUP_OWNER = 1;
    public static final int GROUP_MEMBER = 2;       // just as my role
    public static final int GROUP_VIEW_ADBOOK = 65536;      // alias for GROUP_FLAG_VIEW_ADBOOK
    public static final int GROUP_NOT_VIEW_ADBOOK = 0;
    public String mGroupName;
    public boolean mIsPrivate;
    public long mLastTextMsgTime;       // uint
    public int mRole; // my;
    public int mSid;      // uint
    public int mTimeStamp;    // uint
    /**
     * Lookups box the int uid with Integer.valueOf, so a uid above the signed int range is stored
     * under its negative int key.
     */
    public HashMap mUidGroupUserInfoMap = new HashMap();      // uid(uint) -> GroupUserInfo;

    /**
     * Reads the stored mRole, so this returns false until setMyRole has found the owner bit for
     * the caller's uid.
     */
    public boolean isCreator() {
        return this.mRole == 1;
    }

    /**
     * Tests the owner bit of the given member directly; a null or empty map or a missing uid gives
     * false.
     */
    public boolean isCreator(int i) {
        boolean z = false;
        if (!(this.mUidGroupUserInfoMap == null || this.mUidGroupUserInfoMap.isEmpty())) {
            GroupUserInfo groupUserInfo = (GroupUserInfo) this.mUidGroupUserInfoMap.get(Integer.valueOf(i));
            if (groupUserInfo != null) {
                if ((groupUserInfo.flag & GROUP_FLAG_IS_OW) != 0) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    /**
     * Returns the first uid with the owner bit in HashMap iteration order, so if several members
     * carry it, which one is returned is not defined; 0 means none was found.
     */
    public int getOwner() {
        if (!(this.mUidGroupUserInfoMap == null || this.mUidGroupUserInfoMap.isEmpty())) {
            for (Map.Entry entry : (Set<Map.Entry>) this.mUidGroupUserInfoMap.entrySet()) {
                if ((((GroupUserInfo) entry.getValue()).flag & GROUP_FLAG_IS_OW) != 0) {
                    return ((Integer) entry.getKey()).intValue();
                }
            }
        }
        return 0;
    }

    /**
     * For example, flag 262144 gives 1, flag 131072 (admin only) gives 2, and a missing uid gives
     * 0.
     */
    public void setMyRole(int i) {
        if (this.mUidGroupUserInfoMap == null || this.mUidGroupUserInfoMap.isEmpty()) {
            this.mRole = 0;
            return;
        }
        GroupUserInfo groupUserInfo = (GroupUserInfo) this.mUidGroupUserInfoMap.get(Integer.valueOf(i));
        if (groupUserInfo == null) {
            this.mRole = 0;
        } else if ((groupUserInfo.flag & GROUP_FLAG_IS_OW) != 0) {
            this.mRole = 1;
        } else {
            this.mRole = 2;
        }
    }

    public boolean isAdmin(int i) {
        boolean z = false;
        if (!(this.mUidGroupUserInfoMap == null || this.mUidGroupUserInfoMap.isEmpty())) {
            GroupUserInfo groupUserInfo = (GroupUserInfo) this.mUidGroupUserInfoMap.get(Integer.valueOf(i));
            if (groupUserInfo != null) {
                if ((groupUserInfo.flag & GROUP_FLAG_IS_ADMIN) != 0) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    public boolean canViewAddBook(int i) {
        boolean z = false;
        if (!(this.mUidGroupUserInfoMap == null || this.mUidGroupUserInfoMap.isEmpty())) {
            GroupUserInfo groupUserInfo = (GroupUserInfo) this.mUidGroupUserInfoMap.get(Integer.valueOf(i));
            if (groupUserInfo != null) {
                // With a single-bit mask, comparing against 65536 is the same as testing for
                // nonzero.
                if ((groupUserInfo.flag & 65536) == 65536) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Masking with 4294967295L prints the unsigned value, so an mSid of -1 appears as
        // 4294967295.
        String str = ("mSid=" + (((long) this.mSid) & 4294967295L)) + ", mTimeStamp=" + (((long) this.mTimeStamp) & 4294967295L);
        str = ((str + ", mGroupName=" + this.mGroupName) + ", mIsPrivate=" + this.mIsPrivate) + ", mLastTextMsgTime=" + (4294967295L & this.mLastTextMsgTime);
        str = (str + ", mRole=" + this.mRole) + ", mUidGroupUserInfoMap.size=" + this.mUidGroupUserInfoMap.size();
        for (Map.Entry entry : (Set<Map.Entry>) this.mUidGroupUserInfoMap.entrySet()) {
            str = str + ", [uid=" + (((long) ((Integer) entry.getKey()).intValue()) & 4294967295L) + ", groupUserInfo=" + ((GroupUserInfo) entry.getValue()).toString() + "]";
        }
        return str;
    }
}
