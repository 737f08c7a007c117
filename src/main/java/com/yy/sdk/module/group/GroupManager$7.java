package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$7 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$7(GroupManager this$0, int i) {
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
            if ((obj instanceof Long)) {
                // The mask prints the seq id as unsigned.
                Log.v("lorlator-group", "[GroupManager]startCheckGroupOwnerTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                Long gid = (Long) obj;

                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // No code 13 here: the timeout is reported as role -1 for the gid.
                        this.this$0.mGroupEventListener.onGetGroupRole(gid.longValue(), -1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
