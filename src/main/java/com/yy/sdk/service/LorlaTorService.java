/*
 * Runs a background Android service that owns a single YYClient, creates it in onCreate, and
 * returns it as the binder to every client that binds. Each start intent is first handled by its
 * action (keep-alive, clock tick or screen timeout). It then decides whether linkd should
 * reconnect and whether the service may keep running. mBindCount goes up in onBind and down in
 * onUnbind; it drives linkd's foreground flag and lets a bound, once-logged-in client allow
 * reconnects. Below API 18 the service enters the foreground through methods looked up by
 * reflection.
 */
package com.yy.sdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.yy.sdk.network.NIORunner;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.sleep.SafeWakeLock;
import com.yy.sdk.sleep.ScreenMonitor;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.FileLogger;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class LorlaTorService extends Service {

    public static final String ACTION_KEEPALIVE = "com.yy.sdk.service.KEEPALIVE";
    public static final String ACTION_CHECK = "com.yy.sdk.service.CHECK";
    public static final String ACTION_SCREEN_TIMEOUT = "com.yy.sdk.service.SCREENTIMEOUT";
    public static final String ACTION_CLOCKTICK = "com.yy.sdk.service.CLOCKTICK";
    public static final String ACTION_RECONNECT = "com.yy.sdk.service.RECONNECT";

    public static final String WAKELOCK_RECONNECT = "lorlator.reconnect";
    public static final String WAKELOCK_KEEPALIVE = "lorlator.keepalive";
    private static final String TAG = "lorlator-svc";

	private YYClient mClient;
	
	/**
	 * Number of currently bound clients; it is atomic because bind callbacks and the counter reads
	 * in onStartCommand go through the same field.
	 */
	private AtomicInteger mBindCount = new AtomicInteger();
    
    /**
     * onStartCommand has no branch for ACTION_CHECK, so this start only runs the reconnect and
     * stop-self checks that follow the action dispatch.
     */
    public static void check(Context ctx) {
    	Intent intent = new Intent(ctx, LorlaTorService.class);
		intent.setAction(ACTION_CHECK);
		ctx.startService(intent);
    }

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "### lorlator service created.");
		if (YYDebug.DEBUG) {
			// verbose
			Log.setLogLevel(2);
			FileLogger.init(this);
			YYDebug.logfile(TAG, "### lorlator service init.");
		} else {
			// assert only
			Log.setLogLevel(7);
		}

        // initForeground must run before startForegroundCompat, because it fills the reflected
        // Method fields that startForegroundCompat reads.
        if (Build.VERSION.SDK_INT < 18) {
            initForeground();
            startForegroundCompat();
        }

		// Every later callback dereferences mClient, so it has to be created and initialised here
		// before any start or bind arrives.
		mClient = new YYClient(this);
		mClient.init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

        SDKTimeouts.reset(LorlaTorService.this);

		// A null intent, as when the system restarts a sticky service, or an intent with a null
		// action matches none of the branches below and only runs the checks.
		String action = "";
		if (intent != null) {
			action = intent.getAction();
		}
		if (ACTION_KEEPALIVE.equals(action)) {
            Log.d(TAG, "[yyservice]keep-alive action!");
            
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String info = "[lorlator.keepalive@" + System.currentTimeMillis() + "]";
            // The keep-alive wake lock is acquired here and handed to sendKeepAlive; nothing in
            // this method releases it.
            SafeWakeLock wakeLock = new SafeWakeLock(pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEEPALIVE), info);
            wakeLock.acquire();
			mClient.linkd().sendKeepAlive(wakeLock);

		} else if (ACTION_CLOCKTICK.equals(action)) {
			mClient.sleepDetector().sleepCheck();

		} else if (ACTION_SCREEN_TIMEOUT.equals(action)) {
            // call the screen-monitor
			mClient.screenMonitor().onEvent(ScreenMonitor.EVENT_SCREEN_TIMEOUT);
		}

        // maybe reconnect linkd
        boolean netAvab = Utils.isNetworkAvailable(this);
        boolean connected = mClient.linkd().isConnected();
        boolean connecting = mClient.linkd().isConnecting();
        boolean cookieValid = mClient.config().isCookieValid();
        boolean keepBackground = mClient.config().isKeepingBackground();
        // A past login only counts while at least one client is bound, so an unbound service with
        // keepBackground off never reconnects.
        boolean loginedOnce = (mBindCount.get() > 0 && mClient.isLoginedOnce());
        Log.i(TAG, "[yyservice]onStartCommand:" + action + ",net:" + netAvab + ",cookie:" + cookieValid +
                   ",keepBg:" + keepBackground + ",bindCount:" + mBindCount.get() + ",connected:" + connected
                    + ",connecting:" + connecting + ",logined once:" + loginedOnce);
        // Example: network up, cookie valid, keepBackground false, one client bound and logged in
        // once, not connected or connecting: this reconnects. Drop the bound client and the same
        // state does not.
        if (netAvab && cookieValid && (keepBackground || loginedOnce) && !connected && !connecting) {
            // try reconnect
            mClient.linkd().clearAddrs();
            Log.i(TAG, "[yyservice]reconnect action start!");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String info = "[lorlator.reconnect@" + System.currentTimeMillis() + "]";
            SafeWakeLock wakeLock = new SafeWakeLock(pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_RECONNECT), info);
            wakeLock.acquire();
            mClient.reconnector().doReconnect(wakeLock);
            // The reconnect wake lock is released 10000 ms after doReconnect returns, whatever the
            // outcome.
            wakeLock.releaseDelayed(10 * 1000);
        }
        
       	// cannot keep running in background, stopSelf
    	if (!netAvab || !cookieValid || !keepBackground) {
    		Log.i(TAG, "onStartCommand stopSelf bindCount:" + mBindCount.get());
    		stopSelf();
            return Service.START_NOT_STICKY;
    	}
		// START_STICKY asks the system to recreate the service after it is killed, which later
		// arrives here with a null intent.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "[yyservice]onBind");
        mBindCount.incrementAndGet();
        // linkd is told it is in the foreground exactly while one or more clients are bound.
        mClient.linkd().setForeground(mBindCount.get() > 0);
		// The YYClient instance itself serves as the IBinder, so every binder gets the same
		// object.
		return mClient;
	}

	@Override
	public boolean onUnbind(Intent intent) {
        mBindCount.decrementAndGet();
		mClient.linkd().setForeground(mBindCount.get() > 0);

    	// net-work avaliable?
        boolean netAvab = Utils.isNetworkAvailable(this);
        boolean cookieValid = mClient.config().isCookieValid();
        boolean keepBackground = mClient.config().isKeepingBackground();
        Log.i(TAG, "[yyservice]onUnbind,network:" + netAvab + ",cookie:" + cookieValid +
                   ",keepBg:" + keepBackground);
        // This is the same stop rule as in onStartCommand, checked again once a client leaves.
        if (!netAvab || !cookieValid || !keepBackground) {
        	// stop self
        	Log.i(TAG, "[yyservice]onUnbind stopSelf bindCount:" + mBindCount.get());
        	stopSelf();
        }
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// The client is deinitialised before Daemon and NIORunner are asked to stop.
		mClient.deinit();
		
		Daemon.tryStop();
        NIORunner.getInstance().tryStop();

		Log.i(TAG, "[yyservice]onDestroy.");
		super.onDestroy();
	}
	
	/**
	 * Reflected foreground methods, set by initForeground. The argument arrays are reused on every
	 * call instead of being rebuilt.
	 */
	private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    
    private static final Class[] mSetForegroundSignature = new Class[] {
        boolean.class};
    private static final Class[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] mStopForegroundSignature = new Class[] {
        boolean.class};

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    protected void startForegroundCompat() {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            // Uses notification id 1024 with an empty Notification.
            mStartForegroundArgs[0] = Integer.valueOf(1024);
            mStartForegroundArgs[1] = new Notification();
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    protected void stopForegroundCompat() {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * getMethod finds public methods, including inherited ones. If either startForeground or
     * stopForeground is missing, both are nulled so the pair is never mixed, and setForeground is
     * tried instead.
     */
    private void initForeground() {
        try {
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
            return;
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStopForeground = mStartForeground = null;
            Log.e(TAG, "", e);
        }
        try {
            mSetForeground = getClass().getMethod("setForeground",
                    mSetForegroundSignature);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Exceptions thrown by the invoked method, or access failures, are logged and swallowed, so
     * callers never see a failed foreground switch.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
        	Log.e(TAG, "invokeMethod", e);
        } catch (IllegalAccessException e) {
            // Should not happen.
        	Log.e(TAG, "invokeMethod", e);
        }
    }
}
