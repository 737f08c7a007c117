package com.yy.sdk.module.group;

import android.os.RemoteException;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$11 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$11(GroupManager this$0, int i) {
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
            if ((obj instanceof GroupManager$UpdateGroupFlagObjInfo)) {
                GroupManager$UpdateGroupFlagObjInfo updateGroupFlagObjInfo = (GroupManager$UpdateGroupFlagObjInfo) obj;
                // With no listener the request is still removed, just not reported.
                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // Every field of the original request is echoed back with code 13, so the
                        // listener can match it to what it asked for.
                        this.this$0.mGroupEventListener.onUpdateGroupFlagRes(13, updateGroupFlagObjInfo.gid, updateGroupFlagObjInfo.flag, updateGroupFlagObjInfo.opType, updateGroupFlagObjInfo.updateGroupFlagUids);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
