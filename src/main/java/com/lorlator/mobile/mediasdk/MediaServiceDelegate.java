package com.lorlator.mobile.mediasdk;

/** Does work for YYMediaService on its behalf; it holds the service. */
public class MediaServiceDelegate {
    final YYMediaService mService;

    public MediaServiceDelegate(YYMediaService service) {
        mService = service;
    }
}
