/*
 * Landscape open-class screen that restores the teacher, question-button and video state kept in
 * OpenClassState, then reacts to teacher, socket, push and download events. onCreate registers for
 * social events and calls handleClassState, which replays the stored state by sending UI messages
 * that handleMsg turns into mic button images or animations. mState (0, 1 or 2) picks the mic
 * button look and the flag sent with each mic request. The back, push, forced-leave and
 * unbooked-class paths call releaseAll before finishing, and onDestroy calls it again and
 * unregisters the social listener.
 */
package com.gardenor.community.openclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.Social.SocialEventManager;
import com.gardenor.ac.PublicClassMsgActivity;
import com.gardenor.ac.LorlaTorWrapper;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.community.util.ClassStatusRequest;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.TimeUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.download.core.DownloadManager;

/**
 * 公开课横屏页面
 */
public class OpenClassLandActivity extends AbsClassViewActivity implements
		SocialEventManager.SocialEventListener {
	/**
	 * Read from the "is_charge" extra. Any value other than "1", including null when the extra is
	 * missing, makes onTeacherIn send class status request 1005.
	 */
	private String isMoney = "1";
	/**
	 * The first onTeacherIn call, made from handleClassState during onCreate, skips
	 * super.onTeacherIn; later calls run it.
	 */
	private boolean mIsFirstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SocialEventManager.getInstance().registerListener(this);
		mIsVideoLinked = true;
		// 加载横屏标签数据
		handleClassState();
	}

	@Override
	public void onBackPressed() {
		// Detaches this activity from the download, the SDK callbacks and the socket before
		// playback is stopped.
		DownloadManager.getInstance().cancel(mDownUrl, this);
		removeSdkCallBacks(mCurrentMedia);
		mSocketManager.removeListener(this);
		// 停止播放视频
		switch (mCurrentMedia) {
		// Media type 2 is closed through the wrapper, and type 8 is unregistered and stopped on
		// the teacher view; other types need no stop step.
		case 2:
			// 关闭视频
			LorlaTorWrapper.getInstance().closeVideo();
			break;
		case 8:
			// 停止播放视频
			registerVideo(false);
			onChannelVideoStop(mTeaVideoView);
			break;
		default:
			break;
		}
		// releaseAll runs again in onDestroy after finish.
		releaseAll();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "activity onDestroy");
		releaseAll();
		// 注销事件监听
		SocialEventManager.getInstance().unregisterListener(this);
	}

	/**
	 * 下载pdf
	 */
	@Override
	protected void checkIfDownPdf(boolean checkResult) {
		super.checkIfDownPdf(checkResult);
		// Runs only when the check passed and a URL is set; checkIfPdfExist then opens the cached
		// copy or starts a download.
		if (checkResult && !TextUtils.isEmpty(mDownUrl)) {
			checkIfPdfExist(mDownUrl, mProgressBar);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEventBegin(getApplicationContext(), "openclassvideostate",
				"横屏展示消息时长");
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate",
				"横屏展示次数");
		// The exact class check keeps subclasses from being recorded under this page name.
		if (this.getClass() == OpenClassLandActivity.class) {
			PageStatistics.onPageEnter(this, "open_class_full_screen");
		}
	}

	@Override
	public void onPushEnterOpenClass(int pushType) {
		AppConfig.isPushEnterOpenClass = true;
		ChatRoomUtil.leaveChatRoom(this);
		releaseAll();
		// Only pushType 0 closes the screen; other types leave it open after leaving the chat room
		// and releasing resources.
		switch (pushType) {
		case 0:
			finish();
			break;
		}

	}

	@Override
	protected void initViews() {
		super.initViews();
		// 横屏没有文字聊天,但可能存在原有的聊天内容
		mBtn_commm.setVisibility(View.GONE);
		mFirstLine.setVisibility(View.GONE);
		mMyVoice.setVisibility(View.GONE);
		// 显示或隐藏举手
		if (AppConfig.isMicEnabled) {
			mMicBtn.setVisibility(View.VISIBLE);
			mHandupLine.setVisibility(View.VISIBLE);
			mMicBtn.setOnClickListener(this);
		}
		mBottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		// 是否收费
		Intent intent = getIntent();
		// A null intent gives "1"; a missing extra gives null, which counts as charged.
		isMoney = intent == null ? "1" : intent.getStringExtra("is_charge");
		mSocketManager.addListener(this);
	}

	/**
	 * 根据公开课状态恢复界面
	 */
	private void handleClassState() {
		// 老师是否在教室
		mTeacherInClass = OpenClassState.isTeacherIn;
		if (mTeacherInClass) {
			onTeacherIn();
		}

		// 学生提问标签显示
		mState = OpenClassState.state;
		// State 1 sends 2003 (queueing image), 2 sends 2001 (mic animation), 0 sends 2004
		// (hands-up image); any other value sends nothing.
		switch (mState) {
		case 1:
			// 提问按钮_上课中
			mUIHandler.sendEmptyMessage(2003);
			break;
		case 2:
			mUIHandler.sendEmptyMessage(2001);
			break;
		case 0:
			mUIHandler.sendEmptyMessage(2004);
			break;
		}
		// 设置老师视频状态
		mCurrentMedia = OpenClassState.mediaType;
		addSdkCallBacks(mCurrentMedia);
		// Media type 8 releases the video layout instead of binding the remote view, and the
		// teacher video opens only if OpenClassState marks it as showing.
		if (isAllowShowVideo()) {
			// 显示老师视频窗口
			isVideoShowing = OpenClassState.videoShowing;
			if (mCurrentMedia == 8) {
				// 释放老师视频布局
				releaseYyVideoView();
			} else {
				// 设置视频view
				setChannelVideoView(mCurrentMedia, mRemoteVideoView);
			}
			// 如果老师打开视频
			if (isVideoShowing) {
				handleOpenTeaVideo(true);
			}
		}
	}

	/** 初始化PDF标签 */
	@Override
	protected void initPdfViews() {
		super.initPdfViews();
		// 设置画笔
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (OpenClassState.isPointVisible) {
					mPointView.setVisibility(View.VISIBLE);
					if (OpenClassState.whiteboardData != null) {
						// 画笔
						drawWhite(OpenClassState.whiteboardData, mPdfPager,
								mPdfAdapter, mPointView);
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
		// super.handleMsg has already seen the message before this check returns early.
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2001:
			startMicVoiceAnim(mMicBtn);
			break;
		case 2002:
			stopMicVoiceAnim(mMicBtn);
			break;
		case 2003:
			// 提问按钮_上课中
			mMicBtn.setImageResource(R.drawable.public_mic_queueing);
			break;
		case 2004:
			// 提问 举手
			if (mMicBtn != null)
				mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
			break;
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void releaseAll() {
		// 释放聊天组件
		releaseTextChatComponents();
		// 清理适配器中的所有缓存bitmap
		if (mPdfAdapter != null)
			mPdfAdapter.releaseAll();
	}

	@Override
	protected boolean isAllowShowHandup() {
		// Hand-up is allowed on this screen in every case.
		return true;
	}

	@Override
	protected void onMicBtnClicked() {
		super.onMicBtnClicked();
		// 发送请求
		SocketManager.getInstance().sendMicRequest(1L,
				mState == 0 ? true : false);
	}

	@Override
	protected void enterChatRoot() {
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassChat");
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication
				.getInstance(), "Openclassroom", "进入聊天");
		startActivity(new Intent(this, PublicClassMsgActivity.class));
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		switch (requestCode) {
		// 1005 is the class status request sent from onTeacherIn. A result code other than "1"
		// leaves the room and closes the screen, while a null result is ignored.
		case 1005:
			if (result != null) {
				OpenClassFollowBean mOpenClassFollowBean = (OpenClassFollowBean) result;
				// 未预约：退出教室，弹出提示
				if (!TextUtils.equals(mOpenClassFollowBean.code, "1")) {
					ChatRoomUtil.leaveChatRoom(OpenClassLandActivity.this);
					releaseAll();
					ToastUtil.show(getApplicationContext(), "你还未预约，请预约后上课");
					finish();
				}
			}
			break;
		default:
			super.onPostExecute(result, requestCode);
			break;
		}
	}

	/**
	 * 横屏显示提示
	 */
	@Override
	protected void showTipToast(String text) {
		// Tips are not shown when mClassProperty is 1.
		if (mClassProperty != 1) {
			ToastUtil.show(getApplicationContext(), text);
		}
	}

	// /////////////////////////////////多媒体通知//////////////////////////////////////////
	@Override
	public void onTeacherIn() {
		if (mTvTeaLoading != null) {
			mTvTeaLoading.setText("加载中");
		}
		if (!mIsFirstLoad) {
			super.onTeacherIn();
		}
		mIsFirstLoad = false;
		mTeacherInClass = true;
		// Written back so a later handleClassState restores the teacher as present.
		OpenClassState.isTeacherIn = mTeacherInClass;

		showCallIcon(false);

		mTeaPicDisabled.setVisibility(View.GONE);
		
		// For example, "0" or null sends the booking check and "1" skips it.
		if(!TextUtils.equals(isMoney,"1")){
			ClassStatusRequest.request(OpenClassLandActivity.this, this, 1005, AppConfig.classId);
		}
	}

	@Override
	public void onTeacherOut() {
		mTeacherInClass = false;
		OpenClassState.isTeacherIn = mTeacherInClass;
		// 显示1V1电话图标
		if (mCallBtn.getVisibility() != View.VISIBLE
				&& TimeUtil.isTimeSet(AppConfig.callIconTime)) {
			showCallIcon(true);
		}
		// 不在教室
		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
			// 老师离开教室
			mTeaSpeaking = false;
			mStuSpeaking = false;
			mUIHandler.sendEmptyMessage(10);
			// 显示老师未出现的蒙版
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		mMyToastView.show((ViewGroup) findViewById(android.R.id.content), 2000L,
				"老师离开教室");
	}

	// /////////////////////////////////////////Socket通知//////////////////////////////////
	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();
		mUIHandler.removeMessages(8);
		// 显示断线提示
		if (mBottomBar.getVisibility() == View.VISIBLE) {
			showResumeToast("连接断开啦，努力重新连接中...");
			mTeaPicDisabled.setVisibility(View.VISIBLE);
		}
		// State 2 is the one that started the mic animation, so the mic and animation are closed.
		// mState then returns to 0 with the hands-up image, as on first entry.
		if (mState == 2) {
			// 关闭麦克风
			closeMic();
			// 关闭动画
			stopMicVoiceAnim();
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
		}
		// 恢复到刚进入的状况
		mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
		mState = 0;
	}

	@Override
	public void onForceLeave() {
		// Leaves the chat room and frees resources before the parent's forced-leave handling.
		ChatRoomUtil.leaveChatRoom(OpenClassLandActivity.this);
		releaseAll();
		super.onForceLeave();
	}

	// /////////////////////////////////////////其他回调//////////////////////////////////
	@Override
	public void onMeSpeak(int allowspeek) {
		LogUtil.log("onMeSpeak:" + mState);
		// The mic is closed unless mState is 2; the allowspeek argument is not read.
		if (mState != 2) {
			closeMic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(getApplicationContext());
	}
}
