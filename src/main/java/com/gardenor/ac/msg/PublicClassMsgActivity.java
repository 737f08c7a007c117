/*
 * Public-class text chat built on the base chat page. It turns speaking-right and mute
 * notifications into shared AppConfig flags and sets the send-button state from them. Sends for an
 * ended class of type 1 are routed through a separate path.
 */
package com.gardenor.ac.msg;

import android.os.Bundle;

import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.ChatUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 公开课文字聊天功能
 *
 */
public class PublicClassMsgActivity extends MsgActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleJinyanState(AppConfig.canSpeak && AppConfig.notMuted);
	}
	
	@Override
	protected void onSendTextChat(String msg) {
		MobclickAgent.onEvent(this, "PublicClassSendChat");
	}

	@Override
	protected void onUserRightCallback(int power) {
		// Bit 0 clears speaking rights: power 1 or 3 gives false, power 0 or 2 gives true, and the
		// base class's send checks also read this global flag.
		AppConfig.canSpeak = (power & 1) == 0;
		handleJinyanState(AppConfig.notMuted && AppConfig.canSpeak);
	}
	
	@Override
	protected void classSettingNotify(int config) {
		AppConfig.notMuted = (config & 0x10) == 0;
		handleJinyanState(AppConfig.notMuted && AppConfig.canSpeak);
	}
	
	/**
	 * 根据禁言状态更新发送按钮
	 * @param isBan true 表示可以发言，启用发送按钮
	 */
	private void handleJinyanState(boolean isBan) {
		if (!isBan) {
			enableSendBtn(false);
		} else {
			enableSendBtn(true);
		}
	}

	/**
	 * 课程类型为1且课程已结束时，走结束后的发送流程
	 */
	@Override
	protected void doSend(String msg) {
		// The ended-class path skips the mute checks and the non-empty flag, and it logs no send
		// event.
		if (AppConfig.classType == 1 &&
			ChatUtils.isEndClass(AppConfig.classId)) {
			sendMsgEndClass(msg);
		} else {
			super.doSend(msg);
		}
	}
	
	private void sendMsgEndClass(String msg) {
		if (!checkSendIfNull(msg)) {
			ClassEnterNotifier.sendChatMessage(msg);
			notifyDataSetChanged();
			
			mEtMsg.setText("");
			ChatUtils.resetChatState(this);
		}
	}
}
