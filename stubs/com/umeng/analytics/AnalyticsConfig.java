/*
 * Stand-in for the analytics SDK's AnalyticsConfig: setAppkey(appKey) and setChannel(channel).
 * The builds on Maven Central (com.umeng.analytics:analytics 6.1.4, com.umeng.umsdk:analytics 8.0.0)
 * no longer have these setters. Nothing is kept: the SDK here sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setAppkey(String appKey) {
    }

    public static void setChannel(String channel) {
    }
}
