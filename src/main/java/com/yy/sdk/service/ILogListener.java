package com.yy.sdk.service;

/** Receives the lines written through com.yy.sdk.util.Log or LogUI. */
public interface ILogListener {
    void onLog(int level, String tag, String msg);

    void onLogThrow(int level, String tag, String msg, Throwable e);
}
