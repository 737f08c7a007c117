/*
 * Stand-in for the share SDK's error (the SDK is not served by any registry).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SocializeException(String message) {
        this(-1, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
