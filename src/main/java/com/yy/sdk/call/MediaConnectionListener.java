/*
 * Forwards audio engine connection state codes to MediaSdkManager, which posts each one as a
 * MediaStatusTask on its handler.
 */
package com.yy.sdk.call;

import com.lorlator.mobile.mediasdk.MediaConnStatusListener;

class MediaConnectionListener implements MediaConnStatusListener {
	final MediaSdkManager manager;
	
	MediaConnectionListener(MediaSdkManager tr) {
		this.manager = tr;
	}

	@Override
	public void onMediaConnectionStatusChange(int state) {
		manager.handleMediaConnectStatus(state);
	}

}
