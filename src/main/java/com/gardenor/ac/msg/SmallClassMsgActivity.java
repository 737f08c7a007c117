/*
 * Small-class text chat that keeps the public-class chat behaviour and overrides only the
 * analytics event logged on each send.
 */
package com.gardenor.ac.msg;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 小班课文字聊天功能
 *
 */
public class SmallClassMsgActivity extends PublicClassMsgActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSendTextChat(String msg) {
		MobclickAgent.onEvent(this, "SmallClassSendChat");
	}
}
