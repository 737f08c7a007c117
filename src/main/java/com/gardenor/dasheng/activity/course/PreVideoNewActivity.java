/*
 * Plays one video from the "url" extra on a SurfaceView with a MediaPlayer, and adds a
 * percent-based seek bar and a controller overlay that a tap opens. Playback follows a small
 * MediaState machine. Surface, click, seek and player callbacks set mState, then call
 * setMediaPlayerState, which prepares, starts or pauses the player and starts the once-per-second
 * progress refresh through the WeakHandler. Preparation waits until the surface exists and audio
 * focus is granted. A repeating runnable closes the page if neither onPrepared nor buffering info
 * marks the player ready within about 20 seconds.
 */
package com.gardenor.dasheng.activity.course;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenor.afast.activity.AfastActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.util.WeakHandler;

import java.io.IOException;

/**
 * 预习视频播放页
 */
public class PreVideoNewActivity extends AfastActivity implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, WeakHandler.MessageListener {
	private MediaPlayer mMediaPlayer;
	private SurfaceView mVideoSurFaceView;
	private SeekBar mSeekBar;
	private String mUrl, imgUrl;
	/**
	 * Length in milliseconds from getDuration, set in onPrepared; it is the divisor and multiplier
	 * for every seek-bar conversion.
	 */
	private int duration = 0; // 总时间
	private ImageView mIvBack;
	private TextView mTvTitle;//标题
	private ImageView mIvExtend;//横竖屏切换
	private ImageView mIvPlay;//播放暂停
	private TextView mTvProgressTime;//进度条播放时间
	private TextView mTvMaxTime;//进度条总时间
	private View mLayoutController;//控制播放暂停布局
	private View mLayoutSeek;//进度条布局
	private View mLayoutTitle;//标题布局
	private View mLayoutPlayer;//视频视图
	private AudioFocusHelper mAudioFocusHelper = null; // 音频焦点帮助类
	private boolean isLandscape = false;//是否为横屏
	/**
	 * Set by onPrepared or by buffering info. Once true, it stops the timeout runnable and keeps
	 * the delayed preview image from appearing.
	 */
	private boolean hasPrepared = false;//是否已经开始播放（用以处理网络状况）
	/**
	 * The seek bar works in percent and converts to milliseconds through duration, e.g. 180000 ms
	 * at progress 25 is 45000 ms.
	 */
	private static final int MAX_PROGRESS = 100;
	private ImageView mIvPlayer;//播放器页面效果图
	private MediaState mState;
	/**
	 * Time of the last surfaceCreated; the timeout runnable measures the 20 second limit from it.
	 */
	private long mCurrentTimes;
	private int currentPosition;

	private enum MediaState {
		INIT, START, PAUSE, ERROR, COMPLETE
	}

	@Override
	public void setLayout() {
		// Full sensor lets the device turn the page both ways; onConfigurationChanged then updates
		// isLandscape and the layers.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		setContentView(R.layout.activity_new_video);
	}

	@Override
	public void init() {
		mLayoutPlayer = findViewById(R.id.fl_player);
		mVideoSurFaceView = ViewUtils.findActivityView(this, R.id.video_surfaceview);
		mVideoSurFaceView.setOnClickListener(this);
		mLayoutController = findViewById(R.id.rl_controller);
		mIvExtend = ViewUtils.findActivityView(this, R.id.iv_extend);
		mIvExtend.setOnClickListener(this);
		mIvPlay = ViewUtils.findActivityView(this, R.id.iv_play);
		mIvPlay.setOnClickListener(this);
		// Stays unclickable until showPlayError enables it, so the play button's first real use is
		// a retry after an error.
		mIvPlay.setClickable(false);
		mIvPlayer = ViewUtils.findActivityView(this, R.id.iv_media);
		mLayoutSeek = findViewById(R.id.ll_controller);
		mSeekBar = ViewUtils.findActivityView(this, R.id.sb_progress);
		mSeekBar.setMax(MAX_PROGRESS);
		mSeekBar.setOnSeekBarChangeListener(this);
		mTvProgressTime = ViewUtils.findActivityView(this, R.id.tv_progress_time);
		mTvMaxTime = ViewUtils.findActivityView(this, R.id.tv_max_time);
		mLayoutTitle = findViewById(R.id.ll_title);
		mIvBack = ViewUtils.findActivityView(this, R.id.iv_back);
		mTvTitle = ViewUtils.findActivityView(this, R.id.tv_title);
		mIvBack.setOnClickListener(this);

		SurfaceHolder holder = mVideoSurFaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Disabled until onPrepared has a duration, so a drag cannot convert progress against a
		// zero length.
		mSeekBar.setEnabled(false);
		mLayoutController.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// The activity is both the context and the focus listener, so focus changes arrive in
		// onAudioFocusChange.
		mAudioFocusHelper = new AudioFocusHelper(this, this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUrl = bundle.getString("url");
			imgUrl = bundle.getString("img");
			// An empty or missing url becomes an empty string, so setDataSource never gets null.
			if (TextUtils.isEmpty(mUrl)) {
				mUrl = "";
			}
			String title = bundle.getString("title");
			mTvTitle.setText(title);
		}
		// Creates and wires the player only; the data source is set later, from surfaceCreated,
		// once a display holder exists.
		initPlayer();
	}

	/**
	 * Reuses an existing player, which after reset is idle again, and re-attaches all listeners.
	 * Setting INIT makes the next setMediaPlayerState prepare from scratch.
	 */
	private void initPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mState = MediaState.INIT;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without audio focus the player gets no display and nothing is prepared until the surface
		// is created again.
		if (mAudioFocusHelper != null && !mAudioFocusHelper.requestFocus()) {
			UiUtil.showToast(this, "获取音频焦点失败，请稍后再试...");
			return;
		}
		mMediaPlayer.setDisplay(holder);
		// INIT prepares for the first time; START, PAUSE and COMPLETE resume with start(); ERROR
		// reinitialises and prepares again.
		switch (mState) {
			case INIT:
				break;
			case START:
			case PAUSE:
			case COMPLETE:
				mState = MediaState.START;
				break;
			case ERROR:
				initPlayer();
				mState = MediaState.INIT;
				mLayoutController.setVisibility(View.GONE);
				showTitleLayer(false);
				break;
		}
		setMediaPlayerState(mState);
		mCurrentTimes = System.currentTimeMillis();
		// Starts the timeout check every 6 s; surfaceDestroyed removes it so it does not run while
		// hidden.
		mHandler.postDelayed(mRunnable, 6000);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Pauses playback and stops the watchdog so it cannot finish the page while it is hidden. After
	 * an error the state stays ERROR, so surfaceCreated prepares the reset player again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mState != MediaState.ERROR) {
			mState = MediaState.PAUSE;
		}
		currentPosition = mMediaPlayer.getCurrentPosition();
		setMediaPlayerState(mState);
		mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * Only INIT, START and PAUSE act on the player; ERROR and COMPLETE fall through to the
	 * progress message alone.
	 */
	private void setMediaPlayerState(MediaState state) {
		// The offline check only warns and hides the spinner; the state branch below still runs.
		if (!NetUtil.isNetworkAvailable(this)) {
			UiUtil.dismissLoading();
			UiUtil.showToast(this, "网络连接异常");
		}
		if (state == MediaState.INIT) {
			try {
				UiUtil.showLoading(this);
				// setDataSource needs an idle player, which a new player or one reset by
				// showPlayError is.
				mMediaPlayer.setDataSource(mUrl);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Returns at once; playback continues in onPrepared or fails through onError.
				mMediaPlayer.prepareAsync();

				// 延迟展示首帧预览图
				showFirstFrameImage();
			} catch (IOException | IllegalStateException e) {
				// setDataSource throws IllegalStateException when the player is not idle and
				// IOException for a source it cannot open; the player is reset so a retry can start
				// from INIT.
				LevelLogger.info("mediaInfo", "init error");
				showPlayError();
			}
		} else if (state == MediaState.START) {
			mMediaPlayer.start();
			mLayoutController.setVisibility(View.GONE);
			showTitleLayer(false);
		} else if (state == MediaState.PAUSE) {
			mMediaPlayer.pause();
			mLayoutController.setVisibility(View.VISIBLE);
			showTitleLayer(true);
		}
		// Triggers one progress refresh. handleMsg reschedules only while playing, so a pause ends
		// the loop.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void handleMsg(Message msg) {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			mTvProgressTime.setText(DateTimeUtil.formatHourMinuteSecond(currentPosition));
			// Converts milliseconds to percent, e.g. 45000 * 100 / 180000 = 25.
			mSeekBar.setProgress(currentPosition * MAX_PROGRESS / duration);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int vWidth = mp.getVideoWidth();
		int vHeight = mp.getVideoHeight();

		// A stream without a video size is left prepared but not started, and hasPrepared stays
		// false, so only buffering info or the timeout moves things on.
		if (vWidth == 0 || vHeight == 0) {
			return;
		}
		hasPrepared = true;
		mIvPlay.setClickable(false);
		mIvPlay.setOnClickListener(this);
		mSeekBar.setEnabled(true);
		mVideoSurFaceView.setBackgroundColor(Color.TRANSPARENT);
		// 获取视频总时间
		duration = mMediaPlayer.getDuration();
		mTvMaxTime.setText(DateTimeUtil.formatHourMinuteSecond(duration));
		mHandler.sendEmptyMessageDelayed(0, 1000);
		mState = MediaState.START;
		// Starts playback through the START branch, which also hides the controller and, in
		// landscape, the title layer.
		setMediaPlayerState(mState);
	}

	/**
	 * Highest buffering percent seen, so the secondary progress only moves forward.
	 */
	private int mPercent = 0;

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 初始化阶段忽略 100% 的缓冲回调
		if (percent == MAX_PROGRESS && mState == MediaState.INIT) {
			return;
		}
		if (percent > mPercent) {
			mPercent = percent;
			mSeekBar.setSecondaryProgress(mPercent); // 设置进度条二级进度
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only START becomes COMPLETE, so a paused or errored state is kept.
		if (mState == MediaState.START) {
			mState = MediaState.COMPLETE;
		}
		mSeekBar.setProgress(0);
		mTvProgressTime.setText("00:00:00");
		// Also reached after onError, because returning false there makes MediaPlayer call
		// onCompletion. With ERROR set, only the progress display is cleared.
		if (mMediaPlayer == null || mState == MediaState.ERROR) {
			return;
		}
		// Rewinds and holds at 0 with the controller shown, so a play tap restarts from the
		// beginning.
		mMediaPlayer.seekTo(0);
		mMediaPlayer.pause();
		mLayoutController.setVisibility(View.VISIBLE);
		showTitleLayer(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mMediaPlayer != null) {
			LevelLogger.info("mediaInfo", "error state, what = " + what);
			showPlayError();
		}
		// Returning false lets MediaPlayer go on to call onCompletion.
		return false;
	}

	/**
	 * Marks ERROR and resets the player to idle, so the play button or the next surfaceCreated can
	 * re-run initPlayer and prepare with INIT.
	 */
	private void showPlayError() {
		mState = MediaState.ERROR;
		UiUtil.dismissLoading();
		UiUtil.showToast(this, "播放视频出错，请重试");
		mMediaPlayer.reset();
		showTitleLayer(true);
		mLayoutController.setVisibility(View.VISIBLE);
		mIvPlay.setClickable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				// In landscape, back rotates to portrait instead of leaving the page.
				if (isLandscape) {
					changePageOrientation(false);
				} else {
					onBackPressed();
				}
				break;
			case R.id.iv_extend:
				changePageOrientation(!isLandscape);
				break;
			case R.id.iv_play:
				// After an error a tap prepares again; otherwise it resumes with START, which also
				// hides the controller.
				if (mState == MediaState.ERROR) {
					initPlayer();
					mState = MediaState.INIT;
				} else {
					mState = MediaState.START;
				}
				setMediaPlayerState(mState);
				break;
			case R.id.video_surfaceview:
				// A tap on the video only opens the controller; the play button's START closes it
				// again.
				if (mLayoutController.getVisibility() == View.GONE) {
					showControlLayer();
				}
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			// In landscape the title and seek layers follow the controller's visibility; in
			// portrait they always show.
			showTitleLayer(mLayoutController.getVisibility() == View.VISIBLE);
			mIvExtend.setVisibility(View.GONE);
		} else {
			isLandscape = false;
			showTitleLayer(true);
			mIvExtend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests a fixed orientation that replaces FULL_SENSOR, so turning the device no longer
	 * rotates the page after a toggle.
	 */
	private void changePageOrientation(boolean isLandscape) {
		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIvExtend.setVisibility(View.GONE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIvExtend.setVisibility(View.VISIBLE);
		}
		this.isLandscape = isLandscape;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LevelLogger.info("mediaInfo", "state = " + what);
		switch (what) {
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				LevelLogger.info("mediaInfo", "state = LAGGING");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				LevelLogger.info("mediaInfo", "state = start");
				// During INIT, buffering start counts as ready and hides the spinner. Later it
				// means a stall, so the spinner shows.
				if (mState == MediaState.INIT) {
					hasPrepared = true;
					UiUtil.dismissLoading();
				} else {
					UiUtil.showLoading(this);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				LevelLogger.info("mediaInfo", "state = end");
				// Buffering end marks the player ready and fades out any preview image.
				hasPrepared = true;
				closeFirstFrameImage();
				UiUtil.dismissLoading();
				break;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user drags seek, e.g. progress 40 of 200000 ms seeks to 80000 ms.
			mMediaPlayer.seekTo(progress * duration / MAX_PROGRESS);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A drag pauses the player and shows the controller. Release always resumes with START, so
		// even a paused or completed video plays after a seek.
		mState = MediaState.PAUSE;
		setMediaPlayerState(mState);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = mSeekBar.getProgress();
		// Sets the time label from the bar, because handleMsg updates it only while playing.
		mTvProgressTime.setText(DateTimeUtil.formatHourMinuteSecond(progress * duration / MAX_PROGRESS));
		mState = MediaState.START;
		setMediaPlayerState(mState);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (mAudioFocusHelper == null) {
			return;
		}
		// Only a permanent loss acts, and it just gives focus back; transient losses and gain
		// leave playback as it is.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN: // 提升或重新获取到焦点
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时失去焦点
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 需要暂时降低音量继续播放的时候
				break;
			case AudioManager.AUDIOFOCUS_LOSS: // 失去了焦点
				mAudioFocusHelper.abandonFocus();
				break;
		}
	}

	/**
	 * Shows the preview image 1.8 s after preparation starts, but only if an image url exists and
	 * nothing has marked the player ready yet.
	 */
	private void showFirstFrameImage() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(imgUrl)) {
					return;
				}
				if (hasPrepared) {
					return;
				}

				mIvPlayer.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgUrl, mIvPlayer);
			}
		}, 1800);
	}

	private void closeFirstFrameImage() {
		// An 80 ms alpha fade, then GONE, so the image no longer covers the video.
		final ObjectAnimator oa = ObjectAnimator.ofFloat(mIvPlayer, "alpha", 1, 0);
		oa.setDuration(80);
		oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIvPlayer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		oa.start();
	}

	/**
	 * 展示控制页面
	 */
	private void showControlLayer() {
		// Toggles the controller: opening it pauses and shows the play icon, closing it resumes.
		// mState is not changed here.
		boolean isShow = mLayoutController.getVisibility() == View.VISIBLE;
		mLayoutController.setVisibility(isShow ? View.GONE : View.VISIBLE);
		if (!isShow) {
			mIvPlay.setImageResource(R.drawable.ic_media_play);
			mMediaPlayer.pause();
		}else {
			mMediaPlayer.start();
		}
		showTitleLayer(!isShow);
	}

	private void showTitleLayer(boolean isShow) {
		// In landscape the player frame fills the parent and the layers follow isShow. In portrait
		// it is 290dp tall with 60dp bottom padding, and both layers show whatever isShow is.
		if (isLandscape) {
			mLayoutTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
			mLayoutSeek.setVisibility(isShow ? View.VISIBLE : View.GONE);
			// -1 for width and height is MATCH_PARENT.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayoutPlayer.setPadding(0, 0, 0, 0);
			mLayoutPlayer.setLayoutParams(params);
		} else {
			mLayoutSeek.setVisibility(View.VISIBLE);
			mLayoutTitle.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(290.0F));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayoutPlayer.setPadding(0, 0, 0, DensityUtil.dip2px(60.0F));
			mLayoutPlayer.setLayoutParams(params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.release();
		// Nulled after release; handleMsg and onError check for null before touching the player.
		mMediaPlayer = null;
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		if (mAudioFocusHelper != null) {
			mAudioFocusHelper.abandonFocus();
		}
	}

	/**
	 * Message 0 sent here drives the progress refresh in handleMsg, the MessageListener this
	 * activity provides.
	 */
	private WeakHandler mHandler = new WeakHandler(this);
	/**
	 * Re-posts itself every 6 s until hasPrepared is set. The first check past 20 s since
	 * surfaceCreated, the 24 s one in an unbroken run, shows a timeout toast and finishes the
	 * page.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (hasPrepared) {
				return;
			}
			if (System.currentTimeMillis() - mCurrentTimes > 20 * 1000) {
				UiUtil.showToast(PreVideoNewActivity.this, "网络连接超时");
				finish();
			}
			mHandler.postDelayed(mRunnable, 6000);
		}
	};
}
