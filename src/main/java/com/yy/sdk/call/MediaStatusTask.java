/*
 * Applies one audio connection code on the manager's handler thread, updating mMSState and the
 * connection and recorder flags, then reports to the status listener with isMedia true. Codes 901
 * and 902 count as a server connect, 909 and 911 as peer connected, 903 as a drop, 904 as
 * disconnected and 910 as peer not alive. Codes 920 and 912 only report events, and any other code
 * is ignored. Exceptions are printed and swallowed.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;

class MediaStatusTask implements Runnable {
	final MediaSdkManager manager;
	final int status;
	
	MediaStatusTask(MediaSdkManager tr, int status) {
		this.manager = tr;
		this.status = status;
	}

	@Override
	public void run() {	
		// A posted task can run after stopMedia has dropped the engine, and the code is then
		// discarded.
		if(manager.mMedia == null){
			LogUI.w("lorlator-call", "mMedia = null");
			return;
		}
		LogUI.i("YYMedia", "handleMediaConnectStatus state:" + status);
		try {
			if (901 == status || 902 == status) {
				int extra = MediaSdkManager.EVENT_MEDIA_RECORD_LOGINMS_TS;
				// Before the peer joins, a connect starts recording if allowed and reports the
				// login event. After the peer has joined, it reports PEER_CONNECTED with no event.
				if (!manager.mMSPeerHasConnected) {
					// if record device is available, then start record
					if (manager.mCanStartRecorder && !manager.mIsRecorderStarted) {
						LogUI.i("lorlator-call", "[mediasdk]start record after ms connected.");
						manager.mMedia.startRecord();
						manager.mIsRecorderStarted = true;
					}
					manager.mMSHasConnected = true;
					manager.mMSState = MediaSdkManager.MS_SERVER_CONNECTED;
				} else {
					manager.mMSState = MediaSdkManager.MS_PEER_CONNECTED;
					extra = 0;
				}

				// enable peer alive check
				if (manager.mIsIncoming) {
					manager.enablePeerAliveCheck();
				}
				manager.mMedia.resetAecmAndPlayCache();
				// set audio params
				manager.configAudioParams();
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, extra);

			} else if (909 == status) {
				// peer connected
				manager.mMSState = MediaSdkManager.MS_PEER_CONNECTED;
				manager.mMSPeerHasConnected = true;
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, 0);

			} else if (903 == status) {
				// disconnected
				if (manager.mMSPeerHasConnected) {
					manager.mMSState = MediaSdkManager.MS_RECONNECTING;
				} else {
					manager.mMSState = MediaSdkManager.MS_CONNECTING;
				}
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, 0);

			} else if (904 == status) {
				manager.mMSState = MediaSdkManager.MS_DISCONNECTED;
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, 0);

			} else if (920 == status) {
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState,
						MediaSdkManager.EVENT_MEDIA_REGET_MS_LIST);

			} else if (910 == status) {
				// Reported once; repeats are dropped until another code changes the state.
				if (manager.mMSState != MediaSdkManager.MS_PEER_NOT_ALIVE) {
					manager.mMSState = MediaSdkManager.MS_PEER_NOT_ALIVE;
					manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, 0);
				}

			} else if (911 == status) {
				manager.mMSState = MediaSdkManager.MS_PEER_CONNECTED;
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState, 0);

			} else if (912 == status) {
				manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(true, manager.mMSState,
						MediaSdkManager.EVENT_MEDIA_RECORDER_DEVICE_ERROR);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
