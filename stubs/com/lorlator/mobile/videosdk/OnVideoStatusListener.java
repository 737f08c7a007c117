// Stand-in for the native media engine's Java API (not in the tree): told of video status changes.
package com.lorlator.mobile.videosdk;

public interface OnVideoStatusListener {
    void onVideoStatusChange(int status);
}
