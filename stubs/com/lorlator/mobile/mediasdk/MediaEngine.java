// Stand-in for the native media engine's Java API (not in the tree): the voice engine. Binding
// succeeds at once and tells the listener; every other call is taken and does nothing, as no audio
// is moved.
package com.lorlator.mobile.mediasdk;

public class MediaEngine {
    public static final java.util.List<String> STEREO_PLAYER_MODELS = java.util.Collections.emptyList();
    public static final java.util.List<String> VOICE_COMMUNICATION_MODELS = java.util.Collections.emptyList();
    public static final java.util.List<String> stereoModels = java.util.Collections.emptyList();

    private boolean mBound;

    public MediaEngine(android.content.Context context) {
    }

    public boolean bind(OnMediaServiceBoundListener listener) {
        mBound = true;
        if (listener != null) {
            listener.onMediaServiceBound();
        }
        return true;
    }

    public boolean isBound() {
        return mBound;
    }

    /** The listener is told at once that the engine is bound. */
    public void setListener(OnMediaServiceBoundListener listener) {
        bind(listener);
    }

    public static void load(android.content.Context context) {
    }

    public void setConnectionStatusListener(MediaConnStatusListener a0) { }
    public void setSessionInfo(int a0, int a1, int a2, byte[] a3, int a4, int a5) { }
    public void setServerList(int a0, java.util.ArrayList<MediaIpInfo> a1) { }
    public void setVadConfig(int a0, int a1) { }
    public void enableAudioLevel(boolean a0, int a1) { }
    public void enableNoiseSuppression(boolean a0) { }
    public void setVadParams(int a0, int a1) { }
    public void setJitterBufferSize(int a0) { }
    public void setStableLevel(int a0) { }
    public void enableStereoPlayer(boolean a0) { }
    public void enableMicGain(boolean a0) { }
    public static void muteRecorder(boolean a0) { }
    public void enableOutflow() { }
    public void setAudioSource(int a0) { }
    public void setDirectMode(boolean a0) { }
    public void setAecEnabled(boolean a0) { }
    public void applyAudioMode() { }
    public void setCallDirection(boolean a0) { }
    public void setGroupCall(boolean a0) { }
    public void startPlay() { }
    public boolean start() { return false; }
    public int getRecvTraffic() { return 0; }
    public int getSendTraffic() { return 0; }
    public void disableOutflow() { }
    public void setSpeakerChangeListener(SpeakerChangeListener a0) { }
    public void enableSpecialAudioLevel(boolean a0, float a1) { }
    public void removeRecordCallback() { }
    public void stopRecord() { }
    public void stopPlay() { }
    public void restoreAudioMode() { }
    public void setPeerAliveCheckInterval(int a0) { }
    public void enablePeerAliveCheck(boolean a0) { }
    public void enableAudioRS(boolean a0) { }
    public void enableRedundancy(boolean a0) { }
    public void enableMultiFrame(boolean a0) { }
    public void enableP2p(boolean a0, boolean a1) { }
    public void setLocalSpeakChangeListener(LocalSpeakChangeListener a0) { }
    public void setAecmMode(int a0) { }
    public void setNetworkTypes(int a0, int a1) { }
    public void mutePlayer(boolean a0) { }
    public void pauseFromServer() { }
    public void resumeFromServer() { }
    public int getWriteBytes() { return 0; }
    public int getReadBytes() { return 0; }
    public int getP2pRtt() { return 0; }
    public int getMsRtt() { return 0; }
    public int getP2pStatus() { return 0; }
    public int getRsStatus() { return 0; }
    public int getPlayLoss() { return 0; }
    public void changeSystemVol(int a0) { }
    public int adjustSystemVol(boolean a0, boolean a1) { return 0; }
    public void resume() { }
    public void setVolLevel(int a0) { }
    public int getTotalReadBytes() { return 0; }
    public int getTotalWriteBytes() { return 0; }
    public static boolean startMedia() { return false; }
    public static boolean isRunning() { return false; }
    public static void updatePeersNetworkType(int a0, int a1) { }
    public static void setCallAnswered(boolean a0) { }
    public static void updateStatistics() { }
    public static int getBrokenCount() { return 0; }
    public static int getBrokenTime() { return 0; }
    public void startRecord() { }
    public void resetAecmAndPlayCache() { }
    public void setDebug(boolean a0) { }
    public static void setAudioOption(boolean a0) { }
    public static void applyAudioOptions() { }
    public void setKeyValues(int[] a0, int[] a1) { }
    public void setMicTestMode(boolean a0) { }
    public void setJitterParams(int a0, int a1) { }
    public void setAecEnabled(boolean a0, int a1) { }
    public void setNoiseSuppression(boolean a0) { }
    public void setVolumeRange(int a0, int a1) { }
    public void setTimeout(int a0) { }
    public void setDelay(int a0) { }
    public void setSpeakerphone(boolean a0) { }
    public void setStereoPlayer(boolean a0) { }
    public void setAgc(boolean a0) { }
    public void setAnsEnabled(boolean a0) { }
    public void setVad(boolean a0) { }
    public void configureRecord(int a0, int a1, boolean a2, int a3) { }
    public void startPlayer() { }
    public void setMicTestListening(boolean a0) { }
    public void setLocalSpeakVolListener(LocalSpeakVolListener a0) { }
    public void setMicGain(boolean a0, float a1) { }
    public void stopPlayer() { }
    public void releaseResources() { }
    public void destroy() { mBound = false; }
    public boolean isAecmSupported() { return false; }
}
