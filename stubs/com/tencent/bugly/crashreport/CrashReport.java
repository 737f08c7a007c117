/*
 * Stand-in for the crash reporting SDK (not served by any registry): nothing is collected or sent;
 * every call returns at once.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
