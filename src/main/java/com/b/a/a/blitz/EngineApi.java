package com.b.a.a.blitz;

import android.view.SurfaceView;

/**
 * Session, audio and view operations of a media engine wrapper, keyed by user id.
 */
public interface EngineApi {
    void joinSession(String channelId);

    void leaveSession();

    void setLoudSpeaker(boolean speaker);

    void configureAudio(boolean enable, int mode);

    void setPreviewView(SurfaceView sv);

    void releaseView(SurfaceView sv);

    void openVideo(String uid, SurfaceView sv);

    void closeVideo(String uid, SurfaceView sv);

    /**
     * A user's voice level: whether it is the local user, and the level.
     */
    void setLinkState(String uid, boolean support, int acState);

    void notifyUserLinked(String uid, boolean support, boolean liveMode);
}
