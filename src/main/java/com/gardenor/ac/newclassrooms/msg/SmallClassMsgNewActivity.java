/*
 * Subclasses the imported OpenClassMsgNewActivity, changing only the send-chat hook so each sent
 * text message logs the "SmallClassSendChat" analytics event.
 */
package com.gardenor.ac.newclassrooms.msg;

import android.os.Bundle;

import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgNewActivity;

public class SmallClassMsgNewActivity extends OpenClassMsgNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSendTextChat(String msg) {
		com.umeng.analytics.MobclickAgent.onEvent(this, "SmallClassSendChat");
	}
	
}
