/*
 * Stand-in for the analytics SDK's MobclickAgent (not served by any registry).
 * Nothing is collected or sent: every call returns at once.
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

    /** onPageStart under the SDK's short name. */
    public static void a(String page) {
    }

    /** onPause under the SDK's short name. */
    public static void a(Context context) {
    }

    /** onPageEnd under the SDK's short name. */
    public static void b(String page) {
    }

    /** onResume under the SDK's short name. */
    public static void b(Context context) {
    }
}
