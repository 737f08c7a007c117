/*
 * Posted by enableRecorderDevice(true). It starts recording only if the media server has already
 * connected and recording has not started, so whichever of server connect and device enable comes
 * last starts it, once.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;

class RecorderEnableTask implements Runnable {
	final MediaSdkManager manager;
	
	RecorderEnableTask(MediaSdkManager tr) {
		this.manager = tr;
	}

	@Override
	public void run() {
		LogUI.e("lorlator-call", "[debug]enableRecorderDevice, MS_connected:"
				+ manager.mMSHasConnected + ",isRecorderStarted:" + manager.mIsRecorderStarted);
		if (manager.mMSHasConnected && !manager.mIsRecorderStarted) {
			if (manager.mMedia == null) {
				LogUI.w("lorlator-call", "mMedia = null");
				return;
			}
			LogUI.i("lorlator-call", "[mediasdk]start record after device enabled.");
			manager.mMedia.startRecord();
			manager.mIsRecorderStarted = true;
		}
	}
}
