/*
 * Stand-in for the live video SDK's camera client (the SDK, a native media engine, is not served by
 * any registry). No camera is opened here, so mCamera stays null until one is handed in.
 */
package com.ycloud.live.video;

import android.hardware.Camera;

public class CameraClient {

    private Camera mCamera;

    private void setCameraDisplayOrientation(int rotation, Camera camera) {
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
    }
}
