package com.gardenor.dasheng.share;

/**
 * Told how a post to a platform ended; resId is the message to show.
 */
public interface ShareCallback {

    void onShareSuccess(int resId);

    void onShareFail(int resId);
}
