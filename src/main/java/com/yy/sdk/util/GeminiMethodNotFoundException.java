package com.yy.sdk.util;

/** Thrown when a per-SIM-slot TelephonyManager method is not there. */
public class GeminiMethodNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public GeminiMethodNotFoundException(String method) {
        super(method);
    }
}
