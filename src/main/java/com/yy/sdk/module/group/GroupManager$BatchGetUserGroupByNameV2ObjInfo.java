package com.yy.sdk.module.group;

/**
 * Saved per batch fetch so the timeout can return gids to l.
 */
class GroupManager$BatchGetUserGroupByNameV2ObjInfo {
    long[] gids;
    short groupAttr;
    GroupManager$IBatchFetchGroupsListener l;
}
