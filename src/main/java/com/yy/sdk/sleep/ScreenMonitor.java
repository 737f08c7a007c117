/*
 * Tracks a three-state machine of screen on, screen off and waiting, and screen off and asleep,
 * driven by events passed to onEvent. It notifies an optional listener on wakeup and on entering
 * sleep. Turning the screen off schedules a one-shot wakeup alarm 15 minutes ahead that starts
 * LorlaTorService with ACTION_SCREEN_TIMEOUT, and that service feeds EVENT_SCREEN_TIMEOUT back
 * here. A clock-sleep event can move to asleep earlier from the waiting state. onEvent is
 * synchronized, so events are applied one at a time.
 */
package com.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.yy.sdk.service.LorlaTorService;
import com.yy.sdk.util.Log;

public class ScreenMonitor {

    public interface IPowerStateListener {
        void onWakeup();
        void onEnterSleep();
    }

    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    public static final long SCREEN_OFF_DELAY_MS = 15 * 60 * 1000;

    private static final String TAG = "lorlator-svc";

    public static final int STATE_SCREEN_ON = 0;
    public static final int STATE_SCREEN_OFF_WAIT = 1;
    public static final int STATE_SCREEN_OFF_SLEEP = 2;

    public final static int EVENT_SCREEN_ON = 100;
    public final static int EVENT_SCREEN_OFF = 101;
    public final static int EVENT_SCREEN_TIMEOUT = 102;
    public final static int EVENT_PROCESS_START = 103;
    public final static int EVENT_CLOCK_SLEEP = 104;

    private Context mContext;
    private int mState;
    private IPowerStateListener mListener;
    private PowerManager mPowerMgr;

    /**
     * PROCESS_START runs before mPowerMgr is assigned; isScreenOn fetches it on demand. The
     * listener is still null, so no callback fires during construction.
     */
    public ScreenMonitor(Context ctx) {
        this.mContext = ctx;
        this.mListener = null;
        // initial state from the current screen state

        onEvent(EVENT_PROCESS_START);

        mPowerMgr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    public void setStateListener(IPowerStateListener l) {
        mListener = l;
    }

    /**
     * True only after a screen timeout with the screen still off, or a clock-sleep event from the
     * waiting state.
     */
    public boolean isAsleep() {
        return this.mState == STATE_SCREEN_OFF_SLEEP;
    }

    public synchronized void onEvent(int event) {
        switch (event) {
            case EVENT_SCREEN_OFF:
                Log.i(TAG, "ScreenMonitor->event=[SCREEN_OFF]");
                // Each SCREEN_OFF reschedules the alarm, so repeated offs push the timeout to 15
                // minutes after the latest one.
                scheduleScreenTimeoutCheck();
                mState = STATE_SCREEN_OFF_WAIT;
                break;

            case EVENT_SCREEN_ON:
                Log.i(TAG, "ScreenMonitor->event=[SCREEN_ON]");
                // A repeated SCREEN_ON while already on does nothing. onWakeup fires only on a
                // change from either off state.
                if (mState != STATE_SCREEN_ON) {
                    cancelScreenTimeoutCheck();
                    mState = STATE_SCREEN_ON;
                    if (mListener != null) {
                        mListener.onWakeup();
                    }
                }
                break;

            case EVENT_SCREEN_TIMEOUT:
                Log.i(TAG, "ScreenMonitor->event=[SCREEN_TIMEOUT]");
                // The timeout checks the real screen. If it is on, for example after a missed
                // SCREEN_ON, it is treated as a wakeup; the re-entrant call works because the
                // monitor lock is re-entrant.
                if (isScreenOn()) {
                    onEvent(EVENT_SCREEN_ON);
                } else {
                    // Nothing checks the previous state here, so a timeout while already asleep
                    // calls onEnterSleep again.
                    mState = STATE_SCREEN_OFF_SLEEP;
                    // close SCREENTIMEOUT ALARM
                    cancelScreenTimeoutCheck();
                    if (mListener != null) {
                        mListener.onEnterSleep();
                    }
                }
                break;

            case EVENT_PROCESS_START:
                Log.i(TAG, "ScreenMonitor->event=[PROCESS_START]");
                if (isScreenOn()) {
                    mState = STATE_SCREEN_ON;
                    cancelScreenTimeoutCheck();
                } else {
                    mState = STATE_SCREEN_OFF_WAIT;
                    scheduleScreenTimeoutCheck();
                }
                break;

            case EVENT_CLOCK_SLEEP:
                Log.i(TAG, "ScreenMonitor->event=[CLOCK_SLEEP]");
                // A clock-sleep event only acts from the waiting state and is ignored while on or
                // already asleep.
                if (mState == STATE_SCREEN_OFF_WAIT) {
                    mState = STATE_SCREEN_OFF_SLEEP;
                    // close SCREENTIMEOUT ALARM
                    cancelScreenTimeoutCheck();
                    if (mListener != null) {
                        mListener.onEnterSleep();
                    }
                }
                break;

            default:
                Log.e(TAG, "ScreenMonitor->unknown event:" + event);
                break;
        }
    }

    public boolean isScreenOn() {
        // The field can still be null when the constructor's PROCESS_START event calls this, so it
        // is fetched on demand.
        if (mPowerMgr == null) {
            mPowerMgr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }
        boolean screenOn = mPowerMgr.isScreenOn();
        return screenOn;
    }

    private void scheduleScreenTimeoutCheck() {
        Intent i = new Intent(mContext, LorlaTorService.class);
        i.setAction(LorlaTorService.ACTION_SCREEN_TIMEOUT);
        // Schedule and cancel build identical intents with request code 0, so cancel matches the
        // PendingIntent set here.
        PendingIntent pi = PendingIntent.getService(mContext, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);

        // A one-shot RTC_WAKEUP alarm wakes the device even while it sleeps.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SCREEN_OFF_DELAY_MS, pi);

        Log.v(TAG, "[push-mgr]schedule screen timeout check...interv=" + SCREEN_OFF_DELAY_MS);
    }

    private void cancelScreenTimeoutCheck() {
        Intent i = new Intent(mContext, LorlaTorService.class);
        i.setAction(LorlaTorService.ACTION_SCREEN_TIMEOUT);
        PendingIntent pi = PendingIntent.getService(mContext, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);

        Log.v(TAG, "[push-mgr]cancel screen timeout check.");
    }
}
