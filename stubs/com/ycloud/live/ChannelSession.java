/*
 * Stand-in for the live video SDK's channel session (the SDK, a native media engine, is not served by
 * any registry): it holds the session's camera client.
 */
package com.ycloud.live;

import com.ycloud.live.video.CameraClient;

public class ChannelSession {

    private final CameraClient camera = new CameraClient();

    public CameraClient getCamera() {
        return camera;
    }
}
