package com.d.a;

import android.util.Log;

/**
 * Stand-in for the logging library's logcat format (com.d.a, not served under these names): each
 * message under the tag, after the thread's name when asked, followed by the calling methods.
 */
public class k implements FormatStrategy {
    private final int methodCount;
    private final boolean showThreadInfo;
    private final int methodOffset;
    private final String tag;

    private k(Builder b) {
        methodCount = b.methodCount;
        showThreadInfo = b.showThreadInfo;
        methodOffset = b.methodOffset;
        tag = b.tag;
    }

    public static Builder a() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceTag, String message) {
        String useTag = onceTag != null ? onceTag : tag;
        if (showThreadInfo) {
            Log.println(priority, useTag, "Thread: " + Thread.currentThread().getName());
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int first = 0;
        while (first < trace.length && trace[first].getClassName().startsWith("com.d.a.")) {
            first++;
        }
        first += methodOffset;
        for (int n = 0; n < methodCount && first + n < trace.length; n++) {
            Log.println(priority, useTag, "at " + trace[first + n]);
        }
        for (String line : message.split("\n")) {
            Log.println(priority, useTag, line);
        }
    }

    public static class Builder {
        private int methodCount = 2;
        private boolean showThreadInfo = true;
        private int methodOffset = 0;
        private String tag = "LOGGER";

        public Builder a(int count) {
            methodCount = count;
            return this;
        }

        public Builder a(boolean show) {
            showThreadInfo = show;
            return this;
        }

        public Builder b(int offset) {
            methodOffset = offset;
            return this;
        }

        public Builder a(String t) {
            tag = t;
            return this;
        }

        public k a() {
            return new k(this);
        }
    }
}
