package com.yy.sdk.module.group;

import android.os.RemoteException;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$13 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$13(GroupManager this$0, int i) {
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
            if ((obj instanceof GroupManager$UpdateGroupExtensionObjInfo)) {
                GroupManager$UpdateGroupExtensionObjInfo updateGroupExtensionObjInfo = (GroupManager$UpdateGroupExtensionObjInfo) obj;
                // With no listener the request is still removed, just not reported.
                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // Passes back the gid and extension that were requested, with code 13.
                        this.this$0.mGroupEventListener.onUpdateGroupExtensionRes(13, updateGroupExtensionObjInfo.gid, updateGroupExtensionObjInfo.extension);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
