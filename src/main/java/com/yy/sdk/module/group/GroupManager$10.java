package com.yy.sdk.module.group;

import android.os.RemoteException;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$10 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$10(GroupManager this$0, int i) {
        this.this$0 = this$0;
        this.val$kSeqId = i;
    }

    @Override
    public void run() {
        GroupManager$OptionRequest optionRequest;
        // Taking the request out under the lock means a request already removed yields null and no
        // second report.
        synchronized (this.this$0.mOptionRequestMap) {
            optionRequest = (GroupManager$OptionRequest) this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
        }
        if (optionRequest != null) {
            Object obj = optionRequest.infoObj;
            // The stored info here is the gid as a bare Long; any other type is dropped without a
            // report.
            if ((obj instanceof Long)) {
                Long gid = (Long) obj;

                if (this.this$0.mGroupEventListener != null) {
                    try {
                        this.this$0.mGroupEventListener.onJoinGroupRes(13, gid.longValue());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
