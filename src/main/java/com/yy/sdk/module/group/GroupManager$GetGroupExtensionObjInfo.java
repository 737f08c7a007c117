package com.yy.sdk.module.group;

/**
 * Saved per extension fetch; its timeout reports gid back.
 */
class GroupManager$GetGroupExtensionObjInfo {
    public long gid;
}
