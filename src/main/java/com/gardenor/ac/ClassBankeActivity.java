/*
 * A classroom that reuses BaseClassActivity unchanged except for chat entry, which logs a
 * "Classlessonroom" analytics event and opens BankeMsgActivity.
 */
package com.gardenor.ac;

import android.content.Intent;

import com.gardenor.ac.abs.BaseClassActivity;
import com.gardenor.ac.msg.BankeMsgActivity;
import com.gardenor.dasheng.core.app.MainApplication;

/**
 * 班客教室
 * 
 */
public class ClassBankeActivity extends BaseClassActivity {

	@Override
	protected void enterChatRoot() {
		// 班客教室进入聊天
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Classlessonroom", "进入聊天");
		startActivity(new Intent(this, BankeMsgActivity.class));
	}
}
