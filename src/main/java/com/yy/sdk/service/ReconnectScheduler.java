/*
 * Schedules reconnect attempts for a LinkdManager through an RTC_WAKEUP alarm that starts
 * LorlaTorService with the RECONNECT action, doubling the delay on each scheduling up to a cap.
 * enable(true) sets the first alarm, and doReconnect runs one attempt. A successful attempt
 * cancels the alarm and resets all state. A failed attempt schedules the next alarm with a longer
 * delay. scheduleNext and cancel build the same PendingIntent, so cancel removes the alarm that
 * scheduleNext set.
 */
package com.yy.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.sleep.SafeWakeLock;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

/**
 * Drives automatic reconnection with a wake-up alarm that starts LorlaTorService with the RECONNECT
 * action. Delays back off exponentially up to a cap.
 */
public class ReconnectScheduler {

	/**
	 * The delay is doubled before its first use, so attempts wait 4000, 8000, 16000 ms and so on;
	 * after 512000 the doubled 1024000 is clamped to the 600000 ms cap.
	 */
	public static final int INITIAL_RETRY_INTERV = 2 * 1000;
	public static final int MAX_RETRY_INTERV = 10 * 60 * 1000;

	private static final String TAG = "lorlator-svc";

	/**
	 * Used only by the connect overload chosen when mNeedReloginLbs is set; stays null until
	 * setLoginLbsAuthType is called.
	 */
	LoginLbsAuthType mAuthType = null;

	/**
	 * Chooses which LinkdManager.connect overload doReconnect uses; any successful connect clears
	 * it.
	 */
	boolean mNeedReloginLbs = false;
	private boolean mIsEnabled;

	/**
	 * True while an alarm is pending; it stops scheduleNext from setting a second alarm until
	 * doReconnect clears it.
	 */
	private boolean mIsReconnecting;

	private Context mContext;

	private LinkdManager mLinkd;

	private int mLastInterv;

	public ReconnectScheduler(Context context, LinkdManager linkd) {
		mContext = context;
		mLinkd = linkd;
		reset();
	}

	public void setLoginLbsAuthType(LoginLbsAuthType type) {
		mAuthType = type;
	}

	/**
	 * Sets the backoff back to its start and also disables the scheduler, so after cancel()
	 * scheduleNext does nothing until enable(true) is called again.
	 */
	private synchronized void reset() {
		mLastInterv = INITIAL_RETRY_INTERV;
		mIsReconnecting = false;
		mIsEnabled = false;
	}

	/**
	 * 启用／关闭自动重连
	 */
	public void enable(boolean enable) {
		// A repeated call with the same value is ignored, so enabling twice does not double the
		// delay.
		if (mIsEnabled == enable) {
			Log.w(TAG, "reconnector enable but status already:" + enable);
			return;
		}

		Log.v(TAG, "reconnector enable:" + enable);
		mIsEnabled = enable;

		if (mIsEnabled) {
			scheduleNext();
		} else {
			cancel();
		}
	}

	/**
	 * 开始一次新的重连任务中
	 */
	final synchronized void scheduleNext() {
		if (!mIsEnabled) {
			Log.w(TAG, "ignore reconnect: not enabled");
			return;
		}

		if (mIsReconnecting) {
			Log.w(TAG, "ignore reconnect: already reconnecting");
			return;
		}

		// The delay only ever grows here and falls back only through reset().
		mLastInterv *= 2;
		if (mLastInterv >= MAX_RETRY_INTERV) {
			mLastInterv = MAX_RETRY_INTERV;
		}
		Log.i(TAG, "schedule reconnect in ms:" + mLastInterv);
		mIsReconnecting = true;

		Intent intent = new Intent(mContext, LorlaTorService.class);
		intent.setAction("com.yy.sdk.service.RECONNECT");
		// Uses the same component, action, request code 0 and flags 0 as cancel(), so the alarm
		// manager treats both PendingIntents as the same one.
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, 0);

		AlarmManager alarmMgr = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// Drops any alarm already set for this intent, so at most one reconnect alarm is pending.
		alarmMgr.cancel(pi);

		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ mLastInterv, pi);
		YYDebug.logfile(TAG, "schedule a reconnect after " + mLastInterv
				+ " ms");
	}

	/**
	 * 实际执行重连操作
	 * 
	 * @param lock
	 *            设备定时唤醒锁，由调用者传入以便在结束时自动释放
	 */
	public void doReconnect(final SafeWakeLock lock) {
		Log.i(TAG, "start reconnecting...");
		YYDebug.logfile(TAG, "start reconnecting...");
		// Cleared before connecting so that scheduleNext in the failure callback is not ignored as
		// already reconnecting.
		mIsReconnecting = false;
		// The wake lock goes to the link, and whichever callback runs releases it.
		mLinkd.setReconnWakeLock(lock);
		if (mNeedReloginLbs) {
			mLinkd.connect(mAuthType, new IResultListener() {
				public void onOpSuccess() {
					mNeedReloginLbs = false;
					// cancel() resets the backoff and disables the scheduler as well as removing
					// the alarm.
					cancel();
					lock.release();
					Log.i(TAG, "connected");
					YYDebug.logfile(TAG, "connected");
				}

				public void onOpFailed(int errCode) {
					// Code 22 switches the next attempt to the overload that passes mAuthType;
					// other codes keep the current choice.
					if (errCode == 22)
						mNeedReloginLbs = true;
					scheduleNext();
					lock.release();
					Log.i(TAG, "connect fail:" + errCode);
					YYDebug.logfile(TAG, "connect fail:" + errCode);
				}

				public IBinder asBinder() {
					return null;
				}
			});
		} else {
			mLinkd.connect(new IResultListener() {
				public void onOpSuccess() {
					mNeedReloginLbs = false;
					cancel();
					lock.release();
					Log.i(TAG, "connected");
					YYDebug.logfile(TAG, "connected");
				}

				public void onOpFailed(int errCode) {
					if (errCode == 22)
						mNeedReloginLbs = true;
					scheduleNext();
					lock.release();
					Log.i(TAG, "connect fail:" + errCode);
					YYDebug.logfile(TAG, "connect fail:" + errCode);
				}

				public IBinder asBinder() {
					return null;
				}
			});
		}
	}

	/**
	 * 停掉重连任务
	 */
	final synchronized void cancel() {
		Log.i(TAG, "cancel reconnect");
		YYDebug.logfile(TAG, "cancel reconnect");
		// State is reset before the pending alarm is removed.
		reset();
		Intent intent = new Intent(mContext, LorlaTorService.class);
		intent.setAction("com.yy.sdk.service.RECONNECT");
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		Log.d(TAG, "schedule reconnect cancelled.");
	}

}
