/*
 * Chat screen variant that inherits all sending and mute handling from OpenClassMsgNewActivity and
 * only changes the analytics event reported when text is sent.
 */
package com.artifex.mupdf.newclassrooms.msg;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 聊天消息
 * 
 */
public class SmallClassMsgNewActivity extends OpenClassMsgNewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSendTextChat(String body) {
		// 班课发送聊天
		MobclickAgent.onEvent(this, "SmallClassSendChat");
	}
}
