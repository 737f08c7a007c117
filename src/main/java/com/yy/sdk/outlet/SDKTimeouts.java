/*
 * Holds the network timeouts as mutable static fields that other classes read directly. reset
 * chooses one of three fixed profiles from the current network type, so readers see whatever
 * values reset last wrote.
 */
package com.yy.sdk.outlet;

import android.content.Context;

import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;

public class SDKTimeouts {
    /**
     * These initial values equal the set2G profile and stay in force until reset is first called.
     */
    public static int TCP_CONN_TIMEOUT = 20000;

    public static int IP_READ_TIMEOUT = 15000;

    public static int ICON_REQ_TIMEOUT = 20000;

    public static int FILE_REQ_TIMEOUT = 20000;

    private static void set2G() {
        Log.v("lorlator-svc", "YYConstants.set2G");
        TCP_CONN_TIMEOUT = 20000;
        IP_READ_TIMEOUT = 15000;
        ICON_REQ_TIMEOUT = 20000;
        FILE_REQ_TIMEOUT = 20000;
    }

    private static void set3G() {
        Log.v("lorlator-svc", "YYConstants.set3G");
        TCP_CONN_TIMEOUT = 10000;
        IP_READ_TIMEOUT = 12000;
        ICON_REQ_TIMEOUT = 18000;
        FILE_REQ_TIMEOUT = 18000;
    }

    private static void setWiFi() {
        Log.v("lorlator-svc", "YYConstants.setWiFi");
        TCP_CONN_TIMEOUT = 8000;
        IP_READ_TIMEOUT = 10000;
        ICON_REQ_TIMEOUT = 15000;
        FILE_REQ_TIMEOUT = 15000;
    }

    /**
     * Type 2 selects set2G and type 3 selects set3G, and any other value falls to setWiFi; for
     * example, type 3 sets TCP_CONN_TIMEOUT to 10000.
     */
    public static void reset(Context context) {
        int netType = Utils.getMyNetworkType(context);
        if (netType == 2) {
            set2G();
        } else if (netType == 3) {
            set3G();
        } else setWiFi();
    }
}
