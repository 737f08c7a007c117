package com.gardenor.dasheng.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.gardenor.dasheng.callback.MediaPlayerListener;
import com.gardenor.dasheng.listener.BackPlayCallback;
import com.gardenor.dasheng.listener.PlaybackListener;

/**
 * The other-version screens' player of a lesson's sound (play, heard by a BackPlayCallback) and of
 * the user's recording (playRecord, heard by a PlaybackListener); both play through the app's one
 * player, AudioPlayer2, so that starting one stops the other.
 */
public class AudioPlayerManager implements MediaPlayerListener {

	private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

	private BackPlayCallback backPlayCallback;
	private PlaybackListener playbackListener;
	/** Whether the sound playing is the user's recording. */
	private boolean recording;

	public static AudioPlayerManager getInstance() {
		return INSTANCE;
	}

	public void setBackPlayCallback(BackPlayCallback callback) {
		backPlayCallback = callback;
	}

	public void setPlaybackListener(PlaybackListener listener) {
		playbackListener = listener;
	}

	public void play(Context context, String url) {
		recording = false;
		AudioPlayer2.getInstance().play(context, url, this);
	}

	public void playRecord(Context context, String path) {
		recording = true;
		AudioPlayer2.getInstance().play(context, path, this);
	}

	/** AudioPlayer2 calls this when the sound starts. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (recording && playbackListener != null) {
			playbackListener.play(mp);
		} else if (!recording && backPlayCallback != null) {
			backPlayCallback.backPlay();
		}
	}

	/** AudioPlayer2 calls this when the sound stops or ends. */
	@Override
	public void onPrepared() {
		if (recording && playbackListener != null) {
			playbackListener.stop();
		} else if (!recording && backPlayCallback != null) {
			backPlayCallback.backStop();
		}
	}

	/** AudioPlayer2 calls this when the sound pauses. */
	@Override
	public void onError() {
		if (recording && playbackListener != null) {
			playbackListener.pause();
		} else if (!recording && backPlayCallback != null) {
			backPlayCallback.backPause();
		}
	}

	public void stopPlay() {
		AudioPlayer2.getInstance().stop();
	}

	public void stopRecordPlay() {
		AudioPlayer2.getInstance().stop();
	}
}
