/*
 * Stand-in for the share SDK's per-service settings (the SDK is not served by any registry).
 * It keeps the single-sign-on handlers added to it, by request code; none is added by the SDK here.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();

    public void setSsoHandler(int requestCode, UMSsoHandler handler) {
        ssoHandlers.put(requestCode, handler);
    }

    /** The handler added for the request code, or null (ShareManager.initPlatforms adds QQ's). */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
