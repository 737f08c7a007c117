/*
 * Debug helpers that do nothing unless the public, mutable DEBUG flag is set.
 */
package com.yy.sdk.util;

public final class YYDebug {

    public static boolean DEBUG = false;
    
    public static void logfile(String tag, String msg) {
        if (DEBUG) {
            // The message is silently dropped if FileLogger.init has not run.
            FileLogger.write(tag, msg);
        }
    }
    
    public static void dumpStack(String tag, Object from) {
        if (DEBUG) {
            Log.d(tag, "## dumping stack for:" + from);
            // The logged frames include dumpStack itself ahead of its callers.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            for (StackTraceElement frame : stack) {
                Log.d(tag, frame.toString());
            }
        }
    }
}
