/*
 * Unchecked exception for the global crash handler, with four constructors that pass message and
 * cause straight to RuntimeException.
 */
package com.gardenor.afast.exception;

/**
 * 全局异常处理的 Exception
 */
public class CrashHandlerException extends RuntimeException {

    public CrashHandlerException() {
    }

    public CrashHandlerException(String detailMessage) {
        super(detailMessage);
    }

    public CrashHandlerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CrashHandlerException(Throwable throwable) {
        super(throwable);
    }

}
