package com.gardenor.blitz.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the media engine's video renderer views (WebRTC's ViERenderer), which are not here:
 * plain SurfaceViews that nothing draws into.
 */
public class ViERenderer {
    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateRemoteRenderer(Context context, boolean zOnTop) {
        SurfaceView view = new SurfaceView(context);
        view.setZOrderMediaOverlay(zOnTop);
        return view;
    }
}
