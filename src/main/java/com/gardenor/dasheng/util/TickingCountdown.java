package com.gardenor.dasheng.util;

import android.os.Handler;
import android.os.Message;

public abstract class TickingCountdown {

    private static final int MSG_TICK = 0x1;

    private boolean running = false;

    private boolean cancelled = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickingCountdown.this) {
                if (!cancelled) {
                    final long left = endTimeMillis - System.currentTimeMillis();

                    if (left <= 0) {
                        onFinish();
                        running = false;
                        return;
                    }

                    if (left < intervalMillis) {
                        // already less than interval, set this as last tick.
                        sendMessageDelayed(obtainMessage(MSG_TICK), left);
                    }
                    else {
                        final long onTickBegin = System.currentTimeMillis();
                        onTick(left);

                        final long onTickEnd = System.currentTimeMillis();
                        long delayMillis = onTickBegin + intervalMillis - onTickEnd;

                        while (delayMillis < 0) {
                            delayMillis += intervalMillis;
                        }

                        sendMessageDelayed(obtainMessage(MSG_TICK), delayMillis);
                    }
                }
            }
        };
    };

    private long totalMillis;

    private long intervalMillis;

    private long endTimeMillis;

    public TickingCountdown(long totalMillis, long intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
    }

    public final void cancel() {
        this.cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public final synchronized TickingCountdown start() {
        if (totalMillis <= 0) {
            cancel();
            onFinish();
            running = false;
            return this;
        }

        this.cancelled = false;
        this.running = true;
        endTimeMillis = System.currentTimeMillis() + totalMillis;
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);
        return this;
    }

    /**
     * Determines whether this countdown is running.
     * 
     * @return true if it is running, else otherwise.
     */
    public final synchronized boolean isRunning() {
        return running;
    }

    /**
     * Countdown can be resumed unless it is cancelled.
     * 
     * @return the countdown itself, or {@code null} if it is already cancelled.
     */
    public final synchronized TickingCountdown resume() {
        if (cancelled) {
            return null;
        }

        if (this.totalMillis <= 0) {
            onFinish();
            cancel();
            running = false;
            return this;
        }

        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);

        return this;
    }

    public final synchronized void pause() {
        if (cancelled) {
            return;
        }

        handler.removeMessages(MSG_TICK);
    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
