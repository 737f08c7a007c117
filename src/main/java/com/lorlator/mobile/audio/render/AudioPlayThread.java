/*
 * Runs a high-priority thread that pulls PCM from native code and streams it into an AudioTrack
 * built from the AudioConfig singleton. newAudioTrack creates the track with retries and logs its
 * parameters into MicTestLog when AudioSettings is enabled. It then sets up the native AECM,
 * drains stale native data, fills the track with silence and starts playback. run paces writes by
 * comparing frames written with the playback head, and sleeps while enough is buffered. It also
 * rebuilds the track when AudioConfig reports a pending switch and recreates the AECM when
 * resetAec is set. stopPlay ends the loop through the volatile running flag.
 */
package com.lorlator.mobile.audio.render;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.lorlator.mobile.audio.AudioConfig;
import com.lorlator.mobile.audio.AudioFlags;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.audio.mictest.MicTestLog;
import com.lorlator.mobile.settings.audio.AudioSettings;

public class AudioPlayThread extends Thread {
	/**
	 * Written by stopPlay from another thread and read once per loop pass, hence volatile.
	 */
	private volatile boolean running;
	private AudioConfig audioController = null;
	private boolean stereoPlay;
	private AudioTrack audioTrack = null;

	/**
	 * Static and public so it can be set without a reference to this thread. The loop rebuilds the
	 * native AECM once and then clears it.
	 */
	public static boolean resetAec = false;

	public AudioPlayThread(boolean isStereo) {
		super("Audio Play Thread");
		Log.i("AudioPlayThread", "AudioPlayThread constructor");
		this.stereoPlay = isStereo;
		running = true;
	}

	private int playerBufferSize = 0;
	/**
	 * Frames handed to the track so far, compared against getPlaybackHeadPosition to find how much
	 * is still queued.
	 */
	private int writtenFrames = 0;
	private int writeChunkSize = 0;
	private int readSize;
	private int maxTryTime = 2;

	/**
	 * 创建AudioTrack，失败时重试，成功后开始播放
	 */
	private boolean newAudioTrack() {
		Log.v("AudioPlayThread", "Creating new AudioTrack");
		// Drops any earlier native AECM so that createNativeMixAecm below starts fresh, including
		// after a stream switch.
		releaseNativeMixAecm();
		audioController = AudioConfig.getInstance();
		int trytime = 0;

		do {
			readSize = audioController.getReadSize();
			writeChunkSize = audioController.getWriteChunkSize();
			playerBufferSize = audioController.getPlayerBufferSize();
			Log.v("AudioPlayThread", "about to new an audiotrack");
			audioTrack = null;

			try {
				audioTrack = new AudioTrack(audioController.getStreamType(),
						audioController.getSampleRate(),
						audioController.getChannelConfig(),
						audioController.getAudioFormat(), playerBufferSize,
						AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				Log.e("AudioPlayThread", "AudioTrack: " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Log.wtf("AudioPlayThread",
						"new AudioTrack encountered an unexpected exception");
			}

			// A track that exists but failed to initialize is released and nulled, so the loop
			// condition sees it as a failure and retries. Each retry comes after resetAudioTrack
			// and a 200 ms pause, up to getMaxTryCount attempts.
			if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.e("AudioPlayThread",
						"Failed to create AudioTrack, "
								+ audioController.getDescription()
								+ ", bufferSize=" + playerBufferSize);
				if (audioTrack != null) {
					audioTrack.release();
				}
				audioTrack = null;
				audioController.resetAudioTrack();
				trytime++;
				Log.e("AudioPlayThread", "Still trying, trytime=" + trytime);
				System.gc();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					Log.wtf("AudioPlayThread",
							"sleep 200 encountered an unexpected exception");
				}
			}
		} while ((audioTrack == null) && (trytime < audioController.getMaxTryCount()));

		// log AudioTrack创建失败后引起Call不可接的问题
		if (AudioSettings.getInstance().isEnabled()) {
			// Records the parameters of the last attempt, the attempt count, and a 1/0 flag for
			// success.
			MicTestLog.records.put(9,
					audioController.getStreamType());
			MicTestLog.records
					.put(10, audioController.getSampleRate());
			MicTestLog.records.put(11,
					audioController.getChannelConfig());
			MicTestLog.records.put(12,
					audioController.getAudioFormat());
			MicTestLog.records.put(13, playerBufferSize);
			MicTestLog.records.put(15, trytime);
			MicTestLog.records.put(14,
					(audioTrack != null) ? 1 : 0);
		}
		if (audioTrack == null) {
			Log.e("AudioPlayThread",
					"Failed to create an AudioTrack, the AudioPlayThread is exiting");
			return false;
		}

		Log.i("AudioPlayThread", "mixPlayer created. "
				+ AudioConfig.describeTrack(audioTrack) + ",buffersize="
				+ playerBufferSize);

		savePlayMinBufferSize(playerBufferSize);

		createNativeMixAecm();

		int chunkSize = 0;
		int readTime = 0;
		int len = 0;

		// 提前读取并丢弃残留数据，保证之后读到的数据是新的
		chunkSize = audioController.getReadChunkSize();
		// The drain loop always reads at least once and stops at the first read shorter than a
		// full chunk.
		readBuffer = new byte[chunkSize];
		readTime = 0;
		do {
			len = readNativeDataInTailUnblocked(readBuffer, chunkSize);
			readTime++;
		} while (len == chunkSize);
		Log.v("AudioPlayThread", "read time = " + readTime);

		// A full buffer of silence is queued before play. The writtenFrames value set below counts
		// it, so the head comparison starts with the buffer full.
		byte padding[] = new byte[playerBufferSize];
		this.audioTrack.write(padding, 0, padding.length);

		// 开始播放
		try {
			audioTrack.play();
		} catch (IllegalStateException e) {
			// A track that refuses to play is torn down and the thread reports failure.
			stopMixPlayer();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.wtf("AudioPlayThread",
					"AudioTrack.play() encountered an unexpected exception");
		}

		// Example: 3840 bytes at 2 bytes per sample and mono gives 1920 frames.
		writtenFrames = playerBufferSize
				/ audioController.getBytesPerSample()
				/ audioController.getChannelCount();

		if (AudioFlags.isEnabled()) {
			Log.w("AudioPlayThread", "AudioTrack started, mark recorder for reset");
			audioController.markForReset();
		}
		return true;
	}

	/**
	 * Flushes before stopping. An IllegalStateException from stop is ignored so that release still
	 * runs.
	 */
	private void stopMixPlayer() {
		if (audioTrack != null) {
			audioTrack.flush();
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
			} catch (Exception e) {
				e.printStackTrace();
				Log.wtf("AudioPlayThread",
						"AudioTrack.stop() encountered an unexpected exception");
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	private byte[] readBuffer = null;

	@Override
	public void run() {
		// Negative values are higher priority than the default 0.
		android.os.Process
				.setThreadPriority(-14);

		// Clears any request left over from an earlier thread before the AECM is created.
		resetAec = false; // reset before use
		// 初始化AudioTrack并开始播放
		if (!newAudioTrack()) {
			return;
		}
		audioController.setPlaying(true);

		// 更新Delay参数
		int runTimeBufferThresholdInMs = 0;
		AudioParams params = AudioParams.inst();
		int lowDelayMs = params.getParamsFromIndex(20);

		this.writeChunkSize = audioController.getWriteChunkSize();
		// Integer math. Example: a 3840-byte buffer with a 640-byte chunk gives 6*20-20 = 100 ms,
		// and lowDelayMs 30 leaves 70 ms.
		runTimeBufferThresholdInMs = (playerBufferSize / this.writeChunkSize) * 20 - 20;
		if (lowDelayMs > 0 && lowDelayMs <= 100) {
			if (params.checkAudioParamsAecDelay() > 0) {
				runTimeBufferThresholdInMs = runTimeBufferThresholdInMs - lowDelayMs;
				if (runTimeBufferThresholdInMs < 60) {
					Log.e("AudioPlayThread",
							"error set runTimeBufferThresholdInMs = "
									+ runTimeBufferThresholdInMs
									+ " with lowDelayMs = " + lowDelayMs
									+ ", playerBufferSize= " + playerBufferSize);
					// A result under 60 ms is replaced by 960 ms.
					runTimeBufferThresholdInMs = 320 * 3;
				}

				Log.d("AudioPlayThread", "set runTimeBufferThresholdInMs = "
						+ runTimeBufferThresholdInMs + " with lowDelayMs = "
						+ lowDelayMs);
			} else {
				params.clearLowDelaySetting();
				if (params.checkAudioParamsAecDelay() <= 0) {
					Log.e("AudioPlayThread", "params[SYS_DELAY] error!");
				}
			}
		}
		// Converts ms to frames, e.g. 70 ms at 16000 Hz is 1120.
		int runTimeBufferThreshold = runTimeBufferThresholdInMs
				* audioController.getSampleRate() / 1000;
		int written = 0;
		int curPosition = 0;
		int leftBytes = 0;
		int sleepCount = 0;
		int runningTime = 0;
		long lastActionTime = SystemClock.uptimeMillis();

		while (running) {
			// Rebuilds the track in place. If the rebuild fails the thread marks playback off and
			// exits, and a stop that arrived meanwhile breaks out before the flag is cleared.
			if (audioController.isSwitchPending()) {
				// 这里可以是一个runtime的stream切换请求
				Log.v("AudioPlayThread", "Switching mixplayer");
				stopMixPlayer();
				if (!newAudioTrack()) {
					audioController.setPlaying(false);
					return;
				} else if (!running) {
					break;
				}
				audioController.clearSwitchPending();
			}

			// player aec reset.
			if (resetAec) {
				Log.e("mark", "reset aec");
				releaseNativeMixAecm();
				createNativeMixAecm();
				resetAec = false;
			}

			try {
				curPosition = audioTrack.getPlaybackHeadPosition();
				// Frames still queued in the track, despite the name.
				leftBytes = writtenFrames - curPosition;
				if (leftBytes < 320) {
					Log.e("AudioPlayThread",
							"[audio-player] before write,pos="
									+ curPosition + ",sysclock="
									+ SystemClock.uptimeMillis() + ",leftbytes="
									+ leftBytes);
				}
				// When the head has run past the written count, the count is resynced to the head.
				if (leftBytes < 0) {
					writtenFrames = curPosition;
					leftBytes = 0;
				}
				runningTime = (int) (SystemClock.uptimeMillis() - lastActionTime);

				// 缓冲数据充足时短暂休眠，但限制连续休眠次数和距上次写入的时间
				if (leftBytes >= runTimeBufferThreshold
						&& sleepCount < 8
						&& runningTime < 40) {
					// Sleeps in 5 ms steps only while the queue is at or over the threshold, at
					// most 8 times in a row, and only until 40 ms have passed since the last
					// write.
					sleep(5);
					sleepCount++;
					continue;
				}
				sleepCount = 0;

				// sync.读数据并播放
				lastActionTime = SystemClock.uptimeMillis();
				readNativeData(readBuffer, readSize);
				int len = this.writeChunkSize;

				// for 8k stand device.
				if (audioTrack.getSampleRate() == 8000) {
					// len becomes the count returned by the conversion, and that many bytes of
					// readBuffer are written. The stereo check runs second, so its result wins
					// when both apply.
					len = AudioConfig.resample8k(readBuffer, readSize);
				}

				if (audioTrack.getChannelCount() == 2) {
					len = AudioConfig.downmixStereo(readBuffer, readSize);
				}

				written = audioTrack.write(readBuffer, 0, len);
				AudioParams.inst().updatePlayerWriteTime(SystemClock.elapsedRealtime());

				// A short write adds to writtenFrames only the frames the track accepted.
				if (written != len) {
					Log.e("AudioPlayThread",
							"[audio-player] written error! written="
									+ written + ", len=" + writeChunkSize);
					if (written > 0) {
						writtenFrames += (written
						/ audioController.getBytesPerSample()
						/ audioController.getChannelCount()
						);
					}
					// The bytes the track did not accept are not retried; the next pass reads new
					// data.
					continue;
				}
				// 根据实际写入的字节数更新已写入帧数
				writtenFrames += (written
				/ audioController.getBytesPerSample()
				/ audioController.getChannelCount()
				);
			} catch (Exception e) {
				// Any exception is logged and the loop carries on.
				Log.e("AudioPlayThread", "audio play encounter exception", e);
			}
		} /* end while */

		// Reached only after stopPlay or a stop during a switch. The track is released here, not
		// in stopPlay.
		audioController.setPlaying(false);
		try {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			e.printStackTrace();
			Log.wtf("AudioPlayThread",
					"AudioPlay.flush/stop/release() encountered an unexpected exception");
		}
		audioTrack = null;
		Log.i("AudioPlayThread", "stop mix player thread.");
	}

	/**
	 * Only clears the flag. The thread exits after its current pass.
	 */
	public void stopPlay() {
		Log.v("AudioPlayThread", "stopPlay is called");
		running = false;
	}

	private native void createNativeMixAecm();

	private native void releaseNativeMixAecm();

	private native void clearNativeData();

	private native void savePlayMinBufferSize(int size);

	private native int readNativeDataInTailUnblocked(byte[] readBytes,
			int maxReadBytes);

	private native int readNativeData(byte[] readBytes, int maxReadBytes);

}
