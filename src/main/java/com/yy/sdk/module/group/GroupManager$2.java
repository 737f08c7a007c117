package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$2 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$2(GroupManager this$0, int i) {
        this.this$0 = this$0;
        this.val$kSeqId = i;
    }

    @Override
    public void run() {
        GroupManager$OptionRequest optionRequest;
        // Removal happens under the map's lock, so only one caller can take this request out; a
        // second remove returns null and nothing is reported.
        synchronized (this.this$0.mOptionRequestMap) {
            optionRequest = (GroupManager$OptionRequest) this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
        }
        if (optionRequest != null) {
            Object obj = optionRequest.infoObj;
            if ((obj instanceof GroupManager$InviteGroupObjInfo)) {
                // The mask prints the seq id as unsigned, e.g. -2 logs as 4294967294.
                Log.v("lorlator-group", "[GroupManager]startInviteGroupTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                try {
                    GroupManager$InviteGroupObjInfo objInfo = (GroupManager$InviteGroupObjInfo) obj;
                    // Only gid and sid are copied; the invited member list is not passed back.
                    InviteGroupResInfo inviteRes = new InviteGroupResInfo();
                    inviteRes.mGid = objInfo.gid;
                    inviteRes.mSid = objInfo.sid;
                    this.this$0.mGroupEventListener.onInviteGroupRes(13, inviteRes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
