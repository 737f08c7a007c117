package com.gardenor.ac.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.ClassGuideView;
import com.gardenor.ac.classroom.view.RedPointView;
import com.gardenor.ac.classroom.view.SlideToast;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.ycloud.live.video.YCVideoView;
import com.ycsignal.outlet.ProtoEvent;

import java.io.File;

/**
 * Base of the older classroom screens (one-to-one, youth, public and small class). It enters the
 * class through the classroom socket (SocketManager2) and turns its events into the screen's hooks:
 * connection set up or broken, teacher in or out, magic messages. Leaving always goes through the
 * exit prompt.
 */
public abstract class AbsClassViewActivity extends Activity implements View.OnClickListener,
		BaseAsyncTask.AsyncTaskCallback, ClassEventListener.Hooks {

	protected final String TAG = getClass().getSimpleName();

	/** Room token of the media session, handed to the chat screen's media registration. */
	public static byte[] mToken;
	public static String mLoginToken;
	public static String mSessionToken;
	/** Whether the teacher's video shows; the media wrapper reads it. */
	public static boolean isVideoShowing;

	private static final String VIDEO_SP = "class_video_state";

	protected Application mApplication;
	protected int mClassProperty;
	protected boolean mResumed;
	protected boolean mTeacherInClass, mTeaSpeaking, mStuSpeaking;
	protected String mDownUrl;
	protected MuPdfPagerAdapter mPdfAdapter;
	protected final ShapeManager mShapeManager = ShapeManager.getInstance();
	protected View topBar, mBottomBar, mTeaPicDisabled, mCallBtn;
	protected TextView mLessonName;
	/** The hand-up state: 0 hand down, 1 waiting in the mic queue, 2 holding the mic. */
	protected int mState;
	protected ImageView mMicBtn;
	protected View mBtn_commm, mFirstLine, mMyVoice, mHandupLine;
	private AnimationDrawable mMicAnim;
	/** Media in use: 2 the signalling SDK's media (LorlaTorWrapper), 8 the blitz engine. */
	protected int mCurrentMedia = 2;
	protected boolean mIsVideoLinked;
	/** The teacher's video views: the open-class rooms' layouts hold them, ac_class_view has none. */
	protected View mTeaVideoView, mRemoteVideoView;
	protected TextView mTvTeaLoading;
	protected ViewPager mPdfPager;
	protected RedPointView mPointView;
	protected ProgressBar mProgressBar;
	protected SlideToast mMyToastView;
	protected final SocketManager2 mSocketManager = SocketManager2.getInstance();
	protected final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	protected final SdkEventListener mSocketListener = new ClassEventListener(this) {
		@Override
		public void onLoginResult(long uid, boolean success, ProtoEvent.LoginResponse resp) {
			if (success) {
				onLoginSuccess();
			}
		}

		@Override
		public void onConnectionBreak() {
			AbsClassViewActivity.this.onConnectionBreak();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = getApplication();
		mClassProperty = AppConfig.classType;
		mShapeManager.restoreShapes(AppConfig.shapeIndex);
		setContentView(R.layout.ac_class_view);
		mMyToastView = new SlideToast(this);
		initViews();
		// the room's chat starts empty, not with the earlier rooms' messages
		mSocketManager.clearChatHistory();
		mSocketManager.addListener(mSocketListener);
		addSdkCallBacks(mCurrentMedia);
		initData();
	}

	protected void initViews() {
		topBar = findViewById(R.id.class_top_bar);
		mLessonName = (TextView) findViewById(R.id.tv_lesson_name);
		mBottomBar = findViewById(R.id.class_bottom_bar);
		mTeaPicDisabled = findViewById(R.id.iv_tea_disabled);
		mCallBtn = findViewById(R.id.btn_call);
		mBtn_commm = findViewById(R.id.btn_commm);
		mFirstLine = findViewById(R.id.first_line);
		mMyVoice = findViewById(R.id.iv_my_voice);
		mHandupLine = findViewById(R.id.handup_line);
		mMicBtn = (ImageView) findViewById(R.id.btn_mic);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
		initPdfViews();
	}

	protected void initPdfViews() {
		mPdfPager = (ViewPager) findViewById(R.id.pdfPager);
		mPointView = (RedPointView) findViewById(R.id.red_point);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_pdf);
	}

	/** The class check before the course PDF is fetched is done (true when it passed). */
	protected void checkIfDownPdf(boolean checked) {
	}

	/** Opens the cached copy of the course PDF (the room gets it in onPostExecute, request 1001); false when there is none. */
	protected boolean checkIfPdfExist(String url, ProgressBar pb) {
		File file = PdfHelper.getCachedPdf(url);
		if (file != null) {
			pb.setVisibility(View.VISIBLE);
			PdfHelper.openPdfAsync(this, this, 1001, file.getAbsolutePath());
		}
		return file != null;
	}

	/** Puts the red pointer on the teacher's cursor, scaled from the sender's PDF size to the page's. */
	protected void drawWhite(CursorPosResponseBean pos, ViewPager pager, MuPdfPagerAdapter adapter, RedPointView pointView) {
		if (pager != null && adapter != null && pos.pdfWidth > 0 && pos.pdfHeight > 0) {
			pointView.setPosition(pos.x_offset * adapter.getItemWidth() / pos.pdfWidth,
					pos.y_offset * adapter.getItemHeight() / pos.pdfHeight);
		}
	}

	/** The class's events of the media in use reach this screen (the base has the signalling SDK's media). */
	protected void addSdkCallBacks(int media) {
		LorlaTorWrapper.getInstance().addSdkCallback(mSocketListener);
	}

	protected void removeSdkCallBacks(int media) {
		LorlaTorWrapper.getInstance().removeSdkCallback(mSocketListener);
	}

	protected void setChannelVideoView(int media, View view) {
		if (media == 2 && view instanceof YCVideoView) {
			LorlaTorWrapper.getInstance().setChannelVideoView((YCVideoView) view, true);
		}
	}

	protected void handleOpenTeaVideo(boolean open) {
		isVideoShowing = open;
	}

	public void onChannelVideoStop(View video) {
		if (video != null) {
			video.setVisibility(View.GONE);
		}
	}

	protected void releaseYyVideoView() {
		onChannelVideoStop(mRemoteVideoView);
	}

	public void initData() {
		mLessonName.setText(AppState.courseName);
	}

	/**
	 * Enters the class: the media wrapper is set up, the socket logs in (if Home's has not) and is
	 * handed the class join, as the current rooms do; its events drive the hooks below.
	 */
	protected void handleEnterClass() {
		LorlaTorWrapper.getInstance().initProtoMgr(this);
		mSocketManager.start();
		mSocketManager.suspend();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_exit) {
			showExitClass();
		} else if (id == R.id.btn_chat) {
			enterChatRoot();
		} else if (id == R.id.btn_mic) {
			onMicBtnClicked();
			// the tap that raised the hand waits in the queue; the next one lowers it
			if (isAllowShowHandup()) {
				onMicQueueNotify(mState == 0 ? 1 : -1);
			}
		}
	}

	protected void showExitClass() {
		new AlertDialog.Builder(this).setMessage(R.string.class_exit_prompt)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onExitClass();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Leaves the class on the socket and closes the room. */
	protected void onExitClass() {
		SocketManager2.getInstance().leaveClass();
		finish();
	}

	public void onConnectionSetup() {
		mBottomBar.setVisibility(View.VISIBLE);
	}

	public void onConnectionBreak() {
	}

	public void onTeacherIn() {
	}

	public void onTeacherOut() {
	}

	public void onAudioVolume(boolean playing, int volume) {
	}

	public void onMicQueueNotify(int num) {
		handleMicNotif(num);
	}

	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean data) {
	}

	protected void onMicBtnClicked() {
	}

	protected boolean isAllowShowHandup() {
		return false;
	}

	protected void onMeSpeak(int vol) {
	}

	protected abstract void enterChatRoot();

	/**
	 * The user's place in the mic queue: 0 holds the mic, above 0 waits, below 0 is out of it.
	 * Leaving the mic closes it; the button follows through messages 2001-2004.
	 */
	protected void handleMicNotif(int rank) {
		int state = rank == 0 ? 2 : rank > 0 ? 1 : 0;
		if (state == mState) {
			return;
		}
		if (mState == 2) {
			closeMic();
			mUIHandler.sendEmptyMessage(2002);
		}
		mState = state;
		if (state == 2) {
			LorlaTorWrapper.getInstance().openMic();
		}
		mUIHandler.sendEmptyMessage(state == 2 ? 2001 : state == 1 ? 2003 : 2004);
	}

	protected void closeMic() {
		LorlaTorWrapper.getInstance().closeMic();
	}

	protected void startMicVoiceAnim(ImageView micBtn) {
		if (mMicAnim == null) {
			mMicAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.public_mic_volume_list);
		}
		micBtn.setImageDrawable(mMicAnim);
		mMicAnim.start();
	}

	/** Stops the volume animation and shows the hand-up image again. */
	protected void stopMicVoiceAnim(ImageView micBtn) {
		if (mMicAnim != null) {
			mMicAnim.stop();
		}
		micBtn.setImageResource(R.drawable.public_mic_hands_up);
	}

	protected void resetMicBtn(ImageView micBtn) {
		stopMicVoiceAnim(micBtn);
		mState = 0;
	}

	protected boolean isInSession() {
		return LorlaTorWrapper.getInstance().isInSession();
	}

	/** Registers the class's voice and video under the room token (true), or leaves them. */
	protected void registerVideo(boolean register) {
		if (register) {
			LorlaTorWrapper.getInstance().registerMediaComponents(mToken);
		} else {
			releaseTextChatComponents();
		}
	}

	/** The media login is done. */
	protected void onLoginSuccess() {
	}

	public void handleMsg(Message msg) {
	}

	@Override
	public void onPostExecute(Object result, int msgWhat) {
	}

	protected void showResumeToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showTipToast(String text) {
		showResumeToast(text);
	}

	/** The class put this user out: the reason shows and the screen closes. */
	public void onForceLeave(String message) {
		showResumeToast(message);
		finish();
	}

	protected void showCallIcon(boolean show) {
		mCallBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void showControlButtons(boolean show) {
		topBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** Video shows only in the one-to-one class (property 0). */
	protected boolean isAllowShowVideo() {
		return mClassProperty == 0;
	}

	protected void initVideoGuide() {
		new ClassGuideView(this).show((ViewGroup) findViewById(android.R.id.content));
	}

	/** The video state that the user left the last class in; shown unless they hid it. */
	protected boolean getCurrentVideoState() {
		return isVideoShowing;
	}

	protected void saveVideoState(boolean showing) {
		getSharedPreferences(VIDEO_SP, MODE_PRIVATE).edit().putBoolean("showing" + AppConfig.userId, showing).apply();
	}

	protected boolean loadVideoState() {
		SharedPreferences sp = getSharedPreferences(VIDEO_SP, MODE_PRIVATE);
		return sp.getBoolean("showing" + AppConfig.userId, true);
	}

	/** Leaves the class media session (voice and video). */
	protected void releaseTextChatComponents() {
		LorlaTorWrapper.getInstance().logoutMedia();
	}

	/** Safe to call twice: every step tolerates a second call. */
	protected void releaseAll() {
		mSocketManager.removeListener(mSocketListener);
		removeSdkCallBacks(mCurrentMedia);
		mUIHandler.removeCallbacksAndMessages(null);
		mShapeManager.clearAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		isVideoShowing = isAllowShowVideo() && loadVideoState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
	}
}
