/*
 * Plays one video from the "url" Intent extra on a SurfaceView, with a play/pause button, a seek
 * bar and a control panel that hides itself. The surface callbacks drive the player: a new surface
 * starts, resumes or restores playback, and a destroyed surface saves the position and pauses.
 * MediaPlayer callbacks (prepared, buffering, completion, error) update the UI. A WeakHandler
 * message 0 runs handleMsg about once per second while playing, to move the seek bar and time
 * label. The flags isPause and isNoPause, plus currentPosition, carry playback state across
 * surface loss and seek-bar drags.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.userevent.DataCollect;

public class VideoActivity extends Activity implements
		AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, WeakHandler.MessageListener {

	private static final String TAG = VideoActivity.class.getSimpleName();
	/**
	 * The seek bar runs from 0 to this value. Position maps to it as position * 100 / duration,
	 * and buffering percent is already on the same scale.
	 */
	private static final int MAX_PROGRESS = 100;
	protected MediaPlayer mMediaPlayer; // 播放视频
	protected String url; // 视频播放地址
	protected String title; // 视频名称
	protected SurfaceView mVideoSurFaceView; // 播放画面
	protected boolean isPause = false; // 标记MediaPlayer的暂停状态
	/**
	 * Snapshot of isPause, taken when the surface is destroyed or a drag starts. True means the
	 * player was already paused, so that code path must not toggle it back to playing.
	 */
	private boolean isNoPause = false; // 不需要pause
	private boolean isTrackingTouch = false; // 用户是否在拖动播放点
	protected int duration = 0; // 视频总时长（毫秒）
	/**
	 * Saved in surfaceDestroyed and sought back to in surfaceCreated when the player was paused.
	 */
	private int currentPosition; // 视频播放当前位置

	private AudioFocusHelper mAudioFocusHelper;
	/**
	 * Each empty message 0 sent here arrives in handleMsg.
	 */
	private WeakHandler mHandler = new WeakHandler(this);
	// 界面
	private LottieAnimationView mLoadingView; // 加载动画
	private ImageView mIvPlay;// 播放按钮View
	protected TextView mTvLeftBack;
	private ImageView mIvLeftBack;
	private TextView mTvProgressTime;// 进度时间
	private View mLayoutleftBack;
	private TextView mTvMaxTime;// 最大时间
	private View mLayoutBottom;// 底部布局
	private SeekBar mSeekBar;// 进度条

	// 自动隐藏控制按钮
	private boolean isButtonsShowing = false;
	/**
	 * Posted on mLayoutleftBack 3000 ms after the panel is shown, and removed whenever the panel
	 * changes or a drag starts, so at most one hide is pending.
	 */
	private Runnable hideControlRunnbale = new Runnable() {

		@Override
		public void run() {
			showControlButtons(false);
		}
	};

 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_video);
		init();
		initData();
	}

	public void init() {
		mLayoutleftBack = findViewById(R.id.ll_video_left);
		mIvLeftBack = (ImageView)findViewById(R.id.iv_video_left_back);
		mTvLeftBack = (TextView) findViewById(R.id.tv_video_left_back);
		mTvLeftBack.setOnClickListener(this);
		mIvLeftBack.setOnClickListener(this);

		mVideoSurFaceView = (SurfaceView) findViewById(R.id.video_surfaceview);
		mVideoSurFaceView.setOnClickListener(this);

		mLayoutBottom = findViewById(R.id.ll_bottom_view);
		mIvPlay = (ImageView) findViewById(R.id.iv_play);
		mLoadingView = (LottieAnimationView) findViewById(R.id.iv_loading_anim);
		mSeekBar = (SeekBar) findViewById(R.id.progress_bar);
		mSeekBar.setMax(MAX_PROGRESS);
		mSeekBar.setOnSeekBarChangeListener(this);
		mTvProgressTime = (TextView) findViewById(R.id.tv_progress_time);
		mTvMaxTime = (TextView) findViewById(R.id.tv_max_time);

		// 为SurfaceHolder添加回调
		SurfaceHolder videoHolder = mVideoSurFaceView.getHolder();
		videoHolder.addCallback(this);
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// disable userInteract
		mSeekBar.setEnabled(false);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}

		if (!TextUtils.isEmpty(title)) {
			mTvLeftBack.setText(title);
		}
		// 显示加载动画
		mLoadingView.setVisibility(View.VISIBLE);

		mAudioFocusHelper = new AudioFocusHelper(this, this);

		// Besides showing the panel, this schedules the first auto-hide.
		showControlButtons(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page-view event is sent only when the Intent carried no title.
		if (TextUtils.isEmpty(title)) {
			DataCollect.onPvEvent(this, "Special_class_playback");
		}
	}



	/**
	 * 视频缓存进度
	 * 
	 * @param mp
	 * @param percent
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The percent is 0–100, matching MAX_PROGRESS, so it can be applied without scaling.
		mSeekBar.setSecondaryProgress(percent);
	}

	/**
	 * 当SurfaceView和surfaceCreate时，播放video
	 * 
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If focus is refused, the method returns before any player exists or any display is
		// attached, so nothing plays.
		if (mAudioFocusHelper != null) {
			if (!mAudioFocusHelper.requestFocus()) { // 请求音频焦点
				UiUtil.showToast2(getApplicationContext(),
						"获取音频焦点失败，请稍后再试...");
				return;
			}
		}
		// Three cases. Paused before the surface was lost: seek to the saved position and stay
		// paused. Playing before: surfaceDestroyed paused it, so toggling resumes it. Otherwise
		// this is the first surface, so create and prepare a player.
		if (isNoPause) {
			// seekTo是异步方法，调用后会立即返回当条件不允许时不会触发seek complete事件
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo(currentPosition);
			}
			mHandler.sendEmptyMessage(0);
		} else if (isPause) {
			pauseMediaPlayer();
		} else {
			startMediaPlayer(url);
		}

		// startMediaPlayer creates the player synchronously, so the display is attached before
		// asynchronous preparation finishes.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
		LevelLogger.debug(TAG, "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LevelLogger.debug(TAG, "surfaceChanged");
	}

	/**
	 * 当SurfaceView destroy，停止播放video
	 * 
	 * @param holder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Example: playing when the surface goes, so isNoPause is false and the pause below sets
		// isPause; on recreation the isPause branch resumes playback.
		isNoPause = isPause;
		currentPosition = mMediaPlayer == null ? 0
				: mMediaPlayer.getCurrentPosition();
		// Already paused, so the saved position is enough and the player is left untouched.
		if (isPause) {
			return;
		}
		pauseMediaPlayer();
		LevelLogger.debug(TAG, "surfaceDestroyed");
	}

	// ----------------------MediaPlayer
	// control-----------------------------------//

	/**
	 * 停止播放
	 */
	private void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			// The field is set to null after release, so every other method's null check treats
			// the player as gone.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isPause = false;
	}

	/**
	 * 暂停/继续播放
	 */
	private void pauseMediaPlayer() {
		// Works as a toggle: it pauses a playing player and starts any other existing player.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			isPause = true;
		} else if (mMediaPlayer != null) {
			mMediaPlayer.start();
			isPause = false;
		} else {
			return;
		}
		// Restarts the once-per-second tick. If the player is now paused, handleMsg returns
		// without rescheduling, so the tick stops.
		mHandler.sendEmptyMessage(0);
		mIvPlay.setImageResource(isPause ? R.drawable.video_play
				: R.drawable.video_pause);
	}

	/**
	 * 开始播放
	 */
	protected void startMediaPlayer(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		LevelLogger.debug(TAG, "startMediaPlayer url = " + url);
		// Releases any earlier player before a new one is built.
		stopMediaPlayer();

		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置播放的资源
			Uri uri = Uri.parse(url);
			mMediaPlayer.setDataSource(this, uri);
			// Preparation is asynchronous; playback begins only in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			UiUtil.dismissLoading();
			UiUtil.showToast2(getApplicationContext(), "播放视频出错，请重试");
			mMediaPlayer.reset();
		}
	}

	/**
	 * 播放完成，回到开头并暂停
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting isPause makes the next play tap start from position 0, which is sought to below.
		isPause = true;
		mIvPlay.setImageResource(isPause ? R.drawable.video_play
				: R.drawable.video_pause);
		mSeekBar.setProgress(0);
		mTvProgressTime.setText("0:00:00");

		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.seekTo(0);
		mMediaPlayer.pause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 播放视频出现异常
		UiUtil.dismissLoading();
		
		if (mMediaPlayer == null) {
			// Returning false here lets MediaPlayer go on to call onCompletion itself.
			return false;
		}
		UiUtil.showToast2(getApplicationContext(), "播放视频出错，请重试");
		stopMediaPlayer();
		// The player is released, so onCompletion only rewinds the progress UI and shows the play
		// icon.
		onCompletion(mp);
		// True tells MediaPlayer the error was handled, so it does not call onCompletion again.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		UiUtil.dismissLoading();
		
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		// With a zero size, the loading animation stays visible, the seek bar stays disabled and
		// the player is never started.
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}
		// 隐藏加载动画
		mLoadingView.setVisibility(View.GONE);

		// 播放
		mIvPlay.setImageResource(R.drawable.video_pause);
		isPause = false;
		// The play button gets its listener only here, so taps before preparation do nothing.
		mIvPlay.setOnClickListener(this);

		// enable input
		mSeekBar.setEnabled(true);

		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.start();
		// Until this point duration is 0, which makes handleMsg return early and keeps seek math
		// at 0.
		duration = mMediaPlayer.getDuration();
		mTvMaxTime.setText(DateTimeUtil.formatHourMinuteSecond(duration));

		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The player is released before audio focus is given up.
		stopMediaPlayer();
		if (mAudioFocusHelper != null) {
			mAudioFocusHelper.abandonFocus();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_left_back:
		case R.id.iv_video_left_back:
			stopMediaPlayer();
			finish();
			break;
		case R.id.iv_play:
			pauseMediaPlayer();
			break;
		case R.id.video_surfaceview:
			// isButtonsShowing holds the opposite of the current visibility, so passing it flips
			// the panel.
			showControlButtons(isButtonsShowing);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭提示框弹窗
	 */
	private void showConfirmExitDialog() {
		// Pressing OK dismisses the dialog, releases the player and closes the screen; outside
		// touches do not cancel it.
		final Dialog dc = new Dialog(this, R.style.MyDialog);
		dc.setContentView(R.layout.mydialog_closeac);
		TextView dialog_ac_text = (TextView) dc.findViewById(R.id.dialog_ac_cont);
		Button dialog_cancle = (Button) dc.findViewById(R.id.btn_cancel);
		Button dialog_yes = (Button) dc.findViewById(R.id.btn_ok);
		dc.setCanceledOnTouchOutside(false);
		dialog_ac_text.setText("您确定退出吗？");
		dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dc.dismiss();
			}
		});
		dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dc.dismiss();
				} catch (Exception e) {
				}
				stopMediaPlayer();
				finish();
			}
		});
		dc.show();
	}

	@Override
	public void handleMsg(Message msg) {
		// The tick stops, without rescheduling, when there is no player, it is paused, or the
		// duration is unknown.
		if (mMediaPlayer == null) {
			return;
		}
		if (!mMediaPlayer.isPlaying()) {
			return;
		}
		if (duration == 0) {
			return;
		}
		int currentPosition = mMediaPlayer.getCurrentPosition();
		mTvProgressTime.setText(DateTimeUtil
				.formatHourMinuteSecond(currentPosition));
		// Example: 30000 ms of 120000 ms gives 30000 * 100 / 120000 = 25.
		mSeekBar.setProgress(currentPosition * MAX_PROGRESS / duration);
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 发生变化
		if (fromUser && mMediaPlayer != null) {
			// Example: progress 25 of a 120000 ms video seeks to 25 * 120000 / 100 = 30000 ms.
			mMediaPlayer.seekTo(progress * duration / MAX_PROGRESS);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 开始拖动
		isTrackingTouch = true;
		mLayoutleftBack.removeCallbacks(hideControlRunnbale);
		// Records whether the user had already paused, so onStopTrackingTouch knows whether to
		// resume.
		isNoPause = isPause;
		if (isNoPause) {
			return;
		}
		pauseMediaPlayer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 停止拖动
		isTrackingTouch = false;
		// Hiding was cancelled when the drag started; it is rescheduled now that the drag is over.
		mLayoutleftBack.postDelayed(hideControlRunnbale, 3000);
		int progress = mSeekBar.getProgress();
		mTvProgressTime.setText(DateTimeUtil
				.formatHourMinuteSecond(progress * duration / MAX_PROGRESS));
		if (isNoPause) {
			return;
		}
		// Resumes only when onStartTrackingTouch paused the player itself.
		pauseMediaPlayer();
	}

	@Override
	public void onAudioFocusChange(int focusChanage) {
		if (mAudioFocusHelper == null) {
			return;
		}
		if (focusChanage == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
		} else if (focusChanage == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
		} else if (focusChanage == AudioManager.AUDIOFOCUS_LOSS) {
			mAudioFocusHelper.abandonFocus();
		}
	}

	/**
	 * 显示和隐藏控制按钮面板
	 * 
	 * @param isShow
	 *            true，显示按钮面板；false，隐藏控制按钮面板
	 */
	private void showControlButtons(boolean isShow) {
		// Stores the inverse of isShow, so a surface tap passes it back in to toggle the panel.
		isButtonsShowing = !isShow;
		mLayoutleftBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLayoutBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLayoutleftBack.removeCallbacks(hideControlRunnbale);
		if (isShow && !isTrackingTouch) {
			mLayoutleftBack.postDelayed(hideControlRunnbale, 3000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Releases the player before finishing, without waiting for onDestroy.
		stopMediaPlayer();
		finish();
	}
}
