/*
 * Keeps the send button's look in step with the shared speak and chat flags: each rights or
 * setting notice updates AppConfig and restyles the button. For class property 1, once the class
 * is over, sending skips the permission checks and uses a plain message send.
 */
package com.gardenor.ac;

import android.os.Bundle;

import com.gardenor.community.chat.ChatMessageFactory;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.DisplayUtil;

public class PublicClassMsgActivity extends MsgActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		handleJinyanState(AppConfig.canSpeak && AppConfig.chatEnabled);
    }

    @Override
    protected void onSendTextChat(String msg) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassSendChat");
    }
    
    @Override
    protected void onUserRightCallback(int rights) {
        // When bit 0 is set the user is muted: rights 3 gives 3 & 1 = 1, so canSpeak is false.
        AppConfig.canSpeak = ((rights & 1) == 0);
        handleJinyanState(AppConfig.chatEnabled && AppConfig.canSpeak);
    }

    @Override
    protected void classSettingNotify(int state) {
        // When the bit with value 16 is set, chat is disabled: state 18 gives 18 & 16 = 16, so
        // chatEnabled is false.
        AppConfig.chatEnabled = ((state & 16) == 0);
        handleJinyanState(AppConfig.chatEnabled && AppConfig.canSpeak);
    }

    private void handleJinyanState(boolean enabled) {
	if(!enabled) {
            enableSendBtn(false);
	} else {
            enableSendBtn(true);
	}
    }

    @Override
    protected void doSend(String msg) {
        if(AppConfig.classProperty == 1) {
            if(DisplayUtil.isClassOver(AppConfig.classStatus)) {
                sendMsgEndClass(msg);
                return;
            }
        }
        super.doSend(msg);
    }

    /**
     * Unlike the base send path, this ignores mContentNonEmpty and both flags; only
     * checkSendIfNull blocks empty text.
     */
    private void sendMsgEndClass(String msg) {
        if (!checkSendIfNull(msg)) {
            ChatMessageFactory.sendMessage(msg);
            this.notifyDataSetChanged();
            mEtMsg.setText("");
            DisplayUtil.hideSoftInput(this);
        }
    }
}
