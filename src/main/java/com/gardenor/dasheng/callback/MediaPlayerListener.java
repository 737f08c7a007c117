/*
 * Playback callbacks: two bare notifications, plus completion, which alone receives the
 * MediaPlayer.
 */
package com.gardenor.dasheng.callback;

import android.media.MediaPlayer;

/**
 * 播放状态回调接口
 */
public interface MediaPlayerListener {
	
	public void onPrepared();
	
	public void onError();
	
	public void onCompletion(MediaPlayer mp);

}
