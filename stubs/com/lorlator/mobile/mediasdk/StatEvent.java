// Stand-in for the native media engine's Java API (not in the tree): one statistics event of the engine.
package com.lorlator.mobile.mediasdk;

public class StatEvent {
    public long timestamp;
    public int type;
    public float value;
}
