/*
 * Landscape open-class room that rebuilds its state from the shared OpenClassState fields instead
 * of starting fresh. handleClassState reads teacher presence, mic state, current media and video
 * visibility and replays them through the same handlers that live events use, while teacher in and
 * out write presence back. Mic states 0, 1 and 2 become UI messages 2004, 2003 and 2001, handled
 * in handleMsg together with handleMicState. The "is_charge" extra decides whether teacher-in
 * starts a booking check, whose 1005 reply can close the room. releaseAll here clears only chat
 * parts and drawing.
 */
package com.gardenor.ac.newclassrooms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ac.newclassrooms.abs.AbsClassViewNewActivity;
import com.gardenor.ac.newclassrooms.msg.OpenClassMsgNewActivity;
import com.gardenor.ac.pdf.PdfUtils;
import com.gardenor.ac.room.ClassTaskLauncher;
import com.gardenor.ac.room.OpenClassState;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.social.ShareHelper;
import com.gardenor.dasheng.social.ShareHelper.SocialCallback;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.net.download.DownloadManager;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

public class OpenClassNewLandActivity extends AbsClassViewNewActivity implements SocialCallback {

	/**
	 * Cleared by whichever runs first, onTeacherIn or the end of handleClassState.
	 */
	private boolean mIsFirstLoad = true;// 是否是初次加载

	/**
	 * Any value other than "1" starts a booking check on teacher-in; an intent without the extra
	 * gives null, which is not "1", so the check runs.
	 */
	private String isMoney = "1";// 该课是否收费
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mIsVideoLinked is set and state restored only after super.onCreate; the share callback
		// added here is removed in onDestroy.
		super.onCreate(savedInstanceState);
		ShareHelper.getInstance().addCallback(this);
		mIsVideoLinked = true;
		handleClassState();
	}

	@Override
	public void onBackPressed() {
		// Listeners and SDK callbacks are detached first, then media is stopped by type: 2 closes
		// video through the wrapper, 8 unregisters and stops the channel video, other values stop
		// nothing.
		DownloadManager.getInstance().removeDownloadListener(mDownUrl, this);
		removeSdkCallBacks(mCurrentMedia);
		mSocketManager.removeListener(this);
		switch (mCurrentMedia) {
		case 2:
			LorlaTorWrapper.getInstance().closeVideo();
			break;
		case 8:
			registerVideo(false);
			onChannelVideoStop(mTeaVideoView);
			break;
		default:
			break;
		}
		// super.onBackPressed is not called; the room releases and finishes itself.
		releaseAll();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "activity onDestroy");
		// On a back-press exit releaseAll has already run once before this.
		releaseAll();
		ShareHelper.getInstance().removeCallback(this);
	}

	@Override
	protected void checkIfDownPdf(boolean state) {
		super.checkIfDownPdf(state);
		// The local PDF check runs only when state is true and a download URL is set.
		if (state) {
			if (!TextUtils.isEmpty(mDownUrl)) {
				checkIfPdfExist(mDownUrl, mProgressBar);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEventBegin(getApplicationContext(), "openclassvideostate", "横屏展示消息时长");
		MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate", "横屏展示次数");
		//开放课横屏教室
		if(getClass() == OpenClassNewLandActivity.class) {
			DataCollect.onPvEvent(this, "open_class_full_screen");
		}
	}

	@Override
	public void onPushEnterOpenClass(int pushEnter) {
		// Every push entry sets the flag and releases the room, but only value 0 finishes the
		// screen.
		AppConfig.isPushEnterOpenClass = true;
		PdfUtils.releasePdf(OpenClassNewLandActivity.this);
		releaseAll();
		switch (pushEnter) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (AppConfig.isFreeClass) {
		}
		// Kept visible so the visibility check in onConnectionBreak can show the reconnect toast.
		mBottomBar.setVisibility(ViewGroup.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// The socket listener added next is removed again in onBackPressed.
		isMoney = intent == null ? "1" : intent.getStringExtra("is_charge");
		// 监听socket
		mSocketManager.addListener(this);
	}

	private void handleClassState() {
		//　老师是否进入教室
		mTeacherInClass = OpenClassState.teacherInClass;
		// mIsFirstLoad is still true here, so onTeacherIn skips the base teacher-in handling.
		if (mTeacherInClass) {
			onTeacherIn();
		}
		mIsFirstLoad = false;
		// 麦克风状态
		mState = OpenClassState.micState;
		// Maps stored mic state to a UI message: 0 gives 2004, 1 gives 2003, 2 gives 2001; other
		// values send nothing.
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
		default:
			break;
		}
		// 显示视频
		mCurrentMedia = OpenClassState.currentMedia;
		// Callbacks are added for the restored media type and removed by the same type in
		// onBackPressed.
		addSdkCallBacks(mCurrentMedia);
		if (isAllowShowVideo()) {
			// 在初始化播放器之前获取该状态
			isVideoShowing = OpenClassState.videoShowing;
			// Media 8 releases the YY video view instead of binding the remote view.
			if (mCurrentMedia == 8) {
				releaseYyVideoView();
			} else  {
				setChannelVideoView(mCurrentMedia, mRemoteVideoView);
			} 
			if (isVideoShowing) {
				handleVideo(true);
			}
		}
	}


	@Override
	protected void initPdfViews() {
		super.initPdfViews();
		// Posted so the pointer and whiteboard restore runs after initPdfViews returns; saved
		// drawing is redrawn only if the pointer was visible and data exists.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (OpenClassState.pointViewVisible) {
					mPointView.setVisibility(View.VISIBLE);
					if (OpenClassState.drawData != null) {
						drawWhite(OpenClassState.drawData, mPdfPager, mPdfAdapter, mPointView);
					}
				} else {
					mPointView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// super has already handled the message; the checks only stop the local UI changes on a
		// null message or a closing screen.
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2001://本地说话开始
			mIvOpenMic.setVisibility(View.GONE);
			mIvAvatar.setVisibility(View.VISIBLE);
			mViewStuInner.setVisibility(View.VISIBLE);
			mViewStuOutter.setVisibility(View.VISIBLE);
			mViewStuInner.startAnimation(mAnimInner);
			mViewStuOutter.startAnimation(mAnimOutter);
			showMyAnim(true);
			break;
		case 2002://本地说话停止
			showMyAnim(false);
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvAvatar.setVisibility(View.GONE);
			mViewStuInner.setVisibility(View.GONE);
			mViewStuInner.clearAnimation();
			mViewStuOutter.setVisibility(View.GONE);
			mViewStuOutter.clearAnimation();
			showMyAnim(false);
			break;
		case 2003://本地开始监听
			mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
			mIvAvatar.setVisibility(View.VISIBLE);
			showMyAnim(true);
			break;
		case 2004://本地停止监听
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvOpenMic.setBackgroundResource(0);
			mIvAvatar.setVisibility(View.GONE);
			mViewStuInner.setVisibility(View.GONE);
			mViewStuInner.clearAnimation();
			mViewStuOutter.setVisibility(View.GONE);
			mViewStuOutter.clearAnimation();
			showMyAnim(false);
			break;
		default:
			break;
		}
		// Called for every message code, not only the four mic codes above.
		handleMicState(msg.what);
	}

	@Override
	public void releaseAll() {
		// super.releaseAll is not called, so only chat parts and drawing are cleared here.
		releaseTextChatComponents();
		// 清除画图
		if (mPdfAdapter != null) {
			mPdfAdapter.clearDrawing();
		}
	}

	@Override
	protected boolean isAllowShowHandup() {
		return true;
	}

	@Override
	protected void onMicBtnClicked() {
		super.onMicBtnClicked();
		// The second argument is true only when mState is 0.
		SocketManager.getInstance().requestMic(1L, mState == 0);
	}

	@Override
	protected void enterChatRoot() {
		MobclickAgent.onEvent(this, "PublicClassChat");
		// 进入聊天界面
		MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");
		Intent intent = new Intent(this, OpenClassMsgNewActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPostExecute(Object obj, int responseCode) {
		switch (responseCode) {
		case 1005:// 核实预约
			// 没预约要先预约再进课堂
			if (obj != null) {
				OpenClassFollowBean ocFollow = (OpenClassFollowBean) obj;
				if (!TextUtils.equals(ocFollow.code, "1")) {
					PdfUtils.releasePdf(OpenClassNewLandActivity.this);
					releaseAll();
					ToastUtil.showToast(getApplicationContext(), "你还未预约，请预约后上课");
					finish();
				}
			}
			break;
		default:
			super.onPostExecute(obj, responseCode);
			break;
		}
	}

	@Override
	protected void showTipToast(String str) {
		// Toasts are suppressed when mClassProperty is 1.
		if (mClassProperty != 1) {
			ToastUtil.showToast(getApplicationContext(), str);
		}
	}

	@Override
	public void onTeacherIn() {
		if (mTvTeaLoading != null) {
			mTvTeaLoading.setText("加载中");
		}
		// mIsFirstLoad is cleared once handleClassState has restored the state. So only the
		// restore skips super, and the first real teacher-in runs it.
		if (!mIsFirstLoad) { // 不是第一次进入教室；
			super.onTeacherIn();
		}

		mIsFirstLoad = false;
		mTeacherInClass = true;
		// Presence is stored in OpenClassState so a later handleClassState can restore it.
		OpenClassState.teacherInClass = mTeacherInClass;
		showCallIcon(false);
		mTeaPicDisabled.setVisibility(View.GONE);

		if (!TextUtils.equals(isMoney, "1")) {
			// 核实预约
			ClassTaskLauncher.checkFollowing(this, this, 1005, AppConfig.appointId);
		}
	}

	@Override
	public void onTeacherOut() {
		// super.onTeacherOut is not called; presence is saved and the call icon is gated by class
		// time rather than class start.
		mTeacherInClass = false;
		OpenClassState.teacherInClass = mTeacherInClass;
		if (mCallBtn.getVisibility() != View.VISIBLE && CourseTimeFormatter.isInClassTime(AppConfig.courseStartTime)) {
			showCallIcon(true);
		}
		
		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
			// 老师
			mTeaSpeaking = false;
			// 学生
			mStuSpeaking = false;
			mUIHandler.sendEmptyMessage(10);
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		// Shows the departure notice for 2000 ms over the content view.
		mMyToastView.show((ViewGroup) findViewById(android.R.id.content), 2000L, "老师离开教室");
	}

	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();
		// Pending message 8 is dropped on disconnect.
		mUIHandler.removeMessages(8);
		if (mBottomBar.getVisibility() == View.VISIBLE) {
			showResumeToast("连接断开啦，努力重新连接中...");
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		// Only an active mic (state 2) is closed, but mState is reset to 0 in every case.
		if (mState == 2) {
			closeMic();
			stopMicVoiceAnim();
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
		}
		// 清除本地麦克风状态
		mState = 0;

	}

	@Override
	public void onForceLeave(String str) {
		// PDF and room are released before the base force-leave handling runs.
		PdfUtils.releasePdf(OpenClassNewLandActivity.this);
		releaseAll();
		super.onForceLeave(str);
	}

	@Override
	public void onMeSpeak(int state) {
		LogUtil.log("onMeSpeak:" + mState);
		// Any state other than 2 closes the mic.
		if (mState != 2) {
			closeMic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

}
