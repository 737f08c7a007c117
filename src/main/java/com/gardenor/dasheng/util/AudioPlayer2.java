/*
 * Plays one audio URL at a time through one shared MediaPlayer and reports state changes to one
 * caller-supplied listener. play loads a new URL, resolved through DownloadTask.getPlayPath, and
 * prepares it asynchronously; onPrepared then starts it. If the URL is unchanged, play restarts
 * the loaded player instead. currentUrl records what is loaded, and reset, stop, release and load
 * failures clear it so the next play reloads. release drops the player, and the next play builds a
 * new one through reset.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.callback.MediaPlayerListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.Map;
import java.util.TreeMap;

/**
 * 单例播放器
 * 
 */
public final class AudioPlayer2
		implements MediaPlayer.OnCompletionListener, 
		MediaPlayer.OnErrorListener, 
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	private MediaPlayerListener listener;
	private MediaPlayer mediaPlayer;// 媒体播放器参数
	private String currentUrl;

	private AudioPlayer2() {
	}

	/**
	 * Created lazily by getInstance, whose lock on the class keeps two threads from each building
	 * a player.
	 */
	private static AudioPlayer2 instance;// 声明一个音频播放器对象

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mediaPlayer.seekTo(0);
		mediaPlayer.pause();
		if (listener != null) {
			listener.onError();
		}
	}

	public synchronized static AudioPlayer2 getInstance() {
		if (instance == null) {
			instance = new AudioPlayer2();
		}
		return instance;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.onPrepared();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (listener != null) {
			listener.onPrepared();
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (listener != null) {
			listener.onCompletion(mp);
		}
		// Starts only after the asynchronous preparation begun in play has finished.
		mediaPlayer.start();
	}

	public synchronized void play(Context context, String url, MediaPlayerListener listener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.listener = listener;

		// A different URL reloads, including the first call, when currentUrl is still null. The
		// same URL just restarts the loaded player, for example to resume after pause.
		if (!TextUtils.equals(currentUrl, url)) {
			// reset also creates the player when it is null, so play works again after release.
			reset();
			currentUrl = url;
			String path = DownloadTask.getPlayPath(url);
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				mediaPlayer.prepareAsync();
			} catch (Exception ex) {
				// Clearing currentUrl makes the next play with the same URL retry the load rather
				// than call start on an unprepared player.
				currentUrl = "";
				UiUtil.showToast2(context, "加载音频文件出错，请重新加载");
				if (this.listener != null) {
					this.listener.onPrepared();
				}

				Map<String, String> extras = new TreeMap<>();
				extras.put("audioUrl", url);
				if (context instanceof YuXiActivity) {
					YuXiActivity yuXiActivity = (YuXiActivity) context;
					// 预习页面添加courseid以便上报处理
					extras.put("courseId", yuXiActivity.mCourseId);
				}
				HuiTaiLogCollect.sendRecordData(2006, extras); // 此处上报2006录音加载/播放出错
				return;
			}
		} else {
			try {
				mediaPlayer.start();
				if (this.listener != null) {
					this.listener.onCompletion(mediaPlayer);
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
	}

	public synchronized void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			if (listener != null) {
				listener.onError();
			}
		}
	}

	public synchronized void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				// If stop throws, reset is skipped, but currentUrl is still cleared below so the
				// next play reloads.
				reset();
				if (listener != null) {
					listener.onPrepared();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		currentUrl = "";
	}

	public synchronized void reset() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();// 创建一个音频播放器对象
		}
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);// 添加媒体播放器就绪事件监听器
		mediaPlayer.setOnCompletionListener(this);
		currentUrl = "";
	}

	public synchronized void release() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		mediaPlayer = null;
		listener = null;
		currentUrl = "";
	}
}
