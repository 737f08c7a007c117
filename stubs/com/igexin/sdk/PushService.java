/*
 * Stand-in for the push SDK's service (the SDK is not served by any registry). No push server is
 * reached here, so the service holds no connection and binds to nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
