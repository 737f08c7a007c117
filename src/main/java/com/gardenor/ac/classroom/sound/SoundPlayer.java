/*
 * Preloads two short sounds into a SoundPool that plays at most two streams at once, and plays
 * them on demand. The constructor loads both sounds. SoundPool loads asynchronously, so a play
 * call made before loading finishes may make no sound.
 */
package com.gardenor.ac.classroom.sound;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;

public class SoundPlayer {

	private SoundPool soundPool;

	public SoundPlayer() {
		initPool();
	}
	
	
	private int starSoundId;
	private int dingSoundId;

	@SuppressLint("NewApi")
	private SoundPool initPool() {
		if (soundPool == null) {
			// Lollipop and later use the builder with media usage attributes; older versions use
			// the deprecated constructor on the music stream. Both paths allow at most two
			// streams.
			if (DensityUtil.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
				soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(2).build();
			} else {
				soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			}
			dingSoundId = soundPool.load(MainApplication.inst(), R.raw.ding, 1);
			starSoundId = soundPool.load(MainApplication.inst(), R.raw.star, 1);
		}
		return soundPool;
	}
	
	public void playStar() {
		if (soundPool != null) {
			// Plays at full volume on both channels, with priority 0, no loop and normal rate.
			soundPool.play(starSoundId, 1, 1, 0, 0, 1);
		}
	}

	public void playDing() {
		if (soundPool != null) {
			soundPool.play(dingSoundId, 1, 1, 0, 0, 1);
		}
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}
}
