/*
 * A TextView that shows the current time as hour and minute, rewritten once per second from the
 * moment it is attached until it is detached.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class MyDigitalClock extends TextView {
    private static final String FORMAT_24H = "kk:mm";
    private boolean isDetached = false;

    Calendar calendar;
    String format;
    private Runnable ticker;
    private Handler handler;

    public MyDigitalClock(Context context) {
        super(context);
        init(context);
    }

    public MyDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        initFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        isDetached = false;
        super.onAttachedToWindow();

        handler = new Handler();

        // Each run reads the wall clock into the Calendar field, formats it with the kk:mm pattern
        // and reposts itself at the next whole uptime second; for example, 4200 ms schedules 5000
        // ms. isDetached makes a run that still happens after detaching return without reposting.
        ticker = new Runnable() {
            public void run() {
                if (isDetached) {
                    return;
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                MyDigitalClock.this.invalidate();
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };

        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the flag as well as removing the callback also covers a tick that is already
        // running.
        isDetached = true;
        handler.removeCallbacks(ticker);
    }

    private void initFormat() {
        format = FORMAT_24H;
    }

}
