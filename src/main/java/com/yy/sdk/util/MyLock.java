package com.yy.sdk.util;

/** Base of the locks that wait for a callback: the monitor and the waiting flag. */
public class MyLock {
    protected final Object lockObject = new Object();
    protected boolean notified;
}
