/*
 * Forwards each video engine status code to MediaSdkManager, which posts it as a VideoStatusTask
 * so handling happens on the manager's handler thread.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;
import com.lorlator.mobile.videosdk.OnVideoStatusListener;

class VideoStatusListener implements OnVideoStatusListener {
	final MediaSdkManager manager;
	
	VideoStatusListener(MediaSdkManager tr) {
		this.manager = tr;
	}

	@Override
	public void onVideoStatusChange(int status) {
		LogUI.d("lorlator-call", "onVideoStatusChange: " + status);
		manager.handleVideoStatus(status);
	}
}
