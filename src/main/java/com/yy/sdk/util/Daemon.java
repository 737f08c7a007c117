package com.yy.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The sdk's two background threads: handler() for timers and network work, reqHandler() for
 * requests and their callbacks. Each starts on first use; tryStop ends both, and the next use
 * starts them again.
 */
public final class Daemon {
    private static HandlerThread sThread;
    private static Handler sHandler;
    private static HandlerThread sReqThread;
    private static Handler sReqHandler;

    private Daemon() {
    }

    public static synchronized Handler handler() {
        if (sHandler == null) {
            sThread = new HandlerThread("yy-daemon");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        return sHandler;
    }

    public static synchronized Handler reqHandler() {
        if (sReqHandler == null) {
            sReqThread = new HandlerThread("yy-daemon-req");
            sReqThread.start();
            sReqHandler = new Handler(sReqThread.getLooper());
        }
        return sReqHandler;
    }

    public static synchronized void tryStop() {
        if (sThread != null) {
            sThread.quit();
            sThread = null;
            sHandler = null;
        }
        if (sReqThread != null) {
            sReqThread.quit();
            sReqThread = null;
            sReqHandler = null;
        }
    }
}
