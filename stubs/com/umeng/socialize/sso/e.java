/*
 * Stand-in for the share SDK's single-sign-on handler under its short name "e" (the SDK is not served
 * by any registry): a(requestCode, resultCode, data) is authorizeCallBack; e() tells whether the
 * platform's client app is installed, which it never is here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class e extends UMSsoHandler {

    public void a(int requestCode, int resultCode, Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }

    public boolean e() {
        return false;
    }
}
