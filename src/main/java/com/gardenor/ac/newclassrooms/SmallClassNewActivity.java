/*
 * Small-class room that keeps all base class activity behaviour except chat entry, which logs two
 * small-class chat events and then opens the small-class message screen.
 */
package com.gardenor.ac.newclassrooms;

import android.content.Intent;

import com.gardenor.ac.newclassrooms.abs.BaseClassNewActivity;
import com.gardenor.ac.newclassrooms.msg.SmallClassMsgNewActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class SmallClassNewActivity extends BaseClassNewActivity {

	@Override
	protected void enterChatRoot() {
		MobclickAgent.onEvent(this, "SmallClassChat");
		MobclickAgent.onEvent(MainApplication.getInstance(), "Smallclassroom", "进入聊天");
		Intent intent = new Intent(this, SmallClassMsgNewActivity.class);
		startActivity(intent);
	}

}
