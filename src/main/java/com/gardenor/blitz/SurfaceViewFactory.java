/*
 * Creates SurfaceViews for local and remote video, picking the renderer by the SDK id last set
 * through MediaEngine.UseSdk: RtcEngine views for the Agora id, ViERenderer views otherwise,
 * including before any UseSdk call.
 */
package com.gardenor.blitz;

import android.content.Context;
import android.view.SurfaceView;

import com.gardenor.blitz.webrtc.ViERenderer;

import io.agora.rtc.RtcEngine;

public class SurfaceViewFactory {
    public static SurfaceView CreateLocalRenderer(Context context) {
        if(MediaEngine.CurrentSDK() == MediaEngine.AGORA_SDK_TYPE)
            return RtcEngine.CreateRendererView(context);
        return ViERenderer.CreateLocalRenderer(context);
    }

    public static SurfaceView CreateRemoteRenderer(Context context, boolean zOnTop) {
        if(MediaEngine.CurrentSDK() == MediaEngine.AGORA_SDK_TYPE)
            return RtcEngine.CreateRendererView(context);
        // zOnTop only reaches ViERenderer; the RtcEngine branch ignores it.
        return ViERenderer.CreateRemoteRenderer(context, zOnTop);
    }
}
