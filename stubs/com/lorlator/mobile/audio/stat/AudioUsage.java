// Stand-in for the native media engine's Java API (not in the tree): the engine's cpu and memory use; it measures nothing.
package com.lorlator.mobile.audio.stat;

public class AudioUsage {
    public int getMemoryUsage() {
        return 0;
    }

    public int getCpuUsage() {
        return 0;
    }
}
