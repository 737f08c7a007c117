package com.d.a;

/**
 * Stand-in for the logging library's logcat sink (com.d.a, not served under these names).
 */
public class a_2 extends LogAdapter {
    public a_2(k strategy) {
        super(strategy);
    }
}
