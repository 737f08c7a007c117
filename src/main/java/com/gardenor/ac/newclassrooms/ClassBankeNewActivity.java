/*
 * Lesson classroom that keeps all behaviour of the base class activity except chat entry, which
 * logs a lesson-room event and opens the lesson message screen.
 */
package com.gardenor.ac.newclassrooms;

import android.content.Intent;

import com.gardenor.ac.newclassrooms.abs.BaseClassNewActivity;
import com.gardenor.ac.newclassrooms.msg.BankeMsgNewActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class ClassBankeNewActivity extends BaseClassNewActivity {

	@Override
	protected void enterChatRoot() {
		MobclickAgent.onEvent(MainApplication.getInstance(), "Classlessonroom", "进入聊天");
		Intent intent = new Intent(this, BankeMsgNewActivity.class);
		startActivity(intent);
	}



}
