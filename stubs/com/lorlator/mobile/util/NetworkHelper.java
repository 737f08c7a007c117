// Stand-in for the native media engine's Java API (not in the tree): the local network information for the engine.
package com.lorlator.mobile.util;

public class NetworkHelper {
    public static String getLocalNetInfo() {
        return "";
    }

    public static void clear() {
    }
}
