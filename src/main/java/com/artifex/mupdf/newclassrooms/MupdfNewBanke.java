/*
 * Banke class screen that keeps all inherited open-class mic and UI behaviour. It only redirects
 * chat to BankeMsgNewActivity after logging one event.
 */
package com.artifex.mupdf.newclassrooms;

import android.content.Intent;

import com.gardenor.ac.newclassrooms.msg.BankeMsgNewActivity;
import com.gardenor.dasheng.core.app.MainApplication;

/**
 * 版课
 */
public class MupdfNewBanke extends MuPDFNewOpenClass {
    /**
     * 跳转到版课的聊天界面
     */
    @Override
    protected void enterChatRoot() {
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Classlessonroom", "进入聊天");
        startActivity(new Intent(this, BankeMsgNewActivity.class));
    }
}
