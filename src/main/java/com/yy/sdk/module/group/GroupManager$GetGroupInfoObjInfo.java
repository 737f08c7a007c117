package com.yy.sdk.module.group;

/**
 * Saved per group-info fetch; its timeout reports all gids back.
 */
class GroupManager$GetGroupInfoObjInfo {
    long[] gids;
}
