package com.yy.sdk.outlet;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

/** The video side of a call's media: views, capture, camera and statistics. */
public interface VideoController {
    void setSurfaceView(SurfaceView pipSurface, GLSurfaceView localView, GLSurfaceView remoteView);

    void pauseCapture();

    void resumeCapture();

    boolean isCapturePaused();

    void muteVideo();

    void unmuteVideo();

    boolean switchCamera();

    void switchViews();

    boolean IsPreviewInFront();

    boolean isCameraUsable();

    boolean isCameraSwitchable();

    void getVideoStatusInfo(StringBuilder sb);

    boolean IsFirstFrameArrived();

    int getRemoteWidth();

    int getRemoteHeight();

    int getNetworkVideoTraffic();

    int getVideoRTT();

    void clearFirstIFrameFlag();

    void setViewBorderWidth(GLSurfaceView view, int width);
}
