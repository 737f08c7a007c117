/*
 * Ends the in-app call when the phone rings or goes off-hook. CallController registers it with
 * TelephonyManager in its constructor.
 */
package com.yy.sdk.call;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.sdk.call.data.CallState;
import com.yy.sdk.util.LogUI;

class PhoneCallStateListener extends PhoneStateListener {
    final CallController callController;

    PhoneCallStateListener(CallController controller) {
        this.callController = controller;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // A call counts as active in any state except UNKNOWN or TERMINATED. Code 768 gives
            // cause BUSY and "End for local has a system call", with stop code 6144.
            if (this.callController.mInternalCall.getState() != CallState.UNKNOWN
                    && this.callController.mInternalCall.getState() != CallState.TERMINATED) {
                this.callController.mStatSdkManager.callStat().stopCallReason =
                        768;
                this.callController.stopCallandNotifyOut(768,
                        6144);
            }
            // Logged for both phone states, even when no call was active.
            LogUI.w("lorlator-call",
                    "#drop yycall session as a phone call comes.");
            break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
