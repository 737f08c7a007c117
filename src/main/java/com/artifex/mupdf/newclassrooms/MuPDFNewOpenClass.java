/*
 * Open-class screen that fills in the hand-raise and microphone hooks MupdfNewActivity leaves
 * empty, and sends chat to the open-class message screen. Mic decisions read the inherited mState.
 * A click requests the mic with a flag that is true only when mState is 0. A speaker notification
 * closes the mic unless mState is 2. A broken connection closes the mic when mState is 2, then
 * resets mState to 0. Visual changes go through mUIHandler codes 2001 to 2004, which handleMsg
 * turns into visibility and animation changes on the mic button, avatar and ring views. The
 * small-class and Banke screens inherit all of this and change only the chat target.
 */
package com.artifex.mupdf.newclassrooms;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgNewActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.LogUtil;

/**
 * <p>公开课</p>
 */
public class MuPDFNewOpenClass extends MupdfNewActivity {
    /**
     * 麦克风队列有消息
     */
    @Override
    public void onMicQueueNotify(int queueSize) {
        handleMicNotif(queueSize);
    }

    /**
     * 讲话主动过麦
     */
    @Override
    protected void onMeSpeak(int speakerId) {
        LogUtil.log("onMeSpeak:" + mState);
        // Only mState 2 keeps the mic open when a speaker is announced; every other state closes
        // it.
        if (mState != 2) {
            closeMic();
        }
    }

    /**
     * 点击举手
     */
    @Override
    protected void onMicBtnClicked() {
        LogUtil.log("onMicBtnClicked:" + mState);
        // The second argument is true only in state 0. That same case is the only one counted as a
        // hand-raise event below.
        SocketManager.getInstance().requestMic(1L, mState == 0);
        if (mState == 0) {
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "举手");
        }
    }

    /**
     * 是否显示举手
     */
    @Override
    protected boolean isAllowShowHandup() {
        // Overrides the false returned by MupdfNewActivity.
        return true;
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 进入聊天界面
     */
    @Override
    protected void enterChatRoot() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassChat");
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");
        startActivity(new Intent(this, OpenClassMsgNewActivity.class));
    }

    @Override
    public void onConnectionSetup() {
        super.onConnectionSetup();
    }

    @Override
    public void onConnectionBreak() {
        // Only a connection lost in state 2 closes the mic and posts 2002 to restore the mic
        // button.
        if (mState == 2) {
            closeMic();
            mUIHandler.sendEmptyMessage(2002);
            LogUtil.log("onConnectionBreakCallback in public，closeMic");
        }
        // 2004 is posted on every break. Resetting mState to 0 means the next mic click sends
        // requestMic with true again.
        mUIHandler.sendEmptyMessage(2004);
        mState = 0;
    }

    @Override
    protected void onLoginSuccess() {
        // Video is registered only if already in a session; otherwise a successful login does
        // nothing here.
        if (isInSession()) {
            registerVideo(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three closed flags are set whichever subclass is running, since the small-class and
        // Banke screens inherit this.
        AppConfig.isPublicClassClosed = true;
        AppConfig.isOpenClassClosed = true;
        AppConfig.isSmallClassClosed = true;
    }

    @Override
    public void handleMsg(Message msg) {
        // The base handler runs first, before the null and finishing checks below.
        super.handleMsg(msg);
        if (msg == null || isFinishing()) {
            return;
        }
        switch (msg.what) {
        // Same as 2002, but it also clears the mic button background that 2003 may have set to the
        // hang-up drawable.
        case 2004:
            mIvOpenMic.setVisibility(View.VISIBLE);
            mIvOpenMic.setBackgroundResource(0);
            mIvAvatar.setVisibility(View.GONE);
            mViewStuInner.setVisibility(View.GONE);
            mViewStuInner.clearAnimation();
            mViewStuOutter.setVisibility(View.GONE);
            mViewStuOutter.clearAnimation();
            showMyAnim(false);
            break;
        // The mic button is hidden and the avatar is shown, with both ring animations started.
        case 2001:
            mIvOpenMic.setVisibility(View.GONE);
            mIvAvatar.setVisibility(View.VISIBLE);
            mViewStuInner.setVisibility(View.VISIBLE);
            mViewStuOutter.setVisibility(View.VISIBLE);
            mViewStuInner.startAnimation(mAnimInner);
            mViewStuOutter.startAnimation(mAnimOutter);
            showMyAnim(true);
            break;
        case 2002:
            mIvOpenMic.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
            mViewStuInner.setVisibility(View.GONE);
            mViewStuInner.clearAnimation();
            mViewStuOutter.setVisibility(View.GONE);
            mViewStuOutter.clearAnimation();
            showMyAnim(false);
            break;
        // Only the background and avatar change here; the mic button keeps whatever visibility it
        // had.
        case 2003:
            mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
            mIvAvatar.setVisibility(View.VISIBLE);
            showMyAnim(true);
            break;
        }
    }

}
