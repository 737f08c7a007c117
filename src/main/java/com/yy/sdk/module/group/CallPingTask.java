/*
 * Runs one tick of the group call keep-alive. While the controller holds a valid internal group
 * call, it bumps a shared count of unanswered pings and pings the lower layer through
 * GroupLet.onUIPing. If that ping succeeds, it posts the controller's mCallAliveTask on the UI
 * handler one second later. The call is ended with UI_PING_TIMEOUT when the count passes 8 or when
 * the ping returns false.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.module.group.call.GroupCallDetails.GroupCallEndCause;
import com.yy.sdk.module.group.call.GroupCallDetails.GroupFailCode;
import com.yy.sdk.outlet.GroupLet;
import com.yy.sdk.util.LogUI;

class CallPingTask implements Runnable {
    /**
     * Owning controller; all call state read and written by this task lives on it.
     */
    final GroupController controller;

    CallPingTask(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // With no call, or one that is not valid, the tick does nothing and schedules nothing.
        if (this.controller.mInternalGroupCall != null && this.controller.mInternalGroupCall.isVaild()) {
            // count of pings sent without an answer; reset when a ping response arrives
            int count = this.controller.mCallPingCount.incrementAndGet();
            // Ticks 1 to 4 only ping, ticks 5 to 8 also re-register the event listener, and the
            // 9th unanswered tick ends the call.
            if (count > 8) {
                LogUI.v("lorlator-group", "[GroupController] mCallPingCount exceed CALL_PING_LIMIT count: " + count + ", gid:" + this.controller.mInternalGroupCall.getGroupImpl().getGroupId());
                this.controller.leaveCall(this.controller.mInternalGroupCall);
                this.controller.mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallEndCause.FAILURE;
                this.controller.mInternalGroupCall.getCallDetails().getError().mFailCode = GroupFailCode.UI_PING_TIMEOUT;
                this.controller.mInternalGroupCall.getCallDetails().getError().mFailDesc = " " + count + " > CALL_PING_LIMIT ";
                this.controller.mInternalGroupCall.onGroupCallEnd();
            } else {
                if (count > 4) {
                    this.controller.setEventListener();
                }
                if (GroupLet.onUIPing(this.controller.mInternalGroupCall.getGroupImpl().getGroupId())) {
                    // Only this branch posts the next task, so a tick that ends the call posts
                    // nothing further from here.
                    this.controller.mUIHandler.postDelayed(this.controller.mCallAliveTask, 1000);
                    return;
                }
                LogUI.v("lorlator-group", "[GroupController] mCallPingCount exceed CALL_PING_LIMIT: " + this.controller.mInternalGroupCall.getGroupImpl().getGroupId());
                this.controller.leaveCall(this.controller.mInternalGroupCall);
                this.controller.mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallEndCause.FAILURE;
                this.controller.mInternalGroupCall.getCallDetails().getError().mFailCode = GroupFailCode.UI_PING_TIMEOUT;
                this.controller.mInternalGroupCall.getCallDetails().getError().mFailDesc = " GroupLet.onUIPing False ";
                this.controller.mInternalGroupCall.onGroupCallEnd();
            }
        }
    }
}
