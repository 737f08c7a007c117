package com.yy.sdk.module.group;

public interface GroupManager$IBatchFetchGroupsListener {
    /**
     * Receives the requested gids back; the timeout passes code 13.
     */
    void onBatchFetchGroups(int resCode, long[] gids);
}
