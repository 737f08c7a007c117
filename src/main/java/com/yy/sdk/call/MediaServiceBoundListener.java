/*
 * Runs when the audio engine's service binds. It applies the static debug flag to the engine, then
 * reports success to the chained bind listener created by bindMSSDK.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;
import com.lorlator.mobile.mediasdk.OnMediaServiceBoundListener;

class MediaServiceBoundListener implements OnMediaServiceBoundListener {
	final MediaSdkManager manager;
	final MediaSdkManager.OnMSSDKBoundListener listener;

	MediaServiceBoundListener(MediaSdkManager tr, MediaSdkManager.OnMSSDKBoundListener l) {
		this.manager = tr;
		this.listener = l;
	}

	@Override
	public void onMediaServiceBound() {
		LogUI.i("lorlator-call", "bindMedia onMediaServiceBound");
		// audio debug
		manager.mMedia.setDebug(MediaSdkManager.sIsDebug);
		listener.onMSSDKBound(true);
	}

}
