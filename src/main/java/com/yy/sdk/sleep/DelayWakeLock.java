/*
 * Process-wide singleton that keeps the CPU awake for two minutes after the most recent acquire
 * call. Calling acquire again while the lock is held restarts the two-minute timer instead of
 * taking a second lock. When the timer fires, the lock is released and cleared, so the next
 * acquire creates a fresh one.
 */
package com.yy.sdk.sleep;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.yy.sdk.util.Log;

public class DelayWakeLock {

    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    public static final int DELAY_INTERVAL = 2 * 60 * 1000;

    private static final String WAKELOCK_TAG = "yycall_delay";

    private static DelayWakeLock sInst = new DelayWakeLock();

    SafeWakeLock mWakeLock;

    // Handler to run timers
    private Handler     mHandler;

    // Runnables
    private Runnable    mTask     = new Runnable() {

                                      public void run() {
                                          Log.e("lorlator-svc", "[delay_wakelock]release timer timeout!");
                                          synchronized (DelayWakeLock.this) {
                                              if (mWakeLock != null) {
                                                  mWakeLock.release();
                                                  mWakeLock = null;
                                              }
                                          }
                                      }
                                  };

    private DelayWakeLock() {
    }

    public void acquire(Context context) {
        if (mHandler == null) {
            // The Handler is created on the first acquire and bound to that thread's Looper. All
            // later timers run on that same thread.
            mHandler = new Handler();
        }
        synchronized (this) {
            if (mWakeLock == null) {
                if (context == null) {
                    Log.e("lorlator-svc", "[delay_wakelock]acquire failed due to null context.");
                    return;
                }
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                final String info = "[" + WAKELOCK_TAG + "@" + System.currentTimeMillis() + "]";
                mWakeLock = new SafeWakeLock(pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG), info);
                mWakeLock.acquire();
                mHandler.postDelayed(mTask, DELAY_INTERVAL);
            } else {
                // Removing the pending task before reposting leaves one release timer. Example:
                // acquire at 0 s and again at 90 s releases at 210 s.
                mHandler.removeCallbacks(mTask);
                mHandler.postDelayed(mTask, DELAY_INTERVAL);
            }
        }
    }

    public static DelayWakeLock inst() {
        return sInst;
    }
}
