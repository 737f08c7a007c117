/*
 * Adapts the Class1V1Activity classroom for public and open classes: it hides several
 * communication views and shows the mic button only when AppConfig.handUpEnabled is set. Clicks on
 * that button send socket mic requests based on mState, connection breaks and speak events close
 * the mic unless mState is 2, and handled messages swap the button between animation, queueing and
 * hand-up images. On destroy the button is reset and the global class, mic and chat idle flags are
 * set back to true.
 */
package com.gardenor.ac.abs;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.gardenor.ac.Class1V1Activity;
import com.gardenor.ac.msg.PublicClassMsgActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Public class and Open class base class
 * 
 * 
 */
public class BaseClassActivity extends Class1V1Activity {

    @Override
    public void onConnectionSetup() {
        super.onConnectionSetup();
    }

    @Override
    public void onConnectionBreak() {

        // Only in state 2 is the mic closed and its animation stopped; in every case the button
        // returns to the hand-up icon and mState to 0.
        if (mState == 2) {
            closeMic();
            stopMicVoiceAnim(mMicBtn);
            LogUtil.log("onConnectionBreakCallback in public，closeMic");
        }
        mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
        mState = 0;
    }

    @Override
    protected void onMicBtnClicked() {
        LogUtil.log("onMicBtnClicked:" + mState);
        // The second argument is true only when mState is 0, and only then is the hand-raise event
        // logged.
        SocketManager.getInstance().requestMic(1L, mState == 0);
        if (mState == 0) {// 点击举手
            MobclickAgent.onEvent(getApplicationContext(), "举手");
        }
    }

    @Override
    public void onMicQueueNotify(int rank) {
        handleMicNotif(rank);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBtn_commm.setVisibility(View.GONE);
        mFirstLine.setVisibility(View.GONE);
        mMyVoice.setVisibility(View.GONE);
        // The mic button and its line stay hidden, with no click listener, unless hand-up is
        // enabled.
        if (AppConfig.handUpEnabled) {
            mMicBtn.setVisibility(View.VISIBLE);
            mHandupLine.setVisibility(View.VISIBLE);
            mMicBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onMeSpeak(int type) {
        LogUtil.log("onMeSpeak:" + mState);
        // Every state other than 2 closes the mic.
        if (mState != 2) {
            closeMic();
        }
    }

    @Override
    protected boolean isAllowShowHandup() {
        return true;
    }

    @Override
    protected void enterChatRoot() {
        MobclickAgent.onEvent(this, "PublicClassChat");
        MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom",
                "进入聊天");
        startActivity(new Intent(this, PublicClassMsgActivity.class));
    }

    @Override
    public void onDestroy() {
        // The mic button is reset before super.onDestroy, and the global idle flags are set only
        // after it.
        resetMicBtn(mMicBtn);
        super.onDestroy();
        // 回到空闲状态
        AppConfig.isClassIdle = true;
        AppConfig.isMicIdle = true;
        AppConfig.isChatIdle = true;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // super.handleMsg runs first; codes 2001 to 2004 then only change the mic button, starting
        // or stopping its volume animation or showing the queueing or hand-up icon.
        switch (msg.what) {
            case 2001: // 打开自己的麦克风
                startMicVoiceAnim(mMicBtn); // 麦克风音量动画
                break;
            case 2002: // 关闭自己的麦克风
                stopMicVoiceAnim(mMicBtn); // 停止麦克风音量柱动画
                break;
            case 2003: // 麦克风排队中
                mMicBtn.setImageResource(R.drawable.public_mic_queueing);
                break;
            case 2004: // 举手
                mMicBtn.setImageResource(R.drawable.public_mic_hands_up);
                break;
        }
    }

    @Override
    protected void onLoginSuccess() {
        // Video is registered only while isInSession() is true.
        if (isInSession()) {
            registerVideo(true);
        }
    }
}
