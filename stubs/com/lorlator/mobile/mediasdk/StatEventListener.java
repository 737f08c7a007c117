// Stand-in for the native media engine's Java API (not in the tree): told of the engine's statistics events.
package com.lorlator.mobile.mediasdk;

public interface StatEventListener {
    void onStatEvent(StatEvent event);
}
