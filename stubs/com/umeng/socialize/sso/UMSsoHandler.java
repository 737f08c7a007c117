/*
 * Stand-in for the share SDK's single-sign-on handler (the SDK is not served by any registry).
 * No sign-in app is reached here: a result handed back is ignored, and the platform's client app
 * is never installed.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public boolean isClientInstalled() {
        return false;
    }
}
