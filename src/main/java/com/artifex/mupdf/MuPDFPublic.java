/*
 * Adapts the inherited PDF classroom screen for a public class: some inherited controls are
 * hidden, and a hand-up mic button is shown when AppConfig.handUpEnabled is set. The button's look
 * and the mic follow mState, socket callbacks and handler messages. A click sends a mic request
 * over the socket, and a connection break resets the button and mState. onDestroy resets the
 * button, then sets the class finished, reset and released flags in AppConfig.
 */
package com.artifex.mupdf;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.gardenor.ac.msg.PublicClassMsgActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.LogUtil;

public class MuPDFPublic extends MuPDFActivityNew {

	/**
	 * socket 连接建立时的回调
	 */
	@Override
	public void onConnectionSetup() {
		super.onConnectionSetup();
	};

	@Override
	public void onConnectionBreak() {

		// 退出会话 取消举手 取消麦权限
		if (mState == 2) {
			// Closing the mic and stopping its animation happen only when mState is 2; the button
			// image and mState are reset whatever the state.
			closeMic();
			stopMicVoiceAnim(mMicBtn);
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
		}

		mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
		mState = 0;
	};

	@Override
	protected void onMicBtnClicked() {
		LogUtil.log("onMicBtnClicked:" + mState);
		// The flag is true only when mState is 0 and false from any other state; mState itself is
		// not changed here.
		SocketManager.getInstance().requestMic(1L,
				(mState == 0));

		if (mState == 0) {
			// The analytics event is recorded only for a click made while mState is 0.
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "举手");
		}
	}

	// 麦序更新
	@Override
	public void onMicQueueNotify(int numOfMics) {
		handleMicNotif(numOfMics);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mBtn_commm.setVisibility(View.GONE);
		mFirstLine.setVisibility(View.GONE);
		mMyVoice.setVisibility(View.GONE);

		if (AppConfig.handUpEnabled) {
			// The click listener is attached only when hand-up is enabled.
			mMicBtn.setVisibility(View.VISIBLE);
			mHandupLine.setVisibility(View.VISIBLE);
			mMicBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void onMeSpeak(int s) {
		LogUtil.log("onMeSpeak:" + mState);

		if (mState != 2) {
			closeMic();
		}
	}

	@Override
	protected boolean isAllowShowHandup() {
		return true;
	}

	@Override
	protected void enterChatRoot() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassChat");
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");
		// 跳轉 公開課的聊天
		Intent intent = new Intent(this, PublicClassMsgActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {

		// The button is reset before the base class is torn down, and the AppConfig flags are set
		// only after it.
		resetMicBtn(mMicBtn);

		super.onDestroy();
		AppConfig.classFinished = true;
		AppConfig.classReset = true;

		AppConfig.classReleased = true;
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// The base class handles the message first; these codes then only start or stop the mic
		// animation or swap the button image.
		switch (msg.what) {
		case 2001:
			startMicVoiceAnim(mMicBtn);
			break;
		case 2002:
			stopMicVoiceAnim(mMicBtn);
			break;
		case 2003:
			mMicBtn.setImageResource(R.drawable.public_mic_queueing);
			break;
		case 2004:
			mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
			break;
		}
	}

	@Override
	protected void onLoginSuccess() {
		// Video is registered only if a session is already active when login succeeds.
		if (isInSession()) {
			registerVideo(true);
		}
	}
}
