package com.gardenor.blitz;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the native media engine that ACME.SDK() hands out (the "blitz" library, not here):
 * it keeps the session state and sends the engine's initialize and session state events, so that
 * sessions start and stop; it captures, sends, receives, renders and plays nothing.
 */
class StandInMediaEngine extends MediaEngine {
    private static final int OK = 0;
    private static final int FAILED = -1;

    private boolean initialized;
    private int identify;
    private SessionState state = SessionState.SESSION_STATE_INIT;

    private void changeState(SessionState newState) {
        ACMEJNI.Struct event = new ACMEJNI.Struct("EngineSessionStateEvent");
        event.put("OldState", state.swigValue());
        event.put("NewState", newState.swigValue());
        state = newState;
        ACMEJNI.sendEvent(event);
    }

    private boolean inSession() {
        return state == SessionState.SESSION_STATE_ENTERED;
    }

    private int ifInitialized() {
        return initialized ? OK : FAILED;
    }

    private int ifInSession() {
        return inSession() ? OK : FAILED;
    }

    public int Initialize(EngineConfig config, Context context) {
        initialized = true;
        state = SessionState.SESSION_STATE_INIT;
        ACMEJNI.Struct event = new ACMEJNI.Struct("EngineInitializeEvent");
        event.put("Code", 0);
        ACMEJNI.sendEvent(event);
        return OK;
    }

    public void Terminate() {
        LeaveSession();
        initialized = false;
    }

    public int GetIdentify() {
        return identify;
    }

    public void SetIdentify(int key) {
        identify = key;
    }

    public int EnterSession(String sessionKey, SessionSettingArray setting) {
        if (!initialized || sessionKey == null || sessionKey.isEmpty()
                || state == SessionState.SESSION_STATE_ENTERING || inSession()) {
            return FAILED;
        }
        changeState(SessionState.SESSION_STATE_ENTERING);
        changeState(SessionState.SESSION_STATE_ENTERED);
        return OK;
    }

    public int SendTextMessage(String message) { return ifInSession(); }

    public void LeaveSession() {
        if (state == SessionState.SESSION_STATE_ENTERING || inSession()) {
            changeState(SessionState.SESSION_STATE_LEAVE);
        }
    }

    public void PauseVideo(boolean pause) {}
    public void MuteSpeaker(boolean mute) {}
    public void MuteMic(boolean mute) {}
    public int OpenMic() { return ifInitialized(); }
    public int CloseMic() { return ifInitialized(); }
    public int StartMic() { return ifInitialized(); }
    public int StopMic() { return ifInitialized(); }
    public int PublishAudio() { return ifInSession(); }
    public int UnPublishAudio() { return ifInSession(); }
    public int StartMicTest() { return ifInitialized(); }
    public void StopMicTest() {}
    public int StartPlayoutTest(String fileName) { return ifInitialized(); }
    public void StopPlayoutTest() {}
    public int StartPlayFile(String fileName, FileFormats fileFormat, boolean loop) { return ifInitialized(); }
    public void StopPlayFile(FileFormats fileFormat, boolean loop) {}
    public int StartRecordAudio(String fileName) { return ifInitialized(); }
    public void StopRecordAudio() {}
    public int OpenCamera() { return ifInitialized(); }
    public int CloseCamera() { return ifInitialized(); }
    public int StartPreview(SurfaceView layout) { return ifInitialized(); }
    public int StopPreview() { return ifInitialized(); }
    public int StartRender(String userid, SurfaceView layout) { return ifInSession(); }
    public void StopRender(String userid) {}
    public int StartRenderScreen(String userid, SurfaceView layout) { return ifInSession(); }
    public void StopRenderScreen(String userid) {}
    public int ChangeRender(String userid, SurfaceView layout) { return ifInSession(); }
    public int SetMicEnhanceLevel(int level) { return ifInitialized(); }
    public int MuteUser(String userid, boolean mute) { return ifInSession(); }
    public int SendMsg(int msgType, String userid, String content) { return ifInSession(); }
    public int ActvResourceList(String resourceList) { return ifInSession(); }
    public int ActvSetPause(String resourceId, boolean isPaused) { return ifInSession(); }
    public int ActvPlay(String resourceId) { return ifInSession(); }
    public int ActvStop(String resourceId) { return ifInSession(); }
    public int ActvAIResourceList(String resourceList) { return ifInSession(); }
    public int ActvAISetPause(String resourceId, boolean isPaused) { return ifInSession(); }
    public int ActvAIPlay(String resourceId, int forceStopCur) { return ifInSession(); }
    public int ActvAIStop(String resourceId) { return ifInSession(); }

    /** Leaves the statistics at zero: nothing is sent or received. */
    public int GetMediaStatistics(MediaStatistics ms) { return ifInitialized(); }

    public void EnableSpeedMonitor(boolean enable) {}
    public int StartLive(String channelName, String streamUrl) { return ifInSession(); }
    public void StopLive(String channelName) {}
    public int StartLiveRender(String userid, SurfaceView layout) { return ifInSession(); }
    public void StopLiveRender(String userid) {}
    public int SetVideoRotation(VideoRotation rotate) { return ifInitialized(); }
    public void EnableAudioEvent(boolean enable) {}
    public void EnableVoiceLevelEvent(boolean enable) {}
    public void EnableRenderEvent(boolean enable) {}
    public int OpenExternalCapture() { return ifInitialized(); }
    public int DeliverExternalFrame(VideoType format, SWIGTYPE_p_unsigned_char data, int width, int height, int len) { return ifInitialized(); }
    public int CloseExternalCapture() { return ifInitialized(); }
    public int StartLocalVideoExternalRender(VideoType format, EngineVideoDataCallback callback) { return ifInitialized(); }
    public int StartRemoteVideoExternalRender(String userid, VideoType format, EngineVideoDataCallback callback) { return ifInSession(); }
    public int StopRemoteVideoExternalRender(String userid) { return ifInitialized(); }
    public int StopLocalVideoExternalRender() { return ifInitialized(); }
    public int ResetEncodeResolution(int width, int height) { return ifInitialized(); }
    public int ChangeMode(AVMode mode) { return ifInitialized(); }

    public SessionState GetSessionState() {
        return state;
    }

    /** No camera: the list stays empty. */
    public void GetCameraDevices(DeviceInfoArray devices) {}

    public int SetCameraDevice(int deviceIdx) { return ifInitialized(); }
    public int ResetVideoCpuSpeed(int speed) { return ifInitialized(); }
    public void SetLoudSpeakerStatus(boolean enabled) {}
    public boolean GetSelfDenoiseStatus() { return false; }
    public void EnableAudioDataCallback(boolean dump, ProcessingTypes type, EngineAudioDataCallback callback) {}
    public void EnableVideoProcessCallback(boolean bOriginal, EngineVideoProcessCallback callback) {}
}
