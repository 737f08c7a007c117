// Stand-in for the native media engine's Java API (not in the tree): told which remote users are speaking.
package com.lorlator.mobile.mediasdk;

public interface SpeakerChangeListener {
    void onSpeakerChange(int[] uids, int speaking);
}
