/*
 * Stand-in for the analytics SDK's MobclickAgent. The builds on Maven Central
 * (com.umeng.analytics:analytics 6.1.4, com.umeng.umsdk:analytics 8.0.0) have no onEventBegin.
 * Two members keep the SDK's short names, as their use does not show which setting they are:
 * b(boolean), set once at start to "not a debug build", and d(Context), called at the end of
 * Application.onCreate. Nothing is collected or sent: every call returns at once.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventBegin(Context context, String eventId, String label) {
    }

    public static void b(boolean enabled) {
    }

    public static void d(Context context) {
    }
}
