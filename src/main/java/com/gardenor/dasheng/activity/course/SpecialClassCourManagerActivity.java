/*
 * Loads one booked special-class lesson in the background, lays out its detail page, and routes
 * taps on its rows to the exercise, classroom, chat history, make-up, evaluation and replay
 * screens. setLayout reads the appointment and room ids from the launching intent, and initData
 * hands them to ClassInfoTask. onPostExecute stores the returned ClassMgrBean in
 * mSpecialClassBean, then fillData decides which rows show and what they say. Most click handlers,
 * onResume, onConfirm and onActivityResult read or patch that shared bean. Replay uses a second
 * task, CcVideoFetchTask, whose result is checked against the service status strings in
 * gotoVideoPage before VideoActivity opens.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.bean.ClassMgrBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DensityUtil.ConfirmListener;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 特殊课程管理页面
 */
public class SpecialClassCourManagerActivity extends AbsBaseActivity implements ConfirmListener,
        TaskCallback {
    private View view;
    // 课程名称
    private TextView mLessonName1;
    private TextView mLessonName2;
    private TextView mLessonName3;
    // 练习
    private TextView mExercise;
    // 布局
    private View mRlDownPdf;
    private View mRlChatHistory;
    private View mRlInclass;
    private View mRlPlayBack;
    private View mRlPj;
    // 老师图像
    private TalkImageView mTeaPic;
    // 上课信息
    private TextView mTvTeaType;
    private TextView mTvTeaName;
    private TextView mTvClassTime;
    private TextView mTvQQGroupNum;
    // 评价
    private TextView mTvPj;
    private ImageView mIvPjArrow;
    // 课程回访
    private TextView mTvPlayBack;
    private ImageView mIvPlayBackArrow;

    /**
     * Read from the "key_appoint_id" extra. It is sent to ClassInfoTask and written back into the
     * loaded bean in onPostExecute, so later screens get the id this page was opened with.
     */
    private String mAppointId;
    /**
     * Null until the first info load succeeds, which is why onResume returns early. fillData and
     * setLayoutHide read it, and click handlers and result callbacks patch its isGrading and
     * status fields in place.
     */
    private ClassMgrBean mSpecialClassBean;

    /**
     * Read from the "roomId" extra and passed only to ClassInfoTask; onConfirm uses the bean's own
     * roomId instead.
     */
    String mRoomId;

    @Override
    public void setLayout() {
        super.setLayout();
        view = initLayout(R.layout.activity_speciaclass_course_manager);
        initTitle(R.string.course_detail);
        setContentView(view);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // A missing extra leaves the field null, and that null is passed on to the info task.
        mAppointId = intent.getStringExtra("key_appoint_id");
        mRoomId = intent.getStringExtra("roomId");
    }

    @Override
    public void init() {
        super.init();

        mLessonName1 = (TextView) findViewById(R.id.tv_specialclass_topname);
        mLessonName2 = (TextView) findViewById(R.id.tv_specialclass_secName);
        mLessonName3 = (TextView) findViewById(R.id.tv_specialclass_thirName);
        mExercise = (TextView) findViewById(R.id.tv_specialclass_pdftitle);
        // 上课信息
        mTeaPic = (TalkImageView) findViewById(R.id.iv_specialclass_teapic);
        mTeaPic.setOnClickListener(this);
        mTvTeaType = (TextView) findViewById(R.id.tv_specialclass_teaType);
        mTvTeaName = (TextView) findViewById(R.id.tv_specialclass_teaName);
        mTvClassTime = (TextView) findViewById(R.id.tv_specialclass_lesson_date);
        mTvQQGroupNum = (TextView) findViewById(R.id.tv_specialclass_QQ_groupnum);
        mTvPj = (TextView) findViewById(R.id.tv_specialclass_pj);
        mIvPjArrow = (ImageView) findViewById(R.id.iv_pj_arrow);

        // 布局
        mRlDownPdf = findViewById(R.id.rl_specialclass_pdf);
        mRlChatHistory = findViewById(R.id.rl_chat_history);
        mRlInclass = findViewById(R.id.rl_specialclass_inclass);
        mRlPlayBack = findViewById(R.id.rl_specialclass_video_playback);
        mTvPlayBack = (TextView) findViewById(R.id.tv_video_playback);
        mIvPlayBackArrow = (ImageView) findViewById(R.id.iv_video_playback_arrow);
        mRlPj = findViewById(R.id.rl_specialclass_pj);

        mRlDownPdf.setOnClickListener(this);
        mRlChatHistory.setOnClickListener(this);
        mRlInclass.setOnClickListener(this);
        mRlPlayBack.setOnClickListener(this);
        mRlPj.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The animation started here is stopped in onPostExecute under code 1001, whether or not
        // data arrived.
        startLoadingAnim();
        // 获取数据
        ClassInfoTask classInfoTask = new ClassInfoTask(this, this, 1001);
        classInfoTask.appointId = mAppointId;
        classInfoTask.roomId = mRoomId;
        // doInBackground casts its argument to Void[], so passing an empty Void array here keeps
        // that cast valid.
        classInfoTask.execute(new Void[0]);
    }

    /**
     * 获取视频地址
     */
    private void getVideoUrlTask(String videoId, String hash, String uid) {
        // Code 1003 sends the fetched address to the second branch of onPostExecute, which also
        // hides the loading dialog shown in onClick.
        CcVideoFetchTask vUrlTask = new CcVideoFetchTask(this, this, 1003);
        vUrlTask.videoId = videoId;
        vUrlTask.hash = hash;
        vUrlTask.uid = uid;
        vUrlTask.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object taskResult, int taskCode) {
        // Results that arrive after the page has started finishing are dropped, so no views or
        // toasts are touched for a closing activity.
        if (isFinishing()) {
            return;
        }

        switch (taskCode) {
            case 1001:
                stopLoadingAnim();
                // ClassInfoTask returns null on a JSONException. In that case the error hint shows
                // and the bean stays as it was, so onResume does nothing if no earlier load
                // succeeded.
                if (taskResult == null) {
                    showDefaultErrorHint();
                    return;
                }
                mSpecialClassBean = (ClassMgrBean) taskResult;
                // 手动填充appointId
                mSpecialClassBean.appointId = mAppointId;

                // fillData runs only after the field is assigned, because setLayoutHide reads
                // mSpecialClassBean rather than its argument.
                fillData(mSpecialClassBean);
                break;
            case 1003:
                UiUtil.hideLoading();
                // CcVideoFetchTask returns "" on parser or IO errors, and a null result is mapped
                // to "" here too, so both reach the same failure toast.
                String url = taskResult == null ? "" : taskResult.toString();
                if (TextUtils.isEmpty(url)) {
                    UiUtil.showToast2(getApplicationContext(), "视频获取失败,请稍后再试");
                } else {
                    // A non-empty result may still be one of the status words rather than an
                    // address; gotoVideoPage sorts that out.
                    gotoVideoPage(url, this);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Treats url either as a playable address or as one of four status words returned in its
     * place. Each exact match shows its own toast, and any other string opens VideoActivity with
     * the value as the "url" extra. The title extra is added only when non-empty, so a null or ""
     * title leaves it out.
     */
    public static void gotoVideoPage(String url, Context context, String title) {
        if (TextUtils.equals(url, INVALID_REQUEST)) {
            UiUtil.showToast2(context.getApplicationContext(), "用户参数输入错误");

        } else if (TextUtils.equals(url, SERVICE_EXPIRED)) {
            UiUtil.showToast2(context.getApplicationContext(), "用户服务已经过期");
        } else if (TextUtils.equals(url, PROCESS_FAIL)) {
            UiUtil.showToast2(context.getApplicationContext(), "服务器处理失败");
        } else if (TextUtils.equals(url, PERMISSION_DENIED)) {
            UiUtil.showToast2(context.getApplicationContext(), "用户服务无权限");
        } else {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("url", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Form without a title, so VideoActivity receives only the "url" extra.
     */
    public static void gotoVideoPage(String url, Context context) {
        gotoVideoPage(url, context, null);
    }

    /** 填充数据 */
    private void fillData(ClassMgrBean entity) {
        // 课程名称
        mLessonName1.setText(entity.courseNameTop);
        mLessonName2.setText(entity.courseNameLesson);
        // The third name line is cleared on every fill, so a refresh leaves no text from an
        // earlier load.
        mLessonName3.setText("");

        // 老师头像
        mTeaPic.setImageUri(entity.teaPic, R.drawable.nologin_person_bg);

        // 填充上课方式
        String comsumSep = TextUtils.isEmpty(entity.consumeText) ? "" : "   .   " + entity.consumeText;
        String temp = entity.teacherType + comsumSep;
        // The startsWith test stops the label being doubled when the server already sends the
        // prefix.
        if (!TextUtils.isEmpty(temp) && !temp.startsWith("上课方式")) {
            temp = "上课方式：" + temp;
        }
        mTvTeaType.setText(temp);

        // 填充上课时间
        String ct = DateUtil2.formatTimeRange(entity.courseTimeStart, entity.courseTimeEnd);
        mTvClassTime.setText("上课时间：" + ct);

        // 填充老师姓名
        mTvTeaName.setText(entity.teaName);

        // 填充QQ号码
        mTvQQGroupNum.setText("助教QQ学习群:" + entity.qq);

        // 是否已约，未约的时候没有上课按钮
        if (entity.tag.equals("已约")) {
            // Only "1" in canUseAppInClass shows the in-class row; any other value hides it.
            if (entity.canUseAppInClass.equals("1")) {
                mRlInclass.setVisibility(View.VISIBLE);
            } else {
                mRlInclass.setVisibility(View.GONE);
            }
            // 课程回访
            setLayoutHide(View.GONE);
            // For a booked lesson the evaluation row is also hidden by setLayoutHide and nothing
            // below shows it again, even though its label is still set.
            mRlPlayBack.setVisibility(View.GONE);
        } else {
            mRlInclass.setVisibility(View.GONE);
            setLayoutHide(View.VISIBLE);

            // Without a video, the label depends on whether DensityUtil.isExpired reports
            // courseTimeEnd as past. The arrow appears only when a video exists, and onClick
            // returns early without one.
            boolean hasVideo = entity.hasVideo;
            if (hasVideo) {
                mTvPlayBack.setText("课程回放");
            } else {
                if (DensityUtil.isExpired(entity.courseTimeEnd)) {
                    mTvPlayBack.setText("课程回放（已失效）");
                } else {
                    mTvPlayBack.setText("课程回放（待上传）");
                }
            }
            mIvPlayBackArrow.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }

        // Reset to visible on each fill and then narrowed by the make-up branch; in the evaluation
        // branch it stays visible.
        mIvPjArrow.setVisibility(View.VISIBLE);
        // A booked lesson or a non-empty absent field puts the row into make-up mode. With isApply
        // "y", status "0" gives "缺席申请补课", "1" gives "已申请补课", and anything else gives "缺席课程".
        // Without isApply "y", only status "1" differs from the absent label.
        if (entity.tag.equals("已约") || !TextUtils.isEmpty(entity.absent)) {
            if (entity.isApply.equals("y")) {
                if (entity.status.equals("0")) {
                    mTvPj.setText("缺席申请补课");
                } else if (entity.status.equals("1")) {
                    mTvPj.setText("已申请补课");
                } else {
                    mTvPj.setText("缺席课程");
                }
            } else {
                // 缺席申请补课已提交的显示
                if (entity.status.equals("1")) {
                    mTvPj.setText("已申请补课");
                } else {
                    mTvPj.setText("缺席课程");
                }
            }
            // The arrow marks the one case in which onClick's isApply and status check opens
            // BankeBukeActivity.
            mIvPjArrow.setVisibility(entity.isApply.equals("y") && entity.status.equals("0") ? View.VISIBLE : View.GONE);
        } else {
            // Only commentEntry "y" shows the row. isGrading "y", which onResume and
            // onActivityResult also set after an evaluation, picks the label that leads to the
            // result screen in onClick.
            if (entity.commentEntry.equals("y")) {
                mRlPj.setVisibility(View.VISIBLE);
                if (entity.isGrading.equals("y")) {
                    mTvPj.setText("课程评价");
                } else {
                    mTvPj.setText("对老师的课程进行评价");
                }
            } else {
                mRlPj.setVisibility(View.GONE);
            }
        }
    }

    /** 设置消息回访和评价布局是否显示 */
    private void setLayoutHide(int visibility) {
        // The exercise row is shown first and hidden again only when exerciseUrl is empty. Its
        // label reflects whether DownloadManager already has the file.
        mRlDownPdf.setVisibility(View.VISIBLE);
        mRlChatHistory.setVisibility(visibility);
        mRlPlayBack.setVisibility(visibility);
        mRlPj.setVisibility(visibility);

        if (TextUtils.isEmpty(mSpecialClassBean.exerciseUrl)) {
            mRlDownPdf.setVisibility(View.GONE);
        } else {
            boolean isDownLoadual = DownloadManager.getInstance().isDownloaded(
                    mSpecialClassBean.exerciseUrl, DownloadTask.TYPE_FILE);
            mExercise.setText(isDownLoadual ? "查看练习" : "下载练习");
        }
        // Whatever visibility was passed, the chat-history row ends hidden, overriding the earlier
        // setVisibility(visibility).
        mRlChatHistory.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first successful load there is nothing to update.
        if (mSpecialClassBean == null) {
            return;
        }

        // specialClassEvaluated is cleared in onCreate, so this override fires only if the flag is
        // set while this page stays open.
        if (!mSpecialClassBean.isGrading.equals("y") && AppState.specialClassEvaluated) {
            mSpecialClassBean.isGrading = "y";
            mTvPj.setText("课程评价");
        }

        // Rechecked on every resume, so a download finished in another screen flips the label from
        // "下载练习" to "查看练习".
        if (TextUtils.isEmpty(mSpecialClassBean.exerciseUrl)) {
            mRlDownPdf.setVisibility(View.GONE);
        } else {
            boolean isDownLoadual = DownloadManager.getInstance().isDownloaded(
                    mSpecialClassBean.exerciseUrl, DownloadTask.TYPE_FILE);
            mExercise.setText(isDownLoadual ? "查看练习" : "下载练习");
        }
    }

    @Override
    protected void refresh() {
        // Re-runs the full load, which replaces mSpecialClassBean and refills every view on
        // success.
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_specialclass_teapic:

                break;
            case R.id.rl_specialclass_pdf:
                // The analytics label is chosen from the row's current text, so it follows
                // whatever fillData or onResume last set.
                if (mExercise.getText().equals("下载练习")) {
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classlessonmanage", "下载练习");
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classlessonmanage", "查看练习");
                }

                // 打开pdf
                if (mSpecialClassBean == null || TextUtils.isEmpty(mSpecialClassBean.exerciseUrl)) {
                    UiUtil.showToast2(getApplicationContext(), "获取练习失败，请稍后再试");
                    return;
                }
                // Passes the remote exercise url; choosing between download and viewing is left to
                // DensityUtil.openExercise.
                DensityUtil.openExercise(SpecialClassCourManagerActivity.this,
                        mSpecialClassBean.exerciseUrl, "查看练习");
                break;

            case R.id.rl_specialclass_inclass: // 上课
                // Entering the classroom goes through DensityUtil.startInClass with this activity
                // as ConfirmListener; the launch itself happens in onConfirm.
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classlessonmanage", "上课");
                // 是否进入教室
                DensityUtil.startInClass(new WeakReference<Activity>(this),
                        new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
                break;

            case R.id.rl_chat_history:
                // 课程录音和聊天记录
                com.umeng.analytics.MobclickAgent
                        .onEvent(getApplicationContext(), "Classlessonmanage", "上课录音和聊天记录");
                Intent i = new Intent(SpecialClassCourManagerActivity.this,
                        ChatHistoryRecordActvity.class);
                // The chat url and voice url list both come from the loaded bean.
                i.putExtra("key_content_url", mSpecialClassBean.chatUrl);
                i.putExtra("key_title", "上课录音和聊天记录");
                i.putStringArrayListExtra("radio_list",
                        mSpecialClassBean.voiceUrl);
                startActivity(i);
                break;
            case R.id.rl_specialclass_pj:

                // A non-empty absent field turns this row into the make-up entry. Taps that fail
                // the isApply "y" with status "0" test do nothing, which matches the hidden arrow.
                if (!TextUtils.isEmpty(mSpecialClassBean.absent)) {
                    if (mSpecialClassBean.isApply.equals("y") && mSpecialClassBean.status.equals("0")) {
                        Intent intent = new Intent(this, BankeBukeActivity.class);
                        com.umeng.analytics.MobclickAgent
                                .onEvent(getApplicationContext(), "Classlessonmanage", "申请补课");
                        intent.putExtra("courseID", mSpecialClassBean.courseID);
                        intent.putExtra("lessonId", mSpecialClassBean.lessonId);
                        intent.putExtra("appointId", mSpecialClassBean.appointId);
                        // onActivityResult answers request 101 by setting status to "1" and the
                        // applied label, without reloading.
                        startActivityForResult(intent, 101);
                    }
                    return;
                }
                // 课程评价
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classlessonmanage", "评价老师");
                // Both evaluation screens are opened with request code 100, whose OK result marks
                // the bean as graded in onActivityResult.
                if (mSpecialClassBean.isGrading.equals("y")) {
                    EvaluateTeacherResultActivity.startActivity(this, 1, mSpecialClassBean.lessonId,
                            mSpecialClassBean.appointId, mSpecialClassBean.courseID,
                            mSpecialClassBean.teaID, mSpecialClassBean.teaName,
                            mSpecialClassBean.teaPic, 100);
                } else {
                    EvaluateTeacherActivity.startActivity(this, 1, mSpecialClassBean.lessonId,
                            mSpecialClassBean.appointId, mSpecialClassBean.courseID,
                            mSpecialClassBean.teaID, mSpecialClassBean.teaName,
                            mSpecialClassBean.teaPic, 100, false);
                }
                break;
            case R.id.rl_specialclass_video_playback:
                // 课程回放
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classlessonmanage", "课程回访");

                // Without a video the tap only records the analytics event, matching the hidden
                // arrow and the expired or pending label.
                if (!mSpecialClassBean.hasVideo) {
                    return;
                }

                // The dialog opened here is closed either in the empty-id branch below or when
                // onPostExecute receives code 1003.
                UiUtil.showLoading(this);
                String videoId = mSpecialClassBean.videoId;
                String hash = mSpecialClassBean.plvideohash;
                String uid = mSpecialClassBean.plvideouid;

                if (TextUtils.isEmpty(videoId)) {
                    UiUtil.hideLoading();
                    UiUtil.showToast2(getApplicationContext(), "视频获取失败，请稍后再试");
                    return;
                }
                // A missing hash or uid falls back to the class defaults; a missing videoId has no
                // fallback and stops above.
                hash = TextUtils.isEmpty(hash) ? DEFAULT_KEY : hash;
                uid = TextUtils.isEmpty(uid) ? DEFAULT_USERID : uid;
                getVideoUrlTask(videoId, hash, uid);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset ahead of super.onCreate so a value set before this page opened does not change its
        // evaluation label.
        AppState.specialClassEvaluated = false;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 100 comes from the evaluation screens. Only RESULT_OK updates anything; any
            // other result leaves the bean and label unchanged.
            case 100:
                if (resultCode == RESULT_OK) {
                    mSpecialClassBean.isGrading = "y";
                    mTvPj.setText("课程评价");
                }
                break;
            // Code 101 comes from BankeBukeActivity. Success sets status "1", which fillData would
            // also render as "已申请补课".
            case 101:
                if (resultCode == RESULT_OK) {
                    mSpecialClassBean.status = "1";
                    mTvPj.setText("已申请补课");
                }
                break;
            default:
                break;
        }

    }

    /** 获取课程信息线程 */
    private static class ClassInfoTask extends BaseAsyncTask {
        /**
         * Set by initData before execute and read on the background thread in fetchClassInfo.
         */
        public String appointId, roomId;

        public ClassInfoTask(Activity ac, TaskCallback callback, int taskCode) {
            super(ac, callback, taskCode);
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            // The cast needs execute to be given a Void array, as initData does.
            return fetchClassInfo((Void[]) arg0);
        }

        protected ClassMgrBean fetchClassInfo(Void... voids) {
            try {
                // Combines the global AppState.userId with the ids from the intent. Only a
                // JSONException is caught, and it becomes the null that onPostExecute reports as
                // an error.
                return MyCourDao.getClassInfo(mAppContext, AppState.userId, appointId, roomId);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    @Override
    public void onConfirm(int requestCode) {
        // 进入教室
        ClassroomParams t = new ClassroomParams();
        // The bean is given the same classTypeId as the params, so later reads of the bean see
        // that value.
        mSpecialClassBean.classTypeId = 13;
        t.classTypeId = 13;
        t.teaPic = mSpecialClassBean.teaPic;
        t.appointId = mSpecialClassBean.appointId;
        t.courseId = mSpecialClassBean.courseID;
        t.roomId = mSpecialClassBean.roomId;
        t.teacherName = mSpecialClassBean.teaName;
        t.courseName = mSpecialClassBean.courseNameTop;
        // True only when bbsIsVideo equals 1; any other value gives false.
        t.isVideo = mSpecialClassBean.bbsIsVideo == 1;
        t.startTime = mSpecialClassBean.courseTimeStart;
        t.courseUrl = mSpecialClassBean.courseUrl;
        t.lessonType = mSpecialClassBean.lessonType;
        ClassLauncher.launch(t, this);
    }

    /**
     * Compared with the fetched url in gotoVideoPage using TextUtils.equals, so matching is exact
     * and case-sensitive.
     */
    private static final String PROCESS_FAIL = "PROCESS_FAIL";
    private static final String INVALID_REQUEST = "INVALID_REQUEST";
    private static final String SERVICE_EXPIRED = "SERVICE_EXPIRED";
    private static final String PERMISSION_DENIED = "PERMISSION_DENIED";

    private static final String DEFAULT_VIDEOID = "E4EE00669D4EB2D19C33DC5901307461";
    /**
     * Fallback user id used in onClick when the bean has no plvideouid; DEFAULT_KEY below does the
     * same for a missing plvideohash.
     */
    public static final String DEFAULT_USERID = "YOUR_VIDEO_SERVICE_USER_ID";
    public static final String DEFAULT_KEY = "YOUR_VIDEO_SERVICE_KEY";

    public static class CcVideoFetchTask extends BaseAsyncTask {
        /**
         * Set by getVideoUrlTask before execute and read in fetchVideoUrl on the background
         * thread.
         */
        public String videoId, hash, uid;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchVideoUrl((Void[]) params);
        }

        public CcVideoFetchTask(Activity ac, TaskCallback callback, int taskCode) {
            super(ac, callback, taskCode);
        }

        protected String fetchVideoUrl(Void... params) {
            try {
                // Parser and IO failures are printed and become "", which onPostExecute treats as
                // a failed fetch.
                return UserDao.getVideoUrl(videoId, hash, uid);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
