/*
 * Stand-in for the analytics SDK's agent under its short name "c" (an older build of the same agent) (not served by any registry):
 * a(Context) pause, b(Context) resume, a(String) page start, b(String) page end, b(Context, id[, label])
 * event, a(Context, id, label or attributes) timed event, b(boolean) error reporting switch, d(Context) process end.
 * Nothing is collected or sent: every call returns at once.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class c {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void b(Context context, String eventId) {
    }

    public static void b(Context context, String eventId, String label) {
    }

    public static void a(Context context, String eventId, String label) {
    }

    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void b(boolean enabled) {
    }

    public static void d(Context context) {
    }
}
