// Stand-in for the native media engine's Java API (not in the tree): told when the local user starts or stops speaking.
package com.lorlator.mobile.mediasdk;

public interface LocalSpeakChangeListener {
    void onLocalSpeakChange(int speaking);
}
