/*
 * Plays audio through two MediaPlayer instances held by one lazily created shared AudioPlayer: one
 * for URLs and one for local file paths. Each play call stops and releases any previous player of
 * that kind, builds a new one, sets its source, calls prepareAsync and starts playback from the
 * prepared callback. Events from the URL player go to a MediaPlayerListener stored by setListener
 * or playWithCallback. Events from the path player go to a PageActionListener stored by
 * setPathListener. The callbacks call the stored listener directly, so it should be set before
 * playback begins.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.callback.MediaPlayerListener;
import com.gardenor.dasheng.callback.PageActionListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

public class AudioPlayer {

	/**
	 * Current URL player; it is replaced on every URL play call and set to null after release, so
	 * readers must check for null.
	 */
	private MediaPlayer uriPlayer;

	public MediaPlayer pathPlayer;

	/**
	 * Listener for URL-player events; only setListener replaces it, so it stays in place across
	 * play calls.
	 */
	private MediaPlayerListener listener;

	private PageActionListener pathListener;

	private static AudioPlayer instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static AudioPlayer getInstance() {
		if (null == instance) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * TODO 回调不在使用 直接用 playWithCallback 播放在线音频 audioUrl 音频 url
	 */
	public void playUriWithCallback(final Context context, final String audioUrl,
			final MediaPlayerListener callback) {
		if (TextUtils.isEmpty(audioUrl))
			return;
		// The player opens the address returned by DownloadTask.resolveUrl, not audioUrl itself.
		String e = DownloadTask.resolveUrl(audioUrl);
		Uri uri = Uri.parse(e);
		if (uriPlayer == null) {
			uriPlayer = new MediaPlayer();
		} else {
			// MediaPlayer rejects stop in some states, such as before preparation, with
			// IllegalStateException. Catching it lets release still run, so the old player's
			// resources are freed before a new one is made.
			try {
				uriPlayer.stop();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
			uriPlayer.release();
			uriPlayer = null;
			uriPlayer = new MediaPlayer();
		}
		try {
			try {
				uriPlayer.setDataSource(context, uri);
				// prepareAsync returns at once; playback starts later in the OnPreparedListener
				// registered below.
				uriPlayer.prepareAsync();
			} catch (Exception e1) {
				// A failure in setDataSource or prepareAsync shows a toast, releases the player,
				// notifies the listener and skips registering the callbacks.
				UiUtil.showToast2(context, "加载音频文件出错，请重新加载");
				releaseUriPlayer();
				listener.onPrepared();
				return;
			}
			// 监听跳转完成事件
			uriPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mediaPlayer) {
					releaseUriPlayer();
					listener.onPrepared();
				}
			});
			// 当prepare完成后，该方法触发，在这里我们播放音频
			uriPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Once prepared, playback starts and the listener's onCompletion receives this
					// player.
					uriPlayer.start();
					listener.onCompletion(mp);
				}
			});
			// 错误处理
			uriPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					UiUtil.showToast2(context, "播放出错,请重新加载");
					releaseUriPlayer();
					listener.onPrepared();
					return false;
				}
			});

			uriPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// When playback ends on its own, onPrepared is reported without releasing the
					// player.
					listener.onPrepared();
				}
			});
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Stores the callback as the shared listener, so it also receives events from later playUri
	 * calls until it is replaced.
	 */
	public void playWithCallback(Context context, String audioUrl, final MediaPlayerListener callback) {
		setListener(callback);
		playUri(context, audioUrl);
	}

	/**
	 * Same flow as playUriWithCallback, except the empty-URL check runs after the old player has
	 * already been replaced.
	 */
	public void playUri(final Context context, final String audioUrl) {
		String e = DownloadTask.resolveUrl(audioUrl);
		Uri uri = Uri.parse(e);
		if (uriPlayer == null) {
			uriPlayer = new MediaPlayer();
		} else {
			try {
				uriPlayer.stop();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
			uriPlayer.release();
			uriPlayer = null;
			uriPlayer = new MediaPlayer();
		}
		try {
			// An empty or StringUtil-rejected URL returns here, which leaves the previous audio
			// stopped and a new idle player in uriPlayer.
			if ("".equals(audioUrl) || !StringUtil.isNotEmpty(audioUrl)) {
				return;
			}
			try {
				uriPlayer.setDataSource(context, uri);
				uriPlayer.prepareAsync();
			} catch (Exception e1) {
				UiUtil.showToast2(context, "加载音频文件出错，请重新加载");
				releaseUriPlayer();
				listener.onPrepared();
				return;
			}
			// 监听跳转完成事件
			uriPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mediaPlayer) {
					releaseUriPlayer();
					listener.onPrepared();
				}
			});
			// 当prepare完成后，该方法触发，在这里我们播放音频
			uriPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					uriPlayer.start();
					listener.onCompletion(mp);
				}
			});
			// 错误处理
			uriPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					UiUtil.showToast2(context, "播放出错,请重新加载");
					releaseUriPlayer();
					listener.onPrepared();
					return false;
				}
			});

			uriPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					listener.onPrepared();
				}
			});
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * 释放资源
	 */
	public void releaseUriPlayer() {
		// Stops only when playing and releases whenever a player exists, then clears the field. It
		// calls the listener's onPrepared if a listener is set, even when there was no player.
		if (uriPlayer != null && uriPlayer.isPlaying()) {
			uriPlayer.stop();
			uriPlayer.release();
			uriPlayer = null;
		} else {
			if(uriPlayer != null){
				uriPlayer.release();
				uriPlayer = null;
			}
		}
		if(listener != null){
			listener.onPrepared();
		}
	}

	/**
	 * 停止资源
	 */
	public void stopUriPlayer() {
		// Unlike releaseUriPlayer, this returns before notifying the listener when there is no
		// player.
		if(uriPlayer == null)
			return;
		if (uriPlayer.isPlaying()) {
			uriPlayer.stop();
			uriPlayer.release();
			uriPlayer = null;
		} else {
			if(uriPlayer != null){
				uriPlayer.release();
				uriPlayer = null;
			}
		}
		if(listener != null){
			listener.onPrepared();
		}
	}

	/**
	 * 播放文件夹音乐
	 * 
	 * @param c
	 * @param path
	 */
	public void playPath(Context c, String path) {
		preparePath(c, path, false);
	}

	/**
	 * 准备文件夹音乐
	 * 
	 * @param c
	 * @param path
	 * @param prepare
	 */
	public void preparePath(final Context c, String path, boolean prepare) {
		// Works like playUri for file paths: setDataSource takes the path string directly, and
		// errors or completion call pathListener.onSecondaryAction.
		if (pathPlayer == null) {
			pathPlayer = new MediaPlayer();
		} else {
			try {
				pathPlayer.stop();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
			pathPlayer.release();
			pathPlayer = null;
			pathPlayer = new MediaPlayer();
		}
		try {
			// The empty-path return happens after the old player has been replaced, so it also
			// silences current path audio.
			if ("".equals(path) || !StringUtil.isNotEmpty(path)) {
				return;
			}
			try {
				pathPlayer.setDataSource(path);
				pathPlayer.prepareAsync();
				pathPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mediaPlayer) {
						releasePathPlayer();
					}
				});
				pathPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						pathPlayer.start();
					}
				});
				pathPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						UiUtil.showToast2(c, "播放出错,正在尝试重新加载");
						releasePathPlayer();
						pathListener.onSecondaryAction();
						return false;
					}
				});
				pathPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						pathListener.onSecondaryAction();
					}
				});
			} catch (Exception e1) {
				// Any exception from setting the source, preparing or registering callbacks lands
				// here and releases the player.
				UiUtil.showToast2(c, "加载音频文件出错，请重新加载");
				releasePathPlayer();
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 关闭文件夹路径文件
	 */
	public void releasePathPlayer() {
		// Same release pattern as releaseUriPlayer, but it notifies
		// pathListener.onSecondaryAction.
		if (pathPlayer != null && pathPlayer.isPlaying()) {
			pathPlayer.stop();
			pathPlayer.release();
			pathPlayer = null;
		} else {
			if(pathPlayer != null){
				pathPlayer.release();
				pathPlayer = null;
			}
		}
		if(pathListener != null){
			pathListener.onSecondaryAction();
		}
	}

	/**
	 * 设置路径监听
	 * 
	 * @param pathListener
	 */
	public void setPathListener(PageActionListener pathListener) {
		this.pathListener = pathListener;
	}
}
