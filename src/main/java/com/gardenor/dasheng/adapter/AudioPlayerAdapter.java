/*
 * Plays one audio clip at a time for a list, and remembers which row is playing so subclasses can
 * draw that row's state from playingPosition and paused. A subclass's row handler calls
 * togglePlay. For a new row, startPlayback creates the single MediaPlayer or resets it, sets the
 * source and prepares it asynchronously; onPrepared then starts playback. onCompletion and onError
 * return the player to idle and clear the row. Every state change calls notifyDataSetChanged so
 * rows redraw, and onPause releases the player through releasePlayer.
 */
package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.gardenor.dasheng.core.ActivityLifeCycleListener;
import com.gardenor.dasheng.util.UiUtil;

/**
 * 音频播放Adapter
 */
public abstract class AudioPlayerAdapter extends BaseAdapter implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,ActivityLifeCycleListener {

	// ***************************************************************************
	// 属性定义
	protected Activity activity;

	/**
	 * 当前是否已暂停
	 */
	protected boolean paused = false;
	/**
	 * 播放的position;如果未播放，则值为-1
	 */
	protected int playingPosition = -1;
	/**
	 * 播放音频资源的
	 */
	private MediaPlayer player;

	public String path;
	public String name;
	public String tag;

	// ***************************************************************************
	public AudioPlayerAdapter(Activity activity) {
		this.activity = activity;
		
	}

	// *********************************************************************************
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns early once releasePlayer has set the field to null.
		if (player == null)
			return;

		// reset puts the player back in the idle state so startPlayback can give it a new data
		// source; clearing the position redraws the row as stopped.
		player.reset();
		playingPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (player == null)
			return false;

		UiUtil.showToast2(activity, "播放音频出错，请重试");
		player.reset();
		playingPosition = -1;
		notifyDataSetChanged();
		// Returning false makes MediaPlayer also call onCompletion, which resets again and
		// refreshes the list a second time.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (player == null)
			return;

		// Reached after prepareAsync in startPlayback, so sound begins only once preparation
		// finishes.
		player.start();
	}

	// *********************************************************************************

	/**
	 * 释放播放资源播放资源
	 */
	public boolean releasePlayer() {
		// Nulling the field makes the next startPlayback build a fresh player and makes the
		// callbacks' null guards return. The list refreshes only if a row was marked, and the
		// method returns false on every path.
		if (player != null)
			player.release();
		player = null;
		paused = false;
		if (playingPosition >= 0) {
			playingPosition = -1;
			notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * 触发音频播放暂停
	 */
	protected void togglePlay(String path, int pos) {
		// Example: while row 3 plays, tapping 3 pauses it (paused true), tapping 3 again resumes
		// it (paused false), and tapping 5 starts row 5.
		if (playingPosition == pos) { // 恢复播放 或者 暂停播放
			if (player != null && player.isPlaying()) {
				player.pause();
				paused = true;
			} else {
				// Same position but the player has been released or is still preparing: the tap does nothing.
				if (player == null || !paused) {
					return;
				}
				player.start();
				paused = false;
			}
			notifyDataSetChanged();
		} else
		{
			paused = false;
			startPlayback(path, pos);
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlayback(String path, int pos) {
		UiUtil.showToast2(activity, "音频加载中请稍候...");
		
		// Listeners are registered once, when the player is created. A reused player is reset so
		// setDataSource is allowed again.
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnPreparedListener(this);
		} else {
			player.reset();
		}
		// Cleared before the path check, so an empty path leaves no row marked. That early return
		// refreshes the list first.
		playingPosition = -1;
		if (TextUtils.isEmpty(path)) {
			notifyDataSetChanged();
			return;
		}
		// Set before prepareAsync so the row shows as active while it is still loading.
		playingPosition = pos;

		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			// setDataSource and prepareAsync can throw; the player and row go back to idle and the
			// list is still refreshed below.
			UiUtil.showToast2(activity, "播放音频出错，请重试");
			player.reset();
			playingPosition = -1;
		}
		notifyDataSetChanged();
	}

	// *********************************************************************************

	@Override
	public void onCreate() {}

	@Override
	public void onDestroy() {}

	@Override
	public void onPause() {
		// Leaving the foreground stops and frees the audio and clears any marked row.
		releasePlayer();
	}
	@Override
	public void onResume() {}

	@Override
	public void onStop() {}
}
