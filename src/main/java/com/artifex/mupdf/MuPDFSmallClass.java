/*
 * Same public-class screen, except the chat entry records its own analytics events and opens the
 * small-class message screen.
 */
package com.artifex.mupdf;

import android.content.Intent;

import com.gardenor.ac.msg.SmallClassMsgActivity;
import com.gardenor.dasheng.core.app.MainApplication;

public class MuPDFSmallClass extends MuPDFPublic {

	@Override
	protected void enterChatRoot() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "SmallClassChat");
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Smallclassroom", "进入聊天");
		// 跳轉 小班課的聊天
		Intent intent = new Intent(this, SmallClassMsgActivity.class);
		startActivity(intent);
	}

}
