/*
 * Tracks whether the phone is idle in a static flag shared by all instances.
 */
package com.yy.sdk.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class YYPhoneStateListener extends PhoneStateListener {
    private static boolean sIsPhoneIdle = true;
    
    public static boolean isPhoneIdle() {
        return sIsPhoneIdle;
    }
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
        // Only CALL_STATE_IDLE counts as idle, so ringing and off-hook both set false. The flag
        // stays true until a registered listener receives its first callback.
        sIsPhoneIdle = (state == TelephonyManager.CALL_STATE_IDLE);
	}
}
