package com.yy.sdk.module.group;

/**
 * Its timeout reports gid only, with a null name.
 */
class GroupManager$UpdateNameObjInfo {
    long gid;
    String groupName;
    int sid;
}
