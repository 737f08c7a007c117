// Stand-in for the native media engine's Java API (not in the tree): the engine's capture parameters.
package com.lorlator.mobile.audio.cap;

public class AudioParams {
    private static AudioParams sInstance = new AudioParams();
    public static final java.util.HashMap<Integer, Integer> mMap = new java.util.HashMap<Integer, Integer>();

    public static void init() { sInstance = new AudioParams(); }
    public static AudioParams inst() { return sInstance; }
    public int checkAudioParamsAecDelay() { return 0; }
    public void clearLowDelaySetting() { }
    public void setParamsFromIndex(int a0, int a1) { }
    public void setAecModeConfig(int a0, int a1) { }
    public void setUseOpensl(boolean a0) { }
    public void updateRecorderReadTime(long a0) { }
    public void updatePlayerWriteTime(long a0) { }
    public int getParamsFromIndex(int a0) { return 1; }
}
