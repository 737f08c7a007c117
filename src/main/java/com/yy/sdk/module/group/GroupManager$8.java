package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Log;

// Runs when a pending request times out; reports failure if it is still outstanding.
class GroupManager$8 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$8(GroupManager this$0, int i) {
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
            if ((obj instanceof GroupManager$GetUserGroupByNameV2ObjInfo)) {
                Log.v("lorlator-group", "[GroupManager]startGetUserGroupByNameV2Timeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                GroupManager$GetUserGroupByNameV2ObjInfo objInfo = (GroupManager$GetUserGroupByNameV2ObjInfo) obj;
                // Both branches are skipped when the listener is null, including
                // onPullGroupMembersFailed, a GroupManager method.
                if (this.this$0.mGroupEventListener != null) {
                    try {
                        // groupAttr picks the report: 3 goes to onFetchMyGroupsRes, 0 to
                        // onPullGroupMembersFailed; any other value only removes the request.
                        if (objInfo.groupAttr == (short) 3) {
                            this.this$0.mGroupEventListener.onFetchMyGroupsRes(13, null);
                        } else if (objInfo.groupAttr == (short) 0) {
                            this.this$0.onPullGroupMembersFailed(13, objInfo.gid);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
