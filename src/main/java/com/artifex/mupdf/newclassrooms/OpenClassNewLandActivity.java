/*
 * Runs the landscape open-class screen. onCreate registers for enter-class pushes, then rebuilds
 * the screen from the shared OpenClassState: teacher presence, mic state, media type and video.
 * Mic states are posted as messages 2004, 2003 and 2001, which handleMsg turns into mic-area UI
 * before passing each one to handleMicState. When the is_charge extra is not "1", each teacher
 * arrival starts a reservation check; a failed check releases the chat room and finishes. Back
 * press, the push, forced leave and onDestroy all call releaseAll.
 */
package com.artifex.mupdf.newclassrooms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgNewActivity;
import com.gardenor.ac.helper.OpenClassState;
import com.gardenor.ac.newclassrooms.abs.AbsClassViewNewActivity;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.umeng.analytics.MobclickAgent;

public class OpenClassNewLandActivity extends AbsClassViewNewActivity implements SocialManager2.PushEnterOpenClassListener {

	/**
	 * The first onTeacherIn, including the one handleClassState triggers during onCreate, skips
	 * super.onTeacherIn.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Compared against "1"; a missing extra makes getStringExtra return null, which is not "1", so
	 * the reservation check runs.
	 */
	private String isMoney = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removePushListener in onDestroy.
		SocialManager2.getInstance().addPushListener(this);

		// Set before handleClassState so the restored video and mic state see the linked-video
		// mode.
		mIsVideoLinked = true;
		handleClassState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "activity onDestroy");
		releaseAll();
		SocialManager2.getInstance().removePushListener(this);
	}

	/**
	 * 销毁音视频
	 */
	@Override
	public void releaseAll() {
		// Releases the text chat components and PDF bitmaps; it may run several times, for example
		// from onBackPressed and then onDestroy.
		releaseTextChatComponents();
		if (mPdfAdapter != null) {
			mPdfAdapter.releaseBitmaps();
		}
	}

	@Override
	protected boolean isAllowShowHandup() {
		return true;
	}

	/**
	 * 下载教案成功后检查是否有pdf加载，有则直接加载
	 * 
	 * @param isOpenClass
	 */
	@Override
	protected void checkIfDownPdf(boolean isOpenClass) {
		super.checkIfDownPdf(isOpenClass);
		// Only an open class with a known download URL checks for an already downloaded PDF.
		if (isOpenClass && !TextUtils.isEmpty(mDownUrl)) {
			checkIfPdfExist(mDownUrl, mProgressBar);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEventBegin(getApplicationContext(), "openclassvideostate", "横屏展示消息时长");
		MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate", "横屏展示次数");
		// The exact class check keeps subclasses from logging this page event.
		if (getClass() == OpenClassNewLandActivity.class) {
			PageStatistics.onEvent(this, "open_class_full_screen");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	@Override
	protected void onMicBtnClicked() {
		// The second argument is true only when the mic state is 0.
		super.onMicBtnClicked();
		// 当老师见或者FREE 下台才能发送麦序
		SocketManager.getInstance().requestMic(1L, mState == 0);
	}

	@Override
	public void onPushEnterOpenClass(int status) {
		// Set before releasing; only status 0 closes the screen, and other statuses still release
		// chat and media.
		AppConfig.isEnterOpenClass = true;
		ChatRoomUtil.release(this);
		releaseAll();
		switch (status) {
		case 0:// 可进教室
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Detaches the download, SDK and socket listeners first, so no callbacks reach the
		// activity while it finishes.
		DownloadManager.getInstance().attachListener(mDownUrl, null);
		removeSdkCallBacks(mCurrentMedia);
		mSocketManager.removeListener(mSocketListener);
		// 区分YY与云信视频关闭
		switch (mCurrentMedia) {
		// Media 2 closes through LorlaTorWrapper and media 8 through channel video; other values
		// close no video here.
		case 2:
			LorlaTorWrapper.getInstance().closeVideo();
			break;
		case 8:
			registerVideo(false);
			onChannelVideoStop(mTeaVideoView);
			break;
		}

		releaseAll();
		finish();
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (AppConfig.isTest) {
		}
		mBottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// A missing intent keeps "1"; otherwise the extra is used as is, null included.
		isMoney = intent == null ? "1" : intent.getStringExtra("is_charge");
		// The matching removal is in onBackPressed.
		mSocketManager.addListener(mSocketListener);
		handleEnterClass();
	}

	/**
	 * @description:处理教室的状态，老师是否在教室，麦序状态
	 * 
	 */
	private void handleClassState() {
		// Restores state kept in OpenClassState, so this screen matches the state seen before it
		// opened.
		mTeacherInClass = OpenClassState.teacherIn;
		if (mTeacherInClass) {
			onTeacherIn();
		}
		mState = OpenClassState.state;
		// 0 posts 2004, 1 posts 2003, 2 posts 2001; other values post nothing. The UI changes
		// happen later in handleMsg.
		switch (mState) {
		case 0:
			mUIHandler.sendEmptyMessage(2004);
			break;
		case 1:
			mUIHandler.sendEmptyMessage(2003);
			break;
		case 2:
			mUIHandler.sendEmptyMessage(2001);
			break;
		}
		mCurrentMedia = OpenClassState.currentMedia;
		// Callbacks are registered for the restored media and removed for it in onBackPressed.
		addSdkCallBacks(mCurrentMedia);
		if (isAllowShowVideo()) {
			isVideoShowing = OpenClassState.videoShowing;
			// 区分YY与云信视频
			if (mCurrentMedia == 8) {
				// Media 8 drops the YY video view; every other media attaches its channel video to
				// mRemoteVideoView.
				releaseYyVideoView();
			} else {
				// 运行到这里说明，视频已在直播过程中
				setChannelVideoView(mCurrentMedia, mRemoteVideoView);
			}
			if (isVideoShowing) {
				handleOpenTeaVideo(true);
			}
		}
	}

	@Override
	protected void initPdfViews() {
		super.initPdfViews();
		// Posted so it runs after initPdfViews has finished; the saved PDF info redraws the
		// pointer overlay only while it is marked visible.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (OpenClassState.pointVisible) {
					mPointView.setVisibility(View.VISIBLE);
					if (OpenClassState.pdfInfo != null) {
						drawWhite(OpenClassState.pdfInfo, mPdfPager, mPdfAdapter, mPointView);
					}
				} else {
					mPointView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		// super runs before the finishing check, and handleMicState gets every message, including
		// ones this switch ignores.
		super.handleMsg(msg);
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		// 2004 and 2002 show the same idle mic layout, but only 2004 clears the mic background.
		case 2004:
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvOpenMic.setBackgroundResource(0);
			mIvAvatar.setVisibility(View.GONE);
			mViewStuInner.setVisibility(View.GONE);
			mViewStuInner.clearAnimation();
			mViewStuOutter.setVisibility(View.GONE);
			mViewStuOutter.clearAnimation();
			showMyAnim(false);
			break;
		// 2001 shows the avatar with the two pulsing rings.
		case 2001:
			mIvOpenMic.setVisibility(View.GONE);
			mIvAvatar.setVisibility(View.VISIBLE);
			mViewStuInner.setVisibility(View.VISIBLE);
			mViewStuOutter.setVisibility(View.VISIBLE);
			mViewStuInner.startAnimation(mAnimInner);
			mViewStuOutter.startAnimation(mAnimOutter);
			showMyAnim(true);
			break;
		case 2002:
			showMyAnim(false);
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvAvatar.setVisibility(View.GONE);
			mViewStuInner.setVisibility(View.GONE);
			mViewStuInner.clearAnimation();
			mViewStuOutter.setVisibility(View.GONE);
			mViewStuOutter.clearAnimation();
			showMyAnim(false);
			break;
		// 2003 shows the hang-up icon and the avatar without the rings.
		case 2003:
			mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
			mIvAvatar.setVisibility(View.VISIBLE);
			showMyAnim(true);
			break;
		}
		handleMicState(msg.what);
	}

	@Override
	public void onPostExecute(Object result, int reqId) {
		switch (reqId) {
		case 1005:
			// Request 1005 is the reservation check; a code other than "1" means not reserved, so
			// the class is left.
			if (result != null) {
				OpenClassFollowBean bean = (OpenClassFollowBean) result;
				// 未预约
				if (!TextUtils.equals(bean.code, "1")) {
					ChatRoomUtil.release(OpenClassNewLandActivity.this);
					releaseAll();
					ToastUtil.show(getApplicationContext(), "你还未预约，请预约后上课");
					finish();
				}
			}
			break;
		default:
			super.onPostExecute(result, reqId);
			break;
		}
	}

	@Override
	protected void showTipToast(String text) {
		// Tip toasts are suppressed when mClassProperty is 1.
		if (mClassProperty != 1) {
			ToastUtil.show(getApplicationContext(), text);
		}
	}

	@Override
	public void onTeacherIn() {
		if (mTvTeaLoading != null) {
			mTvTeaLoading.setText("加载中");
		}
		// mIsFirstLoad is cleared after this check, so only the first arrival skips super.
		if (!mIsFirstLoad) {
			super.onTeacherIn();
		}
		mIsFirstLoad = false;
		mTeacherInClass = true;
		OpenClassState.teacherIn = mTeacherInClass;
		showCallIcon(false);
		mTeaPicDisabled.setVisibility(View.GONE);
		// 预约的，则请求是否有预约 预约后上课
		if (!TextUtils.equals(isMoney, "1")) {
			RunningAppointListFragment.runFollowTask(AppConfig.classId, this, this, 1005);
		}
	}

	@Override
	public void onTeacherOut() {
		mTeacherInClass = false;
		OpenClassState.teacherIn = mTeacherInClass;

		// The call icon appears only for a valid account id.
		if (mCallBtn.getVisibility() != View.VISIBLE && ChatUtils.isValid(AppConfig.accountId)) {
			showCallIcon(true);
		}
		// This block runs only when the greyed teacher picture is not already shown, so message 10
		// is sent once per departure.
		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
			mTeaSpeaking = false;
			mStuSpeaking = false;
			mUIHandler.sendEmptyMessage(10);
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		mMyToastView.show((ViewGroup) findViewById(android.R.id.content), 2000L, "老师离开教室");
	}

	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();
		// Drops any pending message 8 once the connection is lost.
		mUIHandler.removeMessages(8);
		if (mBottomBar.getVisibility() == View.VISIBLE) {
			showResumeToast("连接断开啦，努力重新连接中...");
			// 网络断开，老师头像置灰色
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		// Only state 2 closes the mic and its animation; mState is reset to 0 in every case.
		if (mState == 2) {
			closeMic();
			stopMicVoiceAnim(mIvOpenMic);
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
		}
		mState = 0;
	}

	@Override
	public void onForceLeave(String message) {
		ChatRoomUtil.release(OpenClassNewLandActivity.this);
		releaseAll();
		super.onForceLeave(message);
	}

	@Override
	public void onMeSpeak(int volume) {
		LogUtil.log("onMeSpeak:" + mState);
		// Any speech detected outside state 2 closes the mic.
		if (mState != 2) {
			closeMic();
		}
	}

	@Override
	protected void enterChatRoot() {
		MobclickAgent.onEvent(this, "PublicClassChat");
		MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");
		// The chat opens as a separate activity; this screen is not finished.
		startActivity(new Intent(this, OpenClassMsgNewActivity.class));
	}
}
