/*
 * Callback that hands a listener a map of pushed messages together with a SafeWakeLock.
 */
package com.yy.sdk.sleep;

import java.util.HashMap;

public interface ISleepDataListener {
    void onPushMessages(HashMap msgs, SafeWakeLock wakeLock);
}
