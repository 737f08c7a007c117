/*
 * Ends the active group call when system telephony reports a ringing or off-hook phone call. It
 * tears down the media SDK first, then marks the call BUSY with SYSTEM_CALL_BUSY. Other call
 * states only reach the base listener.
 */
package com.yy.sdk.module.group;

import android.telephony.PhoneStateListener;

import com.yy.sdk.module.group.call.GroupCallDetails.GroupCallEndCause;
import com.yy.sdk.module.group.call.GroupCallDetails.GroupFailCode;
import com.yy.sdk.outlet.GroupCall.GroupCallState;
import com.yy.sdk.util.LogUI;

class PhoneCallStateListener extends PhoneStateListener {
    final GroupController controller;

    PhoneCallStateListener(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            // ringing or off-hook: a system phone call takes over
            case 1:
            case 2:
                // A missing call, or one already in GROUP_CALL_ST_END, is left alone, but the
                // warning below is still logged.
                if (!(this.controller.mInternalGroupCall == null || this.controller.mInternalGroupCall.getGroupCallState() == GroupCallState.GROUP_CALL_ST_END)) {
                    this.controller.mMediaSdk.unprepareMSSDK();
                    this.controller.mInternalGroupCall.leaveCall();
                    this.controller.mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallEndCause.BUSY;
                    this.controller.mInternalGroupCall.getCallDetails().getError().mFailCode = GroupFailCode.SYSTEM_CALL_BUSY;
                    this.controller.mInternalGroupCall.getCallDetails().getError().mFailDesc = "system call in";
                    this.controller.mInternalGroupCall.onGroupCallEnd();
                }
                LogUI.w("lorlator-group", "[GroupController] drop group call as a phone call comes.");
                break;
        }
        // The base listener is called for every state, including idle, which the switch ignores.
        super.onCallStateChanged(state, incomingNumber);
    }
}
