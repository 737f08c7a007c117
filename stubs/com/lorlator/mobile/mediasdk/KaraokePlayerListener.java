// Stand-in for the native media engine's Java API (not in the tree): told when the karaoke player starts or stops.
package com.lorlator.mobile.mediasdk;

public interface KaraokePlayerListener {
    void onKaraokePlayerStart(int volume);
    void onKaraokePlayerStop(int volume);
}
