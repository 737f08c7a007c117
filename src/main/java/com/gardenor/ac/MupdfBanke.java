/*
 * Opens the lesson chat page from the document viewer, recording an analytics event before it
 * starts BankeMsgActivity.
 */
package com.gardenor.ac;

import android.content.Intent;

import com.artifex.mupdf.MuPDFPublic;
import com.gardenor.ac.msg.BankeMsgActivity;
import com.gardenor.dasheng.core.app.MainApplication;

public class MupdfBanke extends MuPDFPublic {
    @Override
    protected void enterChatRoot() {
    	com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Classlessonroom", "进入聊天");
        Intent intent = new Intent(this, BankeMsgActivity.class);
        startActivity(intent);
    }
}
