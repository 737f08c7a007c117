/*
 * Keeps one media engine per process behind a singleton, queuing engine calls on a single
 * background HandlerThread and relaying engine events from EventBus, delivered on the main thread,
 * to registered EngineApi listeners. Those events also set the ready and session-active bits in
 * stateFlags and keep linkedUids up to date, while renderViews holds the view chosen for each
 * remote user. startSession must run first, because it registers for events and stores the context
 * that startRender needs to create views. release undoes both and clears local state, and its
 * engine release runs only after calls queued before it.
 */
package com.b.a.a.blitz;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.gardenor.blitz.MediaEngine;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.WeakSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BlitzSdkWrapper {

	private static final String TAG = "ClassSdkWrapper";

	/**
	 * Each state is a separate bit (READY 1, ACTIVE 2), so both can hold at once; a value of 3
	 * means ready and in an active session.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_ACTIVE = 1 << 1;

	/**
	 * Written on the main thread by the event handler and reset by release, but enableMic and
	 * disableMic read it on the worker thread when their task runs, not when they are called.
	 */
	private int stateFlags = STATE_NONE;
	private SdkEngine engine;
	private WeakSet<EngineApi> listeners;

	private WeakReference<Context> contextRef;

	/**
	 * Keyed by remote user id in natural order, so a null user id throws NullPointerException on
	 * get, put or remove.
	 */
	private TreeMap<String, SurfaceView> renderViews = new TreeMap<>();

	private BlitzSdkWrapper() {
		engine = new BlitzSdkProxy();
		listeners = new WeakSet<>();
	}

	/**
	 * The instance is built the first time InstanceHolder is loaded, that is, on the first call
	 * here, and the JVM's class initialisation keeps it to one instance.
	 */
	public static BlitzSdkWrapper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void addListener(EngineApi api) {
		listeners.add(api);
	}

	public void removeListener(EngineApi api) {
		listeners.remove(api);
	}

	private HandlerThread workerThread;
	private Handler workerHandler;

	// engine calls run on a worker thread that is started on first use
	private void postToWorker(Runnable r) {
		// The thread is created once and never quit, not even by release, so calls made after a
		// release reuse the same thread.
		if (workerThread == null) {
			workerThread = new HandlerThread("blitz-thread");
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper());
		}
		// The Handler runs tasks in posting order, which keeps engine calls in the order the
		// public methods were called.
		workerHandler.post(r);
	}

	private static class InstanceHolder {
		private static final BlitzSdkWrapper INSTANCE = new BlitzSdkWrapper();
	}

	private List<String> linkedUids = new ArrayList<>();

	/**
	 * Returns the live list rather than a copy, so callers see later link changes and any edit
	 * they make changes this state too.
	 */
	public List<String> getLinkedUids() {
		return linkedUids;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSdkProxyEvent(SdkEvent event) {
		final int what = event.code;
		switch (what) {
		case SdkEvent.EVENT_READY:
			// A payload of 0 sets READY, and any other value clears it; listeners get the same
			// result as a boolean.
			int code = (Integer) event.payload;
			setReady(code == 0);
			for (EngineApi l : listeners) {
				l.onReady(code == 0);
			}
			break;
		case SdkEvent.EVENT_SESSION:
			code = (Integer) event.payload;
			// Code 0 queues a leave before the flag update, and only code 1 marks the session
			// active; for example, code 2 clears ACTIVE without leaving, and listeners still get
			// the raw code.
			if (code == 0) {
				leaveChannel();
			}
			setSessionActive(code == 1);
			for (EngineApi l : listeners) {
				l.onSessionState(code == 1, code);
			}
			break;
		case SdkEvent.EVENT_LEAVE:
			for (EngineApi l : listeners) {
				l.onLeave();
			}
			break;
		case SdkEvent.EVENT_USER_LEVEL:
			ArrayMap map = (ArrayMap) event.payload;
			String uid = (String) map.get("userId");
			// Unboxing needs the "level" key to be present, because a missing entry fails with
			// NullPointerException here.
			int state = (Integer) map.get("level");
			boolean self = TextUtils.equals(uid, AppState.userId);
			for (EngineApi l : listeners) {
				l.onUserLevel(uid, self, state);
			}
			
			break;
		case SdkEvent.EVENT_LINK_STATE:
			ArrayMap params = (ArrayMap) event.payload;
			boolean linked = (Boolean) params.get("linked");
			boolean isActv = (Boolean) params.get("isActv");
			uid = (String) params.get("userId");
			if (linked) {
				// Adding only when the id is absent keeps each uid listed once, so a single
				// remove(Object) is enough to drop it when it unlinks.
				if (!linkedUids.contains(uid)) {
					linkedUids.add(uid);
				}
			} else {
				linkedUids.remove(uid);
			}
			for (EngineApi l : listeners) {
				l.notifyUserLinked(uid, linked, isActv);
			}
			break;
		case SdkEvent.EVENT_RENDER_START:
			params = (ArrayMap) event.payload;
			uid = (String) params.get("userId");
			// Render start and stop events only pass the payload view on; renderViews changes only
			// through startRender and stopRender.
			SurfaceView sv = (SurfaceView) params.get("sv");
			for (EngineApi l : listeners) {
				l.onRenderStart(uid, sv);
			}
			break;
		case SdkEvent.EVENT_RENDER_STOP:
			params = (ArrayMap) event.payload;
			uid = (String) params.get("userId");
			sv = (SurfaceView) params.get("sv");
			for (EngineApi l : listeners) {
				l.onRenderStop(uid, sv);
			}
			break;
		case SdkEvent.EVENT_VIEW_ADDED:
			for (EngineApi l : listeners) {
				l.onLocalViewAdded((SurfaceView) event.payload);
			}
			break;
		case SdkEvent.EVENT_VIEW_REMOVED:
			for (EngineApi l : listeners) {
				l.onLocalViewRemoved((SurfaceView) event.payload);
			}
			break;
		case SdkEvent.EVENT_USER_UPDATE:
			uid = (String) event.payload;
			for (EngineApi l : listeners) {
				l.onUserUpdate(uid);
			}
			break;
		}
	}

	private void logDevicePermissions(Context appContext) {
		appContext = appContext.getApplicationContext();
		int cameraPermission = PermissionChecker.checkSelfPermission(appContext, android.Manifest.permission.CAMERA);
		int audioPermission = PermissionChecker.checkSelfPermission(appContext, android.Manifest.permission.RECORD_AUDIO);
		int writePermission = PermissionChecker.checkSelfPermission(appContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// PermissionChecker results are logged as raw ints (0 granted, negative denied), and
		// nothing here stops the session when a permission is missing.
		LogUtil.logClass(String.format("camera : %s record : %s  writeSd : %s", cameraPermission, audioPermission, writePermission));
	}

	public void startSession(Context activity, boolean isTea, int type) {
		if (activity == null) {
			Log.e(TAG, "blitz:" + "user is not login exit");
			return;
		}
		// READY is set only by an EVENT_READY with code 0, so this skips joining once the engine
		// has reported itself ready.
		if (isReady()) {
			return;
		}
		// EventBus throws if the same subscriber registers twice, so a repeated startSession must
		// check first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		String userId = AppState.userId;

		// Held weakly, so startRender cannot create a view once this context has been collected
		// and it returns without rendering.
		contextRef = new WeakReference<>(activity);

		LogUtil.logClass("appVersion: " + AppState.appVersion + " userId:" + userId);

		// check device permissions
		logDevicePermissions(activity);

		LogUtil.logClass(Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);

		// The engine gets the application context, and the final copies let the task see the
		// arguments when it runs on the worker.
		final Context appContext = activity.getApplicationContext();
		final String user_name = userId;
		final boolean live_flag = isTea;
		final int blitzType = type;
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.joinSession(appContext, live_flag, user_name, blitzType);
			}
		});
	}

	/**
	 * The engine release is queued behind earlier posted calls, while local state below is cleared
	 * at once. This object unregisters before the release is queued, so the events the release
	 * causes (leave, view removed) are never queued for it on the main thread.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.release();
			}
		});
		// isReady now reports false, so startSession can join again; cameraOn is reset so the next
		// enable request is not taken as a repeat.
		cameraOn = false;
		stateFlags = STATE_NONE;

		renderViews.clear();
		if (contextRef != null) {
			contextRef.clear();
		}
		contextRef = null;

		linkedUids.clear();
	}

	public boolean isReady() {
		return (stateFlags & STATE_READY) != 0;
	}

	/**
	 * Clearing uses AND with the inverted bit, so the other flag survives; for example, 3 & ~1
	 * leaves 2, still active.
	 */
	private void setReady(boolean ready) {
		if (ready)
			stateFlags |= STATE_READY;
		else
			stateFlags &= ~STATE_READY;
	}

	public boolean isSessionActive() {
		return (stateFlags & STATE_ACTIVE) != 0;
	}

	private void setSessionActive(boolean active) {
		if (active)
			stateFlags |= STATE_ACTIVE;
		else
			stateFlags &= ~STATE_ACTIVE;
	}

	public void joinChannel(String channelId) {
		// A null or empty id is only logged, and no engine call is queued.
		if (TextUtils.isEmpty(channelId)) {
			LogUtil.log(TAG, "sid" + " == null");
		} else {
			LogUtil.log("Blitz", " build后的id：" + channelId);
			final String cid = channelId;
			postToWorker(new Runnable() {
				@Override
				public void run() {
					engine.setChannelId(cid);
				}
			});
			LogUtil.logClass("blitz8进入频道");
		}

	}

	public void leaveChannel() {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.leaveSession();
			}
		});
		LogUtil.logClass("blitz8 leave session");
	}

	public void setLoudSpeaker(final boolean on) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.setLoudSpeaker(on);
			}
		});
	}

	public void enableMic() {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				// The check runs on the worker thread, so it sees the session state when the task
				// runs, after any tasks queued before it.
				if (isSessionActive())
					engine.openMic();
			}
		});
		LogUtil.logClass("blitz8开启Mic");
	}

	public void disableMic() {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				if (isSessionActive())
					engine.closeMic();
			}
		});
		LogUtil.logClass("blitz8关闭Mic");
	}

	public SurfaceView createLocalView(Context context) {
		// Runs on the caller's thread, not the worker; turning the camera on afterwards takes
		// effect only in an active session.
		SurfaceView surfaceView = engine.createLocalView(context);
		setCameraEnabled(true);
		return surfaceView;
	}

	public void startRender(final String userId, SurfaceView surfaceView) {
		// The local user's own id is never rendered through this path.
		if (TextUtils.equals(userId, AppState.userId)) {
			return;
		}
		LogUtil.log("blitz", "startRender uid = " + userId + " view = " + (surfaceView == null));
		SurfaceView surface = renderViews.get(userId);
		// If nothing is stored and no view is given, a view is created from the saved context. A
		// given view is stored or replaces the old one. If a view is stored and none is given, the
		// stored view is reused.
		if (surface == null) {
			if (surfaceView == null) {
				Context activity = contextRef == null ? null : contextRef.get();
				if (activity == null) {
					return;
				}
				surfaceView = engine.createView(activity);
			}
			renderViews.put(userId, surfaceView);
		} else {
			if (surfaceView != null) {
				renderViews.put(userId, surfaceView);
			} else {
				surfaceView = surface;
			}
		}
		final SurfaceView sv = surfaceView;

		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.startRender(userId, sv);
			}
		});
	}

	public void stopRender(final String userId, boolean isRemove) {
		SurfaceView sv;
		// Without isRemove the entry stays, so a later startRender with a null view reuses it; the
		// engine is still called when no view was stored, with null.
		if (isRemove) {
			sv = renderViews.remove(userId);
		} else {
			sv = renderViews.get(userId);
		}
		LogUtil.log("blitz", "stopRender uid = " + userId + " remove = " + isRemove + " sv = null ? " + (sv == null));
		final SurfaceView surfaceview = sv;
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.stopRender(userId, surfaceview);
			}
		});
	}

	private boolean cameraOn;

	public void setCameraEnabled(boolean enabled) {
		// A repeated request, such as a second enable while the camera is on, is ignored.
		if (cameraOn == enabled) {
			Log.d(TAG, enabled ? "camera has been started" : "camera has been stoped");
			return;
		}
		// Without an active session the request is dropped and cameraOn stays false, so enabling
		// can be retried once the session is active.
		if (!isSessionActive()) {
			cameraOn = false;
			return;
		}
		if (!enabled) {
			// stop Camera
			cameraOn = false;
			postToWorker(new Runnable() {
				@Override
				public void run() {
					engine.stopCamera();
				}
			});
		} else {
			// start Camera
			cameraOn = true;
			postToWorker(new Runnable() {
				@Override
				public void run() {
					engine.startCamera();
				}
			});
		}
	}

	public void getAudioStatistics(int[] result) {
		// Runs on the caller's thread and fills the caller's array directly rather than through
		// the worker queue.
		engine.getAudioStatistics(result);
	}

	/**
	 * 获取sdk的版本号
	 */
	public static String getSdkVersion() {
		// Static, so the version can be read without the singleton or a session.
		return MediaEngine.GetVersion();
	}

	/**
	 * @param userId uid
	 */
	public void stopUserAudio(final String userId) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.stopUserAudio(userId);
			}
		});
	}

	public void setUserVolume(final String userId, final int volume) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.setUserVolume(userId, volume);
			}
		});
	}

	public void setUserMuted(final String userId, final boolean mute) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.setUserMuted(userId, mute);
			}
		});
	}

	/**
	 * @param userId uid
	 */
	public void stopUserVideo(final String userId) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.stopUserVideo(userId);
			}
		});
	}

	public void setLiveMode(final boolean live) {
		postToWorker(new Runnable() {
			@Override
			public void run() {
				engine.setLiveMode(live);
			}
		});
	}

	/**
	 * 判断是否是老师
	 */
	public boolean isTeacherUid(String useId) {
		// Answered on the caller's thread straight from the engine, with no session needed.
		return engine.isTeacherUid(useId);
	}
}
