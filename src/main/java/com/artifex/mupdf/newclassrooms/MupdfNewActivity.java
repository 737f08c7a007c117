/*
 * One-to-one classroom screen on AbsClassViewNewActivity, and the base of the open, small-class
 * and Banke screens. onCreate clears cached tokens and the page id before super.onCreate and
 * reports entry. It shows a video guide once per user and registers a callback that prompts for
 * the microphone, then for the camera. Teacher presence drives the recorder: onTeacherIn starts it
 * and sends the welcome text chosen in initData, while onTeacherOut and onConnectionBreak pause it
 * and show the teacher-disabled overlay. Exit paths call releaseAll, which cancels the download,
 * releases the recorder, text chat and page caches, and saves video state when mClassProperty is
 * 0.
 */
package com.artifex.mupdf.newclassrooms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardenor.ac.classroom.launch.RecordManager;
import com.gardenor.ac.manager.AcRoomStateManager;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.newclassrooms.abs.AbsClassViewNewActivity;
import com.gardenor.ac.newclassrooms.msg.MsgNewActivity;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.PermissionUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.log.LogConfig;

/**
 * <p>Activity表现层 1V1</p>
 * 
 */
public class MupdfNewActivity extends AbsClassViewNewActivity {

    /**
     * Reports "ain" in onCreate and "aout" in onDestroy.
     */
    private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();
    /**
     * Paused and started by teacher and connection events; released in releaseAll.
     */
    private final RecordManager mRecordManager = new RecordManager();
    /**
     * Set in initData and sent only on the first teacher entry when mClassProperty is 0.
     */
    private String mEnterClassMsg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 清空token缓存
        mToken = null;
        mLoginToken = null;
        mSessionToken = null;
        // AppConfig is static, so the page id is reset here so a previous classroom's value does
        // not carry into this one.
        AppConfig.currentPageId = 0;

        super.onCreate(savedInstanceState);

        mAcRoomStateManger.reportState(this, "ain", mClassProperty);

        // The flag is kept per user by adding userId to the key; for example, userId 42 reads
        // "video_guide_sp_key42". Any non-zero value counts as already shown.
        boolean isGuided = 0 != SharedPreferenceUtil.getIntValueFromSP(
                "video_guide_sp_name", "video_guide_sp_key" + AppConfig.userId, 0);
        // The flag is written before initVideoGuide, so the guide appears at most once per user,
        // and only for mClassProperty 0 with video allowed.
        if (!isGuided && isAllowShowVideo() && mClassProperty == 0) {
            SharedPreferenceUtil.setIntDataIntoSP("video_guide_sp_name",
                    "video_guide_sp_key" + AppConfig.userId, 1);
            initVideoGuide();
        }
        // 请求麦克风权限，已授权时再检查相机权限
        NetworkMonitor.addListener(MupdfNewActivity.this, new NetworkMonitor.NetworkListener() {
            @Override
            public void onStatusChanged(boolean granted) {
                if (!granted) {
                    // The last argument 0 marks the mic dialog; the button handlers receive it as
                    // clickWhich.
                    showOptionDialog("麦克风权限未开启，\n上课时老师会听不到您说话", "忽略", "去开启", 0);
                    com.umeng.analytics.MobclickAgent.onEvent(MupdfNewActivity.this, "micpop", "弹窗展示量");
                } else if (queryVideoState() == 1 || queryVideoState() == 0) {
                    showCameraDialog();
                }
            }
        });
    }

    /**
     * 上视摄像头授权弹窗
     */
    private void showCameraDialog() {
        // The camera dialog, marked 1, appears only while camera permission is missing.
        if (!NetworkMonitor.hasCameraPermission(this)) {
            showOptionDialog("相机权限未开启，\n上课时老师会看不到您", "忽略", "去开启", 1);
            com.umeng.analytics.MobclickAgent.onEvent(MupdfNewActivity.this, "campop", "弹窗展示量");
        }
    }

    /**
     * 开启自己的视频点击
     * 
     * @param switchOpen true 要开启视屏
     */
    @Override
    protected void openMyVideoClick(boolean switchOpen) {
        // Turning video off needs no permission, so only switching it on checks the camera.
        if (switchOpen) {
            showCameraDialog();
        }
    }

    /**
     * 取消按钮 , 0 mic,1 camera
     */
    @Override
    protected void onOptionDlgBtn1Clicked(int clickWhich) {
        super.onOptionDlgBtn1Clicked(clickWhich);
        // Ignoring the mic dialog leads on to the camera check under the same video-state rule, so
        // both prompts can appear one after the other.
        if (clickWhich == 0) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "micpop", "忽略");
            if (queryVideoState() == 1 || queryVideoState() == 0) {
                showCameraDialog();
            }
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(this, "campop", "忽略");
        }
    }

    @Override
    protected void onOptionDlgBtn2Clicked(int clickWhich) {
        super.onOptionDlgBtn2Clicked(clickWhich);
        if (clickWhich == 0) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "micpop", "去设置");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(this, "campop", "去设置");
        }
        // The class is exited and its resources released before the settings screen opens.
        // HomeActivity then starts with the "kill_proc" flag.
        onExitClass();
        PermissionUtil.openPermissionSettings(this);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("flag", "kill_proc");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAcRoomStateManger.reportState(this, "aout", mClassProperty);
        LogUtil.log(TAG, "activity onDestroy");
        com.umeng.analytics.MobclickAgent.onEvent(this, "ExitClass");
        releaseAll();
    }

    @Override
    public void onBackPressed() { // 返回键拦截
        // The back key never finishes the activity directly; leaving goes through showExitClass.
        showExitClass();
    }

    /**
     * 欢迎消息发送
     */
    @Override
    public void initData() {
        super.initData();
        // Tablets and phones get different welcome texts. The choice is made before
        // handleEnterClass runs, which keeps mEnterClassMsg set before any teacher entry.
        if (DisplayUtil.isPad()) {
            mEnterClassMsg = "Hi teacher, your student is taking class with a new version of online kids classroom. In this version, you can use Star and \"Ding\" function to reward students' good performance. Also there are highlighting and writing functions to facilitate your teaching. Please try to use these new functions to offer your students best learning experience.";
        } else {
            mEnterClassMsg = "Hi teacher! Your student is using the mobile application. Please keep in mind to always have your videos open and to fully utilize the chat box during the lesson. You can use the pencil, square or write down some words when necessary during the AC class. This NEW version the student using supports all of these functions";
        }
        handleEnterClass();
    }

    /**
     * 点击离开教室
     */
    @Override
    protected void onExitClass() {
        super.onExitClass();
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "返回");
        setResult(Activity.RESULT_OK);
        LogUtil.log(TAG, "学生点击退出教室");
        // Shapes for the current page and the shared chat history are cleared before release, so
        // the next classroom starts empty.
        mShapeManager.removeKey(AppConfig.currentPageId);
        AppConfig.classMessages.clear();// 退出教室，退出多人聊天记录
        releaseAll();
        finish();
    } // onExitClass 离开教室

    @Override
    protected void onResume() {
        super.onResume();
        // The exact-class check keeps the inheriting open, small-class and Banke screens from
        // recording this one-to-one page event.
        if (this.getClass() == MupdfNewActivity.class) {
            PageStatistics
                    .onPageEnter(this, "Class_1v1_adult_" + AppConfig.classLevel);
        }
    }

    /**
     * 与老师的连接断开
     */
    @Override
    public void onConnectionBreak() {
        super.onConnectionBreak();
        // Only acts while the bottom bar is visible, and it hides the bar, so further breaks do
        // nothing until something shows the bar again.
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            showResumeToast("连接断开啦，努力重新连接中...");
            mTeaPicDisabled.setVisibility(View.VISIBLE);
            mRecordManager.pause();
            mBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * 老师其他端进入教室
     */
    @Override
    public void onTeacherIn() {
        super.onTeacherIn();
        // mTeacherInClass makes repeated teacher-in notices do nothing until onTeacherOut clears
        // it.
        if (!mTeacherInClass) {
            mTeacherInClass = true;
            if (mClassProperty != 0) {
                showCallIcon(false);
            }
            // The recorder is paused, then started, when the teacher arrives.
            mRecordManager.pause();
            mTeaPicDisabled.setVisibility(View.GONE);
            mRecordManager.start();
            if (mClassProperty == 0) {
                ClassEnterNotifier.send(mEnterClassMsg, mClassProperty, false);
            }
        }
    }

    /**
     * 老师其他端退出教室
     */
    @Override
    public void onTeacherOut() {
        super.onTeacherOut();
        mTeacherInClass = false;
        // The call icon comes back only for a non-zero mClassProperty, when the button is not
        // already visible and the last call's timestamp passes ChatUtils.isTimePassed.
        if (mClassProperty != 0 && mCallBtn.getVisibility() != View.VISIBLE
                && ChatUtils.isTimePassed(AppConfig.lastCallTimestamp)) {
            showCallIcon(true);
        }

        // The overlay's visibility acts as the marker. If a connection break already showed it,
        // the recorder and speaking flags are not reset again and message 10 is not posted.
        if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
            mRecordManager.pause();
            mTeaSpeaking = false;
            mStuSpeaking = false;
            mUIHandler.sendEmptyMessage(10);
            mTeaPicDisabled.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void releaseAll() {
        super.releaseAll();
        // The download is cancelled and the recorder paused before the text chat is released and
        // the logs uploaded. The recorder is released only after that.
        DownloadManager.getInstance().cancel(mDownUrl, null);
        mRecordManager.pause();
        releaseTextChatComponents();
        ((MainApplication) mApplication).uploadYYLogAsync();
        mRecordManager.release();
        AppConfig.cachedPageList.clear();
        if (mPdfAdapter != null) {
            mPdfAdapter.releaseBitmaps();
        }
        // Video state is saved only for mClassProperty 0, the same case that shows the video
        // guide.
        if (mClassProperty == 0) {// 保存视频状态
            saveVideoState(getCurrentVideoState());
        }

        AppConfig.currentCourseware = null;

    }

    /**
     * The mic queue, speaker and mic button hooks do nothing in one-to-one classes;
     * MuPDFNewOpenClass supplies them.
     */
    @Override
    public void onMicQueueNotify(int queueSize) {}

    @Override
    protected void onMeSpeak(int speakerId) {}

    @Override
    protected void onMicBtnClicked() {}

    @Override
    protected boolean isAllowShowHandup() {
        return false;
    }

    @Override
    protected void enterChatRoot() {
        // classModeType 1 also logs an open-class event; the one-to-one chat event is logged in
        // every case.
        if (AppConfig.classModeType == 1) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "进入聊天");
        }
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Onetooneclassroom", "进入聊天");
        startActivity(new Intent(this, MsgNewActivity.class));
    }

    @Override
    public void onAudioVolume(boolean isStart, int volume) {
        super.onAudioVolume(isStart, volume);
        // Logging follows audio start and stop, and only when LogConfig.isLogEnabled is set.
        if (isStart) {
            if (LogConfig.isLogEnabled) {
                LogConfig.startLogging();
            }
        } else {
            if (LogConfig.isLogEnabled) {
                LogConfig.stopLogging();
            }
        }
    }
}// end class
