/*
 * Shows a countdown to a class start time set with setEndTime, ticking once per second while
 * attached to a window. Each tick turns endTime minus the current wall-clock time into whole
 * seconds and stores them in the static remainingSeconds. It then sets a status text or a
 * formatted remaining time from formatRemaining, or calls a ClockListener callback at exactly 0,
 * -1500 or 3600 seconds. Detaching stops the ticks.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.util.LevelLogger;

public class MyCountDownView extends DigitalClock {
    private static final String TAG = "MyCountDownView";
    private boolean isDetached;
    private Runnable ticker;
    private Handler handler;
    /**
     * This field is static, so every instance writes the same field, and it holds the value of
     * whichever tick ran last.
     */
    public static long remainingSeconds;
    private long endTime;

    public MyCountDownView(Context context) {
        super(context);
    }

    public MyCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ClockListener clockListener;

    public interface ClockListener {
        public void onCountdownZero();
        public void onCountdownReset();
        public void onClassEnded();
        public void onOneHourLeft();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        startCountdown();
    }

    /**
     * Called from onAttachedToWindow, which does not call super itself, so the super call happens
     * here. The ticker runs once synchronously and then reposts itself.
     */
    private void startCountdown() {
        Logger.i(TAG, "onAttachedToWindow......" + isDetached);
        isDetached = false;
        super.onAttachedToWindow();

        handler = new Handler();
        ticker = new Runnable() {
            public void run() {
                if (isDetached) {
                    return;
                }

                long now = System.currentTimeMillis();
                remainingSeconds = endTime - now;

                // Rounds down to whole seconds, so only 0 to 999 ms gives 0.
                remainingSeconds = (long) Math.floor(remainingSeconds / 1000.0);

                LevelLogger.info(TAG, "endTime>>>>" + endTime);

                // The branches are tested in order. For example, 3600 only calls onOneHourLeft and
                // leaves the text unchanged, 45 shows the fixed one-minute text, and -60 shows the
                // in-class text. With endTime never set (0), the value is far below -1500 and the
                // placeholder text shows. The listener must be set before the count reaches 0,
                // -1500 or 3600.
                if (remainingSeconds == 0) {
                    clockListener.onCountdownZero();
                } else if (remainingSeconds == -25 * 60) {
                    // 过了25分钟
                    clockListener.onClassEnded();
                } else if (remainingSeconds < 0 && remainingSeconds > -25 * 60) {
                    setText("上课进行中...");
                } else if (remainingSeconds < -25 * 60) {
                    LevelLogger.info(TAG, "distanceTime<-25*60 >>>>"
                            + remainingSeconds + 25 * 60);
                    if (endTime != 0) {
                        setText("恭喜你，又完成了一节课！");
                    } else {
                        setText("距上课还有    分钟");
                    }
                } else if (remainingSeconds == 60 * 60) {
                    clockListener.onOneHourLeft();
                } else if (remainingSeconds > 60 * 60) {
                    setText(formatRemaining(remainingSeconds));
                } else if (remainingSeconds <= 60 && remainingSeconds > 0) {
                    setText("距上课还有01分钟");
                } else if (remainingSeconds > 0 && remainingSeconds < 60 * 60) {
                    setText(formatRemaining(remainingSeconds));
                }

                MyCountDownView.this.invalidate();
                long nowms = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime, the clock postAtTime
                // uses; for example, 12345 ms posts at 13000 ms.
                long next = nowms + (1000 - nowms % 1000);
                handler.postAtTime(ticker, next);
            }
        };

        ticker.run();
    }

    /**
     * Splits a second count into days, hours, minutes and seconds, and shows minute + 1 so a
     * started minute counts as whole. For example, 3725 gives day 0, hour 01, minute 2 shown as
     * 03, second 05, and the text 距上课还有01小时03分钟05秒; 90 gives 距上课还有02分钟.
     */
    public static Spanned formatRemaining(long distanceTime) {
        StringBuffer formatTime = new StringBuffer();

        long days = distanceTime / 86400;
        long remainder = distanceTime % 86400;

        long hour = remainder / 3600;
        remainder = remainder % 3600;
        long minute = remainder / 60;
        long second = remainder % 60;

        String day = String.valueOf(days);
        String hourStr = String.valueOf(hour);
        hourStr = padTwoDigits(hourStr);
        String minuteStr = String.valueOf(minute + 1);
        minuteStr = padTwoDigits(minuteStr);
        String secondStr = String.valueOf(second);
        secondStr = padTwoDigits(secondStr);

        // Days are compared as an unpadded string, so "0" means under one day. Under one hour,
        // only minutes are shown and seconds are dropped.
        if ("0".equals(day)) {

            if ("00".equals(hourStr)) {
                if ("00".equals(minuteStr)) {
                    formatTime.append("距上课时间还有01分钟");
                } else {
                    formatTime.append("距上课还有");
                    formatTime.append(minuteStr);
                    formatTime.append("分钟");
                }
            } else {
                formatTime.append("距上课还有");
                formatTime.append(hourStr);
                formatTime.append("小时");
                formatTime.append(minuteStr);
                formatTime.append("分钟");
                formatTime.append(secondStr);
                formatTime.append("秒");
            }
        } else {
            formatTime.append("距上课还有");
            formatTime.append(day);
            formatTime.append("天");
            formatTime.append(hourStr);
            formatTime.append("小时");
            formatTime.append(minuteStr);
            formatTime.append("分钟");
            formatTime.append(secondStr);
            formatTime.append("秒");
        }

        return Html.fromHtml(formatTime.toString());
    }

    /**
     * Prefixes a single character with "0", so "7" becomes "07"; longer strings such as "12" or
     * "123" come back unchanged.
     */
    public static String padTwoDigits(String digits) {
        return digits.length() == 1 ? "0" + digits : digits;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The posted tick is removed, and this flag stops any run already under way.
        isDetached = true;
        handler.removeCallbacks(ticker);
    }

    /**
     * Takes an epoch time in milliseconds, since each tick subtracts System.currentTimeMillis from
     * it.
     */
    public void setEndTime(long time) {
        endTime = time;
    }

    public void setClockListener(ClockListener listener) {
        clockListener = listener;
        LevelLogger.info(TAG, "setClockListener......");
    }
}
