package com.yy.sdk.module.group;

/**
 * Its timeout echoes gid and extension back with code 13.
 */
class GroupManager$UpdateGroupExtensionObjInfo {
    public String extension;
    public long gid;
}
