/*
 * One-to-one classroom screen built on the shared classroom view activity. onCreate clears the
 * tokens and shape index before the base setup runs, reports room entry, may show a one-time video
 * guide, and registers a NetworkMonitor listener whose false state raises a microphone dialog and
 * whose true state leads to a camera check. Teacher arrival, teacher departure and connection
 * breaks switch the teacher placeholder view and pause or restart the recorder. Leaving through
 * exit, destroy or a settings button all reaches releaseAll, which frees the download, recorder,
 * chat parts and shared AppConfig class data.
 */
package com.gardenor.ac.newclassrooms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardenor.ac.log.RecordConfig;
import com.gardenor.ac.newclassrooms.abs.AbsClassViewNewActivity;
import com.gardenor.ac.newclassrooms.msg.MsgNewActivity;
import com.gardenor.ac.classroom.launch.RecordManager;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.manager.AcRoomStateManager;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.ClassExitHelper;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.PermissionUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.log.LogConfig;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

public class Class1V1NewActivity extends AbsClassViewNewActivity {

	/**
	 * Reports "ain" in onCreate and "aout" in onDestroy, each with the current class property.
	 */
	private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();// 教室状态
	/**
	 * Paused on connection break and teacher out, restarted on teacher in, and released in
	 * releaseAll.
	 */
	private final RecordManager mRecordManager = new RecordManager();
	/**
	 * Filled in initData and sent to the teacher on the first teacher-in, only when mClassProperty
	 * is 0.
	 */
	private String mEnterClassMsg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 重置token
		mToken = null;
		mLoginToken = null;
		mSessionToken = null;
		// Reset before super.onCreate so the room starts at shape index 0; onExitClass later saves
		// shapes under this index.
		AppConfig.shapeIndex = 0;
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so it uses whatever class property the base setup has set.
		mAcRoomStateManger.reportState(this, "ain", mClassProperty);
		// 老用户引导；
		if (SharedPreferenceUtil.getIntValueFromSP("video_guide_sp_name", "video_guide_sp_key" + AppConfig.userId,
				0) == 0) {
			// The guide shows at most once per user: the stored value starts at 0 and is set to 1
			// before initVideoGuide, and only when video is allowed and mClassProperty is 0.
			if (isAllowShowVideo()) {
				if (mClassProperty == 0) {
					SharedPreferenceUtil.setIntDataIntoSP("video_guide_sp_name",
							"video_guide_sp_key" + AppConfig.userId, 1);
					initVideoGuide();
				}
			}
		}

		// 如果没开启麦克风，则弹框引导
		NetworkMonitor.addListener(this, new NetworkMonitor.NetworkListener() {
			@Override
			public void onStatusChanged(boolean state) {
				if (!state) {
					// Type 0 marks the microphone dialog; the two button handlers branch on this
					// value.
					showOptionDialog("麦克风权限未开启，\n上课时老师会听不到您说话", "忽略", "去开启", 0);
					MobclickAgent.onEvent(Class1V1NewActivity.this, "micpop", "弹窗展示量");
				} else {
					if (queryVideoState() == 1 || queryVideoState() == 0) {
						// 如果视频没允许，麦克风允许，就弹相机框
						showCameraDialog();
					}
				}
			}
		});

	}

	/**
	 * 弹出相机框时调用
	 */
	private void showCameraDialog() {
		// 如果相机没允许，就弹相机框
		if (!NetworkMonitor.hasCameraPermission(this)) {
			// Type 1 marks the camera dialog; nothing is shown if camera permission is already
			// granted.
			showOptionDialog("相机权限未开启，\n上课时老师会看不到您", "忽略", "去开启", 1);
			MobclickAgent.onEvent(this, "campop", "弹窗展示量");
		}
	}

	@Override
	protected void openMyVideoClick(boolean state) {
		// Only turning video on triggers the camera permission check; turning it off does nothing
		// here.
		if (state) {
			showCameraDialog();
		}
	}

	@Override
	protected void onOptionDlgBtn1Clicked(int type) {
		// For the microphone dialog this logs the ignore event and then runs the camera check, so
		// ignoring the microphone prompt still leads to the camera prompt when video state is 0 or
		// 1.
		super.onOptionDlgBtn1Clicked(type);
		if (type == 0) {// 麦克风
			MobclickAgent.onEvent(this, "micpop", "忽略");
			// 如果视频没允许，麦克风允许，就弹相机框
			if (queryVideoState() == 1 || queryVideoState() == 0) {
				showCameraDialog();
			}
		} else if (type == 1) {// 相机
			MobclickAgent.onEvent(this, "campop", "忽略");
		}
	}

	@Override
	protected void onOptionDlgBtn2Clicked(int type) {
		super.onOptionDlgBtn2Clicked(type);
		// Both dialog types take the same path: log, leave the class (which releases and
		// finishes), open the permission settings, then start HomeActivity with the "kill_proc"
		// flag.
		if (type == 0) {
			MobclickAgent.onEvent(this, "micpop", "去设置");
			onExitClass();
			PermissionUtil.openPermissionSettings(this);
			Intent intent = new Intent(Class1V1NewActivity.this, HomeActivity.class);
			intent.putExtra("flag", "kill_proc");
			startActivity(intent);
		} else if (type == 1) {
			MobclickAgent.onEvent(this, "campop", "去设置");
			onExitClass();
			PermissionUtil.openPermissionSettings(this);
			Intent intent = new Intent(Class1V1NewActivity.this, HomeActivity.class);
			intent.putExtra("flag", "kill_proc");
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// releaseAll is also reached from onExitClass, so on a normal exit it runs from both
		// places.
		super.onDestroy();
		mAcRoomStateManger.reportState(this, "aout", mClassProperty);
		LogUtil.log(TAG, "activity onDestroy");
		MobclickAgent.onEvent(this, "ExitClass");
		releaseAll();
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; it shows the exit confirmation instead.
		showExitClass();
	}

	@Override
	public void initData() {
		super.initData();
		mEnterClassMsg = "Hi teacher! Your student is using a mobile application, and the highlighting function is not available on their end. \n"
				+ "However, it will display normally on the student's screen when you use the highlighting and writing function. Thanks.";
		// The message is set first because handleEnterClass leads to the teacher-in path that
		// sends it.
		handleEnterClass();
	}

	@Override
	protected void onExitClass() {
		// Order: save shapes under the current index, close the PDF, record exit info only once
		// the class has started, then release and finish.
		super.onExitClass();
		MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "返回");
		setResult(Activity.RESULT_OK);
		LogUtil.log(TAG, "学生点击退出教室");
		mShapeManager.saveShapes(AppConfig.shapeIndex);
		PdfHelper.closeDocumentAsync(this);
		if (ChatUtils.isClassStarted(AppConfig.courseStartTime)) {
			ClassExitHelper.saveExitInfo(Class1V1NewActivity.this, AppConfig.teacherName, AppConfig.appointId,
					AppConfig.courseId);
		}
		releaseAll();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//老学生的1V1页面
		if (getClass() == Class1V1NewActivity.class) {
			// The exact-class check keeps subclasses from logging this page view; the appointment
			// id makes the event name unique per lesson.
			DataCollect.onPvEvent(this, "Class_1v1_adult_" + AppConfig.appointId);
		}
	}

	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();
		// The bottom bar acts as a guard: it is hidden here, so repeated breaks do not toast or
		// pause again while it stays hidden.
		if (mBottomBar.getVisibility() == View.VISIBLE) {
			showResumeToast("连接断开啦，努力重新连接中...");
			mTeaPicDisabled.setVisibility(View.VISIBLE);
			mRecordManager.pause();
			mBottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTeacherIn() {
		super.onTeacherIn();
		// mTeacherInClass makes repeated teacher-in events no-ops; pause followed by start
		// restarts the recorder from a known state.
		if (!mTeacherInClass) {
			mTeacherInClass = true;
			if (mClassProperty != 0) {
				showCallIcon(false);
			}
			mRecordManager.pause();
			mTeaPicDisabled.setVisibility(View.GONE);
			mRecordManager.start();
			if (mClassProperty == 0) {
				ClassEnterNotifier.send(mEnterClassMsg, mClassProperty, false);
			}
		}
	}

	@Override
	public void onTeacherOut() {
		super.onTeacherOut();
		mTeacherInClass = false;
		// The call icon is shown only for non-zero class property, once the class has started, and
		// when it is not already visible.
		if (mClassProperty != 0) {
			if (mCallBtn.getVisibility() != View.VISIBLE && ChatUtils.isClassStarted(AppConfig.courseStartTime)) {
				showCallIcon(true);
			}
		}

		// The placeholder visibility works as a guard so the reset below runs once per departure.
		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
			mRecordManager.pause();
			// 相应的UI置为默认
			// 老师
			mTeaSpeaking = false;
			// 学生
			mStuSpeaking = false;
			// Sent after both speaking flags are cleared so the handler sees them as false.
			mUIHandler.sendEmptyMessage(10);
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean isAllowShowHandup() {
		// The hand-up control is turned off in this room.
		return false;
	}

	@Override
	protected void enterChatRoot() {
		// Class type 1 adds an open-class event; the one-to-one event is always logged.
		if (AppConfig.classType == 1) {
			MobclickAgent.onEvent(this, "Openclassroom", "进入聊天");
		}
		MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "进入聊天");
		Intent intent = new Intent(this, MsgNewActivity.class);
		startActivity(intent);
	}

	@Override
	protected void releaseAll() {
		super.releaseAll();
		// Cancels the course file download before the recorder is paused and released.
		DownloadManager.getInstance().cancel(mDownUrl, null);
		mRecordManager.pause();
		releaseTextChatComponents();
		// 上传YY日志
		((MainApplication) mApplication).uploadYYLogAsync();
		mRecordManager.release();
		// 清除网络状态
		AppConfig.networkStates.clear();
		if (mPdfAdapter != null) {
			mPdfAdapter.releaseBitmaps();
		}
		// Video state is saved only for class property 0, before classRoomData is cleared last.
		if (mClassProperty == 0) {
			// 保存本地视频状态
			saveVideoState(getCurrentVideoState());
		}
		AppConfig.classRoomData = null;
	}

	/**
	 * Overrides without calling super, so the base mic-button handling is skipped here.
	 */
	@Override
	protected void onMicBtnClicked() {

	}

	@Override
	public void onMicQueueNotify(int waitNum) {
	}

	// 音量监听
	@Override
	public void onAudioVolume(boolean my, int vol) {
		// Runs after the base handling and logs only when LogConfig.recordClassLog is set; my
		// picks local versus remote voice.
		super.onAudioVolume(my, vol);
		if (my) {
			if (LogConfig.recordClassLog) {
				RecordConfig.logMyVoice();
			}
		} else {
			if (LogConfig.recordClassLog) {
				RecordConfig.logRemoteVoice();
			}
		}
	}

	@Override
	protected void onMeSpeak(int state) {
	}
}
