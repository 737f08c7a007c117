/*
 * Handles the audio-service bind step. For a successful AUDIO_VIDEO call it starts the video bind
 * and hands itself to BindVideoListener. Otherwise it reports the result and ssrcId to the
 * manager's status listener.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.util.LogUI;

class BindMediaListener implements MediaSdkManager.OnMSSDKBoundListener {
	final MediaSdkManager manager;
	final int ssrcId;
	final CallType callType;

	BindMediaListener(MediaSdkManager tr, int ssrcId, CallType callType) {
		this.manager = tr;
		this.ssrcId = ssrcId;
		this.callType = callType;
	}
	
	@Override
	public void onMSSDKBound(boolean success) {
		LogUI.v("lorlator-call", "onbindMedia success=" + success + ", ssrcId=" + ssrcId);
		if (success && callType == CallType.AUDIO_VIDEO) {
			// bind video service
			manager.bindVideo(new BindVideoListener(this));
		} else {
			manager.mOnMediaSDKStatusListener.onMSSDKBound(success, ssrcId);
		}
	}

}
