package com.lorlator.mobile.mediasdk;

import android.os.Binder;

/** The binder YYMediaService hands to clients in its own process: it gives the service. */
public class MediaBinder extends Binder {
    private final YYMediaService mService;

    public MediaBinder(YYMediaService service) {
        mService = service;
    }

    public YYMediaService getService() {
        return mService;
    }
}
