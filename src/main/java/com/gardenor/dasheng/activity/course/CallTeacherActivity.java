/*
 * Drives the screen shown while a student calls a teacher for a one-on-one lesson, and hands over
 * to the classroom. initData reads the teacher, appointment and course data from the intent. With
 * callACTeacher 0 it registers callBackAC on SocketManager2 and sends a CallTeacherBean; with 1 it
 * only shows the enter-class button. In both cases it starts the course PDF download. Socket
 * notices then drive the flow: actType 1 cancels the download and opens TalkClassActivity, while
 * actType 3 greys out hang-up and finishes MSG_DELAYED ms later through mUIHandler. Hang-up
 * cancels the download, runs FreeTailCancelTask, sends a HangupBean and finishes; onDestroy
 * removes the listener.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.ac.constants.LessonStatus;
import com.gardenor.ac.openclass.listener.SocketEventAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CallTeacherBean;
import com.gardenor.dasheng.bean.CallTeacherResponseBean;
import com.gardenor.dasheng.bean.FreeTailCancelBean;
import com.gardenor.dasheng.bean.HangupBean;
import com.gardenor.dasheng.bean.HangupResponseBean;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.CallTeacherDao;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.WeakHandler.MessageListener;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.RippleView;

import org.json.JSONException;

import json.JsonHelper;

/**
 * @Title CallTeacherActivity.java
 * @Package com.gardenor.dasheng.activity.course
 * @Description 呼叫老师界面
 */
public class CallTeacherActivity extends AbsBaseActivity implements RefreshListener,
        DownloadListener, TaskCallback, MessageListener {

    public final static String PARAM_TEAAVATAR = "teaAvatar";       // 老师头像
    public static final String PARAM_TEANAME = "teaName";           // 老师名字
    public static final String PARAM_TEAID = "teaId";               // 老师ID
    /**
     * A delay in milliseconds, not a message code: with 2000, the screen closes two seconds after
     * the timeout notice.
     */
    private static final int MSG_DELAYED = 2000;                    // 超时后延迟关闭的毫秒数
    public static final String PARAM_TEATOPICID = "topicId";        // 老师话题
    public static final String PARAM_ACJSON = "acJson";             // 对接AC需要
    public static final String PARAM_CALL_TEACHER = "callACTeacher";// 是否呼叫老师
    public static final String PARAM_CLASS_ID = "classId";          // 预约ID
    public static final String CANCLE = "1";
    public static final String ABSENT = "2";
    public static final String PARAM_COURSE_NAME = "courseName";    // 课程名字
    public static final int CLASS_REQUEST = 1001;                   // 进入课堂request code
    /**
     * What-code of the delayed finish message; handleMsg finishes on it and ignores every other
     * code.
     */
    private static final int MSG_FINISH = 0x00000100;               // 超时finish

    // widget
    private ImageView mIvTeaAvatar;         // 老师头像
    private RippleView mRippleView;         // 呼叫老师动画
    private TextView mTextContentEg;        // 呼叫老师内容
    private TextView mTvTeaName;            // 老师姓名
    private TextView mBtnHangUp;            // 挂断电话
    private TextView mBtnIntoClass;         // 进入教室

    // data
    private String mTeaAvatar;  // 老师头像URL
    private String mTeaName;    // 老师姓名
    private String mTeaId;      // 老师ID
    private String topicId;
    private String mAcJson;     // AC对接需要
    private String mAppointId;  // 预约ID
    private String mCourseName; // 课程名字
    private String mDownUrl;    // 课程PDF下载地址
    private Drawable drawable, drawableHangupGray; // 挂断按钮状态
    private ImageLoader imageLoader = null;
    private int callACTeacher = 0; // 1：显示进入教室按钮，0：呼叫老师

    /**
     * Delivers its messages to handleMsg on this activity; here it only carries the delayed finish
     * after a timeout.
     */
    private final WeakHandler mUIHandler = new WeakHandler(this);
    /**
     * True from the classroom launch until it returns with RESULT_OK; while true, actType 1
     * notices do not open the classroom again.
     */
    private boolean isPdfActivityStarted = false;

    // AC event callback
    SocketEventAdapter callBackAC = new SocketEventAdapter() {

        @Override
        public void onDisconnected() {
            UiUtil.showToast2(getApplicationContext(), "网络已断开，请稍候重试");
        }

        @Override
        public void onNoticeStudent(NoticeStudentBean bean) {
            super.onNoticeStudent(bean);
            // Socket events can arrive while the screen is closing; they are ignored then.
            if (isFinishing()) {
                return;
            }
            // actType 1 enters the classroom and 3 handles a call timeout; 2 and any other value
            // do nothing.
            switch (bean.actType) {
                case 1:
                    // 进入教室
                    if (TextUtils.isEmpty(mDownUrl)) { // pdf下载地址为空
                        UiUtil.showToast2(getApplicationContext(), "暂未获取到教材请重新呼叫");
                    } else if (!isPdfActivityStarted) {
                        DownloadManager.getInstance().cancel(mDownUrl, CallTeacherActivity.this);
                        enterClassRoom();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // 呼叫超时
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Callsuc", "呼叫超时");
                    AppState.needReloadTeacherDetail = true;
                    showToast(bean.other, 1);
                    mBtnHangUp.setClickable(false); // 呼叫超时后不能点击挂断按钮
                    drawableHangupGray = getResources().getDrawable(R.drawable.icon_call_off_gray);
                    mBtnHangUp.setCompoundDrawablesWithIntrinsicBounds(null, drawableHangupGray, null, null);
                    // finish is deferred by MSG_DELAYED ms; handleMsg then calls it unless the
                    // activity is already finishing.
                    mUIHandler.sendEmptyMessageDelayed(MSG_FINISH, MSG_DELAYED);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCallTeacherResponse(CallTeacherResponseBean bean) {
            super.onCallTeacherResponse(bean);
            if (isFinishing()) {
                return;
            }
            if (null == bean) {
                return;
            }
            switch (bean.rspCode) {
                case 0:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHangupResponse(HangupResponseBean bean) {
            super.onHangupResponse(bean);
            if (isFinishing()) {
                return;
            }
            if (null == bean) {
                return;
            }
            switch (bean.rspCode) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set once the classroom returns with RESULT_OK; it decides which analytics event a later
     * hang-up logs.
     */
    private boolean isInClassReturn = false;    // 是否是从课堂返回

    @Override
    public void setLayout() {
        setTitleState(false);
        setContentView(R.layout.activity_call_teacher);
    }

    @Override
    public void init() {
        super.init();
        // showIntoClassBtn uses this white icon, so it must be loaded before that method can run.
        drawable = getResources().getDrawable(R.drawable.icon_call_off_white);
        mIvTeaAvatar = (ImageView) findViewById(R.id.iv_tea_avatar);
        mRippleView = (RippleView) findViewById(R.id.rippleView);
        mTvTeaName = (TextView) findViewById(R.id.tv_tea_name);
        mTextContentEg = (TextView) findViewById(R.id.text_content_eg);
        mBtnHangUp = (TextView) findViewById(R.id.btn_hang_up);
        mBtnHangUp.setOnClickListener(this);
        mBtnIntoClass = (TextView) findViewById(R.id.btn_into_class);
        mBtnIntoClass.setOnClickListener(this);
        mRippleView.setRippleColor(Color.parseColor("#fea657"));
        mRippleView.start();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without an intent nothing is read, no call is placed and no download starts.
        if (null == intent) {
            return;
        }
        // 获取数据
        mTeaId = intent.getStringExtra(PARAM_TEAID);
        mTeaName = intent.getStringExtra(PARAM_TEANAME);
        mTeaAvatar = intent.getStringExtra(PARAM_TEAAVATAR);
        topicId = intent.getStringExtra(PARAM_TEATOPICID);
        mAcJson = intent.getStringExtra(PARAM_ACJSON);
        mAppointId = intent.getStringExtra(PARAM_CLASS_ID);
        mCourseName = intent.getStringExtra(PARAM_COURSE_NAME);
        mDownUrl = intent.getStringExtra("course_pdf_url");
        callACTeacher = intent.getIntExtra(PARAM_CALL_TEACHER, 0);

        // 判断是去呼叫老师，还是显示进入教室按钮
        if (1 == callACTeacher) { // 1：显示进入教室按钮
            showIntoClassBtn();
        } else if (0 == callACTeacher) { // 0：呼叫老师
            SocketManager2.getInstance().addListener(callBackAC);
            callACTeacher();
        }

        downloadPDF(mDownUrl);  // 在拨打电话的同时开始下载PDF

        // load teacher avatar
        imageLoader = ImageLoader.getInstance();
        // The stub, empty-URI and failure images are all R.drawable.tea, so a missing avatar URL
        // still shows the default picture.
        imageLoader.displayImage(
                mTeaAvatar,
                mIvTeaAvatar,
                new DisplayImageOptions.Builder().showStubImage(R.drawable.tea)
                        .showImageForEmptyUri(R.drawable.tea).showImageOnFail(R.drawable.tea)
                        .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build());

        // 初始化名字和呼叫内容
        StringBuilder sb = new StringBuilder();
        // For a name such as "Tutor" the line reads "Hello Tutor! How are you doing today?";
        // without a name the label shows a placeholder and the greeting has no name.
        if (!TextUtils.isEmpty(mTeaName)) {
            mTvTeaName.setText(mTeaName);
            sb.append("Hello ");
            sb.append(mTeaName);
            sb.append("! How are you doing today?");
        } else {
            mTvTeaName.setText("暂无名字");
            sb.append("Hello! How are you doing today?");
        }
        mTextContentEg.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_class:   // 进入教室
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Undonelessonpage", "进入教室");
                // 检测网络
                if (!NetUtil.checkNet(this)) {
                    UiUtil.showToast2(this, "网络环境异常，请检查网络设置。");
                    break;
                }
                if (TextUtils.isEmpty(mDownUrl)) {
                    UiUtil.showToast2(this, "暂未获取到教材请重新呼叫");
                } else {
                    // Cancels the download, switches the button state, then opens the classroom;
                    // unlike the socket path, this path does not check isPdfActivityStarted.
                    DownloadManager.getInstance().cancel(mDownUrl, CallTeacherActivity.this);
                    showIntoClassBtn();
                    enterClassRoom();
                }
                break;
            case R.id.btn_hang_up:      // 挂断
                // Hang-up, call timeout and the back key all set AppState.needReloadTeacherDetail.
                AppState.needReloadTeacherDetail = true;
                // After a return from class, the hang-up is logged under Undonelessonpage;
                // otherwise it is logged under Callsuc.
                if (isInClassReturn) {
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Undonelessonpage", "挂断");
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Callsuc", "挂断");
                }
                // hangUp runs before finish, so the release task and the hang-up message are
                // issued while the activity is still alive.
                hangUp();
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 挂断
     */
    private void hangUp() {
        SocketManager2.getInstance().startHeartbeat();
        // The download is cancelled even without network; the release request and the AC hang-up
        // are sent only when the network check passes.
        DownloadManager.getInstance().cancel(mDownUrl, CallTeacherActivity.this);
        if (NetUtil.checkNet(this)) {
            // 发送释放移动资源接口
            if (!TextUtils.isEmpty(mAppointId)) {
                new FreeTailCancelTask(CallTeacherActivity.this, CallTeacherActivity.this, 1002, mAppointId, "")
                        .execute();
            }

            // 发送给AC挂断消息
            noticeACHangup();
        } else {
            UiUtil.showToast2(this, "网络环境异常，请检查网络设置。");
        }
    }

    /** 显示进入教室按钮 */
    private void showIntoClassBtn() {
        // Also replaces the grey hang-up icon that a timeout sets.
        mBtnIntoClass.setVisibility(View.VISIBLE);
        mBtnHangUp.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void handleMsg(Message msg) {
        // A delayed message can arrive after the activity has begun finishing; it is then ignored.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_FINISH:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // Any null result shows the network toast and closes the screen. For task 1002 this comes
        // after hangUp's caller has already called finish, so the isFinishing check avoids a
        // second call.
        if (null == result) {
            UiUtil.showToast2(getApplicationContext(), "网络环境异常，请检查网络设置。");
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        switch (taskId) {
            case 1002:  // 挂断后释放资源的结果
                FreeTailCancelBean freeTailCancelBean = (FreeTailCancelBean) result;
                String remindMsg = freeTailCancelBean.remindMsg;
                // The remind message is shown only when code is not "1" and the message is
                // non-empty; code "0" with a message shows it, while code "1" never does.
                if (!"1".equals(freeTailCancelBean.code) && !TextUtils.isEmpty(remindMsg)) {
                    UiUtil.showToast2(getApplicationContext(), remindMsg);
                }
                break;
            default:
                break;
        }
    }

    /** 向AC发送呼叫老师的消息 */
    private void callACTeacher() {
        CallTeacherBean bean = new CallTeacherBean();
        // Id strings go through DensityUtil.toLongOrDefault with 0L as the fallback; the
        // appointment id travels as cID.
        bean.stuId = DensityUtil.toLongOrDefault(AppState.userId, 0L);
        bean.stuName = AppState.userNickName;
        bean.cID = DensityUtil.toLongOrDefault(mAppointId, 0L);
        bean.teaID = DensityUtil.toLongOrDefault(mTeaId, 0L);
        bean.reserved = 0;
        // The courseName field carries the acJson extra, not mCourseName; null becomes an empty
        // string.
        bean.courseName = mAcJson == null ? "" : mAcJson; // AC对接需要
        bean.other = "保留字段";
        SocketManager2.getInstance().callTeacher(bean);
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Callsuc", "呼叫老师");
    }

    /** 向AC发送挂断老师的消息 */
    private void noticeACHangup() {
        HangupBean bean = new HangupBean();
        // Uses the same id conversion as callACTeacher, so the hang-up names the same appointment
        // and teacher as the call.
        bean.stuId = DensityUtil.toLongOrDefault(AppState.userId, 0L);
        bean.cID = DensityUtil.toLongOrDefault(mAppointId, 0L);
        bean.teaID = DensityUtil.toLongOrDefault(mTeaId, 0L);
        bean.reserved = 0;
        bean.other = "保留字段";
        SocketManager2.getInstance().hangup(bean);
    }

    /** 下载PDF */
    private void downloadPDF(String downUrl) {
        // This activity is the listener; of all the callbacks, only success does anything,
        // checking that the file exists.
        DownloadManager.getInstance().download(downUrl, this);
    }

    /** 进入课堂 */
    private void enterClassRoom() {
        // Classroom state is published in AppState before launch: scheduleStartTime is cleared and
        // classTypeId is set to 0.
        AppState.classEntered = true;
        AppState.scheduleStartTime = null;
        AppState.classAppointId = mAppointId;
        AppState.calledTeacherAvatar = mTeaAvatar;
        AppState.classCourseName = mCourseName;
        AppState.classTypeId = 0;
        Intent intent = new Intent(CallTeacherActivity.this, TalkClassActivity.class);
        intent.putExtra("key_is_atonce", true);
        intent.putExtra("course_pdf_url", mDownUrl);
        // the classroom sets itself up from a one-to-one lesson handed in as "data"
        ClassroomParams lesson = new ClassroomParams();
        // The appointment id serves as both the appointId and the courseId of the lesson.
        lesson.appointId = lesson.courseId = mAppointId;
        lesson.courseName = mCourseName;
        lesson.courseUrl = mDownUrl;
        lesson.teaPic = mTeaAvatar;
        intent.putExtra("key_lesson_type", LessonStatus.LESSON_ONE_ON_ONE);
        intent.putExtra("data", JsonHelper.toJsonString(lesson));
        // Started for result, so a RESULT_OK return allows entering the classroom again.
        startActivityForResult(intent, CLASS_REQUEST);
        isPdfActivityStarted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves isPdfActivityStarted true, so later actType 1 notices will
        // not reopen the classroom, though the button still can.
        if (requestCode == CLASS_REQUEST && resultCode == RESULT_OK) {
            isInClassReturn = true;
            isPdfActivityStarted = false; // 从课堂返回，可再次进入
            showIntoClassBtn();
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadUpdated(DownloadTask task,
            long byteDownloadSinceLastUpdate, long downloaded, long total) {
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // A success whose file is missing is reported as a damaged PDF; nothing else is done with
        // the file here.
        if (!task.file.exists()) {
            UiUtil.showToast2(this, "PDF文件损坏，请重新下载");
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
    }

    @Override
    public void refresh() {
        super.refresh();
        init();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed: it only sets needReloadTeacherDetail and the screen stays open.
            case KeyEvent.KEYCODE_BACK:
                AppState.needReloadTeacherDetail = true;
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters callBackAC before the base teardown, so no socket event reaches a destroyed
        // screen.
        SocketManager2.getInstance().removeListener(callBackAC);
        super.onDestroy();
    }

    /**
     * @Title CallTeacherActivity.java
     * @Package com.gardenor.dasheng.activity.course
     * @Description 释放移动资源
     */
    public static class FreeTailCancelTask extends BaseAsyncTask<Void, Void, Object> {

        /**
         * The appointment whose resources are released, and a remark passed through to the DAO.
         */
        private String appointId;
        private String remark;

        public FreeTailCancelTask(Activity context, TaskCallback callback, int taskId, String appointId, String remark) {
            super(context, callback, taskId);
            this.appointId = appointId;
            this.remark = remark;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return cancelFreeTail(params);
        }

        protected FreeTailCancelBean cancelFreeTail(Void... params) {
            // A JSONException is printed and null is returned, which onPostExecute treats as a
            // network failure that closes the screen.
            FreeTailCancelBean bean = null;
            try {
                bean = CallTeacherDao.cancelFreeTail(mAppContext, AppState.userId, appointId, remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    };

}
