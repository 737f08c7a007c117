/*
 * Wraps a media engine behind an abstract base class: public calls update local state and queue
 * engine work through submit onto one background thread, and subclasses carry out that work in the
 * abstract *Internal hooks. Results come back as Messages to mUIHandler, which passes them to
 * every registered SdkCallback and sends telemetry through HuiTaiLogCollect. Login and session
 * state share the mFlag bitmask, while camera and remote video keep their own booleans so repeated
 * on/off requests are dropped. The expected order is login, then joinSession, then the view and
 * video calls; loginOut resets all of this state at once.
 */
package com.gardenor.ac.blitz;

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
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.CallbackList;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.LogUtil2;
import com.gardenor.dasheng.view.floatpopview.FloatLogManager;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.Map;
import java.util.TreeMap;

/**
 * Blitz sdk 包装类
 */
public abstract class BlitzSdkWrapper {

    /**
     * Delegates to BlitzSdk8Wrapper.getInstance(), so every static entry point here, getSDKVersion
     * included, goes through that object.
     */
    public static BlitzSdkWrapper getInstance() {
            return BlitzSdk8Wrapper.getInstance();
    }

    private static final String TAG = "BlitzSdkWrapper";

    /**
     * The callback list is created on the first add; removing before any add does nothing.
     */
    public void addSdkCallback(SdkCallback callback) {
        if (mSdkCallback == null) {
            mSdkCallback = new CallbackList<>();
        }
        mSdkCallback.add(callback);
    }

    public void removeSdkCallback(SdkCallback callback) {
        if (mSdkCallback != null) {
            mSdkCallback.remove(callback);
        }
    }

    /**
     * The first call starts a single HandlerThread named "blitz-thread" and keeps its Handler, so
     * every engine call posted here runs serially, in the order it was submitted, off the caller's
     * thread; the thread then stays alive for later calls.
     */
    private void submit(Runnable runnable) {

        if (mWorkThread == null) {
            mWorkThread = new HandlerThread("blitz-thread");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }

        mWorkHandler.post(runnable);
    }

    /* ***************************************
     * 声音权限及相机权限失败发送回退数据
     *****************************************
     */

    protected void sendPremissionResult(boolean audioPermission, boolean cameraPermission) {
        // Each denied permission sends its own record with an empty payload, so one call can send
        // none, one or both records.
        if (!audioPermission) {
            // 发送音频权限回退的埋点数据
            HuiTaiLogCollect.sendRecordData(2013, new TreeMap<String, String>());
        }
        if (!cameraPermission) {
            // 发送相机权限回退的埋点数据
            HuiTaiLogCollect.sendRecordData(2014, new TreeMap<String, String>());
        }
    }



    /**
     * Stays null until the first submit creates the worker thread.
     */
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    /**
     * Stays null until the first addSdkCallback, which is why every dispatch in mUIHandler checks
     * it first.
     */
    private CallbackList<SdkCallback> mSdkCallback;
    /**
     * logcon 基础数据，标记操作步骤
     *
     * @param step
     */
    protected void recordSDKData(String step) {
        // A TreeMap keeps the keys sorted; appointId is turned into text by string concatenation,
        // and "sdk" is always "8" here; the SDK_INITED failure path calls this with step "2".
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appointId", AppConfig.getAppointId() + "");
        map.put("sdk", "8");
        map.put("step", step);
        HuiTaiLogCollect.sendRecordData(2012, map);
    }

    /**登录状态*/
    protected int mFlag = 0;

    /**
     * Built with no explicit Looper, so this handler is tied to the looper of the thread that
     * creates the wrapper, and every SdkCallback runs on that thread.
     */
    protected final Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_INITED: {
                    // Init treats arg1 == 0 as success, while SESSION_ENTERED treats arg1 == 1 as
                    // success; a sender posting arg1 = 1 here reports a failed login.
                    boolean ok = msg.arg1 == 0;
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onBlitzLoginResult(ok);
                        }
                    }
                    HuiTaiLogCollect.switchSDK(0, 8, ok ? EM_LOG_STATUS.EM_LOG_SUCC : EM_LOG_STATUS.EM_LOG_ERR);

                    if (!ok) {
                        recordSDKData("2");
                    }
                }
                    break;
                case SESSION_ENTERED: {
                    boolean ok = msg.arg1 == 1;
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            // The error code passed on is derived only from the result: 0 on
                            // success, 1 on failure.
                            callback.onEnterSessionResult(ok, ok ? 0 : 1);
                        }
                    }
                    //记录进入教室的结果
                    HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_ENETR, ok ? EM_LOG_STATUS.EM_LOG_SUCC : EM_LOG_STATUS.EM_LOG_ERR);
                }
                    break;
                case SESSION_LEAVE: {
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onBlitzLogout();
                        }
                    }
                    HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE_SUCC, EM_LOG_STATUS.EM_LOG_SUCC);
                }
                    break;
                case AUDIO_VOLUME: {
                    EngineALREvent data = (EngineALREvent) msg.obj;
                    if (mSdkCallback != null && data != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            // The level is flagged local when the event's user id matches mUid,
                            // the uid stored by login.
                            callback.onAudioVolume(TextUtils.equals(mUid, data.getUserId()), data.getLevel());
                        }
                    }
                }
                    break;
                case CAMERA_START:
                    // Callbacks receive mLocalView as it is at dispatch time, which is null once
                    // loginOut has run; null list entries are skipped.
                    if (mSdkCallback != null && mSdkCallback.size() > 0) {
                        CallbackList<BlitzSdkWrapper.SdkCallback> list = mSdkCallback;
                        for (BlitzSdkWrapper.SdkCallback callback : list) {
                            if (callback != null) {
                                callback.onCameraPreviewStart(mLocalView);
                            }
                        }
                    }
                    break;
                case CAMERA_STOP:
                    if (mSdkCallback != null && mSdkCallback.size() > 0) {
                        CallbackList<BlitzSdkWrapper.SdkCallback> list = mSdkCallback;
                        for (BlitzSdkWrapper.SdkCallback callback : list) {
                            if (callback != null) {
                                callback.onCameraPreviewStop(mLocalView);
                            }
                        }
                    }
                    break;

                case RENDER_START: {
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            // Hands over the current remote view, which setChannelVideoView
                            // created.
                            callback.onChannelVideoStart(mVideoView);
                        }
                    }
                }
                    break;
                case RENDER_STOP: {
                    if (mSdkCallback != null) {
                        for (SdkCallback callback : mSdkCallback) {
                            callback.onChannelVideoStop(mVideoView);
                        }
                    }
                }
                    break;
                case CAMERA_ERROR: {
                    // Clearing the flag lets a later startSelfCamera(true) proceed instead of
                    // being dropped as a repeat request.
                    mIsCameraStarted = false;
                    LogUtil.log("blitz8摄像头打开失败");
                    FloatLogManager.getInstance().addLog("blitz8摄像头打开失败");
                }
                    break;

                // Codes 12345 and 12346 carry only the audio result (granted for 12345, denied for
                // 12346); camera permission is checked again here before both are reported.
                case 12345: {
                    boolean isCameraTrue = ChatUtils.hasCameraPermission();
                    FloatLogManager.getInstance().addLog("6.0以下权限检查：录音 :true"+ "  相机 :"
                            + (isCameraTrue ? true : false));
                    LogUtil.log("permissionChecker----audio :" + true + " "
                            + " camera :" + isCameraTrue);
                    sendPremissionResult(true, isCameraTrue);
                }
                    break;
                case 12346: {
                    boolean isCameraTrue = ChatUtils.hasCameraPermission();
                    FloatLogManager.getInstance().addLog("6.0以下权限检查：录音 :false" + "  相机 :"
                            + (isCameraTrue ? true : false));

                    LogUtil.log("permissionChecker----audio :" + false
                            + " camera :" + isCameraTrue);
                    sendPremissionResult(false, isCameraTrue);
                }
                    break;
            }
        }
    };

    /**
     * Set by login and cleared by setLoggedIn(false).
     */
    protected String mUid;//当前登录用户的uid

    /**
     * A null context aborts, and an already logged-in wrapper returns at once; an empty uid falls
     * back to AppConfig.userId. login never sets the logged-in flag itself, so two calls made
     * before setLoggedIn(true) both queue loginInternal.
     */
    public void login(final Context context, String uid) {
        if (context == null) {
            Log.e(TAG, "blitz:user is not login exit");
            return;
        }
        if (isLoggedIn()) {
            return;
        }

        // Only the application context is handed to the background runnable.
        final Context appContext = context.getApplicationContext();
        mUid = TextUtils.isEmpty(uid) ? AppConfig.userId :uid;
        FloatLogManager.getInstance().addLog("blitz8 start login");

        submit(new Runnable() {
            @Override
            public void run() {
                loginInternal(appContext);
            }
        });
    }

    public void loginOut() {
        // The leave step is logged before the queued terminateSdk has run.
        HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE, EM_LOG_STATUS.EM_LOG_SUCC);

        submit(new Runnable() {
            @Override
            public void run() {
                terminateSdk();
            }
        });
        // State is reset on the calling thread right away, while terminateSdk is still queued, so
        // calls made after this already see a logged-out wrapper.
        mIsCameraStarted = false;
        mIsChannelVideoStarted = false;
        // This zeroes the whole flag word, clearing the in-session bit too, and sets mUid to null.
        setLoggedIn(false);
        mVideoView = null;
        mLocalView = null;
        mRemoteUid = null;

        // Drops any SDK result messages not yet delivered, so callbacks for the old session do not
        // fire after logout.
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * sdk 是否登录成功
     */
    public boolean isLoggedIn() {
        return (mFlag & FLAG_LOGGED_IN) != 0;
    }

    /**
     * Setting true ORs in only the login bit and keeps the session bit; setting false clears every
     * bit: mFlag 3 becomes 0.
     */
    public void setLoggedIn(boolean value) {
        if (value) {
            mFlag = mFlag | FLAG_LOGGED_IN;
        } else {
            mFlag = 0;
            mUid = null;
        }
    }

    /**
     * 进入课堂成功了吗?
     */
    public boolean isInSession() {
        return (mFlag & FLAG_IN_SESSION) != 0;
    }

    public void joinSession(final String sessionId) {
        // An empty id and an existing session both stop the request before anything is queued.
        if (TextUtils.isEmpty(sessionId) || isInSession()) {
            LogUtil2.e(TAG, "already in session");
            return;
        }

        submit(new Runnable() {
            @Override
            public void run() {
                joinSessionInternal(sessionId);// 调用blizt sdk 的接口进入频道
            }
        });
        LogUtil.log("blitz8进入频道");
        FloatLogManager.getInstance().addLog("blitz8进入频道");
    }

    public void setLoudSpeakerStatus(final boolean enabled) {
        // The requested state is stored at once for subclasses to read; the engine receives it
        // later on the worker thread.
        mLoudSpeakerState = enabled;
        submit(new Runnable() {
            @Override
            public void run() {
                setSpeakerStatusInternal(enabled);
            }
        });
    }

    public void openMic() {
        submit(new Runnable() {
            @Override
            public void run() {
                // The session check runs on the worker thread when the task executes, not when
                // openMic is called; the log lines below are written either way.
                if (isInSession()) {
                    int ret = openMicInternal();
                    // A negative result from the hook is reported as a mic device error.
                    if (ret < 0) {
                        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                    }
                }
            }
        });
        LogUtil.log("blitz8开启Mic");
        FloatLogManager.getInstance().addLog("blitz8开启Mic");
    }

    public void closeMic() {
        submit(new Runnable() {
            @Override
            public void run() {
                // Closing also requires a live MediaEngine.SDK() instance.
                if (isInSession() && MediaEngine.SDK() != null) {
                    int ret = closeMicInternal();
                    if (ret < 0) {
                        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                    }
                }
            }
        });
        LogUtil.log("blitz8关闭Mic");
        FloatLogManager.getInstance().addLog("blitz8关闭Mic");
    }

    public void publishChannelVideo() {
        // Telemetry is sent even when startChannelVideo returns early as a repeat or lacks its
        // preconditions.
        startChannelVideo(true);
        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_SUBSCIBE);
    }

    public void closeChannelVideo() {
        startChannelVideo(false);
        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_NOSUBS);
    }

    public void publishSelfVideo() {
        startSelfCamera(true);
        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVCIE_RESUME);
    }

    public void closeSelfVideo() {
        startSelfCamera(false);
        HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_PAUSE);
    }

    // ----------------------- 视频处理相关 -----------------------

    public void setChannelVideoView(Context context) {
        // The remote view is created once, keeps the screen on, and is reused until loginOut sets
        // it to null.
        if (mVideoView == null) {
            mVideoView = remoteRenderInternal(context);
            mVideoView.setKeepScreenOn(true);
        }
        startChannelVideo(true);
    }

    public SurfaceView getVideoView() {
        return mVideoView;
    }

    public void setCameraVideoView(Context context) {
        if (mLocalView == null) {
            // The local preview view is created once and reused until loginOut clears it.
            mLocalView = localRenderInternal(context);
        }
        startSelfCamera(true);
    }

    private void startChannelVideo(boolean start) {
        // The flag holds the last requested state, so a second request for the same state returns
        // here.
        if (mIsChannelVideoStarted == start) {
            Log.d(TAG, start ? "video has been started" : "video has been stoped");
            return;
        }

        // Video changes only with a view, a session and a non-empty remote uid; otherwise the flag
        // is forced false so a later start is retried. For example, start(true) before joining
        // leaves false, and setChannelVideoView after joining goes ahead.
        if (mVideoView != null && isInSession() && !TextUtils.isEmpty(mRemoteUid)) {
            if (!start) {
                mIsChannelVideoStarted = false;

                // The uid is copied now so the runnable closes the stream that was current at
                // request time, even if loginOut sets the field to null first.
                final String remoteUid = mRemoteUid;
                submit(new Runnable() {
                    @Override
                    public void run() {
                        closeVideoInternal(remoteUid);
                    }
                });
            }
            else {
                mIsChannelVideoStarted = true;
                submit(new Runnable() {
                    @Override
                    public void run() {
                        int ret = openVideoInternal();
                        // A negative result is reported as a video device error.
                        if (ret < 0) {
                            HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO,
                                    EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);
                        }
                    }
                });
            }
        }
        else {
            mIsChannelVideoStarted = false;
        }
    }

    private void startSelfCamera(boolean start) {
        if (mIsCameraStarted == start) {
            Log.d(TAG, start ? "camera has been started" : "camera has been stoped");
            return;
        }

        // Same rule as startChannelVideo, but no remote uid is needed; a camera failure reaches
        // the wrapper only through the CAMERA_ERROR message.
        if (mLocalView != null && isInSession()) {
            if (!start) {
                mIsCameraStarted = false;
                submit(new Runnable() {
                    @Override
                    public void run() {
                        closeCameraInternal();
                    }
                });
            }
            else {
                mIsCameraStarted = true;
                submit(new Runnable() {
                    @Override
                    public void run() {
                        openCameraInternal();
                    }
                });
            }
        }
        else {
            mIsCameraStarted = false;
        }
    }

    /**
     * Unlike most calls, this runs synchronously on the caller's thread; the subclass fills the
     * caller's array.
     */
    public void getAudioLinkStatistics(int statistics[]) {
        getStatisticsInternal(statistics);
    }

    /**
     * Static shortcut that asks the instance from getInstance for its version string.
     */
    public static String getSDKVersion() {
        return getInstance().getSDKVersionInternal();
    }

    /**
     * Every method is invoked from mUIHandler, on that handler's looper.
     */
    public interface SdkCallback {

        void onBlitzLoginResult(boolean login);

        void onBlitzLogout();

        /**
         * error is 1 when ok is false and 0 otherwise.
         */
        void onEnterSessionResult(boolean ok, int error);

        /**
         * local is true when the level belongs to the logged-in uid.
         */
        void onAudioVolume(boolean local, int volume);

        void onChannelVideoStart(SurfaceView view);

        void onChannelVideoStop(SurfaceView view);

        void onCameraPreviewStart(SurfaceView view);

        void onCameraPreviewStop(SurfaceView view);
    }

    protected SurfaceView mLocalView;//本地渲染
    protected SurfaceView mVideoView;//远程渲染

    protected boolean mLoudSpeakerState = true;
    /**
     * No code in this class sets it to a value; loginOut only resets it to null, and
     * startChannelVideo needs it non-empty.
     */
    protected String mRemoteUid;

    /**
     * These record requested state, not confirmed device state; CAMERA_ERROR and loginOut are the
     * other places that reset them.
     */
    private boolean mIsCameraStarted;
    private boolean mIsChannelVideoStarted;

    protected static final int FLAG_NONE = 0;
    /**
     * Bit values for mFlag: 1 means logged in, 2 means in session, so 3 means both.
     */
    protected static final int FLAG_LOGGED_IN = 1;
    protected static final int FLAG_IN_SESSION = 1 << 1;

    /**
     * Message codes read by mUIHandler: init through volume take 996 to 999, camera and render
     * take 1001 to 1004, and CAMERA_ERROR is -1; none of them equals the literal 12345 or 12346
     * codes.
     */
    protected static final int CAMERA_ERROR = -1;
    protected static final int SDK_INITED = 996;
    protected static final int SESSION_ENTERED = SDK_INITED + 1;
    protected static final int SESSION_LEAVE = SESSION_ENTERED + 1;
    protected static final int AUDIO_VOLUME = SESSION_LEAVE + 1;
    protected static final int CAMERA_START = 1001;
    protected static final int CAMERA_STOP = CAMERA_START + 1;
    protected static final int RENDER_START = CAMERA_STOP + 1;
    protected static final int RENDER_STOP = RENDER_START + 1;

    /**
     * The two view factories run on the caller's thread and must return a non-null view, since
     * setChannelVideoView calls setKeepScreenOn on it.
     */
    protected abstract SurfaceView remoteRenderInternal(Context ctx);

    protected abstract SurfaceView localRenderInternal(Context ctx);

    /**
     * Runs on the worker thread.
     */
    protected abstract void loginInternal(Context ctx);

    protected abstract void joinSessionInternal(String session);

    protected abstract void setSpeakerStatusInternal(boolean enable);

    protected abstract void openCameraInternal();

    protected abstract void closeCameraInternal();

    /**
     * A negative return counts as failure; openMicInternal and closeMicInternal use the same rule.
     */
    protected abstract int openVideoInternal();

    protected abstract void closeVideoInternal(String uid);

    protected abstract int openMicInternal();

    protected abstract int closeMicInternal();

    /**
     * Queued by loginOut after its state reset has already happened.
     */
    protected abstract void terminateSdk();

    protected abstract void getStatisticsInternal(int[] statistics);

    protected abstract String getSDKVersionInternal();

}
