// Stand-in for the native media engine's Java API (not in the tree): told of media server connection changes.
package com.lorlator.mobile.mediasdk;

public interface MediaConnStatusListener {
    void onMediaConnectionStatusChange(int state);
}
