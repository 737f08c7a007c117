/*
 * Runs when the video engine's service binds, and passes true to the chained bind listener
 * whatever status the service reports.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;
import com.lorlator.mobile.videosdk.OnVideoServiceBoundListener;

class VideoServiceBoundListener implements OnVideoServiceBoundListener {
	final MediaSdkManager manager;
	final MediaSdkManager.OnMSSDKBoundListener listener;

	VideoServiceBoundListener(MediaSdkManager tr, MediaSdkManager.OnMSSDKBoundListener l) {
		this.manager = tr;
		this.listener = l;
	}

	@Override
	public void onServiceBound(boolean status) {
		LogUI.i("lorlator-call","bindVideo onVideoServiceBound");
		listener.onMSSDKBound(true);
	}
}
