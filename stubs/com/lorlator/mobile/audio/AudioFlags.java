// Stand-in for the native media engine's Java API (not in the tree): the audio mode flags; none is set.
package com.lorlator.mobile.audio;

public class AudioFlags {
    public static boolean useCommunicationMode() {
        return false;
    }

    public static boolean useInCallMode() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }
}
