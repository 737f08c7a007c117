package com.yy.sdk.module.group;

// Runs when a pending request times out; only drops the pending request.
class GroupManager$4 implements Runnable {

    final GroupManager this$0;
    final int val$kSeqId;

    GroupManager$4(GroupManager this$0, int i) {
        this.this$0 = this$0;
        this.val$kSeqId = i;
    }

    @Override
    public void run() {
        GroupManager$OptionRequest optionRequest;
        synchronized (this.this$0.mOptionRequestMap) {
            // Removing the request is this handler's only effect; no listener is told about the
            // timeout.
            optionRequest = (GroupManager$OptionRequest) this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
        }
        if (optionRequest != null) {
            Object obj = optionRequest.infoObj;
            if ((obj instanceof GroupManager$LeaveGroupObjInfo)) {
            }
        }
    }
}
