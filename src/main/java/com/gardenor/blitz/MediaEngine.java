package com.gardenor.blitz;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceView;

import com.gardenor.blitz.util.BlitzLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Entry point and registry for media SDKs. Static methods select one SDK at a time and hold it in
 * nowSdk. Instance methods are the per-SDK API. Every static call except GetVersion and CurrentSDK
 * depends on Init having succeeded or on a prior UseSdk.
 */
public abstract class MediaEngine {
    /**
     * Id that CurrentSDK reports when this SDK is selected. SurfaceViewFactory compares against it
     * to choose the renderer type.
     */
    static final int AGORA_SDK_TYPE = 12;
    static private boolean       isInited = false;
    /**
     * Returned by SDK() whenever nothing is selected, so callers never get null from SDK().
     */
    static private SimulatorEngineImpl simuSdk = new SimulatorEngineImpl();
    /**
     * Keyed by the same id as UseSdk, widened to int. Ids are consulted only when ACME.UseSdk
     * rejects them.
     */
    static private HashMap<Integer, MediaEngine> externalSdks = new HashMap<Integer, MediaEngine>();
    static private MediaEngine nowSdk = null;
    /**
     * Stays 0 until the first successful UseSdk. It changes only when UseSdk succeeds.
     */
    static private short       nowSdkId = 0;
    static private boolean    useExternalSdk = false;
    static private EngineEventListenerWrapper wrapper = null;

    static final private String GLOBAL_TAG = "ACME";

    /**
     * Drops any previously selected SDK, so UseSdk must be called again after every Init.
     */
    private static int CreateAllEngine(EngineEventListenerWrapper wrapper) {
        ACME.Init(wrapper);
        nowSdk = null;

        return 0;
    }

    /**
     * Clears external registrations before ACME.UnInit and leaves no SDK selected, so SDK() falls
     * back to the simulator.
     */
    private static int DeleteAllEngine() {
        if(!externalSdks.isEmpty()) externalSdks.clear();
        ACME.UnInit();
        nowSdk = null;

        return 0;
    }

    public static String GetVersion() {
        return ACMEJNI.MediaEngine_GetVersion();
    }

    /**
     * Init engine
     * @param listener listener instance to process callbacks or events
     * @return SuccessCode<br/>
     * 0 : Success<br/>
     * ErrorCode<br/>
     * -1 : Failed<br/>
     */
    public static int Init(EngineEventHandler listener) {
        // Nothing is touched when the native library is not loaded: no wrapper, no logger, and
        // isInited stays false.
        if(!ACMEJNI.CLIB_LOADED)
            return -1;

        // The wrapper is built before CreateAllEngine because ACME.Init receives it.
        wrapper = new EngineEventListenerWrapper(listener);

        CreateAllEngine(wrapper);

        BlitzLogger.init(4, true);

        // Set last, so an early return above leaves the engine uninitialized.
        isInited = true;
        return 0;
    }

    /**
     * UnInit engine
     */
    public static void UnInit() {
        // Repeated or premature calls are no-ops, and the logger is not de-initialized twice.
        if(!isInited)
            return;

        DeleteAllEngine();
        isInited = false;

        // The logger is shut down only after the engines, so it stays open while they are torn
        // down.
        BlitzLogger.deInit();
    }

    /**
     * Supported Sdks.<br/>
     * @param sdks receives the supported sdk ids
     */
    public static void SupportedSDKs(UInt8Array sdks) {
        // Leaves sdks untouched before Init.
        if(!isInited) return;

        // ACME fills its own ids first. External ids follow in HashMap order, which is
        // unspecified. Each is narrowed to short to match UseSdk.
        ACME.SupportedSDKs(sdks);

        for (Integer sdkId : externalSdks.keySet()) {
            sdks.add(sdkId.shortValue());
        }
    }

    /**
     * Select sdk to use
     * Note: Initialized sdk will be terminated
     * @param sdk selected sdk id
     * @return SuccessCode<br/>
     * 0 : Success<br/>
     * ErrorCode<br/>
     * -1 : Failed<br/>
     */
    public static int UseSdk(short sdk) {
        // Every path that returns -1 leaves nowSdk and nowSdkId as they were.
        if(!isInited)
            return -1;

        // Built-in SDKs win. An external id equal to one that ACME accepts is never reached.
        if(0 == ACME.UseSdk(sdk)) {
            // Only an external SDK is terminated here. Switching from one built-in SDK to another
            // is left to ACME.UseSdk.
            if(useExternalSdk && null != nowSdk) {
                nowSdk.Terminate();
                nowSdk = null;
            }

            nowSdk = ACME.SDK();
            useExternalSdk = false;
        } else if (externalSdks.containsKey((int)sdk))
        {
            // Any current SDK, built-in or external, is terminated before an external one takes
            // over.
            if(null != nowSdk) {
                nowSdk.Terminate();
                nowSdk = null;
            }

            nowSdk = externalSdks.get(Integer.valueOf(sdk));
            // External SDKs receive the same identify key that ACME reports, before InitializeSdk
            // runs.
            nowSdk.SetIdentify(ACMEJNI.MediaEngine_Identify());
            useExternalSdk = true;
        } else {
            return -1;
        }

        nowSdkId = sdk;

        return 0;
    }

    /**
     * get current used sdk
     * returns current sdk
     */
    public static short CurrentSDK() {
        // Returns 0 when no SDK has been selected since class load. The value is not reset by
        // UnInit.
        return nowSdkId;
    }

    /**
     * get current object to use
     * returns current SDK object
     */
    public static MediaEngine SDK()
    {
        // With no selection, calls go to the simulator, which mostly returns -1 instead of
        // throwing.
        if(null == nowSdk)
            return simuSdk;

        return nowSdk;
    }

    /**
     * InitializeSdk engine
     * @param config configuration instance
     * @param context of activity
     * @return SuccessCode<br/>
     * 0 : Success<br/>
     * ErrorCode<br/>
     * -1 : Failed<br/>
     */
    public static int InitializeSdk(@NonNull EngineConfig config, @NonNull Context context) {
        // UseSdk must have succeeded first. The simulator is never initialized through this path.
        if(null == nowSdk)
            return -1;

        // An empty trace path skips file logging. Only the directory part of the path is kept.
        String mediaTraceFile = config.getTrace();
        if(!mediaTraceFile.isEmpty()) {
            // Example: "/sdcard/log/trace.txt" keeps "/sdcard/log/". A path without a separator
            // gives lastIndexOf -1, so the result is "" and the directory is empty.
            mediaTraceFile = mediaTraceFile.substring(0,
                    mediaTraceFile.lastIndexOf(File.separatorChar) + 1);
            // Locale.UK fixes the digit and field format regardless of the device locale. Two
            // calls within the same second produce the same name.
            String timeTag = new SimpleDateFormat ("yyyy_MM_dd_HH_mm_ss", Locale.UK).format(new Date());
            int sdkId = (int)nowSdkId;
            mediaTraceFile += "Acme_Java_" + timeTag + "_S" + String.valueOf(sdkId);
            // The appended name contains no separator, so this substring recovers the directory
            // again. For SDK id 12, the file name is "Acme_Java_<yyyy_MM_dd_HH_mm_ss>_S12".
            BlitzLogger.enableLogWrite(mediaTraceFile.substring(0,
                    mediaTraceFile.lastIndexOf(File.separatorChar) + 1),
                    "Acme_Java_" + timeTag + "_S" + String.valueOf(sdkId));
        }

        BlitzLogger.i("Version: " + GetVersion());

        BlitzLogger.i("select sdk " + nowSdkId);

        // The identify key is set after a successful Initialize and overwrites any key set by
        // UseSdk.
        int ret = nowSdk.Initialize(config, context);
        if(ret < 0)
            return ret;
        nowSdk.SetIdentify(ACMEJNI.MediaEngine_Identify());
        return 0;
    }

    /**
     * Terminate engine
     */
    public static void TerminateSdk() {
        // nowSdk is not cleared here, so SDK() keeps returning the same object and InitializeSdk
        // can be called again without UseSdk.
        if(null == nowSdk)
            return;

        nowSdk.Terminate();
    }

    /**
     * Lets subclasses read the same key that UseSdk and InitializeSdk pass to SetIdentify.
     */
    protected static int Identify() {
        return ACMEJNI.MediaEngine_Identify();
    }

    /**
     * Configure engine
     */
    public abstract int Initialize(@NonNull EngineConfig config, @NonNull Context context);
    /**
     * Terminate engine
     */
    public abstract void Terminate();
    /**
     * Get engine integer identify key
     */
    public abstract int GetIdentify();
    /**
     * Set engine integer identify key
     */
    public abstract void SetIdentify(int key);

    /**
     * Enter session
     * @param sessionKey session key
     * @param setting session settings
     * @return < 0, failed; 0, successful;
     */
    public abstract int EnterSession(String sessionKey,
                                     SessionSettingArray setting);

    /**
     * Send text message
     * @param message text
     * @return < 0, failed; 0, successful;
     */
    public abstract int SendTextMessage(String message);

    /**
     * Leave session
     */
    public abstract void LeaveSession();

    /**
     * Pause Video
     * @param pause set true to pause
     */
    public abstract void PauseVideo(boolean pause);
    /**
     * Mute Speaker
     * @param mute set true to mute
     */
    public abstract void MuteSpeaker(boolean mute);
    /**
     * Mute Microphone
     * @param mute set true to mute
     */
    public abstract void MuteMic(boolean mute);

    /**
     * Open mic device
     */
    public abstract int OpenMic();

    /**
     * Close mic device
     */
    public abstract int CloseMic();

    /**
     * Start mic
     * @return < 0, failed; 0, successful;
     */
    public abstract int StartMic();

    /**
     * Stop mic
     * @return < 0, failed; 0, successful;
     */
    public abstract int StopMic();

    /**
     * Publish audio
     * @return < 0, failed; 0, successful;
     */
    public abstract int PublishAudio();

    /**
     * Un-Publish audio
     * @return < 0, failed; 0, successful;
     */
    public abstract int UnPublishAudio();

    /**
     * Start Mic test
     * @return 0, successful;
     */
    public abstract int StartMicTest();

    /**
     * Stop Mic test
     */
    public abstract void StopMicTest();

    /**
     * Start Play Out test
     * @return 0, successful;
     */
    public abstract int StartPlayoutTest(String fileName);

    /**
     * Stop Play Out test
     */
    public abstract void StopPlayoutTest();

    /**
     * Start play file on Play Out device
     * @return 0, successful;
     */
    public abstract int StartPlayFile(String fileName,
                                      FileFormats fileFormat,
                                      boolean loop);

    /**
     * Stop play file on Play Out device
     */
    public abstract void StopPlayFile(FileFormats fileFormat, boolean loop);

    /**
     * Start record audio
     * @return < 0, failed; 0, successful;
     */
    public abstract int StartRecordAudio(String fileName);

    /**
     * Stop record audio
     */
    public abstract void StopRecordAudio();

    /**
     * Open Camera
     */
    public abstract int OpenCamera();

    /**
     * Close Camera
     */
    public abstract int CloseCamera();

    /**
     * Start render local video capture on View
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    abstract public int StartPreview(SurfaceView layout);

    /**
     * Stop render local video capture
     * @return < 0, failed; 0, successful;
     */
    abstract public int StopPreview();

    /**
     * Start render remote user video on View
     * @param userid user id
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    abstract public int StartRender(String userid,
                                    SurfaceView layout);
    /**
     * Stop render remote user video
     * @param userid user id
     */
    abstract public void StopRender(String userid);

    /**
     * Start render remote user share screen video on View
     * @param userid user id
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    abstract public int StartRenderScreen(String userid,
                                          SurfaceView layout);
    /**
     * Stop render remote user share screen video
     * @param userid user id
     */
    abstract public void StopRenderScreen(String userid);
    /**
     * Change render remote user video on View
     * @param userid user id
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    abstract public int ChangeRender(String userid,
                                     SurfaceView layout);

    /**
     * Set mic enhance level
     * @param level level
     * @return < 0, failed; 0, successful;
     */
    abstract public int SetMicEnhanceLevel(int level);

    /**
     * Mute one user
     * @param userid user id
     * @param mute true, mute it; false, un-mute it
     */
    abstract public int MuteUser(String userid, boolean mute);

    /**
     * Send message
     * @param msgType  Message type
     * @param userid user id
     * @param content Message Content
     */
    abstract public int SendMsg(final int  msgType,
                                final String userid,
                                final String content);

    /**
     * Action for a resource list to be played.
     * @param resourceList: the list to be played.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvResourceList(String resourceList);
    /**
     * Action for the listed resource to be paused.
     * @param resourceId: the resource to be paused.
     * @param isPaused: true, pause; false, play;
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvSetPause(String resourceId, boolean isPaused);
    /**
     * Action for the listed resource to be played.
     * @param resourceId: the resource to be played.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvPlay(String resourceId);
    /**
     * Action for the listed resource to be stopped.
     * @param resourceId: the resource to be stopped.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvStop(String resourceId);

    /**
     * Action for an AI resource list to be played.
     * @param resourceList: the list to be played.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvAIResourceList(String resourceList);
    /**
     * Action for the listed AI resource to be paused.
     * @param resourceId: the resource to be paused.
     * @param isPaused: true, pause; false, play;
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvAISetPause(String resourceId, boolean isPaused);
    /**
     * Action for one AI resource to be played.
     * @param resourceId: the resource to be played.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvAIPlay(String resourceId, int forceStopCur);
    /**
     * Action for one AI resource to be stopped.
     * @param resourceId: the resource to be stopped.
     * @return < 0, failed; 0, successful;
     */
    abstract public int ActvAIStop(String resourceId);

    /**
     * Get one media statistics data
     * @param ms: MediaStatistics
     * @return < 0, failed; 0, successful;
     */
    abstract public int GetMediaStatistics(MediaStatistics ms);
    /**
     * Enable speed monitor
     */
    abstract public void EnableSpeedMonitor(boolean enable);

    /**
     * Start live video
     * @param channelName: Publish video with the channel name
     * @param streamUrl  : stream url
     * @return < 0, failed; 0, successful;
     */
    abstract public int StartLive(String channelName, String streamUrl);
    /**
     * Stop live video
     * @param channelName: Publish video with the channel name
     */
    abstract public void StopLive(String channelName);
    /**
     * Start render remote user video to Live on View
     * @param userid user id
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    abstract public int StartLiveRender(String userid,
                                        SurfaceView layout);
    /**
     * Stop render remote user video to Live
     * @param userid user id
     */
    abstract public void StopLiveRender(String userid);

    /**
     * Set the rotation of encoded video
     * @param rotate VideoRotation
     * @return 0, success; < 0, failed;
     */
    abstract public int SetVideoRotation(VideoRotation rotate);

    /**
     * enable audio event report
     * @param enable: enable audio event
     */
    public abstract void EnableAudioEvent(boolean enable);
    /**
     * enable voice level event report
     * @param enable: enable voice level event
     */
    public abstract void EnableVoiceLevelEvent(boolean enable);
    /**
     * enable render event report
     * @param enable: enable render event
     */
    public abstract void EnableRenderEvent(boolean enable);

    /**
     * open external capture
     * @return 0, success; < 0, failed;
     */
    abstract public int OpenExternalCapture();
    /**
     * deliver external video frame
     * @param format VideoType
     * @param data image
     * @param width image
     * @param height image
     * @param len image
     * @return 0, success; < 0, failed;
     */
    abstract public int DeliverExternalFrame(VideoType format,
                                             SWIGTYPE_p_unsigned_char data,
                                             int width, int height, int len);

    /**
     * close external capture
     * @return 0, success; < 0, failed;
     */
    abstract public int CloseExternalCapture();
    /**
     * start get self video data callback
     * @param format VideoType
     * @param callback EngineVideoDataCallback
     * @return 0, success; < 0, failed;
     */
    abstract public int StartLocalVideoExternalRender(VideoType format,
                                                      EngineVideoDataCallback callback);
    /**
     * Start get remote user video callback
     * @param userid user id
     * @param format VideoType
     * @param callback callback
     * @return 0, success; < 0, failed;
     */
    abstract public int StartRemoteVideoExternalRender(String userid,
                                                       VideoType format,
                                                       EngineVideoDataCallback callback);
    /**
     * Stop get remote user video callback
     * @param userid user id
     * @return 0, success; < 0, failed;
     */
    abstract public int StopRemoteVideoExternalRender(String userid);
    /**
     * Stop get self video data callback
     * @return 0, success; < 0, failed;
     */
    abstract public int StopLocalVideoExternalRender();

    /**
     * reset send video resolution
     * @param width width
     * @param height height
     */
    abstract public int ResetEncodeResolution(int width, int height);

    /**
     * change audio/video mode
     */
    public abstract int ChangeMode(AVMode mode);
    /**
     * get session state
     */
    public abstract SessionState GetSessionState();
    /**
     * Get camera device list
     */
    public abstract void GetCameraDevices(DeviceInfoArray devices);
    /**
     * Set camera device
     * @param deviceIdx: device index get from GetCameraDevices
     * @return 0, success; < 0, failed;
     */
    public abstract int SetCameraDevice(int deviceIdx);

    /**
     * reset encoder cpu speed
     * @param speed encoder cpu speed
     * @return 0, success; < 0, failed;
     */
    abstract public int ResetVideoCpuSpeed(int speed);

    /**
     * set the loud speaker status
     * @param enabled  是否开启扬声器
     */
    abstract public void SetLoudSpeakerStatus(boolean enabled);

    /**
     * get self denoise status
     * @return true，on; false off;
     */
    abstract public boolean GetSelfDenoiseStatus();

    /**
     * The Java object is passed along with its native pointer so it stays reachable until the
     * native call returns.
     */
    static public void DeleteTask(EngineTask task) {
        ACMEJNI.MediaEngine_DeleteTask(EngineTask.getCPtr(task),task);
    }

    /**
     * Same pattern as DeleteTask: the pointer and the owning object are passed together.
     */
    static public void DeleteEvent(EngineEvent evt) {
        ACMEJNI.MediaEngine_DeleteEvent(EngineEvent.getCPtr(evt),evt);
    }


    /**
     * Set audio dump and data callback.
     * @param dump indicates if need dump to file
     * @param type processing type
     * @param callback real time audio frame callback
     */
    public abstract void EnableAudioDataCallback(boolean dump,
                                                 ProcessingTypes type,
                                                 EngineAudioDataCallback callback);
    /**
     * Set video process callback
     */
    public abstract void EnableVideoProcessCallback(boolean bOriginal, EngineVideoProcessCallback callback);
}
