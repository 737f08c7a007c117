package com.gardenor.ac.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.ClassGuideView;
import com.gardenor.ac.openclass.listener.SocketEventAdapter;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.BaseAsyncTask;

/**
 * Base of the older classroom screens (one-to-one, youth, public and small class). It enters the
 * class through the classroom socket (SocketManager2) and turns its events into the screen's hooks:
 * connection set up or broken, teacher in or out, magic messages. Leaving always goes through the
 * exit prompt.
 */
public abstract class AbsClassViewActivity extends Activity implements View.OnClickListener,
		BaseAsyncTask.AsyncTaskCallback {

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
	protected final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	private final SocketEventAdapter mSocketListener = new SocketEventAdapter() {
		@Override
		public void onConnected() {
			onConnectionSetup();
		}

		@Override
		public void onDisconnected() {
			onConnectionBreak();
		}

		@Override
		public void onClassJoined(JoinClassResponseBean bean, boolean hasTeacher, int peers) {
			if (hasTeacher) {
				onTeacherIn();
			} else {
				onTeacherOut();
			}
		}

		// On a member joining or leaving, the flag tells whether that member is the teacher.
		@Override
		public void onStudentJoined(ClassNotifyBean bean, boolean isTeacher) {
			if (isTeacher) {
				onTeacherIn();
			}
		}

		@Override
		public void onStudentLeft(ClassNotifyBean bean, boolean isTeacher) {
			if (isTeacher) {
				onTeacherOut();
			}
		}

		@Override
		public void onLongArrayReceived(long[] micQueue) {
			onMicQueueNotify(micQueue == null ? 0 : micQueue.length);
		}

		@Override
		public void onMagicReceived(SockMagicResponse.MagicResponseBean bean) {
			onMagicMsgArrived(bean);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = getApplication();
		mClassProperty = AppConfig.classType;
		mShapeManager.restoreShapes(AppConfig.shapeIndex);
		setContentView(R.layout.ac_class_view);
		initViews();
		SocketManager2.getInstance().addListener(mSocketListener);
		initData();
	}

	protected void initViews() {
		topBar = findViewById(R.id.class_top_bar);
		mLessonName = (TextView) findViewById(R.id.tv_lesson_name);
		mBottomBar = findViewById(R.id.class_bottom_bar);
		mTeaPicDisabled = findViewById(R.id.iv_tea_disabled);
		mCallBtn = findViewById(R.id.btn_call);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
	}

	public void initData() {
		mLessonName.setText(AppState.courseName);
	}

	/** Enters the class: the media wrapper is set up, the socket logs in and joins; its events drive the hooks below. */
	protected void handleEnterClass() {
		LorlaTorWrapper.getInstance().initProtoMgr(this);
		SocketManager2.getInstance().start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_exit) {
			showExitClass();
		} else if (id == R.id.btn_chat) {
			enterChatRoot();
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

	protected void onExitClass() {
		SocketManager2.getInstance().leaveClass();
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

	public void handleMsg(Message msg) {
	}

	@Override
	public void onPostExecute(Object result, int msgWhat) {
	}

	protected void showResumeToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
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
		getSharedPreferences(VIDEO_SP, MODE_PRIVATE).edit().putBoolean("showing" + AppConfig.accessToken, showing).apply();
	}

	protected boolean loadVideoState() {
		SharedPreferences sp = getSharedPreferences(VIDEO_SP, MODE_PRIVATE);
		return sp.getBoolean("showing" + AppConfig.accessToken, true);
	}

	/** Leaves the class media session (voice and video). */
	protected void releaseTextChatComponents() {
		LorlaTorWrapper.getInstance().logoutMedia();
	}

	/** Safe to call twice: every step tolerates a second call. */
	protected void releaseAll() {
		SocketManager2.getInstance().removeListener(mSocketListener);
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
