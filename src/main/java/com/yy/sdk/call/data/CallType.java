package com.yy.sdk.call.data;

/** A call with voice only, or with voice and video. */
public enum CallType {
    AUDIO_ONLY, AUDIO_VIDEO
}
