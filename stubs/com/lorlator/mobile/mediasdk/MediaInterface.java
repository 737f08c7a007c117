// Stand-in for the native media engine's Java API (not in the tree): the engine's native interface; every call is taken and does nothing.
package com.lorlator.mobile.mediasdk;

public class MediaInterface {
    public MediaInterface(android.content.Context context) {
    }

    public void init() { }
    public void release() { }
    public void setLoginInfo(int a0, int a1, int a2, byte[] a3, int a4, int a5, byte a6) { }
    public void connect() { }
    public void setPeerList(int a0, java.util.List a1) { }
    public void disconnect() { }
    public boolean startMedia() { return false; }
    public void stopMedia() { }
    public void pauseMedia() { }
    public void resumeMedia() { }
    public void stopCapture() { }
    public void muteMe(boolean a0) { }
    public void mutePlayer(boolean a0) { }
    public void setSendStat(int a0, int a1, int[] a2, int[] a3) { }
    public void setPlayStat(int a0, int a1, int[] a2, int[] a3) { }
    public void joinChannel() { }
    public void leaveChannel() { }
    public void setCallState(boolean a0, int a1) { }
    public void setMicVolume(int a0) { }
    public void setVolumeLevel(int a0) { }
    public int setAudioLoop(boolean a0, boolean a1) { return 0; }
    public void pauseKaraoke() { }
    public void resumeKaraoke() { }
    public void setVadConfig(int a0, int a1) { }
    public void setConnNumber(int a0) { }
    public void setMaxPlayerCount(int a0) { }
    public void setDebugMode(boolean a0) { }
    public void setCallParams(int a0, int a1, boolean a2, int a3, boolean a4, int a5) { }
    public void setUseStereoPlayer(boolean a0) { }
    public void setLocalVadConfig(int a0, int a1) { }
    public void setCallAccepted(boolean a0) { }
    public void updateLocalIp(int a0) { }
    public void setIsCaller(boolean a0) { }
    public void setPlayVolume(int a0) { }
    public void setIsGroupCall(boolean a0) { }
    public void switchToSpeaker(boolean a0) { }
    public void setFixCompactHeader(boolean a0) { }
    public boolean isRsEnabled() { return false; }
    public void enableAgc(boolean a0) { }
    public void enableAppRs(boolean a0) { }
    public void setAudioModeFlag(boolean a0) { }
    public void enableAppCongAvoid(boolean a0) { }
    public void enableP2p(boolean a0, boolean a1) { }
    public void enableCapture(boolean a0) { }
    public boolean isMediaRunning() { return false; }
    public void stopAudio() { }
    public void setMediaConnStatusListener(MediaConnStatusListener a0) { }
    public void setSpeakerChangeListener(SpeakerChangeListener a0) { }
    public void setLocalSpeakChangeListener(LocalSpeakChangeListener a0) { }
    public void setLocalSpeakVolListener(LocalSpeakVolListener a0) { }
    public void setCallConfig(int[] a0, int[] a1) { }
    public void enableSendDoubleVoice(boolean a0) { }
    public int getVoiceBrokenCount() { return 0; }
    public int getVoiceBrokenTime() { return 0; }
    public int getBytesRead() { return 0; }
    public int getBytesWrite() { return 0; }
    public int getRtt() { return 0; }
    public int getTotalBytesRead() { return 0; }
    public int getTotalBytesWrite() { return 0; }
    public void updatePeersNetworkType(int a0, int a1) { }
    public int getKaraokeVolume() { return 0; }
    public int getMicVolume() { return 0; }
    public int getKaraokeDuration() { return 0; }
    public int getKaraokePosition() { return 0; }
    public com.lorlator.mobile.audio.stat.AudioUsage getAudioUsage() { return null; }
    public void setLocalNetInfo(String a0) { }
}
