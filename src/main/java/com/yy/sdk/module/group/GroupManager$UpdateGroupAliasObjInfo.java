package com.yy.sdk.module.group;

/**
 * Its timeout echoes gid and alias back with code 13.
 */
class GroupManager$UpdateGroupAliasObjInfo {
    String alias;
    long gid;
}
