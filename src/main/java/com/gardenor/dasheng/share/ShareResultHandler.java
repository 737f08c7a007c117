package com.gardenor.dasheng.share;

import android.content.Context;
import android.widget.Toast;

import com.gardenor.dasheng.R;

/**
 * Shows how a post ended and tells the page.
 */
class ShareResultHandler {

    private final ShareCallback callback;
    private final ShareContent content;

    ShareResultHandler(ShareCallback callback, ShareContent content) {
        this.callback = callback;
        this.content = content;
    }

    void onResult(boolean posted) {
        int message = posted ? R.string.weibo_share_success : R.string.weibo_share_failed;
        if (callback instanceof Context) {
            Toast.makeText((Context) callback, message, Toast.LENGTH_SHORT).show();
        }
        if (posted) {
            callback.onShareSuccess(message);
        } else {
            callback.onShareFail(message);
        }
    }
}
