// Stand-in for the native media engine's Java API (not in the tree): told when the video service is bound.
package com.lorlator.mobile.videosdk;

public interface OnVideoServiceBoundListener {
    void onServiceBound(boolean status);
}
