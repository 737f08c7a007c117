/*
 * Wraps a media SDK behind a base class whose subclasses supply the actual SDK calls, while this
 * class keeps login, session, camera and channel-video state in the bit mask mFlag and two
 * booleans. Public methods update that state on the caller thread and post the matching Internal
 * method to one lazily started worker thread, so SDK calls run one at a time in the order they
 * were requested. Results come back as messages to mUIHandler, which passes them to every
 * registered SdkCallback and records step events with EventLogger. Logging out queues
 * terminateSdk, resets all state, drops pending UI messages and appends the SDK log files to the
 * app's log file.
 */
package com.gardenor.ac;

import ac.log.sdk.EM_CLASS_STEP_DEF;
import ac.log.sdk.EM_LOG_DEVICE_STATUS;
import ac.log.sdk.EM_LOG_DEVICE_TYPE;
import ac.log.sdk.EM_LOG_STATUS;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.gardenor.blitz.EngineALREvent;
import com.gardenor.blitz.MediaEngine;
import com.gardenor.statistics.EventLogger;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.AppPaths;
import com.gardenor.dasheng.util.AppVersionUtil;
import com.gardenor.dasheng.util.CallbackList;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.LogUtil2;
import com.gardenor.dasheng.view.floatpopview.FloatPopManager;

import java.io.Closeable;
import java.io.File;
import java.util.Iterator;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public abstract class BlitzSdkWrapper {
    private static final String TAG = "BlitzSdkWrapper";

    protected static final int FLAG_NONE = 0x0;
    protected static final int FLAG_LOGGED_IN = 0x1;
    protected static final int FLAG_IN_SESSION = 0x2;

    /**
     * Bit mask of the FLAG_ values; for example 0x3 means logged in and in a session. Nothing in
     * this class sets FLAG_IN_SESSION, so only subclasses can raise it.
     */
    protected int mFlag = FLAG_NONE;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the wrapper, so every
     * callback below runs on that thread rather than on the worker thread.
     */
    protected final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success here is arg1 == 1, the opposite of SDK_INITED below; listeners receive
                // error code 0 on success and 1 otherwise.
                case SESSION_ENTERED: {
                    // arg1 SUCC 1 ERROR 0
                    boolean success = msg.arg1 == 1;
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onEnterSessionResult(success, success ? 0 : 1);
                        }
                    }
                    if (success) {
                        EventLogger.logClassStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_ENETR, EM_LOG_STATUS.EM_LOG_SUCC);
                    } else {
                        EventLogger.logClassStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_ENETR, EM_LOG_STATUS.EM_LOG_ERR);
                    }
                }
                break;
                case SESSION_LEAVE: {
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onBlitzLogout();
                        }
                    }
                    EventLogger.logClassStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE_SUCC, EM_LOG_STATUS.EM_LOG_SUCC);
                }
                break;
                case SDK_INITED: {
                    // arg1 - 0 SUCC; 其他 失败
                    boolean success = msg.arg1 == 0;
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onBlitzLoginResult(success);
                        }
                    }
                    EventLogger.logSdk(0, 8,
                            success ? EM_LOG_STATUS.EM_LOG_SUCC : EM_LOG_STATUS.EM_LOG_ERR);
                }
                break;
                case AUDIO_VOLUME: {
                    EngineALREvent event = (EngineALREvent) msg.obj;
                    if (mSdkCallback != null && event != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            // isSelf is true when the event's user id equals the local mUid, so a
                            // listener can tell the local speaker's level from a remote one.
                            boolean isSelf = TextUtils.equals(mUid, event.getUserId());
                            callback.onAudioVolume(isSelf, event.getLevel());
                        }
                    }
                }
                break;
                case CAMERA_START:
                    // Null entries in the callback list are skipped here and for CAMERA_STOP.
                    if (mSdkCallback != null && mSdkCallback.size() > 0) {
                        Iterator<SdkCallback> iterator = mSdkCallback.iterator();
                        while (iterator.hasNext()) {
                            SdkCallback next = iterator.next();
                            if (next != null) {
                                next.onCameraPreviewStart(mLocalView);
                            }
                        }
                    }
                    break;
                case CAMERA_STOP:
                    if (mSdkCallback != null && mSdkCallback.size() > 0) {
                        Iterator<SdkCallback> iterator = mSdkCallback.iterator();
                        while (iterator.hasNext()) {
                            SdkCallback next = iterator.next();
                            if (next != null) {
                                next.onCameraPreviewStop(mLocalView);
                            }
                        }
                    }
                    break;
                case RENDER_START:
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onChannelVideoStart(mVideoView);
                        }
                    }
                    break;
                case RENDER_STOP:
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onChannelVideoStop(mVideoView);
                        }
                    }
                    break;
                case CAMERA_ERROR:
                    // Clearing the flag lets a later publishSelfVideo or setCameraVideoView call
                    // try to open the camera again instead of being ignored as already started.
                    mIsCameraStarted = false;
                    LogUtil.log("blitz8摄像头打开失败");
                    FloatPopManager.getInstance().addMessage("blitz8摄像头打开失败");
                    break;
                case 12345:
                    FloatPopManager.getInstance().addMessage("6.0以下权限检查：录音 :true  相机 :" + DisplayUtil.checkCameraPermission());
                    LogUtil.log("permissionChecker----audio :true  camera :" + DisplayUtil.checkCameraPermission());
                    break;
                case 12346:
                    FloatPopManager.getInstance().addMessage("6.0以下权限检查：录音 :false  相机 :" + DisplayUtil.checkCameraPermission());
                    LogUtil.log("permissionChecker----audio :false camera :" + DisplayUtil.checkCameraPermission());
                default:
                    break;
            }
        }
    };
    /**
     * Created on the first addSdkCallback, so every dispatch above checks it for null before
     * iterating.
     */
    private CallbackList<SdkCallback> mSdkCallback;

    public void addSdkCallback(SdkCallback cb) {
        if (mSdkCallback == null) {
            mSdkCallback = new CallbackList<>();
        }
        mSdkCallback.add(cb);
    }

    /**
     * Always returns the instance supplied by BlitzSdk8Wrapper.getInstance(); every static entry
     * point in this class goes through it.
     */
    public static BlitzSdkWrapper getInstance() {
        return BlitzSdk8Wrapper.getInstance();
    }

    abstract protected SurfaceView remoteRenderInternal(Context ctx);

    public void removeSdkCallback(SdkCallback cb) {
        if (mSdkCallback != null) {
            mSdkCallback.remove(cb);
        }
    }

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    /**
     * The thread is started once and reused, so all runnables posted here run serially on one
     * looper in posting order.
     */
    private void submit(Runnable r) {
        if (mWorkThread == null) {
            mWorkThread = new HandlerThread("blitz-thread");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
        mWorkHandler.post(r);
    }


    /**
     * Local user id, set by login and cleared by setLoggedIn(false); AUDIO_VOLUME events are
     * compared against it.
     */
    protected String mUid;

    public void login(final Context context, String uid) {
        if (context == null) {
            Log.e(TAG, "blitz:user is not login exit");
            return;
        }
        // The logged-in flag is not set by this method; it stays false until setLoggedIn(true) is
        // called, so until then a second call queues another loginInternal.
        if (isLoggedIn()) {
            return;
        }
        // Only the application context is handed to the worker runnable, which may run after the
        // calling component has gone.
        final Context appContext = context.getApplicationContext();
        // An empty or null uid falls back to AppConfig.userId.
        mUid = TextUtils.isEmpty(uid) ? AppConfig.userId : uid;
        FloatPopManager.getInstance().addMessage("blitz8 start login");
        submit(new Runnable() {
            @Override
            public void run() {
                loginInternal(appContext);
            }
        });
    }

    abstract protected void loginInternal(Context context);

    public void loginOut() {
        // The state resets below happen at once on the caller thread, while terminateSdk runs
        // later on the worker thread after any SDK calls already queued.
        EventLogger.logClassStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE, EM_LOG_STATUS.EM_LOG_SUCC);
        submit(new Runnable() {
            @Override
            public void run() {
                terminateSdk();
            }
        });
        mIsCameraStarted = false;
        mIsChannelVideoStarted = false;
        // setLoggedIn(false) clears both the login and the session bits and the local uid.
        setLoggedIn(false);
        mVideoView = null;
        mLocalView = null;
        mRemoteUid = null;
        // Any result messages still queued are discarded, so listeners get no callbacks from the
        // session that has just ended.
        mUIHandler.removeCallbacksAndMessages(null);
        // 复制log文件到外部
        copyBlitzLog();
    }

    /**
     * 登出的时候复制log文件到外部
     */
    private void copyBlitzLog() {
        // The log directory is created if missing, but nothing is copied unless the target log
        // file already exists.
        File dir = AppVersionUtil.getLogDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File copyTarget = new File(dir, LogUtil.logFileName  + "---" + AppConfig.getLogFileTag() + ".txt");
        if (!copyTarget.exists()) {
            return ;
        }
        BufferedSink bufferedSink = null;
        try {
            // Opened in append mode, so each logout adds the SDK logs after the existing app log
            // content.
            bufferedSink = Okio.buffer(Okio.appendingSink(copyTarget));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bufferedSink == null) {
            return;
        }
        BufferedSource bufferedSource = null;

        // Each SDK log is wrapped between start and end marker lines, copied line by line, and
        // then deleted in finally even if copying failed part way.
        File blitzUaLog = new File(AppPaths.rootPath + "acme.log.blitz_ua.log");
        try {
            if (blitzUaLog.exists()) {
                bufferedSource = Okio.buffer(Okio.source(blitzUaLog));
                bufferedSink.writeUtf8("\n");
                bufferedSink.writeUtf8("--------------------blitz_ua--------------------");
                String line;
                while ((line = bufferedSource.readUtf8Line()) != null) {
                    bufferedSink.writeUtf8("\n");
                    bufferedSink.writeUtf8(line);
                }
                bufferedSink.writeUtf8("\n");
                bufferedSink.writeUtf8("--------------------blitz_ua end--------------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.log(TAG, "copy blitz ua failed!!");
        } finally {
            // closeQuietly accepts null, which covers the case where the source file did not
            // exist.
            closeQuietly(bufferedSource);
            if (blitzUaLog.exists() && blitzUaLog.delete()) {
                LogUtil2.log(TAG, "delete blitz_ua log success");
            }
        }

        File sdkLog = new File(AppPaths.rootPath + "acme.log.sdk8.log_0");
        try {
            if (sdkLog.exists()) {
                // bufferedSource is reused for the second file; the first one was already closed
                // in the finally block above.
                bufferedSource = Okio.buffer(Okio.source(sdkLog));
                bufferedSink.writeUtf8("\n");
                bufferedSink.writeUtf8("--------------------sdk8 log--------------------");
                String line;
                while ((line = bufferedSource.readUtf8Line()) != null) {
                    bufferedSink.writeUtf8("\n");
                    bufferedSink.writeUtf8(line);
                }
                bufferedSink.writeUtf8("\n");
                bufferedSink.writeUtf8("--------------------sdk8 log end--------------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedSource);
            if (sdkLog.exists() && sdkLog.delete()) {
                LogUtil2.log(TAG, "delete sdk8 log success");
            }
        }
        // The sink is closed only after both files are written, which flushes the buffered output.
        closeQuietly(bufferedSink);
    }

    public boolean isLoggedIn() {
        return (mFlag & FLAG_LOGGED_IN) != 0;
    }

    /**
     * Logging in only adds its bit, but logging out resets the whole mask: mFlag 0x3 becomes 0x0,
     * not 0x2.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            mFlag |= FLAG_LOGGED_IN;
        } else {
            mFlag = FLAG_NONE;
            mUid = null;
        }
    }

    public boolean isInSession() {
        return (mFlag & FLAG_IN_SESSION) != 0;
    }

    public void joinSession(final String sessionId) {
        // Returns without queueing anything if the id is empty or a session is already active.
        if (TextUtils.isEmpty(sessionId) || isInSession()) {
            LogUtil2.logError(TAG, "already in session");
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                joinSessionInternal(sessionId);
            }
        });
        LogUtil.log("blitz8进入频道");
        FloatPopManager.getInstance().addMessage("blitz8进入频道");
    }

    abstract protected void joinSessionInternal(String sessionId);

    protected boolean mLoudSpeakerState = true;

    public void setLoudSpeakerStatus(final boolean enabled) {
        // The requested state is recorded before the SDK call is queued, so it reflects the
        // request even if that call has not yet run.
        mLoudSpeakerState = enabled;
        submit(new Runnable() {
            @Override
            public void run() {
                setSpeakerStatusInternal(enabled);
            }
        });
    }

    abstract protected void setSpeakerStatusInternal(boolean enabled);

    abstract protected int closeMicInternal();

    abstract protected int openMicInternal();

    abstract protected void closeVideoInternal(String uid);

    abstract protected void openCameraInternal();

    abstract protected void closeCameraInternal();

    abstract protected SurfaceView localRenderInternal(Context context);

    abstract protected void terminateSdk();

    public void openMic() {
        submit(new Runnable() {
            @Override
            public void run() {
                // The session check runs on the worker thread when the task executes, not when
                // openMic is called; a negative result from the subclass is logged as a microphone
                // error.
                if (isInSession()) {
                    int res = openMicInternal();
                    if (res < 0) {
                        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                    }
                }
            }
        });
        LogUtil.log("blitz8开启Mic");
        FloatPopManager.getInstance().addMessage("blitz8开启Mic");
    }

    public void closeMic() {
        submit(new Runnable() {
            @Override
            public void run() {
                // Besides the session check, closing also requires MediaEngine.SDK() to be
                // non-null.
                if (isInSession() && MediaEngine.SDK() != null) {
                    int res = closeMicInternal();
                    if (res < 0) {
                        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                    }
                }
            }
        });
        LogUtil.log("blitz8关闭Mic");
        FloatPopManager.getInstance().addMessage("blitz8关闭Mic");
    }

    /**
     * The device event is logged whether or not startChannelVideo actually starts anything.
     */
    public void publishChannelVideo() {
        startChannelVideo(true);
        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_SUBSCIBE);
    }

    public void closeChannelVideo() {
        startChannelVideo(false);
        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_NOSUBS);
    }

    public void publishSelfVideo() {
        startSelfCamera(true);
        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVCIE_RESUME);
    }

    public void closeSelfVideo() {
        startSelfCamera(false);
        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_PAUSE);
    }

    /**
     * The remote view is created once and reused; startChannelVideo then does nothing unless a
     * session is active and mRemoteUid is set.
     */
    public void setChannelVideoView(Context context) {
        if (mVideoView == null) {
            mVideoView = remoteRenderInternal(context);
            mVideoView.setKeepScreenOn(true);
        }
        startChannelVideo(true);
    }

    protected SurfaceView mVideoView;

    public SurfaceView getVideoView() {
        return mVideoView;
    }

    protected SurfaceView mLocalView;

    /**
     * The local preview view is created once; the camera opens only if a session is active.
     */
    public void setCameraVideoView(Context context) {
        if (mLocalView == null) {
            mLocalView = localRenderInternal(context);
        }
        startSelfCamera(true);
    }

    abstract protected void getStatisticsInternal(int[] stats);

    /**
     * Runs on the caller thread, not the worker thread; the subclass fills the caller's array in
     * place.
     */
    public void getAudioLinkStatistics(int[] stats) {
        getStatisticsInternal(stats);
    }

    public interface SdkCallback {
        void onAudioVolume(boolean isSelf, int vol);

        void onCameraPreviewStart(SurfaceView localView);

        void onCameraPreviewStop(SurfaceView localView);

        void onBlitzLoginResult(boolean success);

        void onBlitzLogout();

        void onChannelVideoStart(SurfaceView videoView);

        void onChannelVideoStop(SurfaceView videoView);

        void onEnterSessionResult(boolean success, int error);
    }

    public static String getSDKVersion() {
        return BlitzSdkWrapper.getInstance().getSDKVersionInternal();
    }

    abstract protected String getSDKVersionInternal();

    /**
     * Values of msg.what that mUIHandler dispatches on.
     */
    protected static final int RENDER_START = 1003;
    protected static final int RENDER_STOP = 1004;
    protected static final int AUDIO_VOLUME = 999;
    protected static final int CAMERA_START = 1001;
    protected static final int CAMERA_STOP = 1002;
    protected static final int SESSION_ENTERED = 997;
    protected static final int SESSION_LEAVE = 998;
    protected static final int SDK_INITED = 996;
    protected static final int CAMERA_ERROR = -1;


    /**
     * These track the requested state, so repeated open or close calls with the same value return
     * early without queueing SDK work.
     */
    private boolean mIsChannelVideoStarted;
    private boolean mIsCameraStarted;

    private void startChannelVideo(boolean open) {
        if (mIsChannelVideoStarted == open) {
            Log.d(TAG, open ? "video has been started" : "video has been stoped");
            return;
        }
        // When a precondition fails the flag is forced to false, so a later open retries once the
        // view, session and remote uid are all present.
        if (mVideoView == null || !isInSession() || TextUtils.isEmpty(mRemoteUid)) {
            mIsChannelVideoStarted = false;
            return;
        }
        if (!open) {
            mIsChannelVideoStarted = false;
            // The remote uid is copied before posting because loginOut can null mRemoteUid before
            // the runnable runs.
            final String remoteUid = mRemoteUid;
            submit(new Runnable() {
                @Override
                public void run() {
                    closeVideoInternal(remoteUid);
                }
            });
        } else {
            // The flag becomes true before the SDK call runs; a negative result from
            // openVideoInternal is logged but leaves the flag true.
            mIsChannelVideoStarted = true;
            submit(new Runnable() {
                @Override
                public void run() {
                    int res = openVideoInternal();
                    if (res < 0) {
                        EventLogger.logDevice(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                    }
                }
            });
        }
    }

    private void startSelfCamera(boolean open) {
        if (mIsCameraStarted == open) {
            Log.d(TAG, open ? "camera has been started" : "camera has been stoped");
            return;
        }
        // Without a local view or an active session the camera is treated as stopped, and no SDK
        // call is queued.
        if (mLocalView == null || !isInSession()) {
            mIsCameraStarted = false;
            return;
        }
        if (!open) {
            mIsCameraStarted = false;
            submit(new Runnable() {
                @Override
                public void run() {
                    closeCameraInternal();
                }
            });
        } else {
            mIsCameraStarted = true;
            submit(new Runnable() {
                @Override
                public void run() {
                    openCameraInternal();
                }
            });
        }
    }

    /**
     * Remote user whose video is shown; channel video cannot start while it is empty, and loginOut
     * clears it.
     */
    protected String mRemoteUid;

    abstract protected int openVideoInternal();


/**
 * Any exception from close is ignored, and a null argument does nothing.
 */
private static void closeQuietly(Closeable closeable) {
    try {
        if (closeable != null) closeable.close();
    } catch (Exception e) {
    }
}
}
