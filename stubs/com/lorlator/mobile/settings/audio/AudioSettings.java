// Stand-in for the native media engine's Java API (not in the tree): the engine's audio settings; they hold what they are given.
package com.lorlator.mobile.settings.audio;

public class AudioSettings {
    private static AudioSettings sInstance = new AudioSettings();
    private int mMaxVolume;
    private int mCallType;
    private boolean mSpeakerphone;

    public static void init() {
        sInstance = new AudioSettings();
    }

    public static void release() {
    }

    public static AudioSettings getInstance() {
        return sInstance;
    }

    public void setMaxVolume(int maxVolume) {
        mMaxVolume = maxVolume;
    }

    public int getVolumeLevelCount() {
        return mMaxVolume;
    }

    public void setCallType(int callType) {
        mCallType = callType;
    }

    public void setSpeakerphone(boolean on) {
        mSpeakerphone = on;
    }

    public boolean isMicTestEnabled() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }
}
