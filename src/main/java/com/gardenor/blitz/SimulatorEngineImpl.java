package com.gardenor.blitz;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Fallback returned by MediaEngine.SDK() when no SDK is selected. It performs no media work. Most
 * calls report SIMU_FAILED, and void calls do nothing.
 */
class SimulatorEngineImpl extends MediaEngine {
    /**
     * Equal to the -1 failure code used throughout MediaEngine, so callers can use the same "< 0"
     * check.
     */
    static final int SIMU_FAILED = -1;
    static final int SIMU_OK = 0;

    /**
     * Unreachable through MediaEngine.InitializeSdk, which returns -1 before any SDK is selected.
     * Direct callers still get a failure.
     */
    public int Initialize(EngineConfig config, Context context) {
        return SIMU_FAILED;
    }

    public void Terminate() {
    }

    /**
     * Reports key 0 because SetIdentify below discards whatever it is given.
     */
    public int GetIdentify() {
        return SIMU_OK;
    }

    public void SetIdentify(int key) {
    }

    /**
     * Session entry fails here, so session-dependent calls have nothing to act on.
     */
    public int EnterSession(String sessionKey,
                            SessionSettingArray setting) {
        return SIMU_FAILED;
    }

    @Override
    public int SendTextMessage(String message) {
        return SIMU_FAILED;
    }

    public void LeaveSession() {
    }

    public void PauseVideo(boolean pause) {
    }

    /**
     * Mute Speaker
     *
     * @param mute set true to mute
     */
    public void MuteSpeaker(boolean mute) {

    }

    /**
     * Mute Microphone
     *
     * @param mute set true to mute
     */
    public void MuteMic(boolean mute) {

    }

    /**
     * Open mic device
     */
    @Override
    public int OpenMic() {
        return SIMU_FAILED;
    }

    /**
     * Close mic device
     */
    @Override
    public int CloseMic() {
        return SIMU_FAILED;
    }

    /**
     * Start mic
     *
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int StartMic() {
        return SIMU_FAILED;
    }

    /**
     * Stop mic
     *
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int StopMic() {
        return SIMU_FAILED;
    }

    /**
     * Publish audio
     *
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int PublishAudio() {
        return SIMU_FAILED;
    }

    /**
     * Un-Publish audio
     *
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int UnPublishAudio() {
        return SIMU_FAILED;
    }

    /**
     * Start Mic test
     *
     * @return 0, successful;
     */
    @Override
    public int StartMicTest() {
        // Reports success without testing anything, so a 0 here does not prove a working
        // microphone.
        return SIMU_OK;
    }

    /**
     * Stop Mic test
     */
    @Override
    public void StopMicTest() {
    }

    /**
     * Start Play Out test
     *
     * @return < 0, failed;
     */
    @Override
    public int StartPlayoutTest(String fileName) {
        // Literal -1, the same value as SIMU_FAILED.
        return -1;
    }

    /**
     * Stop Play Out test
     */
    @Override
    public void StopPlayoutTest() {
    }

    /**
     * Start play file on Play Out device
     *
     * @return 0, successful;
     */
    @Override
    public int StartPlayFile(String fileName,
                             FileFormats fileFormat,
                             boolean loop) {
        // Reports success although no file is played. Callers cannot tell this from real playback
        // by the return value.
        return SIMU_OK;
    }

    /**
     * Stop play file on Play Out device
     */
    @Override
    public void StopPlayFile(FileFormats fileFormat, boolean loop) {

    }

    /**
     * Start record audio
     *
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int StartRecordAudio(String fileName) {
        return SIMU_FAILED;
    }

    /**
     * Stop record audio
     */
    @Override
    public void StopRecordAudio() {

    }

    /**
     * Open Camera
     */
    public int OpenCamera() {
        return SIMU_FAILED;
    }

    /**
     * Close Camera
     */
    public int CloseCamera() {
        return SIMU_FAILED;
    }

    public int StartPreview(SurfaceView layout) {
        return SIMU_FAILED;
    }

    public int StopPreview() {
        return SIMU_FAILED;
    }

    public int StartRender(String userid,
                           SurfaceView layout)
    {
        return SIMU_FAILED;
    }

    public void StopRender(String userid) {
    }

    /**
     * Start render remote user share screen video on View
     *
     * @param userid user id
     * @param layout view
     * @return < 0, failed; 0, successful;
     */
    @Override
    public int StartRenderScreen(String userid, SurfaceView layout) {
        // Literal -1, the same value as SIMU_FAILED.
        return -1;
    }

    /**
     * Stop render remote user share screen video
     *
     * @param userid user id
     */
    @Override
    public void StopRenderScreen(String userid) {

    }

    public int ChangeRender(String userid, SurfaceView layout)
    {
        return SIMU_FAILED;
    }

    public int SetMicEnhanceLevel(int level) {
        return SIMU_FAILED;
    }
    public int MuteUser(String userid, boolean mute) {
        return SIMU_FAILED;
    }

    /**
     * Send message
     *
     * @param msgType     Message type
     * @param content Message Content
     */
    @Override
    public int SendMsg(int msgType, String content, String sender) {
        // Fails for every argument combination. No argument is read.
        return SIMU_FAILED;
    }


    public int ActvResourceList(String resourceList) {
        return SIMU_FAILED;
    }
    public int ActvSetPause(String resourceId, boolean isPaused) {
        return SIMU_FAILED;
    }
    public int ActvPlay(String resourceId) {
        return SIMU_FAILED;
    }
    public int ActvStop(String resourceId) {
        return SIMU_FAILED;
    }

    /**
     * All AI resource actions fail regardless of id or flags.
     */
    public int ActvAIResourceList(String resourceList) {return SIMU_FAILED;}
    public int ActvAISetPause(String resourceId, boolean isPaused) {return SIMU_FAILED;}
    public int ActvAIPlay(String resourceId, int forceStopCur) {return SIMU_FAILED;}
    public int ActvAIStop(String resourceId) {return SIMU_FAILED;}

    /**
     * ms is left unmodified. Only the return value signals that no statistics were filled.
     */
    public int GetMediaStatistics(MediaStatistics ms) {return SIMU_FAILED;}
    public void EnableSpeedMonitor(boolean enable) {}

    public int StartLive(String channelName, String streamUrl) {
        return SIMU_FAILED;
    }
    public void StopLive(String channelName) {
    }
    public int StartLiveRender(String userid, SurfaceView layout) {
        return SIMU_FAILED;
    }

    public void StopLiveRender(String userid) {
    }

    /**
     * Set the rotation of encoded video
     *
     * @param rotate VideoRotation
     * @return 0, success; < 0, failed;
     */
    @Override
    public int SetVideoRotation(VideoRotation rotate) {
        return SIMU_FAILED;
    }

    /**
     * enable audio event report
     *
     * @param enable: enable audio event
     */
    @Override
    public void EnableAudioEvent(boolean enable) {

    }

    /**
     * enable voice level event report
     *
     * @param enable: enable voice level event
     */
    @Override
    public void EnableVoiceLevelEvent(boolean enable) {

    }

    /**
     * enable render event report
     *
     * @param enable: enable render event
     */
    @Override
    public void EnableRenderEvent(boolean enable) {

    }

    /**
     * open external capture
     *
     * @return 0, success; < 0, failed;
     */
    @Override
    public int OpenExternalCapture() {
        return SIMU_FAILED;
    }

    /**
     * deliver external video frame
     *
     * @param format VideoType
     * @param data   image
     * @param width  image
     * @param height image
     * @param len    image
     * @return 0, success; < 0, failed;
     */
    @Override
    public int DeliverExternalFrame(VideoType format, SWIGTYPE_p_unsigned_char data, int width, int height, int len) {
        return SIMU_FAILED;
    }

    /**
     * close external capture
     *
     * @return 0, success; < 0, failed;
     */
    @Override
    public int CloseExternalCapture() {
        return SIMU_FAILED;
    }

    /**
     * start get self video data callback
     *
     * @param format   VideoType
     * @param callback EngineVideoDataCallback
     * @return 0, success; < 0, failed;
     */
    @Override
    public int StartLocalVideoExternalRender(VideoType format, EngineVideoDataCallback callback) {
        return SIMU_FAILED;
    }

    /**
     * Start get remote user video callback
     *
     * @param userid   user id
     * @param format   VideoType
     * @param callback callback
     * @return 0, success; < 0, failed;
     */
    @Override
    public int StartRemoteVideoExternalRender(String userid, VideoType format, EngineVideoDataCallback callback) {
        return SIMU_FAILED;
    }

    /**
     * Stop get remote user video callback
     *
     * @param userid user id
     * @return 0, success; < 0, failed;
     */
    @Override
    public int StopRemoteVideoExternalRender(String userid) {
        return SIMU_FAILED;
    }

    /**
     * Stop get self video data callback
     *
     * @return 0, success; < 0, failed;
     */
    @Override
    public int StopLocalVideoExternalRender() {
        return SIMU_FAILED;
    }

    /**
     * reset send video resolution
     *
     * @param width  width
     * @param height height
     */
    @Override
    public int ResetEncodeResolution(int width, int height) {
        return SIMU_FAILED;
    }

    /**
     * reset encoder cpu speed
     *
     * @param speed encoder cpu speed
     * @return 0, success; < 0, failed;
     */
    @Override
    public int ResetVideoCpuSpeed(int speed)
    {
        return SIMU_FAILED;
    }

    @Override
    public int ChangeMode(AVMode mode) {
        return SIMU_FAILED;
    }

    @Override
    public SessionState GetSessionState() {
        // Returns null instead of a state, so callers of GetSessionState via SDK() must handle
        // null.
        return null;
    }

    /**
     * devices is left unmodified, so a caller sees whatever the array held before, for example
     * empty.
     */
    @Override
    public void GetCameraDevices(DeviceInfoArray devices) {
    }

    /**
     * Set camera device
     *
     * @param deviceIdx: device index get from GetCameraDevices
     * @return 0, success; < 0, failed;
     */
    @Override
    public int SetCameraDevice(int deviceIdx) {
        // Fails for every index because no devices are ever listed.
        return SIMU_FAILED;
    }

    @Override
    public void SetLoudSpeakerStatus(boolean enabled) {

    }

    @Override
    public boolean GetSelfDenoiseStatus() {
        // Always reports denoise as off.
        return false;
    }

    /**
     * Set audio dump and data callback.
     *
     * @param dump     indicates if need dump to file
     * @param type     processing type
     * @param callback real time audio frame callback
     */
    @Override
    public void EnableAudioDataCallback(boolean dump, ProcessingTypes type, EngineAudioDataCallback callback) {

    }

    /**
     * Set video process callback
     */
    @Override
    public void EnableVideoProcessCallback(boolean bOriginal, EngineVideoProcessCallback callback) {

    }
}
