/*
 * Plays a lesson's list of audio URLs as one continuous recording, downloading any missing files
 * first. checkAudio reads the URL list from the launching intent and inflates the player views. A
 * tap on the play view goes through handlePalyAudio, which pauses, resumes, or asks checkAudioFile
 * to queue downloads for files not yet on disk. Download callbacks drain mPendingJobs, and
 * checkIfLast then starts handlePlayAudio, which plays the files in order while onCompletion
 * advances mCurrentPlayingIndex. One MediaPlayer is shared by duration probing and playback, and
 * mProgressUpdate, posted on the progress bar, shows either simulated download progress or
 * playback progress over the summed durations.
 */
package com.gardenor.dasheng.activity.course;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.RectangleProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AudioActivity extends AbsBaseActivity implements
		AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, DownloadListener {
	private boolean mCheckAudio = true;
	protected View mLayoutAudio;
	public static final String KEY_RADIO = "radio_list";

	private List<String> mAudioList = null;
	private AudioFocusHelper mFocusHelper;
	protected boolean mIsPdfDownload = false;
	protected boolean mIsAudioDownload = false;
	protected boolean mPaused = false;
	private TextView mBtnPlayRecord;
	protected RectangleProgressBar mSbDownAudio;
	private ImageView mImg;

	private ViewStub mViewAudio;

	/**
	 * Inflates the ViewStub only once; a non-null mLayoutAudio marks it done. It must run before
	 * any method touches mBtnPlayRecord, mSbDownAudio or mImg.
	 */
	protected void initAudioLayout() {
		if (mLayoutAudio == null) {
			mViewAudio = (ViewStub) findViewById(R.id.record_layout);
			mLayoutAudio = mViewAudio.inflate();
			mBtnPlayRecord = (TextView) mLayoutAudio.findViewById(R.id.txt);
			mSbDownAudio = (RectangleProgressBar) mLayoutAudio
					.findViewById(R.id.rectangle_progressbar);
			mImg = (ImageView) mLayoutAudio.findViewById(R.id.img);
		}
	}

	/**
	 * Returns true and shows the play view only when the intent list has at least one URL. With a
	 * null or empty list no views are inflated, so the player methods that use them must not be
	 * reached.
	 */
	protected boolean checkAudio() {
		mFocusHelper = new AudioFocusHelper(this, this);

		mAudioList = getIntent().getStringArrayListExtra(KEY_RADIO);
		if (mAudioList != null && mAudioList.size() > 0) {
			initAudioLayout();
			setProgressbarStyle(0);
			findViewById(R.id.play).setVisibility(View.VISIBLE);
			findViewById(R.id.play).setOnClickListener(this);

			return true;
		} else {
			mIsAudioDownload = true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void setProgressbarStyle(int type) {
		if (type == 0) {
			mSbDownAudio.setBackgroundColor(0xffffd3a1);
			mSbDownAudio.setColor(0xffff8400);
		} else {
			mSbDownAudio.setBackgroundColor(0xffd8d8d8);
			mSbDownAudio.setColor(0xffffd3a1);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.play:
			// Mark 0 tells handlePalyAudio that the tap came from the play button.
			handlePalyAudio(0);
			break;
		default:
			break;
		}
	}

	/** 按了播放还是讲义播放 */
	protected void handlePalyAudio(int mark) {
		// 校验audio
		if (mPendingJobs != null && mPendingJobs.size() > 0) {
			// Taps are ignored while downloads queued by checkAudioFile are pending; checkIfLast
			// starts playback itself once the queue empties.
			return;
		}

		// shouldStop is true only between onPause and onResume, so a tap in that window pauses
		// playing audio the same way as the branch below.
		if (shouldStop && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
			mImg.setImageResource(R.drawable.conversation_play_whole_start);
			mMediaPlayer.pause();
			mPaused = true;
			com.umeng.analytics.MobclickAgent.onEvent(this, "Chathistory", "\u6682\u505c\u64ad\u653e");
			mSbDownAudio.removeCallbacks(mProgressUpdate);
			audioStop();
			return;
		}

		// The mark only chooses which analytics event is logged.
		boolean checkIsRecord = mark == 0 ? true : false;
		mMustRetry = false;
		// Three states: playing and not paused pauses while keeping the position; paused resumes
		// the same prepared player; otherwise playback restarts from the first file below.
		if (!mPaused && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
			mImg.setImageResource(R.drawable.conversation_play_whole_start);
			mMediaPlayer.pause();
			mPaused = true;
			com.umeng.analytics.MobclickAgent.onEvent(this, "Chathistory", "\u6682\u505c\u64ad\u653e");
			mSbDownAudio.removeCallbacks(mProgressUpdate);
			audioStop();
			return;
		} else if (mPaused) {
			if (checkIsRecord) {
				com.umeng.analytics.MobclickAgent.onEvent(this, "Chathistory", "\u64ad\u653e\u5f55\u97f3");
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Auidobookplay",
						"\u70b9\u51fb\u64ad\u653e\u6309\u94ae");
			}
			mMediaPlayer.start();
			audioPlay();
			mImg.setImageResource(R.drawable.conversation_play_whole_stop);
			mBtnPlayRecord.setText("\u6682\u505c\u5f55\u97f3");
			mSbDownAudio.post(mProgressUpdate);
			mPaused = false;
			return;
		}

		if (checkIsRecord) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "Chathistory", "\u64ad\u653e\u5f55\u97f3");
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Auidobookplay",
					"\u70b9\u51fb\u64ad\u653e\u6309\u94ae");
		}

		// A false result means downloads were queued, and checkIfLast will start playback when
		// they end.
		if (mCheckAudio) {
			if (!checkAudioFile()) {
				return;
			}
		}

		// Restarting from index 0 with zero accumulated time lets mProgressUpdate compute progress
		// from the beginning.
		mCurrentPlayingIndex = 0;
		mCurrentTime = 0;
		mSbDownAudio.setProgress(0);
		calTotalTime();
		handlePlayAudio();
	}

	/**
	 * Empty hooks called on play or resume, on failure and on stop; subclasses can override them
	 * to update their own views.
	 */
	protected void audioPlay() {

	}

	protected void audioPlayFail() {

	}

	protected void audioStop() {

	}

	/** 准备讲义 */
	private boolean checkAudioFile() {
		// The arrays are sized from the list on the first call and reused afterwards. Durations
		// start at -2, meaning not measured, while getDurationForAudio returns -1 on error, so the
		// "< -1" checks measure each file at most once. Example: [-2, -2] becomes [3000, -2] after
		// the first file probes as 3000 ms.
		int audioSize = mAudioList.size();
		if (mAllFiles == null) {
			mAllFiles = new String[audioSize];
		}
		if (mAllFileTime == null) {
			mAllFileTime = new int[audioSize];
			Arrays.fill(mAllFileTime, -2);
		}

		File file;
		boolean isReady = true;
		for (int i = 0; i < audioSize; i++) {
			// A URL whose file is null is skipped, leaving its mAllFiles slot null.
			file = AudioDownloader.getLessonHistoryFile(mAudioList.get(i));
			if (file != null) {
				mAllFiles[i] = file.getAbsolutePath();
				if (!file.exists()) {
					// The download is written to a sibling path with ".laji" in place of ".mp3",
					// after deleting any leftover partial file. onDownloadSuccessed renames it
					// back, so only a finished download appears under the .mp3 name.
					String temp = file.getAbsolutePath().replace(".mp3",
							".laji");
					File tempfile = new File(temp);
					tempfile.delete();

					AudioDownloader task = new AudioDownloader();
					task.ownerRef = new WeakReference<>(this);
					task.url = mAudioList.get(i);
					task.type = 1;
					// The tag carries the list index that onDownloadSuccessed uses to fill
					// mAllFileTime for that slot.
					task.setTag(i);
					task.setFile(tempfile);
					AudioDownloader.startDownload(task);
					audioDownloadAdd();
					if (mPendingJobs == null) {
						mPendingJobs = new LinkedList<AudioDownloader>();
					}
					mPendingJobs.add(task);

					if (isReady) {
						isReady = false;
					}
				} else {
					if (mAllFileTime[i] < -1) {
						mAllFileTime[i] = getDurationForAudio(file);
					}
				}
			}
		}

		// If anything was queued, the bar switches to the download colours and mProgressUpdate
		// starts its simulated progress.
		if (!isReady) {
			setProgressbarStyle(1);
			mSbDownAudio.setProgress(0);
			mSbDownAudio.post(mProgressUpdate);
			mBtnPlayRecord.setText("\u4e0b\u8f7d\u5f55\u97f3");

			// 设置进度条
			mImg.setBackgroundResource(R.drawable.audio_download_circle);
			mImg.setImageResource(R.drawable.download_loading);
			if (mDownloadAnimation == null) {
				mDownloadAnimation = AnimationUtils.loadAnimation(this,
						R.anim.audio_download_anim);
				mDownloadAnimation.setRepeatCount(Animation.INFINITE);
			}
			mImg.startAnimation(mDownloadAnimation);
		}

		return isReady;
	}

	private Animation mDownloadAnimation;
	private int[] mAllFileTime;
	private String[] mAllFiles;

	/**
	 * Measures a file's length in milliseconds by preparing the shared player on it; returns -1 if
	 * setting the source or preparing throws.
	 */
	private int getDurationForAudio(File f) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
			// Returning false means MediaPlayer also calls the completion listener after an error,
			// so onCompletion still runs.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					audioStop();
					return false;
				}
			});
		} else {
			mMediaPlayer.reset();
		}

		try {
			mMediaPlayer.setDataSource(f.getAbsolutePath());
			mMediaPlayer.prepare();
			int duration = mMediaPlayer.getDuration();
			if (duration <= 0) {
				Log.e("laji", "\u4e0a\u8bfe\u97f3\u9891\u65f6\u95f4\u83b7\u53d6\u4e3a\u8d1f\uff0c" + f.getAbsolutePath());
			}
			return duration;
		} catch (Exception e) {
			return -1;
		}
	}

	/** 获取焦点并开始播放 */
	private void handlePlayAudio() {
		mIsAudioDownload = true;
		// Playback starts only when the focus helper grants focus; otherwise a toast is shown and
		// audioPlayFail is called.
		if (mFocusHelper.requestFocus()) {

			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						audioStop();
						return false;
					}
				});
			} else {
				mMediaPlayer.reset();
			}

			try {
				// prepare is synchronous, so a missing or unreadable file lands in the catch
				// block, which resets the player to idle and restores the play button.
				mMediaPlayer.setDataSource(mAllFiles[mCurrentPlayingIndex]);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mSbDownAudio.post(mProgressUpdate);
				mImg.setImageResource(R.drawable.conversation_play_whole_stop);
				mBtnPlayRecord.setText("\u6682\u505c\u5f55\u97f3");
				audioPlay();
			} catch (Exception e) {
				UiUtil.showToast2(getApplicationContext(), "\u52a0\u8f7d\u97f3\u9891\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				mImg.setImageResource(R.drawable.conversation_play_whole_start);
				mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
				mSbDownAudio.removeCallbacks(mProgressUpdate);
				mMediaPlayer.reset();
				audioPlayFail();
			}
		} else {
			UiUtil.showToast2(getApplicationContext(), "\u64ad\u653e\u5931\u8d25\uff0c\u8bf7\u65f6\u5019\u518d\u8bd5");
			audioPlayFail();
		}
	}

	private List<AudioDownloader> mPendingJobs;

	@Override
	public void onDownloadUpdated(DownloadTask task, long downloaded,
			long total, long speed) {
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		// Removing the task first lets checkIfLast see the shrinking queue, so the final callback,
		// success or failure, triggers the end-of-download update.
		if (mPendingJobs != null) {
			mPendingJobs.remove(task);
		}

		AudioDownloader atask = (AudioDownloader) task;
		File file = atask.getFile();
		// Turns the temporary ".laji" name back into the ".mp3" path that checkAudioFile derived
		// it from.
		File newfile = new File(file.getAbsolutePath().replace(".laji", ".mp3"));
		file.renameTo(newfile);

		/** 更新文件时长信息 */
		int position = (Integer) atask.getTag();
		// Uses the same not-yet-measured test as checkAudioFile.
		if (mAllFileTime[position] < -1) {
			mAllFileTime[position] = getDurationForAudio(newfile);
		}

		checkIfLast();
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		if (mPendingJobs != null) {
			mPendingJobs.remove(task);
		}

		// A single failure marks the whole batch; the next tap in handlePalyAudio clears the flag.
		mMustRetry = true;
		checkIfLast();
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {

	}

	/**
	 * Acts only once the last pending job has finished. On full success the bar jumps to 100.
	 * After 500 ms the download animation is cleared and either the failure text is shown or, when
	 * mResumed is true, playback starts from the first file.
	 */
	private void checkIfLast() {
		if (mPendingJobs != null && mPendingJobs.size() == 0) {
			if (!mMustRetry)
				mSbDownAudio.setProgress(100);

			mSbDownAudio.postDelayed(new Runnable() {

				@Override
				public void run() {
					mImg.setBackgroundDrawable(null);
					mImg.setImageResource(R.drawable.conversation_play_whole_start);
					mImg.clearAnimation();
					mSbDownAudio.setProgress(0);

					if (mMustRetry) {
						mBtnPlayRecord.setText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
						if (!NetUtil.checkNet(getApplicationContext())) {
							UiUtil.showToast2(getApplicationContext(),
									"\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
						}
						setProgressbarStyle(1);
					} else {
						setProgressbarStyle(0);
						if (mResumed) {
							mCurrentPlayingIndex = 0;
							mCurrentTime = 0;
							calTotalTime();
							handlePlayAudio();
						} else {
							mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
						}
					}
				}
			}, 500);
		}
	}

	/**
	 * Reposts itself every 100 ms until removed. While downloads are pending it adds 2 per tick
	 * and stops reposting once progress reaches 90, so 0 reaches 90 after 45 ticks (4.5 s).
	 * Otherwise progress is (mCurrentTime + position) / mTotalTime * 100: with files of 60000 and
	 * 40000 ms and the second at 10000 ms, that is 70.
	 */
	private final Runnable mProgressUpdate = new Runnable() {
		@Override
		public void run() {
			// 下载进度
			if (mPendingJobs != null && mPendingJobs.size() > 0) {
				int progress = mSbDownAudio.getProgress();
				if (progress >= 90) {
					return;
				}
				mSbDownAudio.setProgress(progress + 2);
			}
			// 播放进度
			else {
				try {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						// The 1.0f factor makes the division floating point before the result is
						// truncated to an int.
						int nownow = (int) (1.0f
								* (mCurrentTime + mMediaPlayer
										.getCurrentPosition()) / mTotalTime * 100);
						int oldnow = mSbDownAudio.getProgress();
						// The bar never moves backward; a smaller value is only logged.
						if (nownow >= oldnow) {
							mSbDownAudio.setProgress(nownow);
						} else {
							Log.e("laji",
									"\u65f6\u95f4\u53d8\u77ed\u4e86\uff1f" + mCurrentTime + ", "
											+ mMediaPlayer.getCurrentPosition()
											+ "," + oldnow);
						}
					}
				} catch (IllegalStateException e) {
					// java.lang.IllegalStateException
				}

			}

			mSbDownAudio.postDelayed(this, 100);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels each unfinished download by URL and empties the queue, so the reset block below
		// always runs.
		if (mPendingJobs != null && mPendingJobs.size() > 0) {
			DownloadManager manager = DownloadManager.getInstance();
			for (AudioDownloader dm : mPendingJobs) {
				manager.cancel(dm.url, this);
			}
			mPendingJobs.clear();
		}

		if (mPendingJobs == null || mPendingJobs.size() == 0) {
			if (mBtnPlayRecord != null) {
				mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
			}
			if (mImg != null) {
				mImg.setImageResource(R.drawable.conversation_play_whole_start);
			}
			if (mSbDownAudio != null) {
				mSbDownAudio.setProgress(0);
			}
		}

		mPaused = false;
		mCurrentTime = 0;
		mCurrentPlayingIndex = -1;
		stopMediaPlayer();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		mIsStopMedia = true;
		// onResume clears shouldStop again.
		shouldStop = true;
		super.onPause();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			mFocusHelper.abandonFocus();
			break;
		}

		if (mPendingJobs == null || mPendingJobs.size() == 0) {
			mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
			mImg.setImageResource(R.drawable.conversation_play_whole_start);
			mSbDownAudio.setProgress(0);
		}
		mPaused = false;
		mCurrentTime = 0;
		mCurrentPlayingIndex = -1;
		stopMediaPlayer();
	}

	/**
	 * Integer.MIN_VALUE marks the total as not yet computed; calTotalTime sums the durations once
	 * and keeps the result. Example: [60000, 40000] gives 100000.
	 */
	private int mTotalTime = Integer.MIN_VALUE;

	private void calTotalTime() {

		if (mTotalTime == Integer.MIN_VALUE) {
			mTotalTime = 0;
			for (int i = 0; i < mAllFileTime.length; i++) {
				mTotalTime += mAllFileTime[i];
			}
		}
	}

	private boolean mMustRetry = false;
	private int mCurrentPlayingIndex = -1;

	private int mCurrentTime;

	@Override
	public void onCompletion(MediaPlayer mp) {
		// On the last file the bar and button are reset. Otherwise the finished file's duration,
		// when not negative, is added to mCurrentTime before the next file plays. Example: after a
		// 60000 ms first file, mCurrentTime is 60000 and the index is 1.
		mSbDownAudio.removeCallbacks(mProgressUpdate);
		if (mCurrentPlayingIndex == mAllFiles.length - 1) {
			mSbDownAudio.setProgress(0);
			mBtnPlayRecord.setText("\u64ad\u653e\u5f55\u97f3");
			mImg.setImageResource(R.drawable.conversation_play_whole_start);
			audioStop();
		} else {
			if (mAllFileTime[mCurrentPlayingIndex] >= 0) {
				mCurrentTime += mAllFileTime[mCurrentPlayingIndex];
			}
			mCurrentPlayingIndex++;
			handlePlayAudio();
		}
	}

	private boolean shouldStop = false;

	/**
	 * Deletes each downloaded .mp3 that exists; temporary ".laji" files are not touched.
	 */
	protected void deleteAudioFile() {
		int audioSize = mAudioList.size();
		File file;
		for (int i = 0; i < audioSize; i++) {
			file = AudioDownloader.getLessonHistoryFile(mAudioList.get(i));
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	protected void audioDownloadAdd() {

	}

	/**
	 * Rereads the intent list and returns true only when it is non-empty and every non-null file
	 * exists; no downloads are started.
	 */
	protected boolean isAudioReady() {
		mAudioList = getIntent().getStringArrayListExtra(KEY_RADIO);
		if (mAudioList != null && mAudioList.size() != 0) {
			File file = null;
			int audioSize = mAudioList.size();
			for (int i = 0; i < audioSize; i++) {
				file = AudioDownloader
						.getLessonHistoryFile(mAudioList.get(i));
				if (file != null && !file.exists()) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag set in onPause restores normal pause and resume handling for taps.
		shouldStop = false;
	}
}
