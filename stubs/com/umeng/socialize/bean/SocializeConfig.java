/*
 * Stand-in for the share SDK's per-service settings (the SDK is not served by any registry).
 * It keeps the single-sign-on handlers added to it, by request code; none is added by the SDK here.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.e;

public class SocializeConfig {

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();

    public void setSsoHandler(int requestCode, UMSsoHandler handler) {
        ssoHandlers.put(requestCode, handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    /**
     * getSsoHandler under the SDK's short name. With no handler of the short-named type for the code,
     * it gives one whose platform client is not installed.
     */
    public e a(int requestCode) {
        UMSsoHandler handler = ssoHandlers.get(requestCode);
        return handler instanceof e ? (e) handler : new e();
    }
}
