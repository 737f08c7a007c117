/*
 * Runs one live class: it joins the class through the shared socket client, listens for its
 * events, and turns them into EventBus MessageData posts, toasts and ClassState updates for the
 * view layer. A media engine is set up only when the socket reports a channel type in
 * onAvSdkEvent. startEngine opens a session, onReady joins a channel keyed by the class's packed
 * key, and onSessionState completes entry. If engine start or session entry fails, the current
 * type is dropped from codecTypes and the remaining types are sent back over the socket.
 * setClassInfo must be called before checkPermissionsAndStart, and release takes down the socket,
 * then the engine, then the state and log flags.
 */
package com.gardenor.ac.openclass.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.b.a.a.blitz.BlitzSdkWrapper;
import com.b.a.a.blitz.EngineApi;
import com.gardenor.ac.audio.AudioFocusHelper;
import com.gardenor.ac.classlog.ClassLogReporter;
import com.gardenor.ac.classlog.feedback.FeedbackDialog;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.launch.RecordManager;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.openclass.listener.SocketEventAdapter;
import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.config.ConfigManager;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.core.receiver.HeadsetAudioHelper;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.gardenor.userevent.DataCollect;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the socket client and media engine for one class. Both listeners are final fields, so the
 * instance that is added is the same one later removed in closeSocket and stopEngine.
 */
public final class OpenClassPresenter implements ClassView {
    /**
     * The record manager of ClassRoom.
     */
    private final RecordManager roomState = new RecordManager();

    /**
     * The socket client of ClassRoom.
     */
    private SocketManager2 socketClient;

    /**
     * The class configuration.
     */
    private OpenClassInfo classConf;
    /**
     * Shared by both listeners. It holds the current channel type as the mode (-1 when none is
     * running), the member count, the teacher flag, the page offset and index, and the mic count.
     * release resets it.
     */
    private final ClassState classState = new ClassState();

    /**
     * The media engine of ClassRoom.
     */
    private BlitzSdkWrapper mediaEngine;

    /**
     * The view host of ClassRoom.
     */
    private ClassHost host;
    /**
     * The audio focus of ClassRoom.
     */
    private AudioFocusHelper audioFocus;
    /**
     * The head set broadcast receiver and observer of ClassRoom.
     */
    private HeadsetAudioHelper headsetHelper;

    /**
     * Fetched lazily on the first headset change from the host's activity, then reused.
     */
    private AudioManager audioManager = null;

    /**
     * The listener of {@link #headsetHelper}.
     */
    private final HeadsetAudioHelper.HeadsetPlugChangeListener headsetListener = new HeadsetAudioHelper.HeadsetPlugChangeListener() {
        @Override
        public void onHeadsetPlugChange(int state) {
            // Does nothing until an engine exists. State 0 turns the engine loudspeaker on, and
            // any other state turns it off.
            if (mediaEngine != null) {
                mediaEngine.setLoudSpeaker(state == 0);
                if (audioManager == null) {
                    audioManager = (AudioManager) host.getActivity().getSystemService(Activity.AUDIO_SERVICE);
                }
                // The system speakerphone is only written while it is off, so this can switch it
                // on (state 0) but never off. For example, with the speaker off and state 1 it
                // writes false, which changes nothing.
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(state == 0 ? true : false);
                }
            }
        }
    };

    /** Codec types that may still be tried; failed ones are removed. */
    private List<Byte> codecTypes = new ArrayList<>(Arrays.asList((byte) 8, (byte) 12));

    public OpenClassPresenter(ClassHost classHost) {
        host = classHost;
    }

    @Override
    public OpenClassInfo getClassInfo() {
        return classConf;
    }

    @Override
    public void setClassInfo(OpenClassInfo classInfo) {
        classConf = classInfo;
    }

    @Override
    public ClassState getState() {
        return classState;
    }

    @Override
    public void start() {
        showToast("登录中", 10000, 1);
        AppState.classEntered = true;

        // Uses the shared singleton and attaches socketListener to it. closeSocket is the matching
        // teardown that removes the same listener and clears the field.
        socketClient = SocketManager2.getInstance();
        socketClient.start();
        socketClient.addListener(socketListener);
        socketClient.suspend();
    }

    /**
     * setClassInfo must have been called first. When the class type is 0, class logging is turned on.
     * With both permissions already granted the class starts at once; otherwise the request goes
     * out with code 10086, and start() is not called here.
     */
    @Override
    public void checkPermissionsAndStart() {
        if (classConf == null) {
            throw new NullPointerException("ClassConf can not been null");
        }
        if (classConf.getClassType() == 0) {
            setLogEnabled(true);
        }
        // The log limit is set from the packed key before permissions are checked, so it applies
        // even when start() waits for the permission result.
        LogUtil.setLogLimit(classConf.getPackedKey());

        Activity activity = host.getActivity();
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        boolean hasAudio = PermissionChecker.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED;
        boolean hasVideo = PermissionChecker.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (hasAudio && hasVideo) {
            start();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    /**
     * The flag is static, so it stays on for the whole reporter until release turns it off.
     */
    private void setLogEnabled(boolean enabled) {
        ClassLogReporter.enabled = enabled;
    }

    /**
     * Does nothing without an engine or while it is already ready. Audio focus is requested only
     * for class type 0, which matches the abandon in stopEngine.
     */
    private void startEngine(String token, int sdk) {
        if (mediaEngine == null) {
            return;
        }

        if (isEngineRunning()) {
            return;
        }
        if (headsetHelper == null) {
            headsetHelper = new HeadsetAudioHelper();
        }
        // Registered on each start that gets past the checks. stopEngine unregisters it and drops
        // the helper, so the next start creates a fresh one.
        headsetHelper.registerHeadsetPlugReceiver(host.getActivity(), headsetListener);

        long classType = getClassInfo().getClassType();
        // Only class type 1 passes true to startSession, together with the channel type chosen in
        // onAvSdkEvent.
        boolean supported = classType == 1;
        mediaEngine.startSession(MainApplication.inst(), supported, sdk);

        if (classType == 0) {
            if (audioFocus == null) {
                audioFocus = new AudioFocusHelper();
            }
            audioFocus.requestFocus();
        }
    }

    /**
     * Called from onReady with the key as decimal text. An already active session is left alone,
     * so a repeated ready callback does not join twice.
     */
    private void joinChannel(String token, String message) {
        if (mediaEngine == null) {
            return;
        }

        if (isSessionActive()) {
            return;
        }
        mediaEngine.joinChannel(token);
    }

    @Override
    public void openMic() {
        if (mediaEngine == null) {
            return;
        }

        mediaEngine.enableMic();
    }

    @Override
    public void closeMic() {
        if (mediaEngine == null) {
            return;
        }

        mediaEngine.disableMic();
    }

    /**
     * A null engine counts as inactive. This check guards joinChannel, while isEngineRunning
     * guards startEngine.
     */
    private boolean isSessionActive() {
        return mediaEngine != null && mediaEngine.isSessionActive();
    }

    private boolean isEngineRunning() {
        return mediaEngine != null && mediaEngine.isReady();
    }

    @Override
    public void setLoudSpeaker(boolean on) {
        if (mediaEngine == null) {
            return;
        }

        mediaEngine.setLoudSpeaker(on);
    }

    @Override
    public void show() {
        // Needs classConf to be set. Local video is used only for locked classes, and
        // hide() applies the same rule.
        if (!classConf.isLocked()) {
            return;
        }

        if (mediaEngine != null) {
            mediaEngine.createLocalView(MainApplication.inst());
        }
    }

    @Override
    public void setVideoView(SurfaceView surfaceView) {
    }

    @Override
    public void hide() {
        if (!classConf.isLocked()) {
            return;
        }

        if (mediaEngine != null) {
            mediaEngine.setCameraEnabled(false);
        }
    }

    @Override
    public void restartRender(String uid) {
        if (mediaEngine == null) {
            return;
        }

        // Only uids the engine currently lists as linked are restarted. The render is stopped and
        // then started again with no view.
        List<String> users = mediaEngine.getLinkedUids();
        if (users.contains(uid)) {
            mediaEngine.stopRender(uid, true);
            mediaEngine.startRender(uid, null);
        }
    }

    @Override
    public void restartAllRenders() {
        if (mediaEngine == null) {
            return;
        }

        List<String> users = mediaEngine.getLinkedUids();
        // Same stop-then-start cycle as restartRender, applied to every linked uid.
        for (int i = 0; i < users.size(); i++) {
            String name = users.get(i);
            mediaEngine.stopRender(name, true);
            mediaEngine.startRender(name, null);
        }
    }

    @Override
    public void setLiveMode(boolean live) {
        if (mediaEngine != null) {
            mediaEngine.setLiveMode(live);
        }
    }

    @Override
    public void stopRender(String uid) {
        if (mediaEngine != null) {
            mediaEngine.stopRender(uid, true);
        }
    }

    @Override
    public void clear() {
        // The socket leave is sent even when no engine exists. Afterwards, every linked render is
        // stopped but the engine stays alive.
        if (socketClient != null) {
            socketClient.leaveClass();
        }
        if (mediaEngine == null) {
            return;
        }

        List<String> users = mediaEngine.getLinkedUids();
        for (int i = 0; i < users.size(); i++) {
            String name = users.get(i);
            mediaEngine.stopRender(name, true);
        }
    }

    @Override
    public void setCameraEnabled(boolean muted) {
        if (socketClient != null) {
            // Sends a hand-up message with a fixed first argument of 1 and the given flag. The
            // engine camera is not touched here.
            socketClient.sendHandUp(1L, muted);
        }
    }

    @Override
    public void sendClassAnswer(long classId, long userId, final int answer) {
        if (socketClient != null) {
            socketClient.sendClassAnswer(classId, userId, answer);
        }
    }

    @Override
    public void sendTextChat(String message) {
        if (socketClient != null) {
            socketClient.sendTextChat(message);
        }
    }

    @Override
    public void release() {
        // The socket is closed first, so the clear() run inside stopEngine finds no client and
        // sends no leave message.
        closeSocket();
        stopEngine();

        classState.reset();
        roomState.pause();
        // The room is paused before it is released, in the same pause-then-change order
        // onAvSdkEvent uses.
        roomState.release();

        setLogEnabled(false);
        // Clears a static cache so the next class starts without old feedback options.
        FeedbackDialog.cachedOptions = null;
    }

    /**
     * Closes the socket client.
     */
    private void closeSocket() {
        if (socketClient == null) {
            return;
        }

        AppState.classEntered = false;
        // Marks the app as outside the class and asks for the lesson list to be reloaded.
        AppState.needReloadLessons = true;
        socketClient.release();
        socketClient.removeListener(socketListener);
        socketClient.disconnect();
        socketClient.clearChatHistory();
        LogUtil.shutdown();
        // Cleared last, so later send calls, clear() and getChatMessages see no client and do
        // nothing or return null.
        socketClient = null;
    }

    /**
     * Releases the media engine.
     */
    private void stopEngine() {
        if (mediaEngine == null) {
            return;
        }

        // This must use the same class type test as startEngine, so focus is given up only when it
        // was requested.
        if (getClassInfo().getClassType() == 0) {
            if (audioFocus != null) {
                audioFocus.abandonFocus();
            }
        }
        if (headsetHelper != null) {
            headsetHelper.unRegisterHeadsetPlugReceiver(host.getActivity(), headsetListener);
        }
        headsetHelper = null;
        LogUtil.logClass("logout blitz");
        // Every linked render is stopped before the engine is released.
        clear();
        mediaEngine.release();
        mediaEngine.removeListener(engineListener);
        // The listener is removed and the field cleared. The next onAvSdkEvent gets the engine
        // again through getInstance and adds the listener back.
        mediaEngine = null;
    }

    @Override
    public List<TextChatBean> getChatMessages() {
        // Returns null once the socket is closed or before start(), so callers must handle null.
        return socketClient == null ? null : socketClient.getChatHistory();
    }

    /**
     * The listener of {@link #mediaEngine}.
     */
    private final EngineApi engineListener = new EngineApi() {

        @Override
        public void onUserUpdate(String uid) {
        }

        @Override
        public void onLeave() {
            // Only reports the leave. The engine and the mode are left as they are.
            EventBus.getDefault().post(new MessageData(10010));
        }

        @Override
        public void onReady(boolean success) {
            // The outcome is posted before it is acted on, whether it succeeded or not.
            EventBus.getDefault().post(new MessageData(10001, success));

            if (success) {
                showStatusTip("登录成功", 2);
                long value;
                long type = getClassInfo().getClassType();
                // Class types 1 and 14 join with the high part of the packed key. All other values
                // use getPackedKey().
                if (type == 1 || type == 14) {
                    value = getClassInfo().getPackedKeyHigh();
                } else {
                    value = getClassInfo().getPackedKey();
                }
                joinChannel(String.valueOf(value), "");

                // Records readiness in the class log report. Later stages set other bits in
                // onSessionState and onUserLevel.
                ClassLogReporter.markStatusBit64();
            } else {
                DataCollect.onAppEvent(host.getActivity(), "Class_system_message_initialization_SDK_failed");
                showStatusTip("登录失败", 3);
                if (mediaEngine != null) {
                    mediaEngine.release();
                }
                // The engine is released but the field is kept. For example, with codecTypes [8,
                // 12] and mode 8 failing, the list becomes [12] and is sent to the socket, and the
                // mode stays 8. If 12 then fails as well, the list is empty, a tip is shown, and
                // the mode becomes -1.
                if (tryNextCodec(classState.getMode())) {
                    classState.setMode((byte) -1);
                }
            }
        }

        @Override
        public void onSessionState(boolean entered, int code) {
            EventBus.getDefault().post(new MessageData(10002, entered));

            if (entered) {
                // The mic is turned off unless the class type is 0 or the count from
                // onMicStateChanged is 2.
                if (getClassInfo().getClassType() != 0 && getState().getCount() != 2) {
                    closeMic();
                }

                getClassInfo().isVideo();
                // Opens the local view only for locked classes. show() checks this again itself.
                if (getClassInfo().isLocked()) {
                    show();
                }

                showStatusTip("进入教室成功", 2);
                ClassLogReporter.markStatusBit128();
            } else {
                if (mediaEngine != null) {
                    mediaEngine.release();
                }
                // A failed entry follows the same release-and-retry path as a failed onReady.
                if (tryNextCodec(classState.getMode())) {
                    classState.setMode((byte) -1);
                }
            }
        }

        @Override
        public void onUserLevel(String uid, boolean self, int level) {
            // Sets one log bit for the local user's level and another for anyone else's. Both
            // cases post the uid and level.
            if (self) {
                ClassLogReporter.markStatusBit256();
            } else {
                ClassLogReporter.markStatusBit8192();
            }

            EventBus.getDefault().post(new MessageData(10004, uid, level));
        }

        @Override
        public void notifyUserLinked(String uid, boolean linked, boolean active) {
            // The active flag is posted, not the linked flag. The render is then restarted only if
            // the engine lists the uid.
            EventBus.getDefault().post(new MessageData(10007, uid, active));
            restartRender(uid);
        }

        @Override
        public void onRenderStart(String userId, SurfaceView surfaceView) {
            // With class type 1, only the teacher's video is forwarded, and onRenderStop below
            // follows the same rule. Both need a live mediaEngine.
            if (getClassInfo().getClassType() == 1) {
                if (mediaEngine.isTeacherUid(userId)) {
                    EventBus.getDefault().post(new MessageData(10005, userId, surfaceView));
                }
            } else {
                EventBus.getDefault().post(new MessageData(10005, userId, surfaceView));
            }
        }

        @Override
        public void onRenderStop(String userId, SurfaceView surfaceView) {
            if (getClassInfo().getClassType() == 1) {
                if (mediaEngine.isTeacherUid(userId)) {
                    EventBus.getDefault().post(new MessageData(10006, userId, surfaceView));
                }
            } else {
                EventBus.getDefault().post(new MessageData(10006, userId, surfaceView));
            }
        }

        @Override
        public void onLocalViewAdded(SurfaceView surfaceView) {
            EventBus.getDefault().post(new MessageData(1008, AppState.userId, surfaceView));
        }

        @Override
        public void onLocalViewRemoved(SurfaceView surfaceView) {
            EventBus.getDefault().post(new MessageData(10009, AppState.userId, surfaceView));
        }
    };

    /**
     * The listener of {@link #socketClient}.
     */
    private final SocketManager2.SocketListener socketListener = new SocketEventAdapter() {
        // Built on first use and reused for the listener's lifetime.
        private TalkJuniorDialog unsupportedDialog;

        @Override
        public void onCallStateChanged(int state) {
            // Every state change is posted, and the same login-success event is logged whatever
            // the state is.
            EventBus.getDefault().post(new MessageData(20001, state));
            DataCollect.onAppEvent(host.getActivity(), "Class_system_message_log_in_success");
        }

        @Override
        public void onClassJoined(JoinClassResponseBean object, boolean isTeacher, int number) {
            // The teacher-in flag follows teacher presence. It is true while the teacher is in the
            // class and is updated again on teacher join and leave.
            classState.setTeacherIn(isTeacher);
            // The server's number replaces whatever count was stored before. For example, joining
            // with 3 and then one student joining gives 4.
            classState.setMemberCount(number);
            if (isTeacher) {
                showTip("老师已经进入教室，准备开始上课吧");
                DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_teacher_log_in");
            } else {
                DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_teacher_log_out");
                showTip("老师还没进入教室，先预习下教材吧");
                DataCollect.onAppEvent(host.getActivity(), "Class_system_message_teacher_not_online");
            }
            EventBus.getDefault().post(new MessageData(20004, object));
        }

        @Override
        public void onStudentJoined(ClassNotifyBean classNotifyBean, boolean isTeacher) {
            if (isTeacher) {
                classState.setTeacherIn(true);
                showTip("老师进入教室");
                DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_teacher_log_in");
            }

            // The member count starts from the number given in onClassJoined. It goes up or down by one
            // on every join and leave, teacher included.
            int memberCount = classState.getMemberCount() + 1;
            classState.setMemberCount(memberCount);

            EventBus.getDefault().post(new MessageData(20005, classNotifyBean));
        }

        @Override
        public void onStudentLeft(ClassNotifyBean classNotifyBean, boolean isTeacher) {
            if (isTeacher) {
                classState.setTeacherIn(false);
                showTip("老师离开教室");
                DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_teacher_log_out");
            }

            // For example, a count of 4 becomes 3 when the teacher leaves. The teacher flag is
            // cleared in the same callback.
            int memberCount = classState.getMemberCount() - 1;
            classState.setMemberCount(memberCount);

            EventBus.getDefault().post(new MessageData(20006, classNotifyBean));
        }

        @Override
        public void onConnected() {
            // Each connect releases any engine and resets the mode to -1. The next onAvSdkEvent
            // with a positive type then always differs from the mode and rebuilds the engine.
            if (mediaEngine != null) {
                mediaEngine.release();
            }
            classState.setMode((byte) -1);
            EventBus.getDefault().post(new MessageData(20002));
        }

        @Override
        public void onDisconnected() {
            EventBus.getDefault().post(new MessageData(20003));
        }

        @Override
        public void onNoticeReceived(int type, String content) {
            // The view reads the notice through the keys status and tip.
            Bundle data = new Bundle();
            data.putInt("status", type);
            data.putString("tip", content);
            EventBus.getDefault().post(new MessageData(20018, data));
        }

        @Override
        public void onShapeReceived(ShapeManager.ShapeFrame shapeFrame) {
            EventBus.getDefault().post(new MessageData(20010, shapeFrame));
        }

        @Override
        public void onTeacherReplaced(SockReplaceTeachResponse.ReplaceTeachBean classNotifyBean) {
            DataCollect.onAppEvent(MainApplication.inst(), "SYS_recived_change_textbook");
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "ChangeTextBook", "课中更换教材");
            DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_change_textbook");
            EventBus.getDefault().post(new MessageData(20014, classNotifyBean));
        }

        @Override
        public void onCursorPosChanged(CursorPosResponseBean cursorPosResponseBean) {
            EventBus.getDefault().post(new MessageData(20011, cursorPosResponseBean));
        }

        @Override
        public void onLongPairReceived(long beginClass, long endClass) {
            DataCollect.onAppEvent(MainApplication.inst(), "Class_system_message_answer_ended");
            // The end value is posted as text and the begin value as a number.
            EventBus.getDefault().post(new MessageData(20008, String.valueOf(endClass), beginClass));
        }

        private void showUnsupportedDialog() {
            final Activity activity = host.getActivity();
            if (unsupportedDialog == null) {
                unsupportedDialog = new TalkJuniorDialog(activity);
                unsupportedDialog.withMessage("当前版本不支持这节课的语音通道\n请升级至最新版本");
                unsupportedDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        unsupportedDialog.dismiss();
                        activity.finish();
                    }
                });
                // The dialog cannot be cancelled, so only the button closes it. The button
                // dismisses the dialog and finishes the activity unless the activity is already
                // finishing.
                unsupportedDialog.setCancelable(false);
            }

            // A dialog that is already showing is not shown a second time, and nothing is shown
            // for a finishing activity.
            if (!unsupportedDialog.isShowing() && !activity.isFinishing()) {
                unsupportedDialog.show();
            }
        }

        @Override
        public void onPdfPageChanged(long[] docAndPage) {
            // docAndPage must hold at least two values. Element 1 is cut to int and stored as both
            // offset and index.
            int time = (int) docAndPage[1];
            classState.setOffset(time);
            classState.setIndex(time);
            EventBus.getDefault().post(new MessageData(20009, time));
        }

        @Override
        public void onStudentCountChanged(int count) {
            // The count is stored as given, with no check.
            classState.setFlagOne(count);
        }

        @Override
        public void onUserRightChanged(int rights) {
            // The rights value is stored as given, with no check.
            classState.setFlagTwo(rights);
        }

        @Override
        public void onChatReceived(TextChatBean textChatBean) {
            // Messages with empty content are dropped. Teacher messages get the teacher's avatar
            // before being passed on.
            if (TextUtils.isEmpty(textChatBean.content)) {
                return;
            }
            if (textChatBean.isTeacher) {
                textChatBean.senderAvatar = getClassInfo().getTeacherAvatar();
            }
            EventBus.getDefault().post(new MessageData(20007, textChatBean));
        }

        // The count stored here is the value onSessionState compares with 2.
        @Override
        public void onMicStateChanged(int micState) {
            EventBus.getDefault().post(new MessageData(20012, micState));
            classState.setCount(micState);
        }

        @Override
        public void onAvSdkEvent(AvSdkBean avSdkBean) {
            //获取语音通道类型信息
            byte[] types = avSdkBean.vecSDK;
            // A null or empty list is ignored. Only the first entry picks the type, so [12, 8]
            // gives 12.
            int count = types == null ? 0 : types.length;
            if (count <= 0) {
                return;
            }
            byte sdk = -1;
            if (count > 0) {
                sdk = types[0];
            }
            // A switch happens only for a positive type that differs from the current mode. For
            // example, mode -1 after a connect and types [8] trigger one, while a repeated 8 is
            // ignored.
            if (classState.getMode() != sdk && sdk > 0) {
                ClassLogReporter.setSdkType(sdk);
                //更换SDK
                roomState.pause();
                // The old engine is stopped and the room restarted with the new sample type before
                // the refusal checks, so after a refusal no engine is running.
                stopEngine();
                //更换教室中音频编解码类型
                roomState.setSampleType(sdk);
                roomState.start();
                // Type 12 is refused only when the class type is non-zero and canUseAgora() is
                // false. Type 2 is always refused. On refusal the mode is not updated, so a later
                // event with the same type goes through this path again.
                if (sdk == 12) {
                    if (getClassInfo().getClassType() != 0) {
                        if (!ConfigManager.getInstance().canUseAgora()) {
                            showUnsupportedDialog();
                            return;
                        }
                    }
                } else if (sdk == 2) {
                    showUnsupportedDialog();
                    return;
                }
                ClassLogReporter.setSdkVersion(BlitzSdkWrapper.getSdkVersion());
                // The mode is set before the engine is fetched, so a failure reported during start
                // is matched against this type.
                classState.setMode(sdk);
                mediaEngine = BlitzSdkWrapper.getInstance();
                mediaEngine.addListener(engineListener);
                startEngine("", sdk);
            }
        }

        @Override
        public void onMagicReceived(SockMagicResponse.MagicResponseBean bean) {
            // Logs the type, then passes the whole bean on.
            LogUtil.logClass("onMagicMsgArrived.type=" + bean.type);
            EventBus.getDefault().post(new MessageData(20013, bean));
        }

        @Override
        public void onKickedOut(String kickText) {
            EventBus.getDefault().post(new MessageData(20021, kickText));
        }
    };

    /**
     * Byte.valueOf makes this call remove(Object), not remove by index. A type that is not in the
     * list, such as -1, removes nothing. Returns true only when no types are left, in which case
     * nothing is sent.
     */
    private boolean tryNextCodec(byte codecType) {
        codecTypes.remove(Byte.valueOf(codecType));
        if (codecTypes.size() <= 0) {
            showStatusTip("启动教室失败，请重新进入教室···", 5);
            return true;
        }
        if (socketClient != null) {
            socketClient.sendByteList(codecTypes);
        }
        return false;
    }

    /**
     * The state value is passed straight through as the toast type, with a fixed 2000 duration.
     */
    private void showStatusTip(String message, int state) {
        showToast(message, 2000, state);
    }

    /**
     * Tips use toast type 4 with a 2000 duration.
     */
    private void showTip(String tips) {
        showToastDelayed(tips, 2000);
    }

    private void showToastDelayed(String message, long time) {
        showToast(message, time, 4);
    }

    /**
     * With no host the message is dropped without error.
     */
    private void showToast(String message, long time, int type) {
        if (host != null) {
            host.showToastTips(message, time, type);
        }
    }
}
