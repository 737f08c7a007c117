package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$1 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$1(GroupManager this$0, int i) {
        this.this$0 = this$0;
        this.val$kSeqId = i;
    }

    @Override
    public void run() {
        GroupManager$OptionRequest optionRequest;
        // Removal happens under the map's lock, so only one caller can take this request out; once
        // it is gone, remove returns null and nothing is reported.
        synchronized (this.this$0.mOptionRequestMap) {
            optionRequest = (GroupManager$OptionRequest) this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
        }
        if (optionRequest != null) {
            Object obj = optionRequest.infoObj;
            if ((obj instanceof GroupManager$CreateGroupObjInfo)) {
                // The mask prints the seq id as unsigned, e.g. -2 logs as 4294967294.
                Log.e("lorlator-group", "[GroupManager]startCreateGroupTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                try {
                    GroupManager$CreateGroupObjInfo objInfo = (GroupManager$CreateGroupObjInfo) obj;
                    // Only mGroupNo is filled, so the listener can tell which create request
                    // ended.
                    CreateGroupResInfo createGroupResInfo = new CreateGroupResInfo();
                    createGroupResInfo.mGroupNo = objInfo.groupNo;
                    this.this$0.mGroupEventListener.onCreatGroupRes(13, createGroupResInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
