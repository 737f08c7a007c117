/*
 * A classroom that reuses BaseClassActivity and only overrides chat entry. It logs two analytics
 * events, then opens SmallClassMsgActivity.
 */
package com.gardenor.ac;

import android.content.Intent;

import com.gardenor.ac.abs.BaseClassActivity;
import com.gardenor.ac.msg.SmallClassMsgActivity;
import com.gardenor.dasheng.core.app.MainApplication;

public class SmallClassActivity extends BaseClassActivity {

	@Override
	protected void enterChatRoot() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "SmallClassChat");
		// 小班教室进入聊天
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Smallclassroom", "进入聊天");
		startActivity(new Intent(this, SmallClassMsgActivity.class));
	}
}
