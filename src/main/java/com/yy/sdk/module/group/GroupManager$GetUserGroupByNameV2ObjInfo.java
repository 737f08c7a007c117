package com.yy.sdk.module.group;

/**
 * Saved per fetch; groupAttr selects which timeout report is sent.
 */
class GroupManager$GetUserGroupByNameV2ObjInfo {
    long gid;
    short groupAttr;
}
