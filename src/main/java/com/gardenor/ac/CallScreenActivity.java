/*
 * Screen for the current SDK call, built on the ACBaseActivity template. setLayout inflates the
 * layout, init binds the call and views, setEventListener wires the buttons, and initData sets up
 * video and tells the other side the call began. The call object and SDK client live in the shared
 * MainApplication. For video calls the activity owns two GLSurfaceViews: a large one and an
 * overlaid preview, which it resizes for small or full screen and moves together on drag. A
 * main-thread Handler drives the duration and stats refresh tasks. endCall leads to finish and
 * then onDestroy, which re-initialises the SDK; the file button opens or downloads course notes.
 */
package com.gardenor.ac;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.utils.PhoneInfoUtils;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.core.app.MainApplication.ISdkListener;
import com.gardenor.dasheng.util.UiUtil;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.util.download.PdfDownloader;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.yy.sdk.YYMobileSDK.ClientError;
import com.yy.sdk.YYMobileSDK.TrasmitMessageRes;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.HangupReason;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: CallScreenActivity
 * @Description: 视频聊天界面
 *  
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CallScreenActivity extends ACBaseActivity implements
		OnClickListener, OnTouchListener, ISdkListener, DownloadListener {
	static final String TAG = CallScreenActivity.class.getSimpleName();

	/**
	 * Taken from MainApplication.mCurrentCall in init. Every call-control method goes through it.
	 */
	Call mCall;
	AudioPlayer mAudioPlayer;
	TextView mCallState;
	TextView mDebugView;
	private LinearLayout mLlFragment;
	private TextView mCallDuration;

	/**
	 * Wall-clock millis when the call timer began. 0 means not started yet, so onResume sets it
	 * only once and a pause/resume does not restart the count.
	 */
	long mCallStart = 0;
	boolean mCallEstablished = false;
	boolean mCallAccepted = false;

	// 静音
	private boolean mMuteAudio = false;
	// 使用扬声器
	private boolean mExternalAudioSpeaker = false;
	// 视频画面是否打开
	private boolean mLocalVideoOn = false;

	// 挂断按钮
	private ImageButton mIbtnHangup;
	// 静音按钮
	private ImageButton mIbtnSwitchMute;
	// 全屏按钮
	private ImageButton mBtnFullScreen;
	// 消息按钮
	private Button mBtnGoMsg;
	// 文件按钮
	private Button mBtnOpenFile;
	// 扬声器按钮
	private ImageButton mIbtnSwitchSpeaker;
	// 切换摄像头按钮
	private ImageButton mIbtnSwitchCamera;
	// 选课按钮
	private Button mBtnSelectVideo;
	// 暂停视频按钮
	private ImageButton mVideoOnBtn;
	// 静音选择框
	private CheckBox mCbxMute;
	// 底部按钮布局
	private RelativeLayout mBottomPanel;
	// 摄像头控制栏
	private RelativeLayout mCameraPanel;
	// 右上角按钮布局
	private LinearLayout mTopPanel;
	// 视频布局
	private FrameLayout mFlVideo;
	// 头像图片
	private ImageView mIvCallbg;

	/**
	 * Starts true but is set false in initData via setSmallScreen. The full-screen button reads it
	 * to choose which size to apply next.
	 */
	private boolean isFullScreen = true;
	// 是否已暂停视频
	private boolean isCloseVideo = false;
	/**
	 * Toggle state for the preview alone, kept separately from isCloseVideo, which hides both
	 * surfaces.
	 */
	private boolean isPreCloseVideo = false;

	/**
	 * Bound to the main looper, so both refresh runnables touch views on the UI thread.
	 */
	Handler mUIHandler = new Handler(Looper.getMainLooper());
	Runnable mDurationTask = new DurationRunnable(this);
	Runnable mUpdateTask = new CallStatRunnable(this);

	private File newFile;

	private GLSurfaceView mSurfaceView = null;
	private GLSurfaceView mPreviewView = null;
	private SurfaceView mDummyPreviewView = null;

	// 全屏布局
	private RelativeLayout mRlSurface;
	// 视频显示布局
	private RelativeLayout mVideoLayout;
	// 视频通话会话框布局
	private RelativeLayout mLlLlayout;

	/**
	 * Raw screen coordinates of the last accepted drag point. touchView updates them only when a
	 * move stays inside its bounds.
	 */
	private int startX = 0;
	private int startY = 0;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_ac_callscreen_main); // 设置加载XML
		MainApplication mainApplication = MainApplication.getInstance();
		// Clears the application notification with id 100 when the call screen opens.
		mainApplication.clearNotify(100);
	}

	// 初始化View控件
	@Override
	public void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// init dereferences mCall at once, so this activity must only be started while a current
		// call is set in MainApplication.
		mCall = MainApplication.getInstance().mCurrentCall;
		mCall.addCallListener(new CallEventListener(this));

		TextView remoteUser = (TextView) findViewById(R.id.remoteUser);
		remoteUser.setText(mCall.getRemoteUserId());

		mCallState = (TextView) findViewById(R.id.callState);
		mCallState.setText(mCall.getState().toString());

		mCallDuration = (TextView) findViewById(R.id.call_duration);
		// 调试参数显示
		mDebugView = (TextView) findViewById(R.id.params_text);

		// 右上角按钮布局
		mTopPanel = (LinearLayout) findViewById(R.id.top_panel);
		// 摄像头控制栏
		mCameraPanel = (RelativeLayout) findViewById(R.id.camera_panel);
		// 底部按钮布局
		mBottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
		// 装在fragment容器的LinearLayout
		mLlFragment = (LinearLayout) findViewById(R.id.ll_fragment);
		// 头像图片
		mIvCallbg = (ImageView) findViewById(R.id.iv_callbg);
		// 全屏按钮
		mBtnFullScreen = (ImageButton) findViewById(R.id.btn_full_screen);
		// 消息按钮
		mBtnGoMsg = (Button) findViewById(R.id.btn_go_msg);
		// 文件按钮
		mBtnOpenFile = (Button) findViewById(R.id.btn_open_file);
		// 扬声器按钮
		mIbtnSwitchSpeaker = (ImageButton) findViewById(R.id.btn_switch_speaker);
		// 切换摄像头按钮
		mIbtnSwitchCamera = (ImageButton) findViewById(R.id.btn_switch_camera);
		// 选课按钮
		mBtnSelectVideo = (Button) findViewById(R.id.btn_select_video);
		// 挂断按钮
		mIbtnHangup = (ImageButton) findViewById(R.id.ibtn_hangup);
		// 静音按钮
		mIbtnSwitchMute = (ImageButton) findViewById(R.id.btn_switch_mute);
		// 静音选择框
		mCbxMute = (CheckBox) findViewById(R.id.cbx_mute);

		// Created last, after the views. endCall stops it.
		mAudioPlayer = new AudioPlayer(this);
	}

	// 单击事件监听
	@Override
	public void setEventListener() {
		mIbtnHangup.setOnClickListener(this);
		mIbtnSwitchMute.setOnClickListener(this);
		mBtnFullScreen.setOnClickListener(this);
		mBtnGoMsg.setOnClickListener(this);
		mBtnSelectVideo.setOnClickListener(this);
		mIbtnSwitchCamera.setOnClickListener(this);
		mIbtnSwitchSpeaker.setOnClickListener(this);
		mBtnOpenFile.setOnClickListener(this);

		mCbxMute.setOnCheckedChangeListener(new MuteCheckListener(this));
	}

	@Override
	public void initData() {
		// Only audio-video calls get surfaces. For audio-only calls mSurfaceView and mPreviewView
		// stay null, and the null checks in the resize and toggle methods skip them.
		if (mCall.getCallType() == CallType.AUDIO_VIDEO) {
			setupVideoView();
		}
		if (MainApplication.sDebug) {
			mDebugView.setVisibility(View.VISIBLE);
			startRefreshCallStat();
		}
		// If the call connected before the screen appeared, this flag lets onResume start the
		// duration timer at once.
		if (mCall.getState() == CallState.ESTABLISHED) {
			Logger2.info(TAG, "#call already established when GUI shows.");
			mCallEstablished = true;
		}
		// Set the volume controls to affect the voice call stream.
		// 设置音频流的音量控制，现在控制的是通话音量
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		// 发送消息给1v1老师，1开始0结束
		sendMsg(1);
		// 默认摄像头画面为小屏
		setSmallScreen();
		// 默认消息显示到fragment
		replaceMsg();
	}

	// 设置视频相关属性
	private void setupVideoView() {
		Logger2.info(TAG, ">>>> setupVideoView!");

		mLlLlayout = (RelativeLayout) findViewById(R.id.ll_layout);
		mVideoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		mFlVideo = (FrameLayout) findViewById(R.id.fl_video);

		mDummyPreviewView = (SurfaceView) findViewById(R.id.dummyPreviewHolder);
		mVideoOnBtn = (ImageButton) findViewById(R.id.btn_switch_video);
		mVideoOnBtn.setOnClickListener(new VideoButtonClickListener(this));
		mTopPanel.setVisibility(View.INVISIBLE);

		// The large surface is not a media overlay. The preview below sets
		// setZOrderMediaOverlay(true), so its surface draws above this one.
		mSurfaceView = new GLSurfaceView(this);
		mSurfaceView.setZOrderMediaOverlay(false);
		mSurfaceView.setOnTouchListener(this);

		// 设置大屏
		setVideoScreen(PhoneInfoUtils.getWindowWidth(this),
				PhoneInfoUtils.getWindowHeight(this));

		mRlSurface = new RelativeLayout(this);
		// The large surface is added before the preview, so the preview also sits above it in the
		// FrameLayout child order.
		mFlVideo.addView(mSurfaceView);

		mPreviewView = new GLSurfaceView(this);
		mPreviewView.setZOrderMediaOverlay(true);
		FrameLayout.LayoutParams pv_lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mPreviewView.setLayoutParams(pv_lp);

		mFlVideo.addView(mPreviewView);

		// The SDK receives the dummy holder, the preview and the large surface in this order.
		// Video is unmuted and capture resumed only after the surfaces are attached.
		mCall.getVideoController().setSurfaceView(mDummyPreviewView,
				mPreviewView, mSurfaceView);
		mDummyPreviewView.setVisibility(View.VISIBLE);
		mCall.getVideoController().unmuteVideo();
		mCall.getVideoController().resumeCapture();

		// If a frame has already arrived, the preview is laid out as a small window right away.
		if (mCall.getVideoController().IsFirstFrameArrived()) {
			openVideo(mCall);
		}
	}

	/**
	 * @Title: setVideoScreen
	 * @Description: 设置视频画面大小
	 * @param width
	 *            设置屏幕的宽度
	 * @param height
	 *            设置屏幕的高度
	 * @return void
	 */
	private void setVideoScreen(int width, int height) {
		Logger2.debug(TAG, "setScreenHeight>>>>我被执行一次>>>");
		// Returns early for audio-only calls, where no surface was created.
		if (mSurfaceView == null) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		mSurfaceView.measure(width, height);

		mSurfaceView.setLayoutParams(params);
	}

	// 打开视频并显示本地画面
	final void openVideo(Call call) {
		Logger2.info(TAG, "## openVideoView!");
		if (mCall.getCallType() == CallType.AUDIO_VIDEO) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 宽为屏幕的1/5
			int mlvlp_width = dm.widthPixels / 5;
			// 高按屏幕宽高比换算后再取一半
			int mlvlp_heitht = dm.heightPixels * mlvlp_width / dm.widthPixels / 2;

			FrameLayout.LayoutParams mlvlp = new FrameLayout.LayoutParams(mlvlp_width,
					mlvlp_heitht);
			setSmallScreen();
			// 距离
			int left = mSurfaceView.getLeft();
			int right = mSurfaceView.getRight();
			int top = mSurfaceView.getTop();
			int botrom = mSurfaceView.getBottom();

			// The margins put the preview's right and bottom edges on the large surface's right
			// and bottom. getRight and getBottom still hold the positions from the last layout
			// pass, not the size setSmallScreen just requested.
			mlvlp.leftMargin = right - mlvlp_width;
			mlvlp.topMargin = botrom - mlvlp_heitht;

			mPreviewView.setLayoutParams(mlvlp);

			if (mCall.getVideoController().isCameraSwitchable()) {
				mCameraPanel.setVisibility(View.VISIBLE);
			}
			mLocalVideoOn = true;
		}
	}

	// 关闭视频画面
	private void closeVideo(Call call) {
		Logger2.info(TAG, "## closeVideoView!");
		if (mCall.getCallType() == CallType.AUDIO_VIDEO) {
			FrameLayout.LayoutParams mlvlp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mPreviewView.setLayoutParams(mlvlp);
		}
	}

	/**
	 * @Title: closePreviewViewVideos
	 * @Description: 关闭小视窗口
	 * @return void
	 */
	private void closePreviewViewVideos() {
		// Each call flips the preview between GONE and VISIBLE. isPreCloseVideo records which
		// state was applied last.
		if (!isPreCloseVideo) {
			if (mPreviewView != null) {
				mPreviewView.setVisibility(View.GONE);
			}
			isPreCloseVideo = true;
		} else {
			if (mPreviewView != null) {
				mPreviewView.setVisibility(View.VISIBLE);
			}
			isPreCloseVideo = false;
		}
	}

	/**
	 * @Title: closeVideos
	 * @Description: 控制视频开关
	 * @return void
	 */
	final void closeVideos() {
		if (!isCloseVideo) {
			if (mPreviewView != null) {
				mPreviewView.setVisibility(View.GONE);
			}
			if (mSurfaceView != null)
				mSurfaceView.setVisibility(View.GONE);
			isCloseVideo = true;
		} else {
			if (mPreviewView != null) {
				mPreviewView.setVisibility(View.VISIBLE);
			}
			if (mSurfaceView != null)
				mSurfaceView.setVisibility(View.VISIBLE);
			isCloseVideo = false;
		}
		// The button's selected state mirrors isCloseVideo, so a selected button means video is
		// hidden.
		mVideoOnBtn.setSelected(isCloseVideo);
	}

	// 暂停
	@Override
	public void onPause() {
		super.onPause();
		// Only the duration task stops here. The stats task keeps running until endCall.
		stopRefreshDuration();
	}

	// 恢复
	@Override
	public void onResume() {
		super.onResume();
		// The timer runs only for an established call that is incoming, or outgoing and accepted.
		if (mCallEstablished
				&& (mCall.getDirection() == CallDirection.INCOMING || mCallAccepted)) {
			if (mCallStart == 0) {
				mCallStart = System.currentTimeMillis();
			}
			startRefreshDuration();
		}
	}

	@Override
	public void onBackPressed() {
		// User should exit activity by ending call, not by going back.
		Toast.makeText(this, "点击左上角的关闭按钮，结束通话", Toast.LENGTH_SHORT).show();
	}

	// 关闭activity
	@Override
	public void finish() {
		if (mCall != null) {
			mCall.hangup(HangupReason.NORMAL);
		}
		// Gives the volume keys their default stream back, undoing initData's STREAM_VOICE_CALL.
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE); // 'turn off'
															// VoIP volume
															// control
		super.finish();
		// The session id is cleared after super.finish() runs.
		AppConfig.callSessionId = "";
	}

	// 挂断电话，通话结束
	final void endCall() {
		// 发送挂断消息，1开始0结束
		sendMsg(0);

		stopRefreshCallStat();
		mAudioPlayer.stop();
		mCall.hangup(HangupReason.NORMAL);
		// Clearing the shared reference lets the next call set its own mCurrentCall.
		MainApplication.getInstance().mCurrentCall = null;
		finish();
	}

	// 开始刷新通话参数
	private void startRefreshCallStat() {
		// Removing the task first means repeated starts never queue a duplicate runnable.
		mUIHandler.removeCallbacks(mUpdateTask);
		mUIHandler.postDelayed(mUpdateTask, 1000);
	}

	// 结束刷新通话参数
	private void stopRefreshCallStat() {
		mUIHandler.removeCallbacks(mUpdateTask);
	}

	// 开始刷新通话时间
	final void startRefreshDuration() {
		mUIHandler.removeCallbacks(mDurationTask);
		// The first tick comes after 500 ms. It is removed before posting, like the stats task.
		mUIHandler.postDelayed(mDurationTask, 500);
	}

	// 结束刷新通话时长
	private void stopRefreshDuration() {
		mUIHandler.removeCallbacks(mDurationTask);
	}

	// 更新通话时间
	final void updateCallDuration() {
		// Whole seconds are shown as mm:ss. Example: 125 s gives "02:05". At 100 minutes or more
		// the minutes field just widens, as in "100:00".
		long callDuration = (System.currentTimeMillis() - mCallStart) / 1000;
		String callDurationStr = String.format(Locale.US, "%02d:%02d",
				(callDuration / 60), (callDuration % 60));

		mCallDuration.setText(callDurationStr);
	}

	// 断开连接
	@Override
	public void onSdkFail(ClientError error) {
		Toast.makeText(CallScreenActivity.this, "sdk fail in call screen:"
				+ error, Toast.LENGTH_LONG).show();
		// Any SDK failure during the call ends it through the normal hangup path.
		endCall();
	}

	// 用户发送在线消息
	@Override
	public void onSdkRecvTransmitMessage(String sender, String content) {
	}

	// 用户在线消息回调
	@Override
	public void onSdkTransmitMessageRes(int code, TrasmitMessageRes res) {
	}

	// 创建语音群聊
	@Override
	public void onCreateGroupResult(Group group, boolean success) {
	}

	// 加载会话列表
	@Override
	public void onFetchAllGroupInfoRes(List groups, boolean success) {
	}

	// 连接成功
	@Override
	public void onSdkStarted() {
	}

	// 重连
	@Override
	public void onSdkReconnecting() {
	}

	// 切换摄像头
	private void switchcamera() {
		mCall.getVideoController().switchCamera();
	}

	/*----------------------------各个点击事件---------------------------------- */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}

	//改小窗口为可移动得
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the large surface drag it and the preview together. Always returning true
		// consumes the gesture, so later MOVE events keep arriving.
		return touchView(event, mSurfaceView, mPreviewView);

	}

	private boolean touchView(MotionEvent event, View view, View view2) {
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		
		int left2 = 0;
		int right2 = 0;
		int top2 = 0;
		int bottom2 = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			// The delta is taken from the last accepted point. Example: startX 100 and raw x 130
			// give dx 30, so both views shift 30 px right.
			int dx = x - startX;
			int dy = y - startY;
			
			left = view.getLeft();
			right = view.getRight();
			top = view.getTop();
			bottom = view.getBottom();
			
			left = left + dx;
			right = right + dx;
			top = top + dy;
			bottom = bottom + dy;
			
			left2 = view2.getLeft();;
			right2 = view2.getRight();
			top2 = view2.getTop();
			bottom2 = view2.getBottom();
			
			left2 = left2 + dx; 
			right2 = right2 + dx;
			top2 = top2+ dy;
			bottom2 = bottom2 + dy;
			
			// A move is applied only if the large view keeps 10 px from the left and top, 18 px
			// from the right and 60 px from the bottom of the window. Otherwise the start point is
			// kept, so the rejected delta carries over to the next move.
			if (left >= 10 && top >= 10 && ((right <= PhoneInfoUtils.getWindowWidth(this)-18) && (bottom <= PhoneInfoUtils.getWindowHeight(this)-60))) {
				
				// layout() sets the positions directly without changing LayoutParams. view2 moves
				// by the same delta, so the preview keeps its offset.
				view.layout(left, top, right, bottom);
				view2.layout(left2, top2, right2, bottom2);
				
				Logger2.info(TAG, "l:" + left + "\nr:" + right + "\nt:" + top + "\nb:" + bottom);
				
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				Logger2.info(TAG, "--------------2---------startX:" + startX+ "startY:" + startY);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// region 结束通话按钮监听
		case R.id.ibtn_hangup:
			endCall();
			break;
		// endregion

		// region 切换前后摄像头
		case R.id.btn_switch_camera:
			switchcamera();
			break;
		// endregion

		// region 查看文件
		case R.id.btn_open_file:
			getPDF();
			break;
		// endregion

		// region 选课
		case R.id.btn_select_video:
			switchcamera();
			break;
		// endregion

		// region 文字消息
		case R.id.btn_go_msg:
			if (isFullScreen) {
				closePreviewViewVideos();
			} else {
				closePreviewViewVideos();
			}
			// Each tap puts the call's chat (one MsgFragment a call) in place again.
			replaceMsg();
			break;
		// endregion

		// region 静音按钮方法
		case R.id.btn_switch_mute:
			setAudioSound(v);
			break;
		// endregion

		// region 扬声器按钮
		case R.id.btn_switch_speaker:
			setSoundState(v);
			break;
		// endregion

		// region 全屏按钮
		case R.id.btn_full_screen:
			// Flips between the half-width small size and the full window size.
			if (isFullScreen) {
				setSmallScreen();
			} else {
				setFullScreen();
			}
			break;
		// endregion

		default:
			break;
		}
	}

	/**
	 * @Title: replaceMsg
	 * @Description: fragment替换
	 * @return void
	 */
	private void replaceMsg() {
		mIvCallbg.setVisibility(View.GONE);
		// replace drops whatever fragment ll_fragment held before. The call background image is
		// hidden so the chat area shows.
		MsgFragment mMsgFragment = MsgFragment.getInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_fragment, mMsgFragment).commit();
	}

	/**
	 * @Title: setSmallScreen
	 * @Description: 设置小屏
	 * @return void
	 */
	private void setSmallScreen() {
		if (mPreviewView != null) {
			mPreviewView.setVisibility(View.VISIBLE);
		}
		// Both sides derive from the window width, giving a 3:2 box. Example: 1080 wide gives
		// 540x360.
		setVideoScreen(PhoneInfoUtils.getWindowWidth(this) / 2,
				PhoneInfoUtils.getWindowWidth(this) / 3);
		isFullScreen = false;
	}

	/**
	 * @Title: setFullScreen
	 * @Description: 设置对方全屏
	 * @return void
	 */
	private void setFullScreen() {
		setVideoScreen(PhoneInfoUtils.getWindowWidth(this),
				PhoneInfoUtils.getWindowHeight(this));
		isFullScreen = true;
	}

	/**
	 * @Title: setAudioSound
	 * @Description: 控制静音功能
	 * @param v
	 *            控制静音按钮
	 * @return void
	 */
	private void setAudioSound(View v) {
		if (mCall == null) {
			return;
		}
		// The flag tracks the SDK mute state, and the button's selected state mirrors the result
		// after the toggle.
		if (mMuteAudio == false) {
			mCall.getAudioController().muteAudio();
		} else {
			mCall.getAudioController().unmuteAudio();
		}
		mMuteAudio = !mMuteAudio;
		v.setSelected(mMuteAudio);
	}

	/**
	 * @Title: setSoundState
	 * @Description: 设置扬声器状态
	 * @param v
	 *            控制扬声器按钮
	 * @return void
	 */
	private void setSoundState(View v) {
		if (mCall == null) {
			return;
		}
		// The same toggle pattern as mute, applied to the speaker. The flag starts false, so the
		// first tap enables the speaker.
		if (mExternalAudioSpeaker == false) {
			mCall.getAudioController().enableAudioSpeaker();
		} else {
			mCall.getAudioController().disableAudioSpeaker();
		}
		mExternalAudioSpeaker = !mExternalAudioSpeaker;
		v.setSelected(mExternalAudioSpeaker);
	}

	/**
	 * @Title: getPDF
	 * @Description: 点击查看讲义获取讲义
	 * @return void
	 */
	private void getPDF() {
		// prepare runs before getFileId. An existing file opens directly; otherwise it downloads
		// with this activity as listener and onDownloadSuccessed opens it.
		PdfDownloader.getInstance().prepare();
		// The file name is the downloader's file id plus ".pdf", inside its save directory.
		// creatFile sets newFile, which the next line reads.
		creatFile(PdfDownloader.getInstance().getFileId() + ".pdf");
		if (newFile.exists()) {
			startPDFActivity();
		} else {
			DownloadTask task = PdfDownloader.getInstance().createTask(newFile);
			task.setListener(this);
			DownloadManager.getInstance().schedule(task, this);
		}
	}

	/**
	 * 下载开始回调
	 * 
	 */
	@Override
	public void onDownloadStart(DownloadTask task) {
		Toast.makeText(this, "开始下载学习资料", Toast.LENGTH_SHORT).show();
		// The loading indicator shown here is dismissed by the paused, resumed, success, cancel
		// and failure callbacks.
		UiUtil.showLoading(this);
	}

	/**
	 * 下载过程更新回调
	 * 
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onDownloadUpdated(DownloadTask task, long total, long current, long speed) {
	}

	/**
	 * 下载暂停回调
	 * 
	 */
	@SuppressWarnings("static-access")
	public void onDownloadPaused(DownloadTask task) {
		Toast.makeText(this, "暂停下载", Toast.LENGTH_SHORT).show();
		UiUtil.dismissLoading();
	}

	/**
	 * 下载继续回调
	 * 
	 */
	@SuppressWarnings("static-access")
	public void onDownloadResumed(DownloadTask task) {
		Toast.makeText(this, "重新下载", Toast.LENGTH_SHORT).show();
		UiUtil.dismissLoading();
	}

	/**
	 * 下载完成回调
	 * 
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		UiUtil.dismissLoading();
		Toast.makeText(this, "学习资料下载完成", Toast.LENGTH_SHORT).show();
		// 跳转PDF的activity
		if (newFile.exists()) {
			startPDFActivity();
		}
	}

	/**
	 * 下载取消回调
	 * 
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onDownloadCanceled(DownloadTask task) {
		Toast.makeText(this, "取消下载", Toast.LENGTH_SHORT).show();
		UiUtil.dismissLoading();
	}

	/**
	 * 下载失败回调
	 * 
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onDownloadFailed(DownloadTask task) {
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		UiUtil.dismissLoading();
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
	}

	/**
	 * @param task
	 * @Title: onDownloadRetry
	 * @Description: 下载重试回调
	 */
	public void onDownloadRetry(DownloadTask task) {
		// Only a toast is shown. The loading indicator stays up during the retry.
		Toast.makeText(this, "尝试重新下载", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 新建文件
	 */
	private void creatFile(String name) {
		File file = new File(PdfDownloader.getInstance().getSaveDir());
		boolean b = file.exists();// 如果存在
		if (!b) {
			// Missing parent directories are created before the file path is built. The file
			// itself is not created here.
			file.mkdirs();
		}
		newFile = new File(file, name);

	}

	/**
	 * @Title: startPDFActivity
	 * @Description: 启动PDFactivity
	 * @return void
	 */
	private void startPDFActivity() {

		Log.i("dg", newFile.getPath());
		Intent intent = new Intent(CallScreenActivity.this,
				MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// The data is the plain path parsed as a Uri, with no scheme; the viewer finds that file in
		// the download cache under the course address (downUrl).
		intent.setData(Uri.parse(newFile.getPath()));
		intent.putExtra("downUrl", PdfDownloader.getInstance().getUrl());
		startActivity(intent);
	}

	/***************************************************************************
	 * @Title: onDestroy
	 * @Description: desctroy method deal with clear resource
	 **************************************************************************/
	@Override
	protected void onDestroy() {
		// Runs on every destroy, whichever way the screen closed, so the app can accept a new
		// call.
		MainApplication.getInstance().setNewCall(true);
		MainApplication.getInstance().initSDK();
		super.onDestroy();
	}

	/*----------------------------发送各种消息---------------------------------- */
	// 发送特定消息
	final void sendMsg(int status) {
		// The payload carries a fixed command string, the current course id and status (1 for
		// start, 0 for end). It is serialized with Gson and sent as bytes in the platform default
		// charset.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "$User_Enter_$_1v1msg$:");
		map.put("course_id", AppConfig.courseId);
		map.put("status", status);

		// With no peer id, the only result is a toast and nothing is sent.
		if (TextUtils.isEmpty(MainApplication.getOtherName())) {
			Toast.makeText(CallScreenActivity.this, "连接老师的ID为空",
					Toast.LENGTH_SHORT).show();
		} else {
			Logger2.debug(TAG, new com.google.gson.Gson().toJson(map) + ">>>>> "
					+ MainApplication.getOtherName());
			MainApplication
					.getInstance()
					.mMobileSdk
					.send1v1Message(MainApplication.getOtherName(),
							new com.google.gson.Gson().toJson(map).getBytes());
		}

	}

}
