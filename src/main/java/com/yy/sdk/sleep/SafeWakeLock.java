/*
 * Wraps a PowerManager.WakeLock so acquire takes effect only when neither this wrapper nor the
 * lock is held, and release only when both are. In debug builds a static map, keyed by the lock's
 * identity hash, records every held lock and dumps them all to the log file whenever two or more
 * are held together. releaseDelayed posts a later release to a Handler.
 */
package com.yy.sdk.sleep;

import android.os.Handler;
import android.os.PowerManager;

import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.util.Collection;
import java.util.HashMap;

public class SafeWakeLock {

    private boolean       mAcquired;

    private PowerManager.WakeLock mLock;

    private String        mInfo;

    /**
     * Shared by all instances and touched only when YYDebug.DEBUG is set. Values are mInfo plus
     * the lock's string form.
     */
    private static HashMap sPendingWakelocks = new HashMap();

    public SafeWakeLock(PowerManager.WakeLock lock, String info) {
        mLock = lock;
        mInfo = info;
        mAcquired = false;
        Log.d("lorlator-svc", "[wakelock]created : " + mLock);
    }

    public synchronized void acquire() {
        // If the underlying lock is already held, this wrapper does nothing and mAcquired stays
        // false, so its release is also a no-op.
        if (!mAcquired && !mLock.isHeld()) {
            mLock.acquire();
            mAcquired = true;
            if (YYDebug.DEBUG) {
                synchronized (sPendingWakelocks) {
                    final int code = System.identityHashCode(mLock);
                    sPendingWakelocks.put(code, mInfo + mLock.toString());
                    // One held lock is normal; a second one at the same time triggers the dump.
                    if (sPendingWakelocks.size() >= 2) {
                        // for debugging
                        StringBuilder sb = new StringBuilder();
                        sb.append("dumping wakelocks for suspected leak:\n");
                        for (String wlstr : (Collection<String>) sPendingWakelocks.values()) {
                            sb.append(wlstr).append("\n");
                        }
                        YYDebug.logfile("wakelock", sb.toString());
                    }
                }
            }
            Log.d("lorlator-svc", "[wakelock]acquired : " + mLock);
        }
    }

    public synchronized void release() {
        if (mAcquired && mLock.isHeld()) {
            mLock.release();
            mAcquired = false;
            if (YYDebug.DEBUG) {
                synchronized (sPendingWakelocks) {
                    synchronized (sPendingWakelocks) {
                        final int code = System.identityHashCode(mLock);
                        sPendingWakelocks.remove(code);
                    }
                }
            }
            Log.d("lorlator-svc", "[wakelock]released : " + mLock);
        }
    }

    public synchronized void releaseDelayed(long delay) {
        if (mAcquired && mLock.isHeld()) {
            Log.d("lorlator-svc", "[wakelock]delay release in " + delay + "ms :" + mLock);
            // new Handler() needs a Looper on the calling thread. The held-check runs only at
            // posting time, and release() checks again when the timer fires.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    release();
                }
            }, delay);
        }
    }
}
