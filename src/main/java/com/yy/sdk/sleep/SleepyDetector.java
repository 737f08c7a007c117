package com.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.yy.sdk.service.LorlaTorService;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

/**
 * Detects device sleep by comparing uptimeMillis, which stops while the CPU sleeps, with
 * elapsedRealtime, which keeps counting. The clocks are compared over periods that are armed only
 * while the screen is off.
 */
public class SleepyDetector {
	private static final String TAG = "lorlator-svc";
	
	// the toleration ratio of live-clock check.
	// if the ratio of live-clock / real-clock is lower than a threshold, the system is considered as asleep.
	// here we set a strict threshold.
	private static final float CLOCK_MISS_RATIO = 0.8f;
	
	/**
	 * Wake-up alarm period. For a 300000 ms real interval the threshold is 240000 ms, so uptime
	 * below that counts as sleep.
	 */
	private static final int CLOCK_CHECK_INTERV = 5 * 60 * 1000; // 5min to visit next tick to check clock if asleep.
	private static final int SCREEN_ON_DELAY = 10 * 1000; // 10s delay for clock tick after screen on.
	private static final int SCREEN_OFF_DELAY = 10 * 1000; // 10s delay for clock tick after screen off.
	
	Context mContext;
	ScreenMonitor mScreenMonitor;
	private boolean mIsMonitoring;
	
	Handler mHandler = Daemon.reqHandler();
	long mLastLiveClock;
	long mLastRtcClock;
	
	/**
	 * Resets both baselines before arming the alarm, so the next sleepCheck measures only from
	 * this point.
	 */
	Runnable mClockMonitor = new Runnable() {
		public void run() {
			mLastLiveClock = SystemClock.uptimeMillis();
			mLastRtcClock = SystemClock.elapsedRealtime();
			
			SleepyDetector.scheduleClockTicks(mContext);
		}
	};
	
	Runnable mRemoveClockMonitor = new Runnable() {
		public void run() {
			SleepyDetector.stopClockTicks(mContext);
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					Log.v(TAG, "broadcast screen on");
				
					// report screen-on event to screen-monitor
					mScreenMonitor.onEvent(100);
					// Clearing both runnables before posting keeps at most one pending, so a quick
					// off/on toggle cannot run a stale start after the stop.
					mHandler.removeCallbacks(mClockMonitor);
					mHandler.removeCallbacks(mRemoveClockMonitor);
					mHandler.postDelayed(mRemoveClockMonitor, SCREEN_ON_DELAY); // stop alarm after a while
				
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					Log.v(TAG, "broadcast screen off");
				
					// report screen-off event to screen-monitor
					mScreenMonitor.onEvent(101);
					mHandler.removeCallbacks(mRemoveClockMonitor);
					mHandler.removeCallbacks(mClockMonitor);
					mHandler.postDelayed(mClockMonitor, SCREEN_OFF_DELAY); // start alarm after a while
				}
			}
		}
	};
	
	public SleepyDetector(Context context, ScreenMonitor screenMonitor) {
		mContext = context;
		mScreenMonitor = screenMonitor;
		
		mLastLiveClock = SystemClock.uptimeMillis();
		mLastRtcClock = SystemClock.elapsedRealtime();
		mIsMonitoring = false;
	}
	
	public void startMonitor() {
		Log.d(TAG, "sleep-detector start monitor...");
		
		// Keeps register and unregister paired; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if (!mIsMonitoring) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			
			mIsMonitoring = true;
			mContext.registerReceiver(mReceiver, filter);
		}
	}
	
	public void stopMonitor() {
		Log.d(TAG, "sleep-detector stop monitor.");
		if (mIsMonitoring) {
			mContext.unregisterReceiver(mReceiver);
			mIsMonitoring = false;
		
			// Ticks armed by an earlier screen-off would otherwise keep firing.
			mHandler.removeCallbacks(mClockMonitor);
			stopClockTicks(mContext);
		}
	}
	
	/**
	 * Every call replaces the baselines, so each check covers only the time since the previous
	 * one. Once sleep is reported, or while already asleep, no further tick is scheduled. Ticks
	 * resume only when the next screen-off posts mClockMonitor.
	 */
	public synchronized void sleepCheck() {
		long ucurr = SystemClock.uptimeMillis();
		long rcurr = SystemClock.elapsedRealtime();
		long uinterv = ucurr - mLastLiveClock; // aka, live-interv, will not tick when asleep.
		long rinterv = rcurr - mLastRtcClock; // aka, real-interv, always tick.
		mLastLiveClock = ucurr;
		mLastRtcClock = rcurr;
		
		YYDebug.logfile(TAG, "[clock]past-uptime=" + uinterv + ",past-RTCtime=" + rinterv);
		// compare them, if live-interv is significantly smaller than real-interv,
		// it is an evidence of being in sleep-mode (screen is off).
		// notify screen-monitor to set asleep state.
		
		if (! mScreenMonitor.isAsleep()) { // if system is awake
			if (uinterv < rinterv * CLOCK_MISS_RATIO) {
				Log.i(TAG, "### clock enter into sleep mode.");
				YYDebug.logfile(TAG, "### clock enter into sleep mode.");
				
				// report enter-sleep event to screen-monitor
				mScreenMonitor.onEvent(104);
			} else {
				// Each tick schedules the next one, forming an alarm chain while awake.
				scheduleClockTicks(mContext);
			}
		}
	}
	
	/**
	 * The action, component and request code 0 must match stopClockTicks, or its cancel will not
	 * find this alarm. Cancel then set leaves one alarm. RTC_WAKEUP fires on the wall clock, so
	 * changing the system time shifts it.
	 */
	public static void scheduleClockTicks(Context context) {
		Intent intent = new Intent(context, LorlaTorService.class);
		intent.setAction("com.yy.sdk.service.CLOCKTICK");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CLOCK_CHECK_INTERV, pendingIntent);
		
		Log.i(TAG, "schedule a clock check...interv=" + CLOCK_CHECK_INTERV);
	}
	
	public static void stopClockTicks(Context context) {
		Intent intent = new Intent(context, LorlaTorService.class);
		intent.setAction("com.yy.sdk.service.CLOCKTICK");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
		
		Log.i(TAG, "stop clock ticks.");
	}
}
