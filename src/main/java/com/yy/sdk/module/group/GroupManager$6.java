package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$6 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$6(GroupManager this$0, int i) {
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
            if ((obj instanceof GroupManager$GetGroupInfoObjInfo)) {
                // The mask prints the seq id as unsigned, e.g. -2 logs as 4294967294.
                Log.v("lorlator-group", "[GroupManager]startPullGroupNameTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                GroupManager$GetGroupInfoObjInfo getGroupInfoObjInfo = (GroupManager$GetGroupInfoObjInfo) obj;
                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // All requested gids are passed back with a null result, so the listener
                        // knows which lookups ended.
                        this.this$0.mGroupEventListener.onPullGroupNameRes(13, getGroupInfoObjInfo.gids, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
