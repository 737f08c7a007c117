/*
 * Final step of an audio-and-video bind: it reports the video bind result together with the ssrcId
 * kept by the preceding BindMediaListener.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;

class BindVideoListener implements MediaSdkManager.OnMSSDKBoundListener {
	final BindMediaListener bindListener;
	
	BindVideoListener(BindMediaListener l) {
		bindListener = l;
	}

	@Override
	public void onMSSDKBound(boolean success) {
		LogUI.v("lorlator-call", "bindVideo success=" + success + ", ssrcId=" + bindListener.ssrcId);
		bindListener.manager.mOnMediaSDKStatusListener.onMSSDKBound(success, bindListener.ssrcId);
	}
}
