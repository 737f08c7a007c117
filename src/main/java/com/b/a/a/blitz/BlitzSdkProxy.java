/*
 * Adapts a native media engine to the app's SdkEngine contract and turns the engine's callbacks
 * into SdkEvent objects posted on the default EventBus. joinSession starts the engine and stores
 * the user id, live flag and sdk type. setChannelId then uses those fields to choose a mode and
 * enter a session. When the engine reports the session as entered, handleSessionState applies the
 * speaker flag, opens the mic and starts the camera. The media methods act only while an engine
 * exists; otherwise they do nothing or return -1. release clears every field except statistics, so
 * joinSession can run again.
 */
package com.b.a.a.blitz;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.gardenor.blitz.AVMode;
import com.gardenor.blitz.DeviceInfo;
import com.gardenor.blitz.DeviceInfoArray;
import com.gardenor.blitz.EngineALREvent;
import com.gardenor.blitz.EngineConfig;
import com.gardenor.blitz.EngineEvent;
import com.gardenor.blitz.EngineEventHandler;
import com.gardenor.blitz.EngineFirstPictureEvent;
import com.gardenor.blitz.EngineInitializeEvent;
import com.gardenor.blitz.EngineLiveUrlUpdateEvent;
import com.gardenor.blitz.EngineMediaPublishStatusEvent;
import com.gardenor.blitz.EngineNoPictureEvent;
import com.gardenor.blitz.EngineSessionStateEvent;
import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.MediaPublishStatus;
import com.gardenor.blitz.MediaStatistics;
import com.gardenor.blitz.MediaType;
import com.gardenor.blitz.SessionSettingArray;
import com.gardenor.blitz.SessionState;
import com.gardenor.blitz.Setting;
import com.gardenor.blitz.SurfaceViewFactory;
import com.gardenor.blitz.VideoRotation;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Passes itself to MediaEngine.Init in joinSession, so every engine callback arrives in
 * onMediaEngineEvent on this same instance.
 */
public class BlitzSdkProxy extends SdkEngine implements EngineEventHandler {

    private final static String TAG = "BlitzSdkProxy";
    /**
     * Null until joinSession reaches MediaEngine.SDK(), and null again after release; nearly every
     * method checks it first.
     */
    private MediaEngine engine;
    private String userId;
    private boolean liveMode;
    /**
     * Holds the usdSdk value given to joinSession; setChannelId branches on 12, startRender and
     * stopRender branch on 8, and 0 means unset.
     */
    private int sdkType;
    /**
     * Kept even while no engine exists, so handleSessionState can apply it on entry; release
     * resets it to true.
     */
    private boolean speakerOn = true;//默认外放
    /**
     * Created on the first getAudioStatistics call and refilled on every later call.
     */
    private MediaStatistics statistics;
    /**
     * Set by createLocalView and read by startCamera, which skips all camera work while it is
     * null.
     */
    private SurfaceView localView;
    /**
     * The media server used while debugging is on; runs and tests point it at this machine.
     */
    public static String debugLbs = "203.0.113.10:8001";

    @Override
    public SurfaceView createView(Context context) {
        // Each call builds a new remote renderer and keeps no reference to it; callers hand it
        // back through startRender.
        return SurfaceViewFactory.CreateRemoteRenderer(context, true);
    }

    @Override
    public SurfaceView createLocalView(Context context) {
        // Only the latest local renderer is kept; a second call replaces the one startCamera
        // previews into.
        localView = SurfaceViewFactory.CreateLocalRenderer(context);
        return localView;
    }

    @Override
    public void joinSession(Context context, boolean isLiveMode, String uid, int usdSdk) {
        // Blocks the calling thread for one second before any setup; an interrupt only prints the
        // trace and setup carries on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.logClass("loginInternal useSdk : " + usdSdk + " uid = " + uid);
        // A zero sdk type or an empty uid ends the join with a failed EVENT_READY (-1) and leaves
        // engine null, so later calls do nothing.
        if (usdSdk == 0 || TextUtils.isEmpty(uid)) {
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_READY, -1));
            return;
        }
        sdkType = usdSdk;
        userId = uid;
        liveMode = isLiveMode;
        // Both codes are kept and checked together after InitializeSdk, so a failure here does not
        // stop the later steps.
        int initRet = MediaEngine.Init(this);
        int useSdkRet = MediaEngine.UseSdk((short) usdSdk);

        EngineConfig cfg = new EngineConfig();
        long sessionKey = AppState.buildSessionKey();
        File file = LogUtil.getLogDir();
        if (file != null) {
            // For example, log dir /x/logs and session key 42 give the trace path /x/logs/42; with
            // no log directory no trace is set.
            String tracePath = file.getAbsolutePath() + "/" + sessionKey;
            cfg.setTrace(tracePath);
        }

        cfg.setUserId(userId);

        // Only when the debug flag is on is the Lbs setting replaced with debugLbs.
        if (ConfigDebugActivity.DebugConfig.debugEnabled) {
            cfg.setLbs(debugLbs);
        }

        int initSdkRet = MediaEngine.InitializeSdk(cfg, context);
        // Any non-zero code posts a failed EVENT_READY, but execution falls through and still
        // fetches the engine; the engine's own result comes later as EngineInitializeEvent.
        if (initRet != 0 || useSdkRet != 0 || initSdkRet != 0) {
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_READY, -1));
        }

        // These flags are set on each join; release drops the engine, so the next join sets them
        // again.
        engine = MediaEngine.SDK();
        engine.EnableRenderEvent(true);
        engine.EnableAudioEvent(true);
        engine.EnableVoiceLevelEvent(true);
    }

    @Override
    public void setChannelId(String channelId) {
        if (engine == null) {
            return;
        }
        SessionSettingArray settingArray = new SessionSettingArray();
        // In live mode, sdkType 12 adds roomtype=liveroom instead of changing mode, and other
        // types switch to AV_MODE_LIVE; outside live mode only non-12 types switch to
        // AV_MODE_REALTIME, so type 12 keeps its current mode.
        if (liveMode) {
            if (sdkType == 12) {
                Setting setting = new Setting();
                setting.setKey("roomtype");
                setting.setValue("liveroom");
                settingArray.add(setting);
                LogUtil.logClass("joinSessionInternal settingArray.add(Setting)");
            } else {
                engine.ChangeMode(AVMode.AV_MODE_LIVE);
            }
        } else if (sdkType != 12) {
            engine.ChangeMode(AVMode.AV_MODE_REALTIME);
        }

        // EnableActv=1 is added in every case, after any roomtype setting.
        Setting setting = new Setting();
        setting.setKey("EnableActv");
        setting.setValue("1");
        settingArray.add(setting);

        // Mic, speaker and camera are not touched here; handleSessionState sets them up once the
        // engine reports SESSION_STATE_ENTERED.
        engine.EnterSession(channelId, settingArray);
    }

    @Override
    public void leaveSession() {
        if (engine == null) {
            return;
        }
        // Leaves only the session; the engine stays initialized, unlike release.
        engine.LeaveSession();
    }

    @Override
    public void startCamera() {
        if (engine == null || localView == null) {
            return;
        }
        DeviceInfoArray deviceInfoArray = new DeviceInfoArray();
        engine.GetCameraDevices(deviceInfoArray);
        int size = (int) deviceInfoArray.size();
        // Picks the first device whose display name contains "front" and uses its own index, not
        // the loop position; empty names are skipped. Devices [back(0), front(1)] give 1, and
        // [back(0)] alone falls back to 0.
        int cameraId = 0;
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = deviceInfoArray.get(i);
            String displayName = deviceInfo.getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                continue;
            }
            if (displayName.contains("front")) {
                cameraId = deviceInfo.getIndex();
                break;
            }
        }
        engine.SetCameraDevice(cameraId);
        LogUtil.logClass("blitz8摄像头" + "camera size : " + size
                + " deviceId = " + cameraId);
        int openCamera = engine.OpenCamera();
        int startPreview = engine.StartPreview(localView);
        // 强制切换为横屏
        engine.SetVideoRotation(VideoRotation.VideoRotation_LandscapeLeft);
        // EVENT_VIEW_ADDED is posted only when OpenCamera and StartPreview both return 0;
        // otherwise only the log shows the codes. The rotation above is set either way.
        if (openCamera == 0 && startPreview == 0) {
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_VIEW_ADDED, localView));
        }
        LogUtil.logClass("blitz8摄像头开始预览 : openCode : " + openCamera
                + " startCode : " + startPreview);
    }

    @Override
    public void stopCamera() {
        if (engine == null) {
            return;
        }
        // Preview stops before the camera closes; EVENT_VIEW_REMOVED is posted whatever these
        // return, carrying localView even if it is null.
        engine.StopPreview();
        engine.CloseCamera();
        LogUtil.logClass("blitz8摄像头停止预览");
        EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_VIEW_REMOVED, localView));
    }

    @Override
    public int startRender(String uid, SurfaceView sv) {
        if (engine == null) {
            return -1;
        }

        int i = -1;
        // Live rendering is used only for sdkType 8 in live mode, and stopRender must take the
        // same branch. Any render already running for the uid is stopped first, so a repeat call
        // restarts it.
        if (liveMode && sdkType == 8) {
            engine.StopLiveRender(uid);
            i = engine.StartLiveRender(uid, sv);
        } else {
            engine.StopRender(uid);
            i = engine.StartRender(uid, sv);
        }

        LogUtil.logClass("openVideoInternal uid：" + uid + " code：" + i + " liveMode:" + liveMode);
        // Any non-negative code counts as success and posts EVENT_RENDER_START with userId and sv
        // keys; a negative code is only returned.
        if (i >= 0) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("userId", uid);
            map.put("sv", sv);
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_RENDER_START, map));
        }

        return i;
    }

    /**
     * 停止渲染
     */
    @Override
    public void stopRender(String uid, SurfaceView sv) {
        if (engine == null) {
            return;
        }

        LogUtil.log("blitz", "closeVideoInternal 关闭视频");
        if (liveMode && sdkType == 8) {
            engine.StopLiveRender(uid);
        } else {
            engine.StopRender(uid);
        }

        LogUtil.log("blitz", "closeVideoInternal uid:" + uid + " livemode:" + liveMode);
        // EVENT_RENDER_STOP is posted without checking the stop calls, with the same userId and sv
        // keys as the start event.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("userId", uid);
        map.put("sv", sv);
        EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_RENDER_STOP, map));
    }

   @Override
    public int openMic() {
        if (engine == null) {
            return -1;
        }
        // Returns the engine's own code; the -1 above only means there is no engine.
        return engine.OpenMic();
    }

    @Override
    public int closeMic() {
        if (engine == null) {
           return -1;
        }
        return engine.CloseMic();
    }

    @Override
    public void setLoudSpeaker(boolean loudSpeaker) {
        // Stored before the engine check, so a choice made before joining still takes effect when
        // handleSessionState reapplies it on entry.
        speakerOn = loudSpeaker;
        if (engine == null) {
            return;
        }
        engine.SetLoudSpeakerStatus(loudSpeaker);
    }

    @Override
    public void release() {
        if (engine != null) {
            // stopCamera posts EVENT_VIEW_REMOVED before the session is left.
            stopCamera();
            engine.LeaveSession();
            LogUtil.logClass("blitz leaveSession");
        }

        engine = null;
        userId = null;
        liveMode = false;
        sdkType = 0;
        localView = null;
        speakerOn = true;
        // TerminateSdk and UnInit run even when no engine was created, for example after a join
        // that ended early.
        MediaEngine.TerminateSdk();
        MediaEngine.UnInit();
        LogUtil.logClass("blitz TerminateSdk");
    }

    @Override
    public void getAudioStatistics(int[] result) {
        // result must have at least three slots: [0] gets the audio server RTT, [1] the up Plr and
        // [2] the down Plr. With no engine the array is left unchanged.
        if (statistics == null) {
            statistics = new MediaStatistics();
        }

        if (engine != null) {
            engine.GetMediaStatistics(statistics);

            result[0] = statistics.getAudioServerRtt();
            result[1] = statistics.getAudioServerUpPlr();
            result[2] = statistics.getAudioServerDownPlr();
        }
    }

    @Override
    public void onMediaEngineEvent(EngineEvent engineEvent) {
        // The first matching subclass wins; EngineNoPictureEvent is only logged, and events of any
        // other type are dropped.
        if (engineEvent instanceof EngineMediaPublishStatusEvent) {
            handlePublishStatus((EngineMediaPublishStatusEvent) engineEvent);
        } else if (engineEvent instanceof EngineSessionStateEvent) {
            handleSessionState((EngineSessionStateEvent) engineEvent);
        } else if (engineEvent instanceof EngineInitializeEvent) {
            EngineInitializeEvent event = (EngineInitializeEvent) engineEvent;
            // The engine's init code is forwarded unchanged as the EVENT_READY value.
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_READY, event.getCode()));
        } else if (engineEvent instanceof EngineFirstPictureEvent) {
            EngineFirstPictureEvent event = (EngineFirstPictureEvent) engineEvent;
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_USER_UPDATE, event.getUserId()));
            LogUtil.log("EngineEvent", "blitz receive first picture");
        } else if (engineEvent instanceof EngineNoPictureEvent) {
            LogUtil.log("EngineEvent", "blitz can't receive video data");
        } else if (engineEvent instanceof EngineALREvent) {
            EngineALREvent event = (EngineALREvent) engineEvent;
            // Posted as EVENT_USER_LEVEL with level and userId keys.
            ArrayMap<String, Object> data = new ArrayMap<>();
            data.put("level", event.getLevel());
            data.put("userId", event.getUserId());
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_USER_LEVEL, data));
        } else if (engineEvent instanceof EngineLiveUrlUpdateEvent) {
            handleLiveUrlUpdate((EngineLiveUrlUpdateEvent) engineEvent);
        }
    }

    private void handleSessionState(EngineSessionStateEvent engineEvent) {
        SessionState state = engineEvent.getNewState();
        if (state == SessionState.SESSION_STATE_ENTERED) {
            // On entering: re-apply the stored loudspeaker flag, open the mic (openMic calls
            // OpenMic), then start the camera. The camera starts only if createLocalView ran
            // first.
            setLoudSpeaker(speakerOn);
            openMic();
            startCamera();
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_SESSION, 1));
            LogUtil.logClass("blitz8进入教室成功");
        } else if (state == SessionState.SESSION_STATE_ERROR) {
            // An error posts EVENT_SESSION with 0, entry posts 1, leaving posts EVENT_LEAVE with
            // no payload, and other states are only logged.
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_SESSION, 0));
            LogUtil.logClass("blitz8 session error");
        } else if (state == SessionState.SESSION_STATE_LEAVE) {
            EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_LEAVE, null));
            LogUtil.logClass("blitz8离开教室");
        } else {
            LogUtil.log(TAG, "blitz8 other event not handle:" + state.toString());
        }
    }

    private void handlePublishStatus(EngineMediaPublishStatusEvent engineEvent) {
        // Publish events for our own userId are ignored, so link-state events from this path only
        // describe other users.
        if (TextUtils.equals(engineEvent.getUserId(), userId)) {
            LogUtil.log(TAG, "ourself publish video ingore");
            return;
        }
        String uid = engineEvent.getUserId();
        boolean isActv = engineEvent.getActv();
        // Only video start and stop change the link state; other media types and actions produce
        // no event.
        if (engineEvent.getAction() == MediaPublishStatus.MediaPublishStatusStart) {
            if (engineEvent.getType() == MediaType.MediaType_Video) {
                LogUtil.log("blitz", "handleEnginePublishState start uid：" + uid);
                notifyUserLinked(uid, true, isActv);
            }
        } else if (engineEvent.getAction() == MediaPublishStatus.MediaPublishStatusStop) {
            if (engineEvent.getType() == MediaType.MediaType_Video) {
                LogUtil.log("blitz", "handleEnginePublishState stop uid：" + uid);
                notifyUserLinked(uid, false, isActv);
            }
        }
    }

    private void notifyUserLinked(String uid, boolean isLinked, boolean isActv) {
        // Link-state payload keys are userId, linked and isActv; live-url updates reuse them with
        // isActv false.
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("userId", uid);
        data.put("linked", isLinked);
        data.put("isActv", isActv);
        EventBus.getDefault().post(new SdkEvent(SdkEvent.EVENT_LINK_STATE, data));
    }

    private void handleLiveUrlUpdate(EngineLiveUrlUpdateEvent engineEvent) {
        LogUtil.log("blitz", "handleEngineUrlUpdate 开始直播事件的处理");
        String url = engineEvent.getUrl();
        if (url.isEmpty()) {
            LogUtil.log("blitz", "handleEngineUrlUpdate url 为空");
            return;
        }
        try {
            // The url field holds JSON, for example {"url":"u","user_id":"7","action":"start"};
            // getString throws if a key is missing, and the catch below absorbs that.
            JSONTokener jsonParser = new JSONTokener(url);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String liveStreamUrl = jsonObject.getString("url");
            String uid = jsonObject.getString("user_id");
            String action = jsonObject.getString("action");
            LogUtil.log("blitz", "handleEngineUrlUpdate 返回的url：" + liveStreamUrl + " uid:" + uid );
            if (TextUtils.isEmpty(action)
                    || TextUtils.isEmpty(uid)
                    || TextUtils.isEmpty(liveStreamUrl)) {
                return;
            }
            // Any action other than "start", ignoring case, counts as a stop. On start the link
            // notice comes before StartLive; on stop StopLive runs before the unlink notice.
            if (action.equalsIgnoreCase("start")) {
                LogUtil.log("blitz", "handleEngineUrlUpdate 开始直播 userId = " + uid);
                if (isTeacherUid(uid)) {
                    notifyUserLinked(uid, true, false);
                }
                if (engine != null) {
                    engine.StartLive(uid, liveStreamUrl);
                }
            } else {
                LogUtil.log("blitz", "handleEngineUrlUpdate 结束直播");
                if (engine != null) {
                    engine.StopLive(uid);
                }
                if (isTeacherUid(uid)) {
                    notifyUserLinked(uid, false, false);
                }
            }
        } catch (Exception e) {
            // Parse errors, missing keys or a non-object value end here with only a stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public void setLiveMode(boolean live) {
        // Only switches the AV mode; the speakerOn field is not touched. It returns early when
        // the mode already matches, and liveMode changes only if an engine exists.
        if (liveMode == live) {
            return;
        }
        if (engine == null) {
            return;
        }
        if (live) {
            engine.ChangeMode(AVMode.AV_MODE_LIVE);
            LogUtil.log("blitz", "changeMode 切换为直播");
        } else {
            engine.ChangeMode(AVMode.AV_MODE_REALTIME);
            LogUtil.log("blitz", "changeMode 切换为实时");
        }
        // Updated after ChangeMode, whatever that call returns.
        liveMode = live;
    }

    @Override
    public void stopUserAudio(String userId) {
        if(engine != null){
            // Hands the user id to ActvResourceList; with no engine the call has no effect.
            engine.ActvResourceList(userId);
        }
    }

    @Override
    public void setUserVolume(String userId,int volume) {
        if(engine != null){
            // The volume is passed through unchanged, with no range check here.
            engine.ActvAIPlay(userId, volume);
        }
    }
    @Override
    public void setUserMuted(String userId, boolean muted) {//设置暂停
        if(engine != null){
            // The muted flag goes straight to ActvAISetPause, so true pauses and false resumes.
            engine.ActvAISetPause(userId, muted);
        }
    }
    @Override
    public void stopUserVideo(String userId) {
        if(engine != null){
            // Hands the user id to ActvAIStop; with no engine the call has no effect.
            engine.ActvAIStop(userId);
        }
    }

}
