/*
 * Runs an open class session on a landscape screen, picking up the session from OpenClassState
 * instead of starting fresh. onCreate registers for SocialManager2 pushes and replays the stored
 * teacher presence, mic state, media channel and video state. initPdfViews later restores the
 * pointer overlay and whiteboard. Mic states 0, 1 and 2 send UI messages 2004, 2003 and 2001,
 * which handleMsg turns into the hands-up icon, the queueing icon and the speaking animation. When
 * the charge flag is not "1", each teacher entry runs a follow check whose result arrives as
 * action 1005 and closes the screen if the user has not reserved.
 */
package com.gardenor.ac.openclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ac.abs.AbsClassViewActivity;
import com.gardenor.ac.helper.OpenClassState;
import com.gardenor.ac.msg.PublicClassMsgActivity;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.userevent.DataCollect;

public class OpenClassLandActivity extends AbsClassViewActivity implements SocialManager2.PushEnterOpenClassListener {

    /**
     * The class counts as free until initData reads "is_charge"; only a value other than "1"
     * triggers the reservation check in onTeacherIn.
     */
    private String isMoney = "1"; // 默认免费，收费课程在老师进入时检查是否已预约

    /**
     * Lets the first onTeacherIn skip the base handler; later entries run it.
     */
    private boolean mIsFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy.
        SocialManager2.getInstance().addPushListener(this); // 注册回调
        mIsVideoLinked = true;
        handleClassState();
    }

    /**
     * 点击物理返回键
     */
    @Override
    public void onBackPressed() {
        // Cancels any pending download of the course PDF before leaving.
        DownloadManager.getInstance().cancel(mDownUrl, null);

        removeSdkCallBacks(mCurrentMedia);
        mSocketManager.removeListener(mSocketListener);
        // Media 2 closes video through LorlaTorWrapper, and media 8 unregisters and stops the
        // teacher's channel video; other values need no stop step.
        switch (mCurrentMedia) {
            case 2:
                LorlaTorWrapper.getInstance().closeVideo();
                break;
            case 8:
                registerVideo(false);
                onChannelVideoStop(mTeaVideoView);
                break;
        }

        releaseAll();
        // The activity is finished directly, and super.onBackPressed is never called.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "activity onDestroy");
        removeSdkCallBacks(mCurrentMedia);
        mSocketManager.removeListener(mSocketListener);
        releaseAll();
        // Pairs with addPushListener in onCreate.
        SocialManager2.getInstance().removePushListener(this); // 注销回调
    }

    @Override
    protected void checkIfDownPdf(boolean isSpeakSuccess) {
        super.checkIfDownPdf(isSpeakSuccess);
        // The PDF is checked only after speaking succeeded and a download URL is known.
        if (isSpeakSuccess && !TextUtils.isEmpty(mDownUrl)) {
            checkIfPdfExist(mDownUrl, mProgressBar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a duration event and counts one display on each resume.
        com.umeng.analytics.MobclickAgent.onEventBegin(getApplicationContext() ,"openclassvideostate", "横屏展示消息时长");
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate", "横屏展示次数");

        // The exact-class test keeps subclasses from logging this page view.
        if (this.getClass() == OpenClassLandActivity.class) {
            DataCollect.onPvEvent(this, "open_class_full_screen");
        }
    }

    @Override
    public void onPushEnterOpenClass(int state) {
        // Every state sets the global entered flag and releases chat resources; only state 0 also
        // closes this screen.
        AppConfig.openClassEntered = true;
        ChatRoomUtil.release(this);
        releaseAll();
        switch (state) {
            case 0: {
                this.finish();
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBtn_commm.setVisibility(View.GONE);
        mFirstLine.setVisibility(View.GONE);
        mMyVoice.setVisibility(View.GONE);

        // The mic button and hand-up divider are shown and made clickable only when mics are
        // enabled app-wide; otherwise this method leaves them as they are.
        if (AppConfig.micEnabled) {
            mMicBtn.setVisibility(View.VISIBLE);
            mHandupLine.setVisibility(View.VISIBLE);
            mMicBtn.setOnClickListener(this);
        }
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isAllowShowHandup() {
        return true;
    }

    @Override
    protected void onMicBtnClicked() {
        super.onMicBtnClicked();
        SocketManager.getInstance().requestMic(1L, mState == 0);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing intent keeps the class free. A missing extra gives null, which is not "1", so
        // the reservation check runs.
        isMoney = intent == null ? "1" : intent.getStringExtra("is_charge");
        mSocketManager.addListener(mSocketListener);
    }

    private void handleClassState() {
        mTeacherInClass = OpenClassState.teacherIn;
        // Teacher presence is replayed first, through onTeacherIn, whose first call skips the base
        // handler.
        if (mTeacherInClass) {
            onTeacherIn();
        }

        mState = OpenClassState.state;
        // Any state other than 0, 1 or 2 sends no message and leaves the mic icon unchanged.
        switch (mState) {
            case 0: {
                mUIHandler.sendEmptyMessage(2004);
                break;
            }
            case 1: {
                mUIHandler.sendEmptyMessage(2003);
                break;
            }
            case 2: {
                mUIHandler.sendEmptyMessage(2001);
                break;
            }
        }

        mCurrentMedia = OpenClassState.currentMedia;
        // Callbacks for the stored media are added before any video view is attached.
        addSdkCallBacks(mCurrentMedia);
        if (isAllowShowVideo()) {
            isVideoShowing = OpenClassState.videoShowing;
            // Media 8 releases that channel's view; any other media attaches mRemoteVideoView.
            if (mCurrentMedia == 8) {
                releaseYyVideoView();
            } else {
                setChannelVideoView(mCurrentMedia, mRemoteVideoView);
            }

            if (isVideoShowing) {
                handleOpenTeaVideo(true);
            }
        }
    }

    @Override
    protected void initPdfViews() {
        super.initPdfViews();

        // Posted to the UI handler, so the restore runs after the current message rather than
        // inside initPdfViews.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (OpenClassState.pointVisible) {
                    mPointView.setVisibility(View.VISIBLE);
                    // The whiteboard is redrawn only when a stored pdfInfo exists; otherwise
                    // pointVisible only shows the pointer view.
                    if (OpenClassState.pdfInfo != null) {
                        drawWhite(OpenClassState.pdfInfo, mPdfPager, mPdfAdapter, mPointView);
                    }
                } else {
                    mPointView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs after the base handler and skips once the screen is finishing, so icons are not
        // touched during teardown.
        if (msg == null || isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2001: {
                startMicVoiceAnim(mMicBtn);
                break;
            }
            case 2002:{
                stopMicVoiceAnim(mMicBtn);
                break;
            }
            case 2003: {
                mMicBtn.setImageResource(com.gardenor.dasheng.R.drawable.public_mic_queueing);
                break;
            }
            case 2004: {
                if (mMicBtn != null) {
                    mMicBtn.setImageResource(com.gardenor.dasheng.R.drawable.public_mic_hands_up);
                }
                break;
            }
        }
    }

    @Override
    public void releaseAll() {
        releaseTextChatComponents();
        // PDF bitmaps are released only once an adapter exists.
        if (mPdfAdapter != null) {
            mPdfAdapter.releaseBitmaps();
        }
    }

    @Override
    protected void enterChatRoot() {
        /** UMeng统计代码 */
        com.umeng.analytics.MobclickAgent.onEvent(this, "PublicClassChat");
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "进入聊天");

        startActivity(new Intent(this, PublicClassMsgActivity.class));
    }

    @Override
    public void onPostExecute(Object object, int action) {
        switch (action) {
            case 1005: {
                if (object != null) {
                    OpenClassFollowBean resp = (OpenClassFollowBean) object;
                    // Code "1" means followed. Anything else releases the chat room, shows the
                    // not-reserved toast and closes the class; a null result changes nothing.
                    boolean isFollowed = TextUtils.equals(resp.code, "1");
                    if (!isFollowed) {
                        ChatRoomUtil.release(this);
                        releaseAll();
                        ToastUtil.show(getApplicationContext(), "你还未预约，请预约后上课");
                        finish();
                    }
                }
                break;
            }
            default:
                super.onPostExecute(object, action);
                break;
        }
    }

    @Override
    protected void showTipToast(String message) {
        // Tip toasts are suppressed when mClassProperty is 1.
        if (mClassProperty != 1) {
            ToastUtil.show(getApplicationContext(), message);
        }
    }

    @Override
    public void onTeacherIn() {
        if (mTvTeaLoading != null) {
            mTvTeaLoading.setText("加载中");
        }

        // Only the first call in this activity's life skips the base onTeacherIn; every later
        // entry runs it.
        if (!mIsFirstLoad) {
            super.onTeacherIn();
        }
        mIsFirstLoad = false;
        mTeacherInClass = true;
        // Kept in OpenClassState, which handleClassState reads when a screen is created.
        OpenClassState.teacherIn = mTeacherInClass;

        showCallIcon(false);
        mTeaPicDisabled.setVisibility(View.GONE);

        // Any charge flag other than "1" runs the follow task, whose result returns through
        // onPostExecute as action 1005.
        if (!TextUtils.equals(isMoney, "1")) {
            RunningAppointListFragment.runFollowTask(AppConfig.openClassId, this, this, 1005);
        }
    }

    @Override
    public void onTeacherOut() {
        mTeacherInClass = false;
        OpenClassState.teacherIn = mTeacherInClass;
        // The call icon is shown only if it is not already visible and the course time key is
        // valid.
        if (mCallBtn.getVisibility() != View.VISIBLE &&
                ChatUtils.isValid(AppConfig.courseTimeKey)) {
            showCallIcon(true);
        }

        // The overlay check makes the speaking reset and message 10 happen once per departure.
        if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
            mTeaSpeaking = false;
            mStuSpeaking = false;
            mUIHandler.sendEmptyMessage(10);
            mTeaPicDisabled.setVisibility(View.VISIBLE);
        }

        mMyToastView.show((ViewGroup) findViewById(android.R.id.content), 2000L, "老师离开教室");
    }

    @Override
    public void onConnectionBreak() {
        super.onConnectionBreak();
        // Drops any pending message 8 so it does not fire after the break.
        mUIHandler.removeMessages(8);
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            showResumeToast("连接断开啦，努力重新连接中...");
            mTeaPicDisabled.setVisibility(View.VISIBLE);
        }

        // In state 2 the mic is closed and its animation stopped; in every state the icon and
        // mState are then reset to hands-up and 0.
        if (mState == 2) {
            closeMic();
            stopMicVoiceAnim(mMicBtn);
            LogUtil.log("onConnectionBreakCallback in public，closeMic");
        }
        mMicBtn.setImageResource(com.gardenor.dasheng.R.drawable.public_mic_hands_up);
        mState = 0;
    }

    @Override
    public void onForceLeave(String message) {
        ChatRoomUtil.release(this);
        releaseAll();
        super.onForceLeave(message);
    }

    @Override
    public void onMeSpeak(int voice) {
        LogUtil.log("onMeSpeak" + ":" + mState);
        // Any speaking report while mState is not 2 closes the mic.
        if (mState != 2) {
            closeMic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(getApplicationContext());
    }
}
