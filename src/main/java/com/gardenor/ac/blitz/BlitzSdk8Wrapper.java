/*
 * Adapts the blitz media engine, selected as SDK 8, to the BlitzSdkWrapper base class. Each
 * *Internal hook calls MediaEngine and reports its outcome to the inherited mUIHandler as numeric
 * message codes. Engine callbacks arrive on onMediaEngineEvent and are routed by event type into
 * more handler messages. loginInternal has to succeed before the other hooks, because they call
 * MediaEngine.SDK(). After joinSessionInternal, the session-entered callback sets the speaker
 * mode, publishes local video and opens the mic. The class shares state with the base class
 * through mUid, mRemoteUid, mFlag, the render views and mLoudSpeakerState.
 */
package com.gardenor.ac.blitz;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.gardenor.blitz.DeviceInfoArray;
import com.gardenor.blitz.EngineALREvent;
import com.gardenor.blitz.EngineConfig;
import com.gardenor.blitz.EngineEvent;
import com.gardenor.blitz.EngineEventHandler;
import com.gardenor.blitz.EngineInitializeEvent;
import com.gardenor.blitz.EngineMediaPublishStatusEvent;
import com.gardenor.blitz.EngineSessionStateEvent;
import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.MediaPublishStatus;
import com.gardenor.blitz.MediaStatistics;
import com.gardenor.blitz.MediaType;
import com.gardenor.blitz.SessionSettingArray;
import com.gardenor.blitz.SessionState;
import com.gardenor.blitz.VideoRotation;
import com.gardenor.blitz.webrtc.ViERenderer;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.StoragePaths;
import com.gardenor.dasheng.util.AudioUtils;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.LogUtil2;
import com.gardenor.dasheng.view.floatpopview.FloatPopView;

/**
 * blitz 8.x
 * 
 */
public class BlitzSdk8Wrapper extends BlitzSdkWrapper implements EngineEventHandler {

    private static final String TAG = "BlitzSdk8Wrapper";
    /**
     * Created lazily by getInstance() on first use and returned on every later call.
     */
    private static BlitzSdk8Wrapper mInstance;
    private MediaStatistics mStatistics;

    /**
     * Set by the static block below. loginInternal checks it before touching any native engine
     * call.
     */
    private static boolean CLIB_LOADED = false;

    // c++ 库加载
    static {
        try {
            // 这里三方库版本不同需要重新检查，他们是依赖关系

            System.loadLibrary("c++_shared");
            System.loadLibrary("blitz");
            CLIB_LOADED = true;
        } catch (UnsatisfiedLinkError e) {

            e.printStackTrace();
            // If either library fails to load, the flag stays false. Login then reports failure
            // instead of calling into the engine.
            CLIB_LOADED = false;
        }
    }

    public static BlitzSdk8Wrapper getInstance() {

        if (mInstance == null) {
            mInstance = new BlitzSdk8Wrapper();
        }
        return mInstance;
    }

    @Override
    protected void loginInternal(Context context) {
        // Without the native libraries every MediaEngine call would throw. So login reports -1
        // through message 996, records the failure and returns early.
        if (!CLIB_LOADED) {
            notifySdkInit(-1);
            LogUtil.log("blitz c++ lib load failed" + AppConfig.appVersion + " release : " + Build.VERSION.RELEASE);
            recordSDKData("1");
            return;
        }
        // 1.初始化MediaEngine；
        // 2.设置sdk版本号；
        // 3.初始化sdk
        int initCode = MediaEngine.Init(this);
        int useCode = MediaEngine.UseSdk((short) 8);

        EngineConfig config = new EngineConfig();
        config.setTrace(StoragePaths.logDir + "acme.log");
        config.setUserId(mUid);
        int sdkCode = MediaEngine.InitializeSdk(config, context);
        // A nonzero code from any of the three steps is reported as one -1. Execution still
        // continues to the logging and permission checks below.
        if (initCode != 0 || useCode != 0 || sdkCode != 0) {
            // 告诉应用 初始化失败
            notifySdkInit(-1);
            recordSDKData("1");
        }

        LogUtil.log("appVersion: " + AppConfig.appVersion + " userId:" + AppConfig.userId);
        FloatPopView.getInstance().log("appVersion: " + AppConfig.appVersion + " userId:" + AppConfig.userId);
        // The log labels show the array order: [0] media volume, [1] call volume, [2] system
        // volume.
        int[] volumes = AudioUtils.getAudioVolumes(context);
        FloatPopView.getInstance().log("媒体音量: " + volumes[0] + " 电话音量:" + volumes[1] + " 系统音量:" + volumes[2]);
        LogUtil.log("musicv: " + volumes[0] + " callV:" + volumes[1] + " sysV:" + volumes[2]);
        // Runtime permission checks exist only from API 23. On older versions the check is skipped
        // and ChatUtils.init is called directly with the UI handler.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionGranted(context);
        } else {
            ChatUtils.init(mUIHandler);
        }

        String model = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        LogUtil.log(
                String.format("%s blitz8 version :%s 初始化 initCode : %s  useCode : %s sdkCode : %s", model, MediaEngine.GetVersion(),
                        initCode, useCode, sdkCode));
        FloatPopView.getInstance().log(
                String.format("%s blitz8 version :%s 初始化 initCode : %s  useCode : %s sdkCode : %s", model, MediaEngine.GetVersion(),
                        initCode, useCode, sdkCode));
    }

    /**
     * Message 996 carries the init result in arg1. handleEngineInit sends the same message code
     * with the engine's own result, so the handler sees local -1 failures and engine results
     * alike.
     */
    private void notifySdkInit(int result) {
        Message message = mUIHandler.obtainMessage(996);
        message.arg1 = result;
        message.sendToTarget();
    }

    /**
     * Only the record and camera results are passed on to sendPremissionResult. The storage flags
     * are only logged. Any exception leaves the flags false and skips the result message entirely.
     */
    private void checkPermissionGranted(Context context) {
        boolean cameraGranted = false;
        boolean recordGranted = false;
        boolean readSdGranted = false;
        boolean writeSdGranted = false;
        try {
            Context appContext = context.getApplicationContext();
            cameraGranted = PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            recordGranted = PermissionChecker.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED;
            readSdGranted = PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            writeSdGranted = PermissionChecker.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;

            LogUtil.log(String.format("permissionChecker  camera : %s record : %s readSd :  %s  writeSd : %s", cameraGranted,
                    recordGranted, readSdGranted, writeSdGranted));
            FloatPopView.getInstance().log(
                    String.format("权限检查  相机 : %s 录音 : %s sd卡读 :  %s  sd卡写 : %s", cameraGranted, recordGranted, readSdGranted,
                            writeSdGranted));

            sendPremissionResult(recordGranted, cameraGranted);
        } catch (Exception e) {
            // 权限检测失败还不如走到blitz层
        }
    }

    @Override
    protected void joinSessionInternal(String sessionId) {

        SessionSettingArray array = new SessionSettingArray();

        // The session is entered with an empty settings array. Success or failure is not returned
        // here; it arrives later as an EngineSessionStateEvent handled by handleEngineState.
        MediaEngine.SDK().EnterSession(sessionId, array);
    }

    @Override
    protected SurfaceView localRenderInternal(Context context) {
        return ViERenderer.CreateLocalRenderer(context);
    }

    @Override
    protected SurfaceView remoteRenderInternal(Context context) {
        return ViERenderer.CreateRemoteRenderer(context, true);

    }

    @Override
    protected void openCameraInternal() {
        // 开启摄像头，使用最后一个摄像头设备
        DeviceInfoArray array = new DeviceInfoArray();
        MediaEngine.SDK().GetCameraDevices(array);
        // With 2 devices the index becomes 1. With no devices it stays 0, and that index is still
        // passed to SetCameraDevice.
        int index = 0;
        if (array.size() > 0) {
            index = (int) array.size() - 1;
        }
        MediaEngine.SDK().SetCameraDevice(index);
        int openCode = MediaEngine.SDK().OpenCamera();
        int startCode = MediaEngine.SDK().StartPreview(mLocalView);

        // 设置视频角度 横屏
        MediaEngine.SDK().SetVideoRotation(VideoRotation.VideoRotation_LandscapeLeft);
        // Message 1001 signals that the preview started, and -1 signals failure. The landscape
        // rotation above is applied in either case.
        if (openCode == 0 && startCode == 0) {
            mUIHandler.sendEmptyMessage(1001);
        } else {
            mUIHandler.sendEmptyMessage(-1);
        }
        LogUtil.log("blitz8摄像头开始预览 : openCode : " + openCode + " startCode : " + startCode);
        FloatPopView.getInstance().log("blitz8摄像头开始预览 : openCode : " + openCode + " startCode : " + startCode);
    }

    @Override
    protected void closeCameraInternal() {
        MediaEngine.SDK().StopPreview();
        MediaEngine.SDK().CloseCamera();
        // Message 1002 is sent after both stop calls, whatever they returned.
        mUIHandler.sendEmptyMessage(1002);
        LogUtil.log("blitz8摄像头停止预览");
        FloatPopView.getInstance().log("blitz8摄像头停止预览");

    }

    /**
     * 开启远程视频渲染
     */
    @Override
    protected int openVideoInternal() {
        int code = 0;
        // When no remote user is stored yet, nothing is rendered, no 1003 message is sent, and 0
        // is returned.
        if (TextUtils.isEmpty(mRemoteUid)) {
            code = 0;
        } else {
            // 防止开出两个渲染 停掉 再开;
            try {
                // The exception is ignored because there may be no running render to stop.
                MediaEngine.SDK().StopRender(mRemoteUid);
            } catch (Exception e) {
            }
            code = MediaEngine.SDK().StartRender(mRemoteUid, mVideoView);
            // A negative code gets exactly one retry, and the retry's result is what gets
            // returned.
            if (code < 0) {
                code = MediaEngine.SDK().StartRender(mRemoteUid, mVideoView);
            }
            // Message 1003 is sent whether or not StartRender succeeded. Callers must check the
            // returned code to know the outcome.
            mUIHandler.sendEmptyMessage(1003);
            LogUtil.log("blitz8远程视频开始渲染 code = " + code);
            FloatPopView.getInstance().log("blitz8远程视频开始渲染 code = " + code);
        }
        return code;
    }

    @Override
    protected void closeVideoInternal(String remoteUid) {
        try {
            MediaEngine.SDK().StopRender(remoteUid);
        } catch (Exception e) {
        }
        // Message 1004 is sent even if StopRender threw.
        mUIHandler.sendEmptyMessage(1004);
        LogUtil.log("blitz8远程视频关闭");
        FloatPopView.getInstance().log("blitz8远程视频关闭");

    }

    @Override
    protected int openMicInternal() {

        // Audio and voice-level events are switched on before the mic opens. The mic's return code
        // is passed back unchanged.
        MediaEngine.SDK().EnableAudioEvent(true);

        MediaEngine.SDK().EnableVoiceLevelEvent(true);
        return MediaEngine.SDK().OpenMic();
    }

    @Override
    protected int closeMicInternal() {
        return MediaEngine.SDK().CloseMic();
    }

    @Override
    protected void setSpeakerStatusInternal(boolean opened) {

        // This guard lets callers set the speaker state before the SDK exists, or after it is
        // gone, without a crash.
        if (MediaEngine.SDK() != null) {
            // true 外放 false 内放
            MediaEngine.SDK().SetLoudSpeakerStatus(opened);
        }
    }

    @Override
    protected void terminateSdk() {
        // Shutdown mirrors init in reverse: leave the session first, then TerminateSdk, then
        // UnInit. Each phase's duration is logged separately.
        long begin = System.currentTimeMillis();
        if (MediaEngine.SDK() != null) {

            // 离开房间
            MediaEngine.SDK().LeaveSession();

            FloatPopView.getInstance().log("blitz8 离开房间 time：" + (System.currentTimeMillis() - begin));
            LogUtil.log("blitz8 leaveSession over time ---->" + (System.currentTimeMillis() - begin));
        }
        long terminateBegin = System.currentTimeMillis();
        // 终止SDK
        MediaEngine.TerminateSdk();
        MediaEngine.UnInit();
        LogUtil.log("blitz8 TerminateSdk over time ---->" + (System.currentTimeMillis() - terminateBegin));
        FloatPopView.getInstance().log("blitz8退出 time : " + (System.currentTimeMillis() - terminateBegin));
    }

    /**
     * values needs at least three slots, filled as [0] audio server RTT, [1] upload loss and [2]
     * download loss. If the SDK is null, values is left untouched. mStatistics is created once and
     * reused on later calls.
     */
    @Override
    protected void getStatisticsInternal(int[] values) {
        if (mStatistics == null) {
            mStatistics = new MediaStatistics();
        }
        if (MediaEngine.SDK() != null) {
            MediaEngine.SDK().GetMediaStatistics(mStatistics);
            values[0] = mStatistics.getAudioServerRtt();
            values[1] = mStatistics.getAudioServerUpPlr();
            values[2] = mStatistics.getAudioServerDownPlr();
        }
    }

    @Override
    protected String getSDKVersionInternal() {
        return MediaEngine.GetVersion();
    }

    // BLITZ SDK EVENT CALLBACK
    @Override
    public void onMediaEngineEvent(EngineEvent engineEvent) {

        // Only four event types are handled. Any other EngineEvent is silently ignored. ALR events
        // are forwarded whole as the obj of message 999.
        if (engineEvent instanceof EngineMediaPublishStatusEvent) {            
            handleEnginePublishState((EngineMediaPublishStatusEvent) engineEvent);
        } else if (engineEvent instanceof EngineSessionStateEvent) {
            
            handleEngineState((EngineSessionStateEvent) engineEvent);
        } else if (engineEvent instanceof EngineInitializeEvent) {
            handleEngineInit((EngineInitializeEvent) engineEvent);
        } else if (engineEvent instanceof EngineALREvent) {
            EngineALREvent event = (EngineALREvent) engineEvent;
            Message message = mUIHandler.obtainMessage(999);
            message.obj = event;
            message.sendToTarget();
        }
    }

    private void handleEngineInit(EngineInitializeEvent initializeEvent) {
        Message message = mUIHandler.obtainMessage(996);
        message.arg1 = initializeEvent.getCode();
        message.sendToTarget();
    }

    /**
     * Bit 2 of mFlag marks "inside a session". It is set on ENTERED and cleared on ERROR and
     * LEAVE. For example, mFlag 1 becomes 3 on entry and returns to 1 on leave, with no other bit
     * changed.
     */
    private void handleEngineState(EngineSessionStateEvent engineState) {
        SessionState state = engineState.getNewState();
        if (state == SessionState.SESSION_STATE_ENTERED) {
            // 标记已进入房间
            mFlag |= 2;
            // Message 997 reports the join result, with arg1 = 1 for entered and 0 for error. A
            // leave is reported separately as message 998.
            Message message = mUIHandler.obtainMessage(997);
            message.arg1 = 1;
            message.sendToTarget();
            // 设置扬声器模式
            setLoudSpeakerStatus(mLoudSpeakerState);
            // 推送本地视频并开启麦克风
            publishSelfVideo();
            openMic();
            LogUtil.log("blitz8进入教室成功");
            FloatPopView.getInstance().log("blitz8进入教室成功");
        } else if (state == SessionState.SESSION_STATE_ERROR) {
            mFlag &= ~2;
            Message message = mUIHandler.obtainMessage(997);
            message.arg1 = 0;
            message.sendToTarget();
            LogUtil.log("blitz8进入教室失败");
            FloatPopView.getInstance().log("blitz8进入教室失败");
        } else if (state == SessionState.SESSION_STATE_LEAVE) {
            mFlag &= ~2;
            // 用户离开房间
            mUIHandler.obtainMessage(998).sendToTarget();
            LogUtil.log("blitz8离开教室");
        } else {
            LogUtil2.log(TAG, "blitz8 other event not handle");
        }
    }

    private void handleEnginePublishState(EngineMediaPublishStatusEvent publishEvent) {
        // Events about this client's own user are dropped, so mRemoteUid only ever holds another
        // participant.
        if (TextUtils.equals(publishEvent.getUserId(), mUid)) {
            Log.e(TAG, "ourself publish video ingore");
            return;
        }

        if (publishEvent.getAction() == MediaPublishStatus.MediaPublishStatusStart) {
            // 收到通知，用户开启了视频
            if (publishEvent.getType() == MediaType.MediaType_Video) {
                // Each new remote video start replaces mRemoteUid, so only the most recent
                // publisher is tracked and rendered.
                mRemoteUid = publishEvent.getUserId();
                Log.e(TAG, mRemoteUid + " publish video start");
                this.publishChannelVideo();
            }
        } else if (publishEvent.getAction() == MediaPublishStatus.MediaPublishStatusStop) {
            // 收到通知，用户关闭了视频
            if (publishEvent.getType() == MediaType.MediaType_Video
                    && TextUtils.equals(publishEvent.getUserId(), mRemoteUid)) {
                Log.e(TAG, mRemoteUid + " publish video stop");
                this.closeChannelVideo();
                // Cleared only when the stop comes from the user stored.
                mRemoteUid = null;
            }
        }
    }
}
