package com.yy.sdk.module.group;

/**
 * Its timeout removes the request without reporting these fields.
 */
class GroupManager$LeaveGroupObjInfo {
    long gid;
    int sid;
}
