/*
 * Checks a live call once a second on the UI handler. Each run counts one ping, asks the signaling
 * layer whether the call is still alive, and reposts itself through the controller's
 * mCallAliveTask. The counter is shared with CallController, whose resetCallPingCount sets it back
 * to zero whenever a message for the current call arrives, so only silent periods make it grow.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.outlet.CallLet;
import com.yy.sdk.util.LogUI;

class CallAliveRunnable implements Runnable {
    final CallController callController;

    CallAliveRunnable(CallController controller) {
        this.callController = controller;
    }

    @Override
    public void run() {
        LogUI.v("lorlator-call", "ping CallAlive");
        if (this.callController.mInternalCall == null || this.callController.mInternalCall.getCallId() <= 0) {
            return;
        }

        // The count reaches 9 after nine runs with no message in between. The call is then ended
        // as a timeout with stat reason 4864 and stop code 9728.
        int pingCount = this.callController.mCallPingCount.incrementAndGet();
        if (pingCount > 8) {
            LogUI.v("lorlator-call", "mCallPingCount exceed CALL_PING_LIMIT: "
                    + this.callController.mInternalCall.getCallId());
            this.callController.mStatSdkManager.callStat().stopCallReason = 4864;
            this.callController.stopCall(this.callController.mInternalCall.getCallId(),
                    9728);
            this.callController.notifyCallListener(6);
        } else {
            // re-register the call listener once several pings went unanswered
            if (pingCount > 2) {
                this.callController.setEventListener();
            }

            // A false reply ends the call as a failure. Only a true reply schedules the next run.
            if (!CallLet.onUIPing(this.callController.mInternalCall.getCallId())) {
                this.callController.mInternalCall.mCallDetails.mCallEndCause = CallDetails.CallEndCause.FAILURE;
                this.callController.mInternalCall.setState(CallState.TERMINATED);
                this.callController.mStatSdkManager.callStat().stopCallReason =
                        256;
                this.callController.stopCall(this.callController.mInternalCall.getCallId(),
                        9984);
                this.callController.notifyCallListener(6);
            } else {
                this.callController.mUIHandler.postDelayed(this.callController.mCallAliveTask,
                        1000L);
            }
        }
    }
}
