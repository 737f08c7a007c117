/*
 * Adds open-class rules to the chat screen: speaking rights are kept in AppConfig.userCanSpeak and
 * AppConfig.classCanSpeak, and the send button is restyled from both at creation and on each right
 * or setting notification. Each sent message logs an analytics event, and for class property 1
 * after the class end time, text goes out as an end-class message instead of through the normal
 * path.
 */
package com.gardenor.ac.newclassrooms.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gardenor.ac.chat.ClassEnterNotifier;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.ChatUtils;

public class OpenClassMsgNewActivity extends MsgNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean _userHasRight = AppConfig.userCanSpeak&&AppConfig.classCanSpeak;
		handleJinyanState(_userHasRight);
	}
	
	@Override
	public void onSendTextChat(String msg) {
		com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassSendChat");
	}
	
	@Override
	public void onUserRightCallback(int rights) {
		// Bit 0 set means the user is muted: rights 1 gives false, rights 2 gives true.
		if((rights & 1<<0) == 0){
			AppConfig.userCanSpeak = true;
		}else{
			AppConfig.userCanSpeak = false;
		}
		
		boolean _userHasRight = AppConfig.classCanSpeak && AppConfig.userCanSpeak;
		handleJinyanState(_userHasRight);
	}
	
	@Override
	public void classSettingNotify(int classSetting) {
		// Bit 4 set mutes the class: setting 16 gives false, setting 15 gives true.
		if((classSetting & 1<<4) == 0){
			AppConfig.classCanSpeak = true;
		}else{
			AppConfig.classCanSpeak = false;
		}

		boolean _userHasRight = AppConfig.classCanSpeak && AppConfig.userCanSpeak;
		handleJinyanState(_userHasRight);
	}

	/**
	 * Only restyles the button through setSendState; the button is enabled-looking only when both
	 * flags are true.
	 */
	private void handleJinyanState(boolean _userHasRight) {
		if(!_userHasRight){
			this.setSendState(false);
		}else{
			this.setSendState(true);
		}
	}

	private void sendMsgEndClass(String msg) {
		if (TextUtils.isEmpty(msg)) {
			ForegroundColorSpan _span = new ForegroundColorSpan(Color.BLACK);
			SpannableStringBuilder _ssb = new SpannableStringBuilder("请输入发送消息的内容");
			_ssb.setSpan(_span, 0, "请输入发送消息的内容".length(), 0);
			mEtMsg.requestFocus();
			mEtMsg.setError(_ssb);
		} else {
			ClassEnterNotifier.sendEndClassMessage(msg);
			notifyDataSetChanged();
			mEtMsg.setText("");
			ChatUtils.hideKeyboard(this);
		}
	}

	@Override
	protected void doSend(String msg) {
			// After the end time this path skips the rights checks and the mContentNonEmpty test
			// in the base doSend.
			if(AppConfig.classProperty == 1){
				if(ChatUtils.isExpired(AppConfig.classEndTime)){
				// 课程结束后的消息
					sendMsgEndClass(msg);
					return;
				}
			}
			super.doSend(msg);
		}
}
