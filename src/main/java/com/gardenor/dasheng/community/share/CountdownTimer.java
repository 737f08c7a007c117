/*
 * Counts down a fixed duration on a Handler. It calls onTick at regular intervals with the
 * milliseconds left, then onFinish once when time runs out. start fixes a stop time on the
 * elapsedRealtime clock and posts the first tick, and each tick message schedules the next. cancel
 * sets a flag and removes pending messages. cancel, start and the message handler all lock on the
 * timer, so neither cancel nor start runs in the middle of a tick.
 */
package com.gardenor.dasheng.community.share;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    /**
     * 倒计时总时长（毫秒）
     */
    private final long millisInFuture;

    /**
     * 计时间隔
     */
    private final long countdownInterval;

    /**
     * Absolute end time on SystemClock.elapsedRealtime, which keeps counting during deep sleep and
     * is not moved by wall-clock changes.
     */
    private long stopTimeMillis;

    /**
     * 是否已取消
     */
    private boolean cancelled = false;

    /**
     * @param millisInFuture
     *            从现在到结束的毫秒数
     * @param countDownInterval
     *            onTick(long) 回调的间隔
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * 取消定时
     */
    public final synchronized void cancel() {
        cancelled = true;
        // The flag also stops a message that has already been taken off the queue but is waiting
        // for the lock.
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * 启动倒计时
     * 
     * @return CountdownTimer
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish right away, inside start, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick is sent without delay, so onTick runs soon with close to the full
        // duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        return this;
    }

    private static final int MSG_TICK = 1;

    // 处理消息
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The Handler is created without a Looper argument, so it uses the looper of the
            // thread that builds the timer, and every tick runs on that thread.
            synchronized (CountdownTimer.this) {
                // 已取消则不处理
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                // When less than one interval is left, no tick is reported. The next message is
                // sent for exactly the time left, so the following run reaches onFinish.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // 剩余时间不足一个间隔，直接等到结束
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // The time is taken before onTick, so the next delay can subtract however long
                    // onTick took.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // 扣除 onTick 的执行耗时
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // onTick 耗时超过一个间隔时，跳到下一个间隔
                    while (delay < 0)
                        delay += countdownInterval;

                    // Example: with an interval of 1000 ms, an onTick that takes 300 ms gives a
                    // delay of 700. One that takes 2300 ms gives −1300, which is raised by whole
                    // intervals to 700, skipping the missed ticks.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * 按间隔回调
     * 
     * @param millisUntilFinished
     *            距离倒计时结束剩余的毫秒数
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 倒计时结束时回调
     */
    public abstract void onFinish();
}
