/*
 * Stand-in for the analytics SDK's configuration under its short name "a" (not served by any registry):
 * a(appKey) and b(cache folder). Nothing is kept: the SDK here sends nothing.
 */
package com.umeng.analytics;

public class a_2 {

    public static void a(String appKey) {
    }

    public static void b(String cacheDir) {
    }
}
