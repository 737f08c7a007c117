/*
 * Receives audio focus changes for the focus MediaSdkManager requests during a call, and only logs
 * each change code.
 */
package com.yy.sdk.call;

import android.media.AudioManager;

import com.yy.sdk.util.LogUI;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final MediaSdkManager manager;
	
	AudioFocusListener(MediaSdkManager tr) {
		this.manager = tr;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		LogUI.e("lorlator-call", "###### audio focus changed after request:" + focusChange);
	}
}
