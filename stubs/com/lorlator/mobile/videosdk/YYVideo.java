// Stand-in for the native media engine's Java API (not in the tree): the video engine. Binding
// succeeds at once and tells the listener; every other call is taken and does nothing, as no video
// is moved.
package com.lorlator.mobile.videosdk;

public class YYVideo {
    public YYVideo(android.content.Context context) {
    }

    public boolean bind(OnVideoServiceBoundListener listener) {
        if (listener != null) {
            listener.onServiceBound(true);
        }
        return true;
    }

    public void setPeerScreenSize(int a0, int a1) { }
    public void setBitRateRange(int a0, int a1) { }
    public void setDefaultBitRate(int a0) { }
    public void setCodecType(int a0) { }
    public void setCameraIndex(int a0) { }
    public void setFrontCamera(boolean a0) { }
    public void enableCapture(boolean a0) { }
    public void enableHardwareEncode(boolean a0) { }
    public void setFocusMode(String a0) { }
    public void setCaller(boolean a0) { }
    public void enableReconnect(boolean a0) { }
    public void enableNetworkDetect(boolean a0) { }
    public void enableP2p(boolean a0) { }
    public void setMode(int a0) { }
    public void setGroupCall(boolean a0) { }
    public void setSessionInfo(int a0, int a1, int a2, int a3, int a4, byte[] a5) { }
    public void setServerList(int a0, java.util.ArrayList<VideoIpInfo> a1) { }
    public boolean start() { return false; }
    public int getReadBytes() { return 0; }
    public int getWriteBytes() { return 0; }
    public void setOnVideoStatusListener(OnVideoStatusListener a0) { }
    public void pauseCapture() { }
    public void stop() { }
    public void enableP2pModified(boolean a0) { }
    public void setRateControl(int a0, int a1, int a2) { }
    public void updateServerList(java.util.ArrayList<VideoIpInfo> a0) { }
    public void setMaxResolution(int a0, int a1) { }
    public void setResolutionMode(int a0) { }
    public void setViews(android.view.SurfaceView a0, android.opengl.GLSurfaceView a1, android.opengl.GLSurfaceView a2) { }
    public void resumeCapture() { }
    public boolean isCapturePaused() { return false; }
    public void setMuted(boolean a0) { }
    public void checkConnect() { }
    public boolean switchCamera(int a0) { return false; }
    public void switchViews() { }
    public boolean isPreviewInFront() { return false; }
    public int getCaptureFrameCount() { return 0; }
    public int getEncodeFrameCount() { return 0; }
    public int getEncodedBytes() { return 0; }
    public int getWriteRate() { return 0; }
    public int getReadRate() { return 0; }
    public int getCameraWidth() { return 0; }
    public int getCameraHeight() { return 0; }
    public int getRemoteWidth() { return 0; }
    public int getRemoteHeight() { return 0; }
    public int getCodeRate() { return 0; }
    public int getCodecType() { return 0; }
    public int getFrameRate() { return 0; }
    public int getBandwidth() { return 0; }
    public int getLossRate() { return 0; }
    public int getLossRateCount() { return 0; }
    public int getRtt() { return 0; }
    public void clearFirstIFrameFlag() { }
    public void setViewBorderWidth(android.opengl.GLSurfaceView a0, int a1) { }
    public static void prepareVideo() { }
    public static int getVideoDuration() { return 0; }
}
