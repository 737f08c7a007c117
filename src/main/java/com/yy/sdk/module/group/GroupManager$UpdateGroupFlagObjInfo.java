package com.yy.sdk.module.group;

/**
 * Its timeout echoes all four fields back with code 13.
 */
class GroupManager$UpdateGroupFlagObjInfo {
    int flag;
    long gid;
    int opType;
    int[] updateGroupFlagUids;
}
