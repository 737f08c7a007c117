package com.lorlator.mobile.mediasdk;

/** The client of YYMediaService that is told of its events. */
public interface ServiceCallback {
}
