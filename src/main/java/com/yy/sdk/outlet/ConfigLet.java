package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.config.IConfig;

/** The signed-in user's settings as the app side reads them from the sdk service. */
public final class ConfigLet {
    private ConfigLet() {
    }

    /** The user's uid, or 0 when the service is not bound or does not answer. */
    public static int myUid() {
        try {
            IConfig config = YYGlobals.config();
            return config == null ? 0 : config.uid();
        } catch (RemoteException e) {
            return 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
