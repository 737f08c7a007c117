/*
 * Shows one teacher's profile for an immediate lesson. initData reads the teacher id from the
 * intent and starts TeacherDetailTask, and onPostExecute, for request 1001, stores the result,
 * picks a footer and fills the views. The footer is one of two ViewStubs, each inflated at most
 * once. One is an unfinished-class bar that reenters the classroom through callTeacher. The other
 * is a topic-and-call bar whose buttons run CallTeacherTask; that result, request 1002, copies
 * class details into AppState and opens CallTeacherActivity. A short intro recording plays from a
 * cached .aac file when one is found, or is first downloaded through AudioDownloader, with
 * isDowning, mIsPause and mMp3FileIsExistStr tracking the download and the cache.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.course.CallTeacherActivity;
import com.gardenor.dasheng.activity.course.TeacherGradeActivity;
import com.gardenor.dasheng.adapter.TopicAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.dao.CallTeacherDao;
import com.gardenor.dasheng.bean.FreeTailCallBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean.AppointInfoBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean.CommentTagBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean.TeaInfoBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean.TopicBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.FileUtil2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.MyMaxHeightListView;
import com.gardenor.dasheng.view.SequentialLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Registered as click, list-item, download and task callback everywhere in this class, so every
 * button, download event and async result returns to this one instance and reads or updates the
 * shared fields below.
 */
public class AtOnceTeacherDetailActivity extends AbsBaseActivity implements
        OnCompletionListener, OnItemClickListener, DownloadListener, TaskCallback {

    /**
     * Intent extra with the teacher id sent to the detail request; if it is missing, mTeaId stays
     * null and the request is still sent.
     */
    public static final String KEY_TEA_ID = "teaId";

    /**
     * Intent extra naming the screen that opened this one; when it equals ORIGIN_SC, no footer is
     * inflated and the detail area is stretched to fill its parent with zero margins.
     */
    public static final String KEY_ORIGIN = "origin";
    public static final String ORIGIN_SC = "origin_sc";
    /**
     * getStringExtra gives null when the extra is absent, and TextUtils.equals treats null as not
     * matching ORIGIN_SC, so the normal footer logic then applies.
     */
    private String origin = "";

    /**
     * Latest detail result; null until the first request returns and again after a failed one,
     * which is why the click handlers check it before use.
     */
    private FreeTailTeacherDetailsBean freeTailTeacherDetailsBean = null;

    private ImageLoader mImageLoader;
    private ImageView mIvBack;

    private TextView mTvTeaName, mTvTeachTime, mTvTeaScore, mTvTeaHeat, mTvMp3Length;

    private TextView mTvTeaDesCn1, mTvTeaDesCn2;

    private ImageView mIvOpenTeaDes;
    private ImageView mIvTeaPhoto, mIvMp3Bg;

    private SequentialLayout mTeaSpecialLayout, mTeaTagLayout;

    private String mTeaId;

    /**
     * Topic sent with each call request; set from the result's defaultTopicId on every load and
     * replaced when a row is picked in the topic popup.
     */
    private String mSelectedTopicId;

    private TopicAdapter mTopicAdapter;

    /**
     * Topic popup; cleared before each open so showSelectMenu builds a fresh window and adapter,
     * and cleared again when the close button is clicked.
     */
    private PopupWindow mpopupWindow;

    /** 老师年级中教材名 */
    private TextView mTvTopicName;
    /** 呼叫老师文字 */
    private TextView mTvCall;

    /**
     * Teacher status from teaInfoTeaStatus: 1 allows calling, while 0 (offline) and 2 (in a call)
     * grey both call buttons and make clicks return early; a result without teacher info counts as
     * 0.
     */
    private int mTeaStates = 0;

    private DisplayImageOptions mOptions;

    /**
     * Width bounds in dp for the recording bar, converted to pixels in initData and interpolated
     * by setMp3BgWidth.
     */
    public static final int MAX_WIDTH = 250;
    public static final int MIN_WIDTH = 140;

    private int mMaxViewWidth;
    private int mMinViewWidth;

    /** footer */
    private View mViewTopicCall, mViewDetail, mRlInClass;
    private ViewStub mLTopicCallStub, mLlInContinueClassStub;
    /** 评价标签Layout */
    private View mLayoutPj;
    /** 不喜欢Tv、喜欢Tv */
    private TextView mTvBadNum, mTvGoodNum;

    /**
     * Absolute path of the cached recording, or empty when none was found; a non-empty value lets
     * the play button skip the download.
     */
    private String mMp3FileIsExistStr = "";

    /**
     * Teacher info from the latest result, kept so onResume can look the cached recording up
     * again.
     */
    private TeaInfoBean mTeaInfoBean = null;

    /**
     * Request code of the detail task, 1001 in decimal; call requests use 1002, and onPostExecute
     * branches on these two values.
     */
    public static final int REQUEST_CODE = 0x03E9;

    public static final String TEA_DETAIL_DIR_NAME = "teaMp3";
    /**
     * Folder searched for cached recordings, built under external storage and ending in
     * TEA_DETAIL_DIR_NAME; downloads get their target from AudioDownloader.getGroupChatFile with
     * the same directory name.
     */
    public static final String FLODER_NAME_STR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "51talk" + File.separator
            + "GroupChat" + File.separator + "audio" + File.separator
            + TEA_DETAIL_DIR_NAME;

    private View mRlPlay, mLlSelTopic, mLlCallTea;

    private boolean mAnimationPlayed = false;// 正在上课动画只播放一次

    private List<TopicBean> mListTopic = null;
    /** 教师简介展开箭头的旋转方向 */
    public static final int OPEN2CLOSE = 1;
    /**
     * With rotateAnimation, CLOSE2OPEN turns the arrow from 0 to 180 degrees and OPEN2CLOSE from
     * 180 to 360, so two toggles bring it back to its starting angle.
     */
    public static final int CLOSE2OPEN = 0;

    public static final int CALL_TEA_TYPE_CONTINUE = 0;
    public static final int CALL_TEA_TYPE_NEW = 1;

    /**
     * True between onPause and onResume; a download that finishes in that window is cached but not
     * played.
     */
    private boolean mIsPause = false;
    /**
     * True from onDownloadStart until success, failure or cancel; while it is set, the play button
     * only shows a toast.
     */
    private boolean isDowning = false;

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_atonce_teacher_detail));
    }

    @Override
    public void init() {
        super.init();
        mImageLoader = ImageLoader.getInstance();
        mOptions = UiUtil.createEmptyPhotoOptions(this);

        mViewDetail = findViewById(R.id.sc_main_bg);
        mRlPlay = findViewById(R.id.rl_paly_mp3);
        mTvTeaName = (TextView)findViewById(R.id.tv_free_tea_name);
        mTvTeachTime = (TextView)findViewById(R.id.tv_free_teachTime);
        mTvTeaScore = (TextView)findViewById(R.id.tv_free_score_evaluate_num);
        mTvTeaHeat = (TextView)findViewById(R.id.tv_free_heat);
        mTeaSpecialLayout = (SequentialLayout)findViewById(R.id.free_teacher_special);
        mTeaTagLayout = (SequentialLayout)findViewById(R.id.free_teadetail_tag);
        mTvTeaDesCn1 = (TextView)findViewById(R.id.tv_free_detail_teadesc1);
        mTvTeaDesCn2 = (TextView)findViewById(R.id.tv_free_detail_teadesc2);
        mLayoutPj = findViewById(R.id.rl_pj);
        mTvGoodNum = (TextView)findViewById(R.id.tv_freetea_goodnum);
        mTvBadNum = (TextView)findViewById(R.id.tv_freetea_badnum);
        mTvMp3Length = (TextView)findViewById(R.id.tv_mp3_length);
        mIvOpenTeaDes = (ImageView)findViewById(R.id.iv_free_teadetail_open);
        mIvTeaPhoto = (ImageView)findViewById(R.id.iv_free_teacher_photo);
        mIvMp3Bg = (ImageView)findViewById(R.id.iv_right_audio);
        mIvBack = (ImageView)findViewById(R.id.iv_back);

        // Both footers stay as stubs until onPostExecute knows which one the result calls for.
        mLTopicCallStub = (ViewStub)findViewById(R.id.view_topic_call_stub);
        mLlInContinueClassStub = (ViewStub)findViewById(R.id.tea_detail_in_class_stub);

        // 初始化mediaplayer
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();

        if (intent != null) {
            origin = intent.getStringExtra(KEY_ORIGIN);
            mTeaId = intent.getStringExtra(KEY_TEA_ID);
        }

        // The pixel bounds must be ready before the first result reaches setMp3BgWidth, so they
        // are computed before the request starts.
        mMaxViewWidth = DensityUtil.dpToPx(AtOnceTeacherDetailActivity.MAX_WIDTH);
        mMinViewWidth = DensityUtil.dpToPx(AtOnceTeacherDetailActivity.MIN_WIDTH);

        // The loading animation is stopped in onPostExecute whatever the result, including a null
        // one.
        startLoadingAnim();
        // The activity is both the task's owner and its callback; the result comes back through
        // onPostExecute with REQUEST_CODE.
        new TeacherDetailTask(this, mTeaId, this, REQUEST_CODE).execute();
    }

    @Override
    public void setEventListener() {
        super.setEventListener();

        // Only views in the main layout are wired here; footer and popup buttons get this listener
        // when they are inflated.
        mLayoutPj.setOnClickListener(this);
        mRlPlay.setOnClickListener(this);
        mIvOpenTeaDes.setOnClickListener(this);
        mTvBadNum.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvTeaDesCn1.setOnClickListener(this);
        mTvTeaDesCn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_back: {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "返回");
            finish();
            break;
        }
        case R.id.ll_call_tea: {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessoncalltea");
            com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "呼叫老师");
            // Checks run in this order: network, teacher status, loaded data. Any failing check
            // ends the click without sending a request.
            if (!NetUtil.checkNet(getApplicationContext())) {
                // 网络错误
                UiUtil.showToast2(getApplicationContext(), "网络错误，请检查网络连接");
                return;
            }

            // 老师不在线或者老师通话中时禁止点击
            if (mTeaStates == 0 || mTeaStates == 2) {
                return;
            }

            if (freeTailTeacherDetailsBean == null) {
                return;
            }

            if (freeTailTeacherDetailsBean.teaInfoBean == null) {
                return;
            }

            final TeaInfoBean mTeaInfoBean = freeTailTeacherDetailsBean.teaInfoBean;
            // 呼叫老师

            UiUtil.showLoading(this);
            // Loading is shown here and hidden in onPostExecute for request 1002, which also
            // dismisses the topic popup if it is open.
            new CallTeacherTask(this, this, 1002, mTeaInfoBean.teaInfoTeaId,
                    mSelectedTopicId).execute();

            break;
        }
        case R.id.ll_topic_name: {
            // Dropping the old window makes showSelectMenu rebuild it, so the popup reflects the
            // current mTeaStates and topic list.
            if (mpopupWindow != null) {
                mpopupWindow = null;
            }

            showSelectMenu(mTvTopicName, mListTopic, mSelectedTopicId);
            break;
        }
        case R.id.iv_close_topic: {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Selectbooks", "关闭");
            // This id only exists inside the popup, and mpopupWindow is set while the popup is
            // shown, so the window is present whenever this button can be clicked.
            mpopupWindow.dismiss();
            mpopupWindow = null;
            break;
        }
        case R.id.rl_call_tea: {
            // 选教材弹框中的呼叫老师
            com.umeng.analytics.MobclickAgent.onEvent(this, "Selectbooks", "呼叫老师");
            // Same guards and request as the footer call button, sending the topic picked in the
            // popup list.
            if (!NetUtil.checkNet(getApplicationContext())) {
                // 网络错误
                UiUtil.showToast2(getApplicationContext(), "网络错误，请检查网络连接");
                return;
            }

            // 老师不在线或者老师通话中时禁止点击
            if (mTeaStates == 0 || mTeaStates == 2) {
                return;
            }

            if (freeTailTeacherDetailsBean == null) {
                return;
            }

            if (freeTailTeacherDetailsBean.teaInfoBean == null) {
                return;
            }

            final TeaInfoBean mTeaInfoBean = freeTailTeacherDetailsBean.teaInfoBean;
            // 呼叫老师
            UiUtil.showLoading(this);
            new CallTeacherTask(this, this, 1002, mTeaInfoBean.teaInfoTeaId,
                    mSelectedTopicId).execute();

            break;
        }
        // Unlike the call buttons, this does not check teacher status; callTeacher itself does
        // nothing when the result has no appointInfoBean.
        case R.id.rl_in_class: {
            // 继续上课
            com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "进入未完成课教室");
            if (!NetUtil.checkNet(getApplicationContext())) {
                UiUtil.showToast2(getApplicationContext(), "网络错误，请检查网络连接");
                return;
            }
            callTeacher();
            break;
        }
        // Both the rating layout and the bad-review count open the grade screen for this teacher.
        case R.id.tv_freetea_badnum:
        case R.id.rl_pj: {
            if ((freeTailTeacherDetailsBean == null)
                    || (freeTailTeacherDetailsBean.teaInfoBean == null)) {
                break;
            }

            Intent intent = new Intent(this, TeacherGradeActivity.class);
            intent.putExtra("teacherId", freeTailTeacherDetailsBean.teaInfoBean.teaInfoTeaId);
            startActivity(intent);
            break;
        }
        case R.id.iv_free_teadetail_open:
        case R.id.tv_free_detail_teadesc1:
        case R.id.tv_free_detail_teadesc2: {
            // The toggle needs the loaded description, so clicks before the first result are
            // ignored.
            if (freeTailTeacherDetailsBean != null) {
                changeTeaDesState(freeTailTeacherDetailsBean.teaInfoBean.teaInfoTeaDescCn);
            }

            break;
        }
        // Works as a play/stop toggle: a playing player is released and nulled, so the next play
        // builds a new one in playMp3.
        case R.id.rl_paly_mp3: {
            if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
                startAnimation(false);
                mMediaPlayer.release();
                mMediaPlayer = null;
            } else {
                // Keeps a second download from starting while one is still running.
                if (isDowning) {
                    UiUtil.showToast2(getApplicationContext(), "音频下载中...");
                    return;
                }

                if ((freeTailTeacherDetailsBean == null)
                        || (freeTailTeacherDetailsBean.teaInfoBean == null)) {
                    break;
                }

                String url = freeTailTeacherDetailsBean.teaInfoBean.teaInfoTeaDescMp3;
                // A path found by fillTeaInfoView, onResume or a finished download plays at once;
                // otherwise the file is fetched first and played from onDownloadSuccessed.
                if (StringUtil.isNotEmpty(mMp3FileIsExistStr)) {
                    playMp3(mMp3FileIsExistStr);
                } else {
                    downLoadSound(url);
                }
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * 呼叫老师
     */
    private void callTeacher() {
        // Copies the unfinished appointment into AppState and into the intent extras
        // CallTeacherActivity reads, then opens it; without appointInfoBean nothing happens. The
        // extras match those sent after a successful call request, and topicId again comes from
        // mSelectedTopicId.
        AppointInfoBean mAppointInfoBean = null;
        if (freeTailTeacherDetailsBean == null) {
            return;
        }
        if (freeTailTeacherDetailsBean.appointInfoBean != null) {
            mAppointInfoBean = freeTailTeacherDetailsBean.appointInfoBean;
            AppState.classTeacherPic = mAppointInfoBean.appointInfoTeaPic;
            AppState.classAppointId = mAppointInfoBean.appointInfoAppointID;
            AppState.classCourseName = mAppointInfoBean.appointInfoCourseName;// 课本名称
            AppState.classBeginTime = mAppointInfoBean.appointInfoStartTime;
            AppState.classTeacherName = mAppointInfoBean.appointInfoTeaName;
            Intent intent = new Intent(this, CallTeacherActivity.class);
            intent.putExtra("course_pdf_url", mAppointInfoBean.appointInfoCourseUrl);
            intent.putExtra("acJson", mAppointInfoBean.appointInfoAcJson);
            intent.putExtra("callACTeacher", mAppointInfoBean.appointInfoTeaReply);

            intent.putExtra("teaId", mAppointInfoBean.appointInfoTeaId);
            intent.putExtra("teaName", mAppointInfoBean.appointInfoTeaName);
            intent.putExtra("teaAvatar", mAppointInfoBean.appointInfoTeaPic);
            intent.putExtra("topicId", mSelectedTopicId);
            intent.putExtra("courseName", mAppointInfoBean.appointInfoCourseName);

            intent.putExtra("classId", mAppointInfoBean.appointInfoAppointID);

            startActivity(intent);
        }
    }

    /**
     * Swaps which of the two description views is shown, sets the text on the one becoming visible
     * and rotates the arrow. Both branches compare the visibility read before any change, so one
     * click flips only once; if the first view is INVISIBLE, neither branch runs.
     */
    private void changeTeaDesState(String teaInfoTeaDescCn) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "点击文字介绍");
        int visibility1 = mTvTeaDesCn1.getVisibility();
        if (visibility1 == View.VISIBLE) {
            mTvTeaDesCn1.setVisibility(View.GONE);
            mTvTeaDesCn2.setVisibility(View.VISIBLE);
            mTvTeaDesCn2.setText(teaInfoTeaDescCn);

            rotateAnimation(mIvOpenTeaDes, AtOnceTeacherDetailActivity.CLOSE2OPEN);
        }

        if (visibility1 == View.GONE) {
            mTvTeaDesCn1.setVisibility(View.VISIBLE);
            mTvTeaDesCn2.setVisibility(View.GONE);
            mTvTeaDesCn1.setText(teaInfoTeaDescCn);

            rotateAnimation(mIvOpenTeaDes, AtOnceTeacherDetailActivity.OPEN2CLOSE);
        }
    }

    private void rotateAnimation(ImageView view, int type) {
        // Angles follow type: CLOSE2OPEN (0) turns 0 to 180 degrees and OPEN2CLOSE (1) turns 180
        // to 360, both about the view's center.
        RotateAnimation rotateAnimation = new RotateAnimation(180 * type, 180 * (type + 1),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        view.startAnimation(rotateAnimation);
        // Fill-after keeps the arrow at its end angle once the 300 ms run is over.
        rotateAnimation.setFillAfter(true);
    }

    /**
     * Keeps the first text.length() minus length characters at normal size and scales the last
     * length characters by rate. For the 11-character offline label with length 7, the first 4
     * characters stay at 1.0 and the 7-character bracketed note is drawn at 0.9. length must lie
     * between 0 and the text length, or setSpan throws.
     */
    private SpannableString getSpannabeText(String text, int length, float rate) {
        SpannableString ss = null;
        ss = new SpannableString(text);
        int tLength = text.length();

        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f);
        ss.setSpan(sizeSpan1, 0, tLength - length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(rate);
        ss.setSpan(sizeSpan2, tLength - length, tLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ss;
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        // A result that arrives after finish is dropped, so no views are touched and no activity
        // is started.
        if (isFinishing()) {
            return;
        }

        // Both the loading animation and the base dialog are cleared for either request code
        // before branching.
        stopLoadingAnim();
        dismiss(mDialog);
        if (requestCode == REQUEST_CODE) {
            freeTailTeacherDetailsBean = (FreeTailTeacherDetailsBean)result;

            // A null result means the fetch failed, including a JSON error caught in the task. The
            // error hint is shown, and fields other than freeTailTeacherDetailsBean keep their
            // previous values.
            if (freeTailTeacherDetailsBean == null) {
                showErrorHint("数据加载失败，请重试", R.drawable.icon_no_internet);
                return;
            }

            mTeaInfoBean = freeTailTeacherDetailsBean.teaInfoBean;

            // Default topic and status are taken from every result, including reloads that skip
            // refilling the profile views.
            mSelectedTopicId = freeTailTeacherDetailsBean.defaultTopicId;
            mDefaultTopicName = freeTailTeacherDetailsBean.defaultTopicName;
            this.mTeaStates = mTeaInfoBean == null ? 0 : mTeaInfoBean.teaInfoTeaStatus;
            // 正在上课
            if (freeTailTeacherDetailsBean.appointInfoBean != null) {
                // The stub is inflated on the first result that has an appointment and reused
                // afterwards, since a ViewStub can only be inflated once.
                if (mRlInClass == null) {
                    mRlInClass = mLlInContinueClassStub.inflate();
                    mRlInClass.setOnClickListener(this);
                }

                if (!mAnimationPlayed) {
                    mAnimationPlayed = true;
                    showAnimation((ViewGroup)mRlInClass);
                } else {
                    // Later results only make the bar visible again, since a result without an
                    // appointment hides it.
                    mRlInClass.setVisibility(View.VISIBLE);
                }

                // Only one footer is visible at a time.
                if (null != mViewTopicCall) {
                    mViewTopicCall.setVisibility(View.GONE);
                }

            } else {
                // When opened from ORIGIN_SC, no footer is inflated, so mLlCallTea and
                // mTvTopicName stay null and the detail area takes the full size.
                if (TextUtils.equals(origin, ORIGIN_SC)) {
                    RelativeLayout.LayoutParams mLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    mLayoutParams.setMargins(0, 0, 0, 0);
                    mViewDetail.setLayoutParams(mLayoutParams);
                } else {
                    // 延迟加载选择教材的布局文件
                    if (null != mRlInClass) {
                        mRlInClass.setVisibility(View.GONE);
                    }

                    // Inflated once; the footer views are cached for later results and their
                    // buttons are wired to onClick.
                    if (mViewTopicCall == null) {
                        mViewTopicCall = mLTopicCallStub.inflate();
                        mLlSelTopic = mViewTopicCall.findViewById(R.id.ll_topic_name);
                        mLlCallTea = mViewTopicCall.findViewById(R.id.ll_call_tea);

                        mTvTopicName =
                                (TextView)mViewTopicCall.findViewById(R.id.tv_topic_name);
                        mTvCall = (TextView)mViewTopicCall.findViewById(R.id.tv_call);

                        mLlCallTea.setOnClickListener(this);
                        mLlSelTopic.setOnClickListener(this);
                    } else {
                        mViewTopicCall.setVisibility(View.VISIBLE);
                    }

                    // 老师不在线时，老师的按钮为灰色不可点击
                    mTvTopicName.setText(mDefaultTopicName);
                    // Status 1 gets the active color; 0 and 2 get grey with a smaller bracketed
                    // note. Any other value leaves the button as it was.
                    if (mTeaStates == 1) {
                        mLlCallTea.setBackgroundColor(0xffff8200);
                    } else if (mTeaStates == 0) {
                        mLlCallTea.setBackgroundColor(0xffc1c1c1);
                        String text = "呼叫老师(老师不在线)";
                        SpannableString sp = getSpannabeText(text, 7, 0.9f);
                        mTvCall.setText(sp);
                    } else if (mTeaStates == 2) {
                        mLlCallTea.setBackgroundColor(0xffc1c1c1);
                        String text = "呼叫老师(老师通话中)";
                        SpannableString sp = getSpannabeText(text, 7, 0.9f);
                        mTvCall.setText(sp);
                    }
                }
            }

            // 老师结果中的教材列表
            mListTopic = freeTailTeacherDetailsBean.topicBeanList;

            if (AppState.needReloadTeacherDetail) { // 刷新标记存在时只清除标记，不重新填充老师信息
                AppState.needReloadTeacherDetail = false;
            } else {
                fillTeaInfoView(mTeaInfoBean);
            }
        }
        // Result of a call request from either call button.
        if (requestCode == 1002) {
            FreeTailCallBean mFreeTailCallBean = (FreeTailCallBean)result;

            UiUtil.hideLoading();

            // On a null result only the loading indicator is cleared, and the popup stays open.
            if (mFreeTailCallBean == null) {
                return;
            }
            if (mpopupWindow != null && mpopupWindow.isShowing()) {
                mpopupWindow.dismiss();
            }
            // Code "1" means the call went through: class details go to AppState and to the extras
            // for CallTeacherActivity. Any other code shows the result's remindMsg as a toast.
            if (TextUtils.equals(mFreeTailCallBean.code, "1")) {
                AppState.classTeacherPic = mFreeTailCallBean.teaPic;
                AppState.classAppointId = mFreeTailCallBean.appointId;
                AppState.classCourseName = mFreeTailCallBean.courseName;// 课本名称
                AppState.classBeginTime = mFreeTailCallBean.startTime;
                AppState.classTeacherName = mFreeTailCallBean.teaName;
                Intent intent = new Intent(this, CallTeacherActivity.class);
                intent.putExtra("course_pdf_url", mFreeTailCallBean.courseUrl);
                intent.putExtra("acJson", mFreeTailCallBean.acJson);

                intent.putExtra("teaId", mFreeTailCallBean.teaId);
                intent.putExtra("callACTeacher", mFreeTailCallBean.teaReply);
                intent.putExtra("teaName", mFreeTailCallBean.teaName);
                intent.putExtra("teaAvatar", mFreeTailCallBean.teaPic);
                intent.putExtra("topicId", mSelectedTopicId);
                intent.putExtra("courseName", mFreeTailCallBean.courseName);

                intent.putExtra("classId", mFreeTailCallBean.appointId);

                startActivity(intent);
            } else {
                UiUtil.showToast2(getApplicationContext(), mFreeTailCallBean.remindMsg);
            }

        }
    }

    /**
     * Widens the play bar linearly with recording length in seconds: width = min + (max - min) /
     * 250 * seconds, capped at max. With min 280 px and max 500 px, a 50-second clip gives 280 +
     * 0.88 * 50 = 324 px, and 250 seconds or more gives 500 px. No lower clamp is applied.
     */
    private void setMp3BgWidth(int currentLen) {

        ViewGroup.LayoutParams mLayoutParams = mRlPlay.getLayoutParams();
        int ew = (int)(mMinViewWidth + (mMaxViewWidth - mMinViewWidth) / 250.00
                * currentLen);

        if (ew > mMaxViewWidth) {
            ew = mMaxViewWidth;
        }

        mLayoutParams.width = ew;
        mRlPlay.setLayoutParams(mLayoutParams);
    }

    /**
     * Fills the profile views from teaInfoBean, builds both tag rows and looks up a cached
     * recording; a null bean leaves the views as they were. onPostExecute skips this call on
     * reloads flagged by AppState.needReloadTeacherDetail.
     */
    private void fillTeaInfoView(TeaInfoBean teaInfoBean) {
        if (teaInfoBean == null) {
            return;
        }
        // 按语音时长设置播放条的宽度
        setMp3BgWidth(DensityUtil.toSeconds(
                teaInfoBean.teaInfoMp3Time.replace("'", "").replace("''", ""), 0));
        // 基本信息TextView赋值
        mTvTeaName.setText(teaInfoBean.teaInfoTeaName);
        mTvTeaDesCn1.setText(teaInfoBean.teaInfoTeaDescCn);
        mTvTeaDesCn2.setText(teaInfoBean.teaInfoTeaDescCn);
        mTvBadNum.setText("差评(" + teaInfoBean.teaInfoBadComment + ")");
        mTvGoodNum.setText("好评(" + teaInfoBean.teaInfoGoodComment + ")");
        if (teaInfoBean.teaInfoMp3Time != null) {
            mTvMp3Length.setText(teaInfoBean.teaInfoMp3Time);
        }

        // 数值与说明文字以不同字号显示
        String s1 = teaInfoBean.teaInfoTeachTime + "\n授课小时";
        // A suffix length of 4 covers the four-character label, so the number and the line break
        // stay full size and only the label shrinks to 0.8.
        SpannableString ss1 = getSpannabeText(s1, 4, 0.8f);

        String s2 = teaInfoBean.teaInfoCollectNum + "\n热度";
        SpannableString ss2 = getSpannabeText(s2, 2, 0.8f);

        // Here the shrunk tail is the comment count plus its three-character suffix; a count of
        // 128 shrinks the last 6 characters, leaving the score and line break at full size.
        String s4 = teaInfoBean.teaInfoTeaScore + "\n" + teaInfoBean.teaInfoCommentNum + "人评价";
        SpannableString ss4 = getSpannabeText(s4, teaInfoBean.teaInfoCommentNum.length() + 3,
                0.8f);

        mTvTeachTime.setText(ss1);
        mTvTeaHeat.setText(ss2);
        mTvTeaScore.setText(ss4);
        // 初始化老师图像
        mImageLoader.displayImage(teaInfoBean.teaInfoTeaPic, mIvTeaPhoto, mOptions);

        // 老师特长标签
        String[] array = teaInfoBean.teaInfoTeaTeaTrait.split(",");
        // Each comma-separated trait becomes a tag; empty pieces are skipped in buildTags.
        if (array != null && array.length > 0) {
            List<String> stringlist = Arrays.asList(array);
            buildTags(stringlist, mTeaSpecialLayout);
        }

        // 评论标签，动态添加
        List<CommentTagBean> list = teaInfoBean.commentTagBeanList;
        // A null or empty comment list hides this tag row.
        buildTags(list, mTeaTagLayout);

        // 查找本地已下载的音频文件
        String audioName =
                FileUtil2.buildFileNameFromUrl(teaInfoBean.teaInfoTeaDescMp3, ".aac");
        LevelLogger.info("dev", "fileNameStr >>> " + audioName);
        // The file name comes from the recording URL, so the same URL always maps to the same
        // cached file; an empty result means the play button will download.
        mMp3FileIsExistStr =
                FileUtil2.findFilePath(AtOnceTeacherDetailActivity.FLODER_NAME_STR,
                        audioName);
    }

    /**
     * 设置标签具体实现
     * 
     * @param labels
     * @param mSequentialLayout
     */
    private void buildTags(List<? extends Object> labels, SequentialLayout mSequentialLayout) {
        // Adds one padded, bordered TextView per label to the flow layout. Plain strings are shown
        // as they are and CommentTagBean as name(count); other types and empty strings get no
        // view. A null or empty list hides the layout instead. Views are appended without
        // clearing, so calling this again on the same layout adds to the existing tags.
        if (labels != null && labels.size() > 0) {
            mSequentialLayout.setSpacing(DensityUtil.dpToPx(13), DensityUtil.dpToPx(10));
            int tagSize = labels.size();
            for (int i = 0; i < tagSize; i++) {
                TextView textView = new TextView(this);
                // The result is 10 dp of padding left and right and 4 dp top and bottom.
                int pH = DensityUtil.dpToPx(4);
                int pV = DensityUtil.dpToPx(10);
                textView.setPadding(pV, pH, pV, pH);
                textView.setBackgroundResource(R.drawable.tea_grade_tag_bg);
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                Object object = labels.get(i);
                textView.setTextColor(0xff333333);
                if (object instanceof String) {
                    String string = (String)object;
                    if (!TextUtils.isEmpty(string)) {
                        textView.setText(string);
                        mSequentialLayout.addView(textView);
                    }
                } else {
                    if (object instanceof CommentTagBean) {
                        CommentTagBean bean = (CommentTagBean)object;
                        textView.setText(bean.CommentTagBeanTagName + "(" + bean.CommentTagBeanNumber
                                + ")");
                        mSequentialLayout.addView(textView);
                    }
                }
            }
        } else {
            mSequentialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param b
     *            true表示点击播放，false表示停止播放
     */
    private void startAnimation(boolean b) {
        // true sets the playing background and starts it as an AnimationDrawable; false puts back
        // the idle background.
        if (b) {
            mIvMp3Bg.setBackgroundResource(R.drawable.free_teamp3_play);
            AnimationDrawable background = (AnimationDrawable)mIvMp3Bg.getBackground();
            background.start();
        } else {
            mIvMp3Bg.setBackgroundResource(R.drawable.anim_voice3);
        }
    }

    /**
     * 播放老师风格描述音频
     * 
     * @param fileName
     */
    private void playMp3(String fileName) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "播放录音");
        // The icon starts animating before preparation, so the IOException path below has to reset
        // it.
        startAnimation(true);

        // A player released by the stop click or by onCompletion is recreated here.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            mMediaPlayer.setDataSource(fileName);
            // Preparation is asynchronous; playback starts in onPrepared, and completion releases
            // the player in onCompletion.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An unreadable file is deleted and the cached path cleared, so the next click
            // downloads the recording again.
            UiUtil.showToast2(getApplicationContext(), "音频播放失败，请重新下载...");
            startAnimation(false);
            File file = new File(fileName);
            mMp3FileIsExistStr = "";
            file.delete();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releasing and nulling here lets the next play click create a fresh player in playMp3.
        mMediaPlayer.release();
        mMediaPlayer = null;
        startAnimation(false);
    }

    /**
     * 下载音频 url
     */
    private void downLoadSound(String url) {

        // Target file for the downloaded recording; null means it could not be created, and the
        // download is abandoned with a toast.
        File targetFile =
                AudioDownloader.getGroupChatFile(TEA_DETAIL_DIR_NAME, url, ".aac");

        if (targetFile == null) {
            UiUtil.showToast2(this, "创建文件夹失败，请退出应用重试");
            return;
        } else {
            File folder = targetFile.getParentFile();
            // A failed mkdirs is only logged when the folder also does not exist, and the download
            // is still attempted.
            if (!folder.mkdirs() && !folder.isDirectory()) {
                LevelLogger.error("dev", "can not create audio folder");
            }
        }

        AudioDownloader downloader = new AudioDownloader();
        // A weak reference keeps the pending download from holding this activity reachable;
        // progress comes back through the DownloadListener methods below.
        downloader.callbackRef = new WeakReference<DownloadListener>(this);
        downloader.url = url;
        downloader.type = 1;
        downloader.setTargetFile(targetFile);
        AudioDownloader.startDownload(downloader);
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity, callback and
     * request code are passed to BaseAsyncTask instead.
     */
    private static class TeacherDetailTask extends BaseAsyncTask<Void, Void, Object> {
        private String teaId = "";

        public TeacherDetailTask(Activity activity, String teaId,
                TaskCallback callback, int requestCode) {
            super(activity, callback, requestCode);
            this.teaId = teaId;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return loadDetail(params);
        }

        /**
         * Returns null when parsing fails, which onPostExecute shows as a load error;
         * AppState.userId is read when the task runs, not when it is created.
         */
        protected FreeTailTeacherDetailsBean loadDetail(Void... params) {
            FreeTailTeacherDetailsBean mFreeTailTeacherDetailsBean = null;

            try {
                mFreeTailTeacherDetailsBean =
                        TeacherDao.fetchFreeTailTeacherDetail(AppState.userId, teaId,
                                mAppContext);
            } catch (JSONException e) {
                LevelLogger.error("dev", "获取体验课老师详情info出错的原 >>>>> " + e.toString());
            }

            return mFreeTailTeacherDetailsBean;
        }
    }

    /**
     * 呼叫老师
     */
    public static class CallTeacherTask extends BaseAsyncTask<Void, Void, Object> {
        private String teaId;
        private String topicId;

        public CallTeacherTask(Activity activity, TaskCallback callback, int requestCode,
                String teaId, String topicId) {
            super(activity, callback, requestCode);
            this.teaId = teaId;
            this.topicId = topicId;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return requestCall(params);
        }

        /**
         * Sends the call request for teaId and topicId; on a JSON error the trace is printed and
         * null is returned, and onPostExecute then only hides the loading indicator.
         */
        protected FreeTailCallBean requestCall(Void... params) {
            FreeTailCallBean mFreeTailCallBean = null;
            try {
                mFreeTailCallBean =
                        CallTeacherDao.callFreeTail(mAppContext, AppState.userId, teaId,
                                topicId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mFreeTailCallBean;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause for onDownloadSuccessed and returns the play icon to its idle
        // background.
        mIsPause = true;
        startAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;

        // Looks the cached recording up again, since a file may have been saved or deleted while
        // the screen was away; this is skipped before the first result.
        if (mTeaInfoBean != null) {
            String fileName =
                    FileUtil2
                            .buildFileNameFromUrl(mTeaInfoBean.teaInfoTeaDescMp3,
                                    ".aac");
            mMp3FileIsExistStr =
                    FileUtil2.findFilePath(
                            AtOnceTeacherDetailActivity.FLODER_NAME_STR, fileName);
        }

        // AppState.needReloadTeacherDetail asks for a reload. The result handler clears the flag and
        // skips refilling the teacher views.
        if (AppState.needReloadTeacherDetail) { // 刷新标记存在时重新请求老师详情
            startLoadingAnim();
            new TeacherDetailTask(this, mTeaId, this, REQUEST_CODE).execute();
        }
    }

    /** 老师年级中教材名 */
    private String mDefaultTopicName;

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position,
            long paramLong) {
        // position indexes mListTopic, the same list the popup adapter was built from.
        TopicBean bean = mListTopic.get(position);
        com.umeng.analytics.MobclickAgent.onEvent(this, "Selectbooks", bean.topicNameCn);
        mSelectedTopicId = bean.topicId;

        mTopicAdapter.setSelectedTopicId(mSelectedTopicId);
        mTopicAdapter.notifyDataSetChanged();

        // After a pick, the footer shows the English topic name, while the first label comes from
        // defaultTopicName. The popup stays open, and its call button sends this topic.
        mTvTopicName.setText(bean.topicNameEng);
    }

    /**
     * 显示选择教材的弹框
     * 
     * @param anchor
     * @param topicList
     * @param selectedId
     */
    private void showSelectMenu(View anchor, List<TopicBean> topicList, String selectedId) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessonteacher", "选择教材");
        // Builds the window only when none exists; onClick clears it first, so each open gets the
        // current status colors and a new adapter.
        if (mpopupWindow == null) {
            View view = View.inflate(this, R.layout.free_tea_topic, null);

            // 列表高度最多按4项计算，其余可滚动
            MyMaxHeightListView mListView =
                    (MyMaxHeightListView)view.findViewById(R.id.listview_topic);
            // Height covers at most four rows of 83 dp plus 16 dp: 6 topics give 4 * 83 + 16 = 348
            // dp, 2 topics give 182 dp and a null list 16 dp. Longer lists scroll.
            int showHeight = DensityUtil.dpToPx(83) * Math.min(topicList == null ? 0 : topicList.size(), 4)
                    + DensityUtil.dpToPx(4) * 4;
            mListView.setListViewHeight(showHeight);

            RelativeLayout mPopCallTea = (RelativeLayout)view.findViewById(R.id.rl_call_tea);
            ImageView mPopCloseTopic = (ImageView)view.findViewById(R.id.iv_close_topic);
            TextView mPopTvCall = (TextView)view.findViewById(R.id.tv_topic_call);
            mPopCallTea.setOnClickListener(this);
            mPopCloseTopic.setOnClickListener(this);

            // Same status colors and labels as the footer call button.
            if (mTeaStates == 1) {
                mPopCallTea.setBackgroundColor(0xffff8200);
                mPopTvCall.setText("呼叫老师");
            } else if (mTeaStates == 0) {
                mPopCallTea.setBackgroundColor(0xffc1c1c1);
                mPopTvCall.setText("呼叫老师(老师不在线)");

                // The plain text set just above is replaced by the styled version, with the
                // bracketed note at 0.9.
                String text = "呼叫老师(老师不在线)";
                SpannableString sp = getSpannabeText(text, 7, 0.9f);
                mPopTvCall.setText(sp);
            } else if (mTeaStates == 2) {
                mPopCallTea.setBackgroundColor(0xffc1c1c1);
                mPopTvCall.setText("呼叫老师(老师通话中)");

                String text = "呼叫老师(老师通话中)";
                SpannableString sp = getSpannabeText(text, 7, 0.9f);
                mPopTvCall.setText(sp);
            }

            mTopicAdapter =
                    new TopicAdapter(this, topicList, selectedId);
            mListView.setAdapter(mTopicAdapter);
            mListView.setOnItemClickListener(this);

            // 添加淡入效果
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue));
            // 底部弹出
            LinearLayout mLLtopic = (LinearLayout)view.findViewById(R.id.ll_topic);
            mLLtopic.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_in_yiyue));

            // A full-screen, focusable window with an empty drawable as background, so only the
            // inflated layout is drawn; outside touches are not treated as dismiss.
            mpopupWindow = new PopupWindow(this);

            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置浮层弹框为透明背景
            Drawable background = new BitmapDrawable();
            mpopupWindow.setBackgroundDrawable(background);

            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(false);

            mpopupWindow.setContentView(view);
        }

        // Shown at the bottom of the window that holds anchor; update applies the settings to the
        // window once it is showing.
        mpopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        // Blocks the play button until one of the end callbacks clears the flag.
        isDowning = true;
        UiUtil.showToast2(this, "音频下载中,请稍后...");
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long totalSize, long downloadedSize,
            long averageSpeed) {
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {

        // The downloaded path becomes the cached path, so later clicks play it without downloading
        // again.
        final String filePath = task.getTargetFile().getAbsolutePath();

        isDowning = false;
        mMp3FileIsExistStr = filePath;
        // Playback starts only while the activity is not paused; otherwise the next click plays
        // the cached file.
        if (!mIsPause) {
            playMp3(filePath);
        }

    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        // Failure and cancel only clear the flag; the cached path stays empty, so the next click
        // starts a new download.
        isDowning = false;
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        isDowning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isDowning) {
            isDowning = false;
        }
    }

    /**
     * 以下是上课状态动画
     * 
     * @param animView
     */
    public static void showAnimation(final ViewGroup animView) {
        // Slides the unfinished-class bar in over 1000 ms and makes it visible when the slide
        // starts, then runs the call icon's scale animation and shows that icon when it starts. It
        // is static and loads its animations from the application context, so it needs only the
        // view passed in, which must contain iv_inclass_call.
        Animation showAnim =
                AnimationUtils.loadAnimation(MainApplication.inst(),
                        R.anim.push_bottom_in_yiyue);
        showAnim.setDuration(1000);
        animView.startAnimation(showAnim);

        showAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animationi) {
                animView.clearAnimation();
                final View callView = animView.findViewById(R.id.iv_inclass_call);
                final Animation scaleAnim =
                        AnimationUtils.loadAnimation(MainApplication.inst(),
                                R.anim.unfinish_class_call_anim);
                callView.startAnimation(scaleAnim);
                scaleAnim.setFillBefore(true);
                scaleAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        callView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void refresh() {
        // Reruns the detail request; the result goes through onPostExecute with the same footer
        // and status handling as the first load.
        super.refresh();
        startLoadingAnim();
        new TeacherDetailTask(this, mTeaId, this, REQUEST_CODE).execute();
    }
}
