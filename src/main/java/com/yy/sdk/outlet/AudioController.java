package com.yy.sdk.outlet;

/** The audio side of a call's media: speaker, microphone, player, volume and statistics. */
public interface AudioController {
    void enableRecorderDevice(boolean enable);

    void checkConnect();

    void disableAudioSpeaker();

    void enableAudioSpeaker();

    void muteAudio();

    void unmuteAudio();

    boolean isRecorderMuted();

    void mutePlayer();

    void unmutePlayer();

    void pauseMediaFromServer();

    void resumeMediaFromServer();

    void getAudioStatusInfo(StringBuilder sb);

    int getNetworkAudioTraffic();

    int getAudioRTT();

    int getAudioP2pRTT();

    int getAudioPlayLoss();

    void changeSystemVol(int streamType);

    int adjustSystemVol(boolean up, boolean keepCall);

    void pauseAudioFromServer();

    void resumeAudioFromServer();

    boolean setVolLevel(int level);
}
