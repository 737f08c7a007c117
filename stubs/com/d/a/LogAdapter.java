package com.d.a;

/**
 * Part of the stand-in for the logging library that the code names com.d.a (not served under these
 * names): a sink that takes the lines it accepts and writes them through its format strategy.
 */
public abstract class LogAdapter {
    private final FormatStrategy strategy;

    protected LogAdapter(FormatStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }
}
