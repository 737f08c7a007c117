/*
 * Small-class screen that keeps all inherited open-class mic and UI behaviour. It only changes
 * chat entry, logging small-class events and opening SmallClassMsgNewActivity.
 */
package com.artifex.mupdf.newclassrooms;

import android.content.Intent;

import com.gardenor.ac.newclassrooms.msg.SmallClassMsgNewActivity;
import com.gardenor.dasheng.core.app.MainApplication;

/**
 * <p>小班课</p>
 */
public class MuPDFNewSmallClass extends MuPDFNewOpenClass {
    /**
     * 进入小班课聊天界面
     */
    @Override
    protected void enterChatRoot() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "SmallClassChat");
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Smallclassroom", "进入聊天");
        startActivity(new Intent(this, SmallClassMsgNewActivity.class));
    }
}
