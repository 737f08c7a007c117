package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$5 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$5(GroupManager this$0, int i) {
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
            if ((obj instanceof GroupManager$UpdateNameObjInfo)) {
                // The mask prints the seq id as unsigned, e.g. -2 logs as 4294967294.
                Log.v("lorlator-group", "[GroupManager]startUpdateNameTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                GroupManager$UpdateNameObjInfo updateNameObjInfo = (GroupManager$UpdateNameObjInfo) obj;
                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // The name argument is null since no name came back; only the gid
                        // identifies the request.
                        this.this$0.mGroupEventListener.onUpdateGroupNameRes(13, updateNameObjInfo.gid, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
