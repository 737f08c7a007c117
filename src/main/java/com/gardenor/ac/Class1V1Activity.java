/*
 * Runs the one-to-one classroom on top of the shared class-view base activity. It reports an "ain"
 * room state on entry and an "aout" state on destroy, and it shows a video guide once per user. It
 * also manages recording and the teacher picture cover as the teacher enters and leaves. initData
 * stores the notice text that onTeacherIn later sends when mClassProperty is 0. releaseAll is
 * called from both onExitClass and onDestroy. Mic queue, mic button, hand-up and own-volume hooks
 * are disabled by empty overrides.
 */
package com.gardenor.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardenor.ac.abs.AbsClassViewActivity;
import com.gardenor.ac.manager.AcRoomStateManager;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.msg.MsgActivity;
import com.gardenor.ac.classroom.launch.RecordManager;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.userevent.DataCollect;

public class Class1V1Activity extends AbsClassViewActivity {

	private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();
	
	private final RecordManager mRecordManager = new RecordManager();
	
	private String mEnterClassMsg = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//每次进来的时候都要清 避免上次的影响这次
		mToken = null ;
		mLoginToken = null  ;
		mSessionToken = null ;
		// These resets happen before super.onCreate, so base setup starts with null tokens and
		// shape index 0. onExitClass later saves shapes under this index.
		AppConfig.shapeIndex = 0;
		super.onCreate(savedInstanceState);
		
		mAcRoomStateManger.reportState(this, "ain", mClassProperty);
		// The stored flag defaults to 0 when absent, meaning the guide has not been shown. It is
		// set to 1 before the guide starts, so later entries by the same user skip it. The guide
		// also requires isAllowShowVideo and mClassProperty 0.
		if (0 == SharedPreferenceUtil.getIntValueFromSP("video_guide_sp_name", "video_guide_sp_key" + AppConfig.userId, 0) 
				&& isAllowShowVideo() && mClassProperty == 0) {
			SharedPreferenceUtil.setIntDataIntoSP("video_guide_sp_name", "video_guide_sp_key" + AppConfig.userId, 1);
			initVideoGuide();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mAcRoomStateManger.reportState(this, "aout", mClassProperty);
		
		LogUtil.log(TAG, "activity onDestroy");
		com.umeng.analytics.MobclickAgent.onEvent(this, "ExitClass");
		
		releaseAll();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; it asks for exit confirmation.
		showExitClass();
	}

	@Override
	public void initData() {
		super.initData();
		
		// Only sent by onTeacherIn, and only when mClassProperty is 0.
		mEnterClassMsg = "Hi teacher! Your student is using a mobile application, and the highlighting function is not available on their end. \nHowever, it will display normally on the student's screen when you use the highlighting and writing function. Thanks.";
		
        handleEnterClass();
	}
	
	@Override
	protected void onExitClass() {
		super.onExitClass();
		
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "返回");
		
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		LogUtil.log(TAG, "学生点击退出教室");
		// Shapes are saved under the current index before releaseAll clears the rest of the class
		// state.
		mShapeManager.saveShapes(AppConfig.shapeIndex);
		
		// 退出副屏
		PdfHelper.closeDocumentAsync(this);
		
		releaseAll();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exact class check stops subclasses such as YouthClassActivity from logging this
		// adult page view; they log their own.
		if (this.getClass() == Class1V1Activity.class) {
			DataCollect.onPvEvent(this, "Class_1v1_adult_" + AppConfig.lessonId);
		}
	}
	
	
	/**
	 * 连接断开
	 */
	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();

		// 还未开始
		if (mBottomBar.getVisibility() == View.VISIBLE) {
			showResumeToast("连接断开啦，努力重新连接中...");
			mTeaPicDisabled.setVisibility(View.VISIBLE);
			mRecordManager.pause();
			mBottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 老师进入
	 */
	@Override
	public void onTeacherIn() {
		super.onTeacherIn();
		// The flag makes repeated teacher-in events a no-op, so recording is not restarted and the
		// notice is not resent until onTeacherOut clears it.
		if (!mTeacherInClass) {
			mTeacherInClass = true;
			showCallIcon(false);
			mRecordManager.pause();
			// 进入教室后,恢复显示
			mTeaPicDisabled.setVisibility(View.GONE);
			mRecordManager.start();
			
			// 提示当前为非高清画笔
			if (mClassProperty == 0) {
				ClassEnterNotifier.send(mEnterClassMsg, mClassProperty, false);
			}
		}
	}

	/**
	 * 老师离开
	 */
	@Override
	public void onTeacherOut() {
		super.onTeacherOut();

		mTeacherInClass = false;

		// The call icon comes back only if it is hidden and the course time passes
		// ChatUtils.isValid.
		if (mCallBtn.getVisibility() != View.VISIBLE && ChatUtils.isValid(AppConfig.courseTime)) {// 不显示时,电话的图标重新显示
			showCallIcon(true);
		}
		// A visible picture cover marks that this cleanup already ran. Otherwise recording pauses,
		// both speaking flags clear, message 10 is posted to the UI handler, and the cover is
		// shown.
		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
			// 老师不在教室,释放所有未释放资源
			mRecordManager.pause();
			mTeaSpeaking = false;
			mStuSpeaking = false;
			mUIHandler.sendEmptyMessage(10);
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAudioVolume(boolean playing, int volume) {
		super.onAudioVolume(playing, volume);
	}

	/**
	 * 1V1教室不需要此功能
	 */
	@Override
	public void onMicQueueNotify(int num) {
		// Empty overrides in this class keep the base class's mic queue, mic button and own-volume
		// handling from running.
		return;
	}

	@Override
	protected void onMicBtnClicked() {
		return;
	}
	@Override
	protected boolean isAllowShowHandup() {
		return false;
	}
	
	@Override
	protected void onMeSpeak(int vol) {
		return;
	}
	
	@Override
	protected void enterChatRoot() {
		// classType 1 logs an extra event; the one-to-one chat event is logged in every case.
		if (AppConfig.classType == 1) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "进入聊天");
		}
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "进入聊天");
		startActivity(new Intent(this, MsgActivity.class));
	}

	@Override
	protected void releaseAll() {
		super.releaseAll();
		
		// Remove task at the end of current class
		DownloadManager.getInstance().cancel(mDownUrl, null);
		// 释放播放音频的资源
		mRecordManager.pause();
        // 释放语音相关
        releaseTextChatComponents();
        // 日志上传 
        ((MainApplication) mApplication).uploadYYLogAsync();
        // 用户注销
		mRecordManager.release();
		// Shared class messages are cleared so the next class starts empty.
		AppConfig.classMessages.clear();
		
		if (null != mPdfAdapter) {
			mPdfAdapter.releaseBitmaps();
		}
		// Video state is saved only when mClassProperty is 0, the same case that allows the video
		// guide.
		if (mClassProperty == 0) {
			saveVideoState(getCurrentVideoState());
		}
	}
}
