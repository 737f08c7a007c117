package com.b.a.a.blitz;

import android.view.SurfaceView;

/**
 * Listener of BlitzSdkWrapper: one method per SdkEvent that it fans out, keyed by user id.
 */
public interface EngineApi {
    void onUserUpdate(String uid);

    void onLeave();

    void onReady(boolean success);

    void onSessionState(boolean entered, int code);

    void onLocalViewAdded(SurfaceView sv);

    void onLocalViewRemoved(SurfaceView sv);

    void onRenderStart(String uid, SurfaceView sv);

    void onRenderStop(String uid, SurfaceView sv);

    /**
     * A user's voice level: whether it is the local user, and the level.
     */
    void onUserLevel(String uid, boolean self, int level);

    void notifyUserLinked(String uid, boolean linked, boolean active);
}
