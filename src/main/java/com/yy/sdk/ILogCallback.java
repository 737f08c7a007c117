package com.yy.sdk;

/** The app's receiver of the sdk's log lines (YYMobileClient.setLogCallback). */
public interface ILogCallback {
    void onLog(int level, String tag, String msg);

    void onLogThrow(int level, String tag, String msg, Throwable throwable);
}
