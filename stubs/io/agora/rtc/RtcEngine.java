package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the Agora video SDK's engine, which is not here: only its renderer view, a plain
 * SurfaceView that nothing draws into.
 */
public class RtcEngine {
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }
}
