/*
 * The same chat page as the public class one, but it records its own analytics event when text is
 * sent.
 */
package com.gardenor.ac;

import android.os.Bundle;

public class SmallClassMsgActivity extends PublicClassMsgActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSendTextChat(String msg) {
		com.umeng.analytics.MobclickAgent.onEvent(this, "SmallClassSendChat");
	}
}
