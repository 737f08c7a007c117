package com.yy.sdk.util;

import com.yy.sdk.service.ILogListener;

/**
 * The sdk service's log. Writes to android.util.Log from the set level up (android.util.Log's
 * levels: 2 verbose ... 7 assert) and hands each line to the listener, if one is set.
 */
public final class Log {
    private static volatile int sLevel = android.util.Log.VERBOSE;
    private static volatile ILogListener sListener;

    private Log() {
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void setListener(ILogListener listener) {
        sListener = listener;
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable t) {
        log(android.util.Log.VERBOSE, tag, msg, t);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(android.util.Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(android.util.Log.INFO, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(android.util.Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(android.util.Log.ERROR, tag, msg, t);
    }

    public static void wtf(String tag, String msg) {
        log(android.util.Log.ASSERT, tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable t) {
        log(android.util.Log.ASSERT, tag, msg, t);
    }

    /** The line is prefixed with the simple class name of the object that logs it. */
    public static void verbose(String tag, Object who, String msg) {
        log(android.util.Log.VERBOSE, tag, prefix(who, msg), null);
    }

    public static void debug(String tag, Object who, String msg) {
        log(android.util.Log.DEBUG, tag, prefix(who, msg), null);
    }

    public static void info(String tag, Object who, String msg) {
        log(android.util.Log.INFO, tag, prefix(who, msg), null);
    }

    public static void error(String tag, Object who, String msg) {
        log(android.util.Log.ERROR, tag, prefix(who, msg), null);
    }

    private static String prefix(Object who, String msg) {
        return who == null ? msg : "[" + who.getClass().getSimpleName() + "] " + msg;
    }

    private static void log(int level, String tag, String msg, Throwable t) {
        if (level < sLevel) {
            return;
        }
        if (t == null) {
            android.util.Log.println(level, tag, String.valueOf(msg));
        } else {
            android.util.Log.println(level, tag, msg + '\n' + android.util.Log.getStackTraceString(t));
        }
        ILogListener listener = sListener;
        if (listener != null) {
            if (t == null) {
                listener.onLog(level, tag, msg);
            } else {
                listener.onLogThrow(level, tag, msg, t);
            }
        }
    }
}
