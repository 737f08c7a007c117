package com.gardenor.dasheng.listener;

/**
 * Hears AudioPlayerManager's playback of a lesson's sound: started, stopped or finished, paused.
 */
public interface BackPlayCallback {
	void backPlay();

	void backStop();

	void backPause();
}
