/*
 * Applies one video status code on the manager's handler thread and reports it with isMedia false.
 * Codes 5003, 5004, 5010, 9000 and 9001 change mVSState and report it with no event. The other
 * listed codes keep mVSState and report an EVENT_VIDEO_OP_* code or EVENT_MEDIA_REGET_MS_LIST, and
 * 5002 also sets the first-frame flag. Unlisted codes are ignored.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.LogUI;

class VideoStatusTask implements Runnable {
	final MediaSdkManager manager;
	final int status;
	
	VideoStatusTask(MediaSdkManager tr, int status) {
		this.manager = tr;
		this.status = status;
	}

	@Override
	public void run() {
		// Always false, which marks every report from this task as video.
		boolean isMediaHanler = false;
		switch(status){
		case 5002:
			LogUI.i("YYVideo", "OnVideoStatusListener OP_FIRST_IFRAME_ARRIVE");
			// Sets the flag read by IsFirstFrameArrived, which stays set until resetState or
			// initVideo clears it.
			manager.mIsVideoFirstFrameArrived = true;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_FIRST_IFRAME_ARRIVE);
			break;
		case 6002:
			LogUI.i("YYVideo", "OnVideoStatusListener OP_INVALID_CAMERA_INDEX");
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_INVALID_CAMERA_INDEX);
			break;
		case 5003:
			LogUI.i("YYVideo", "OnVideoStatusListener OP_NETWORK_CONNECTED");
			manager.mVSState=MediaSdkManager.VS_CONNECTED;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, 0);
			break;
		case 5004:
			LogUI.i("YYVideo", "OnVideoStatusListener OP_NETWORK_DISCONNECTED");
			manager.mVSState=MediaSdkManager.VS_DISCONNECTED;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, 0);
			break;
		case 5010:
			LogUI.i("YYVideo", "OnVideoStatusListener OP_NETWORK_RECONNECTING");
			manager.mVSState=MediaSdkManager.VS_RECONNECTING;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, 0);
			break;
		case 5005:
			LogUI.i("YYVideo", "Video Resolution changed");
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_REMOTE_VIDEO_RESOLUTION_CHANGED);
			break;
		case 5006:
			LogUI.i("YYVideo", "Camera resolution set.");
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_CAMERA_RESOLUTION_SET);
			break;
		case 5007:			
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_CAMERRA_OPEN_ERROR);
			break;
		case 5011:
			// A video reget uses the same extra as the audio reget from MediaStatusTask; isMedia
			// false tells the two apart.
			LogUI.d("mark", "reget video VS.");
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_MEDIA_REGET_MS_LIST);
			break;
		case 9000:
			// P2P codes overwrite the server connection state, so mVSState holds whichever of the
			// two kinds was reported last.
			manager.mVSState=MediaSdkManager.VS_P2PCONNECTED;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, 0);
			
			break;
		case 9001:
			manager.mVSState=MediaSdkManager.VS_P2PDISCONNECTED;
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, 0);
			break;
		case 10000:
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_LOW_VIDEO_QUALITY);
			break;
		case 10001:
			manager.mOnMediaSDKStatusListener.onMSSDKStatusChange(isMediaHanler, manager.mVSState, MediaSdkManager.EVENT_VIDEO_OP_NORMAL_VIDEO_QUALITY);
			break;
		default:
			break;
		}
	}
}
