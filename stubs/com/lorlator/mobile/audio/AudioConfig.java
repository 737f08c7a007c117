// Stand-in for the native media engine's Java API (not in the tree): the engine's audio configuration; its getters answer 0 and its other calls do nothing.
package com.lorlator.mobile.audio;

public class AudioConfig {
    private static AudioConfig sInstance;

    public AudioConfig(android.content.Context context) {
        sInstance = this;
    }

    public void release() { }
    public void setVolumeLevel(int a0) { }
    public void setAudioLoop(boolean a0, boolean a1) { }
    public void setAudioModeFlag(boolean a0) { }
    public void stopAudio() { }
    public static AudioConfig getInstance() { return sInstance; }
    public int getRecordParamsInfo() { return 0; }
    public int getSampleRate() { return 0; }
    public int getChannelConfig() { return 0; }
    public int getAudioFormat() { return 0; }
    public int getChannelCount() { return 0; }
    public int getBytesPerSample() { return 0; }
    public int getAudioSource() { return 0; }
    public void onRecorderInitRetry() { }
    public int getMaxRecorderInitTimes() { return 0; }
    public void reportRecorderStatus(int a0) { }
    public static String describeRecorder(android.media.AudioRecord a0) { return String.valueOf(a0); }
    public void setRecording(boolean a0) { }
    public boolean needResetRecorder() { return false; }
    public void onRecorderReset() { }
    public void onRecordDataAllZero() { }
    public int getReadSize() { return 0; }
    public int getWriteChunkSize() { return 0; }
    public int getPlayerBufferSize() { return 0; }
    public int getStreamType() { return 0; }
    public int getDescription() { return 0; }
    public void resetAudioTrack() { }
    public int getMaxTryCount() { return 0; }
    public static String describeTrack(android.media.AudioTrack a0) { return String.valueOf(a0); }
    public int getReadChunkSize() { return 0; }
    public void markForReset() { }
    public void setPlaying(boolean a0) { }
    public boolean isSwitchPending() { return false; }
    public void clearSwitchPending() { }
    public static int resample8k(byte[] a0, int a1) { return a1; }
    public static int downmixStereo(byte[] a0, int a1) { return a1; }
    public void onCallConfigChanged() { }
    public void setMediaConnStatusListener(com.lorlator.mobile.mediasdk.MediaConnStatusListener a0) { }
}
