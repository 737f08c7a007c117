package com.d.a;

/**
 * Part of the stand-in for the logging library com.d.a: how and where one line is written.
 */
public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
