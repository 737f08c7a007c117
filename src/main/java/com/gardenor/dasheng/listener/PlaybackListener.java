package com.gardenor.dasheng.listener;

import android.media.MediaPlayer;

/**
 * Hears AudioPlayerManager's playback of a user's recording: started (with its player), stopped or
 * finished, paused.
 */
public interface PlaybackListener {
	void play(MediaPlayer player);

	void stop();

	void pause();
}
