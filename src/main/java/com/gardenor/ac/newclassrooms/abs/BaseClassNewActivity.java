/*
 * Handles a queued class built on the one-to-one classroom. Students click the mic button to send
 * a SocketManager mic request whose flag is true only while mState is 0. UI changes are posted as
 * messages 2001 to 2004 through mUIHandler and applied in handleMsg after the superclass handles
 * them. A connection break resets mState to 0. On destroy, three AppConfig flags are set after the
 * superclass teardown.
 */
package com.gardenor.ac.newclassrooms.abs;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.gardenor.ac.newclassrooms.Class1V1NewActivity;
import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgNewActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 排队开课统一入口
 * 
 *
 */
public class BaseClassNewActivity extends Class1V1NewActivity {
	@Override
	public void onConnectionSetup() {
		super.onConnectionSetup();
	}

	@Override
	public void onConnectionBreak() {
		// When mState is 2, the mic is closed and 2002 is queued ahead of 2004. Both messages
		// restore the mic button.
		if (mState == 2) {
			closeMic();
			mUIHandler.sendEmptyMessage(2002);
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
		}
		mUIHandler.sendEmptyMessage(2004);
		// The reset comes after the messages are posted, so the next mic click sends a request
		// with true.
		mState = 0;
	}

	@Override
	protected void onMicBtnClicked() {
		LogUtil.log("onMicBtnClicked:" + mState);
		// For example, mState 0 gives requestMic(1L, true), and any other state gives false.
		SocketManager.getInstance().requestMic(1L, mState == 0);
		// 友盟统计
		if (mState == 0) {
			MobclickAgent.onEvent(getApplicationContext(), "举手");
		}
	}

	@Override
	public void onMicQueueNotify(int position) {
		handleMicNotif(position);
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void onMeSpeak(int nCount) {
		LogUtil.log("onMeSpeak:" + mState);
		// The mic is closed unless mState is 2.
		if (mState != 2) {
			closeMic();
		}
	}

	@Override
	protected boolean isAllowShowHandup() {
		return true;
	}

	/**
	 * 进入聊天室
	 */
	@Override
	protected void enterChatRoot() {
		MobclickAgent.onEvent(this, "PublicClassChat");
		MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");
		Intent intent = new Intent(this, OpenClassMsgNewActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each flag is set only after super.onDestroy, so the flags are left for other screens to
		// read.
		AppConfig.needRefreshAfterClass = true;
		AppConfig.needReloadAfterClass = true;
		AppConfig.needUpdateAfterClass = true;
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// The finishing check comes after super.handleMsg, so the superclass still sees every
		// message.
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2001:
			mIvOpenMic.setVisibility(View.GONE);
			mIvAvatar.setVisibility(View.VISIBLE);
			mViewStuInner.setVisibility(View.VISIBLE);
			mViewStuOutter.setVisibility(View.VISIBLE);

			// Animations start only after the views are made visible.
			mViewStuInner.startAnimation(mAnimInner);
			mViewStuOutter.startAnimation(mAnimOutter);
			showMyAnim(true);
			break;
		case 2002:
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvAvatar.setVisibility(View.GONE);
			mViewStuInner.setVisibility(View.GONE);
			mViewStuInner.clearAnimation();
			mViewStuOutter.setVisibility(View.GONE);
			mViewStuOutter.clearAnimation();
			showMyAnim(false);
			break;
		case 2003:
			mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
			mIvAvatar.setVisibility(View.VISIBLE);
			showMyAnim(true);
			break;
		case 2004:
			// 断开链接时，都是关mic
			mIvOpenMic.setVisibility(View.VISIBLE);
			// Resource 0 removes the hang-up background that message 2003 sets.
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

	}

	@Override
	protected void onLoginSuccess() {
		// Video is registered only while a session is active.
		if (isInSession()) {
			registerVideo(true);
		}
	}
}
