package com.yy.sdk.module.group;

import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$9 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$9(GroupManager this$0, int i) {
        this.this$0 = this$0;
        this.val$kSeqId = i;
    }

    @Override
    public void run() {
        GroupManager$OptionRequest optionRequest;
        synchronized (this.this$0.mOptionRequestMap) {
            // Taking the request out under the lock means a request already removed yields null
            // and no second report.
            optionRequest = (GroupManager$OptionRequest) this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
        }
        if (optionRequest != null) {
            Object obj = optionRequest.infoObj;
            if ((obj instanceof GroupManager$BatchGetUserGroupByNameV2ObjInfo)) {
                Log.v("lorlator-group", "[GroupManager]startBatchGetUserGroupByNameV2Timeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                GroupManager$BatchGetUserGroupByNameV2ObjInfo objInfo = (GroupManager$BatchGetUserGroupByNameV2ObjInfo) obj;
                // Reports to the listener saved with the request, not mGroupEventListener, and
                // passes back the requested gids.
                if (objInfo.l != null) {
                    objInfo.l.onBatchFetchGroups(13, objInfo.gids);
                }
            }
        }
    }
}
