/*
 * Extends MsgNewActivity to decode the permission and class setting bitmasks into the AppConfig
 * mute flags and repaint the send button from them. When the class property is 1 and the class end
 * state is valid, sending goes through ClassEnterNotifier.
 */
package com.artifex.mupdf.newclassrooms.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.newclassrooms.msg.MsgNewActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.ChatUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息
 * 
 */
public class OpenClassMsgNewActivity extends MsgNewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is true when both flags allow chatting, and handleJinyanState paints the
		// sendable background for true.
		boolean isForbidden = AppConfig.userSpeakEnabled && AppConfig.classChatEnabled;
		handleJinyanState(isForbidden);
	}

	@Override
	public void onSendTextChat(String body) {
		// 公开课发送聊天
		MobclickAgent.onEvent(this, "PublicClassSendChat");
	}
	
	@Override
	public void onUserRightCallback(int ban) {
		// Bit 0x01 set means the user may not speak; for example, ban 3 gives false and ban 2
		// gives true.
		AppConfig.userSpeakEnabled = ((ban & 0x01) == 0);
		handleJinyanState(AppConfig.classChatEnabled && AppConfig.userSpeakEnabled);
	}
	
	@Override
	public void classSettingNotify(int settings) {
		// Bit 0x10 set turns class chat off; for example, settings 0x11 gives false and 0x01 gives
		// true.
		AppConfig.classChatEnabled = ((settings & 0x10) == 0);
		handleJinyanState(AppConfig.classChatEnabled && AppConfig.userSpeakEnabled);
	}
	
	/**
	 * 禁言状态
	 */
	private void handleJinyanState(boolean isForbidden) {
		if (!isForbidden) {
			setSendState(false);
		} else {
			setSendState(true);
		}
	}
	
	@Override
	protected void doSend(String input) {
		// Every other case keeps the base mute and non-empty checks.
		if (AppConfig.classProperty == 1 && ChatUtils.isValid(AppConfig.classEndState)) {
			sendMsgEndClass(input);
		} else {
			super.doSend(input);
		}
	}

	/**
	 * This path skips both the mute checks and the mContentNonEmpty check and sends any non-empty
	 * trimmed text.
	 */
	private void sendMsgEndClass(String input) {
		if (TextUtils.isEmpty(input)) {
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder("请输入发送消息的内容");
			ssbuilder.setSpan(fgcspan, 0, ("请输入发送消息的内容").length(), 0);
			mEtMsg.requestFocus();
			mEtMsg.setError(ssbuilder);
		} else {
			ClassEnterNotifier.sendChatMessage(input);
			notifyDataSetChanged();
			mEtMsg.setText("");
			ChatUtils.hideKeyboard(this);
		}
	}
}
