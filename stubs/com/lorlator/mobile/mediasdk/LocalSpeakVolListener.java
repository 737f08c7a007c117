// Stand-in for the native media engine's Java API (not in the tree): told the local speaking volume.
package com.lorlator.mobile.mediasdk;

public interface LocalSpeakVolListener {
    void onLocalSpeakVol(int vol);
}
