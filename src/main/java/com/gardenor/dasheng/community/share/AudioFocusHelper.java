/*
 * Wraps AudioManager to request and abandon music-stream audio focus for a listener that is held
 * only weakly. It also switches audio output between speaker mode and call mode. Both focus calls
 * return false without contacting AudioManager once that listener has been garbage collected. The
 * helper's own focus callback releases focus on a lasting loss, but AudioManager calls it only
 * when the helper itself was passed in as the listener.
 */
package com.gardenor.dasheng.community.share;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import java.lang.ref.WeakReference;

public class AudioFocusHelper implements OnAudioFocusChangeListener {
	
	private AudioManager audioManager;
	private Context context;
	/**
	 * A weak reference, so the helper does not keep the listener, and anything the listener
	 * references, alive.
	 */
	private WeakReference<OnAudioFocusChangeListener> focusListenerRef;
	
	public AudioFocusHelper (Context context,
			OnAudioFocusChangeListener focusListener) {
		super();
		this.context = context;
		this.focusListenerRef = new WeakReference<OnAudioFocusChangeListener>(focusListener);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * 申请焦点
	 */
	public boolean requestFocus() {
		// True only when the system grants AUDIOFOCUS_GAIN on STREAM_MUSIC. The listener passed
		// here is the one AudioManager calls back on focus changes.
		return focusListenerRef != null && focusListenerRef.get() != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == (
				audioManager.requestAudioFocus(focusListenerRef.get(),
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN));
	}
	
	/**
	 * 移除焦点
	 */
	public boolean abandonFocus() {
		// Passes the same listener used in requestFocus, which AudioManager uses to match the
		// earlier request.
		return focusListenerRef != null && focusListenerRef.get() != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == (
				audioManager.abandonAudioFocus(focusListenerRef.get()));
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		
		switch (focusChange) {
		// Short-term losses keep focus so playback can continue once it returns.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// 暂时失去焦点，不释放
			break;
		case AudioManager.AUDIOFOCUS_LOSS:// 长时间失去焦点
			// A lasting loss gives focus up through the weakly held listener.
			abandonFocus();
			break;
		}
	}
	
	/**
	 * 使用扬声器
	 */
	public void useSpeaker() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		audioManager.setBluetoothScoOn(false);// 关闭蓝牙
	}
	
	/**
	 * 使用通话模式
	 */
	public void useVoiceCall() {
		// Call mode routes audio through Bluetooth SCO and turns off the speakerphone, the
		// opposite of useSpeaker.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(false);
		audioManager.setBluetoothScoOn(true);
	}
	
}
