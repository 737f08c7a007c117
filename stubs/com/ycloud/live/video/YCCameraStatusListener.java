/*
 * Stand-in for the live video SDK's camera listener (the SDK, a native media engine, is not served by
 * any registry).
 */
package com.ycloud.live.video;

public interface YCCameraStatusListener {

    enum FailReason {
        NoCameraEngine
    }

    void onPreviewCreated(YCVideoPreview preview);

    void onPreviewStartSuccess();

    void onPreviewStartFailed();

    void onPreviewStopped();

    void onOpenCameraFailed(FailReason failReason, String message);

    void onVideoRecordStarted();

    void onVideoRecordStopped();
}
