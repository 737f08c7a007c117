package com.b.a.a.blitz;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.gardenor.dasheng.util.LogUtil;

/**
 * Base engine whose methods do nothing or return -1 or null. Only isTeacherUid has logic.
 */
public class SdkEngine {

    public void joinSession(Context appContext, boolean liveFlag,  String userId, int blitzType) {

    }

    public void release() {

    }

    public void leaveSession() {

    }

    /**
     * 设置频道
     * 
     * @param sid
     */
    public void setChannelId(String sid) {

    }

    /**
     * create a surfaceview
     * 
     * @param context
     */
    public SurfaceView createView(Context context) {
        return null;
    }

    /**
     * @param userId uid
     */
    public int startRender(String userId, SurfaceView surfaceView) {
        return -1;
    }

    /**
     * @param on whether the loudspeaker is on
     */
    public void setLoudSpeaker(boolean on) {

    }

    public void stopRender(String userId, SurfaceView surfaceView) {

    }

    public void getAudioStatistics(int[] result) {

    }

    /**
     * @return 本地画面
     */
    public SurfaceView createLocalView(Context context) {
        return null;
    }

    /**
     * 开启视频
     */
    public void startCamera() {

    }

    /**
     * @param userId uid
     */
    public void stopUserAudio(String userId) {

    }

    public void stopCamera() {

    }

    public void stopUserVideo(String userId) {

    }

    public int openMic() {
        return -1;
    }

    /**
     * @return 本地相机状态
     */
    public int closeMic() {
        return -1;
    }

    /**
     * @param live the live AV mode (true) or the real-time one (false)
     */
    public void setLiveMode(boolean live) {

    }

    /**
     * @param uid uid
     * @param volume 音量数值
     */
    public void setUserVolume(String uid, int volume) {

    }

    /**
     * @param uid uid
     * @param flag 操作是否mute或unmute用户
     */
    public void setUserMuted(String uid, boolean flag) {

    }

    /**
     * 判断是否是老师
     *
     * @param uid
     */
    public boolean isTeacherUid(String uid) {
        LogUtil.log("blitz", "isTea uid:" + uid);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // The uid is parsed as a signed decimal long. Empty, non-numeric or out-of-range text and
        // the value 0 all count as not a teacher.
        long userId = 0L;
        try {
            userId = Long.valueOf(uid);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return false;
        }
        if (userId == 0)
            return false;

        // the user type is kept in the top byte of the uid
        int type = (int) (userId >> 56);
        LogUtil.log("blitz", "isTea type:" + type);
        return (type == UserTypes.TYPE_TEACHER_A
                || type == UserTypes.TYPE_TEACHER_C
                || type == UserTypes.TYPE_TEACHER_D
                || type == UserTypes.TYPE_TEACHER_B);
    }

    /**
     * Only top-byte values 1, 4, 6 and 7 count as teachers.
     */
    interface UserTypes {
        int TYPE_TEACHER_A = 1;
        int TYPE_TEACHER_B = 4;
        int TYPE_TEACHER_C = 6;
        int TYPE_TEACHER_D = 7;
    }
}
