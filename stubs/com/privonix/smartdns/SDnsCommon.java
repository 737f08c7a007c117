// Stand-in for the HTTP DNS SDK, which is not in the tree: its shared log settings.
package com.privonix.smartdns;

public class SDnsCommon {
    public static final boolean DEBUG = false;
    public static final String TAG = "smartdns";
}
