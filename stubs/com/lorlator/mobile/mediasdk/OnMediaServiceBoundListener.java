// Stand-in for the native media engine's Java API (not in the tree): told when the media service is bound.
package com.lorlator.mobile.mediasdk;

public interface OnMediaServiceBoundListener {
    void onMediaServiceBound();
}
