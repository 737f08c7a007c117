// Stand-in for the HTTP DNS SDK, which is not in the tree: the parameters that start the signalling SDK.
package com.privonix.SDKParam;

public class SDKParam {
    /** The app's identity for the SDK. */
    public static class AppInfo {
        public int appKey;
        public int terminalType;
        public byte[] appVer;
        public String logPath;
    }
}
