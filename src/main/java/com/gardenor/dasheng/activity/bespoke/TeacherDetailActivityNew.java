/*
 * Shows one teacher's profile and lets the user pick lesson slots, collect the teacher, play an
 * audio introduction and share the page. init finds the views and links the three horizontal
 * scrollers so moving one moves the others. initData reads the teacher id from the intent and
 * starts TeacherDetailTask. Each background task gets this activity as callback plus a case id,
 * and onPostExecute branches on that id: 1001 fills the profile and only then starts the schedule
 * request 1005, while 1003 and 1004 update the collect state. The floating avatar moves and scales
 * between two placeholder images as the page scrolls, and ValueAnimators move it when the time
 * panel opens or closes.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.Data.ShareTeacherBean;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.afast.widget.image.TalkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TeacherGradeActivityNew;
import com.gardenor.dasheng.dao.TeacherCollectApi;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.teacher.TeacherScheduleInfoBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TeacherDetailsBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DisplayUtil;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.CustomScrollView;
import com.gardenor.dasheng.view.DatePickerView;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyVerticalScrollView;
import com.gardenor.dasheng.view.TimePickerView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 老师详情界面
 */

public class TeacherDetailActivityNew extends AbsBaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, AppointSuccessListener,
        ShareDialog.OnShareClickListener, BaseAsyncTask.TaskCallback, DatePickerView.ChoiceCallback,
        CustomScrollView.OnScrollChangedListener {

    /**
     * Intent extra with the teacher id; initData reads it, and each request task and the page-view
     * statistic name use it.
     */
    public static final String KEY_TEACHER_ID = "coll_tea_id";// 老师ID
    /**
     * Intent extra with a block index in the date bar; initData turns it into a pixel scroll
     * offset, which onPostExecute applies once the schedule has arrived.
     */
    public static final String KEY_TIME_INDEX = "scroll_index";// 滚动下标
    private static final String TAG = TeacherDetailActivityNew.class.getSimpleName();
    /**
     * Codes taken by addOrCancelCollectTea; any other value there does nothing.
     */
    public static final int CANCEL_COLLECT_TEA = 0;// 取消收藏老师
    public static final int ADD_COLLECT_TEA = 1;// 增加收藏老师
    public static final int CLOSE2OPEN = 0;
    public static final int OPEN2CLOSE = 1;

    private Context mContext = this;
    private TextView mTvTitle, mTvTeaName, mTvTeaExperience, mTvSureOrder, mTvTeaFit, mTvAppointNow, mTvClassNum,
            mMajor, mRightTitleColor, mSeparator;
    private TalkImageView mIvTeaAvatar;
    private ImageView mIvBack, mIvCollect, mIvShare, mIvMp3, mHeadLeftArrow, mHeadRightArrow, mLeftArrow, mRightArrow;
    private LinearLayout mLl51Coment, mLlIntroSelf;
    private MyHorizontalScrollView myHScrollView_head;// 顶部月份栏
    private MyHorizontalScrollView mTimeView_time;// 时间栏
    private MyHorizontalScrollView mHScrollView_date;// 月份栏
    private CustomScrollView mVerticalScrollView;// 上移的页面
    private View mIvTeaMp3, topbar;
    private TimePickerView mTimeView_head;// 头部的时间栏
    private TimePickerView mTimeView;// 老师时间选择列表
    private LinearLayout mLlTeaNoTime;
    private DatePickerView mDateView;// 老师月份选择列表
    private TextView mTvTeaDes1, mTvTeaDes2;
    /**
     * Number of slots chosen now. onDateChosen keeps it from 0 to 14, enable vetoes picks past the
     * limits, and the confirm button needs it above zero.
     */
    private int mSelectedNum = 0;
    /**
     * Moved by onDateChosen by one or by three per pick or unpick, depending on which teacher-type
     * test matches; only the log output reads it here.
     */
    private int mselecedPointNum = 0;
    /**
     * Set to pointNum + monthNum when the detail loads and read by enable when it checks the
     * selection cap.
     */
    private int mTotalSelNum = 0; // 月卡用户点点总数
    private View mBottomBar;
    private LinearLayout mLlTitleRight;// 头部右边的收藏个数
    private TextView mTvCollectNum;
    /**
     * Copied from the detail's isCol and overwritten by successful collect or uncollect results;
     * setTitleInfo picks the icon and onClick picks the action by comparing it.
     */
    private String mCollectTag = "";// 是否已经收藏老师标志
    private TeacherDetailsBean mTeacherInfoBean = null;
    private String mTeacherType = "";// 老师类型
    private String mTeacherId = "";// 老师id
    /**
     * Holds the block index from the intent at first. initData swaps it for a pixel offset when
     * that offset is positive, and onPostExecute scrolls the date bar to it.
     */
    private int mInitIndex = 0;
    private String mTeacherSupportAC = "";
    private ShareManager mShareManager;
    private String mTeaName = "";// 老师姓名
    /**
     * True from onPrepared until the next pause or error. While it is true, taps on the audio row
     * toggle play and pause; while false they only restart the animation.
     */
    private boolean mIsPrepare = false;
    private String mMp3Url = "";
    // 判断是否是点点用户
    private String mIsPoint = "";
    private String mPointNum = "";
    // 判断是否是月卡用户
    private String mIsMonth = "";
    // 判断月卡用户是否用过了
    private String mMonthIsUse = "";
    /**
     * pointNum comes from the detail's point value and monthNum from its isAppointToday check;
     * together they make mTotalSelNum.
     */
    private int pointNum = 0;
    private int monthNum = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private FrameLayout mFlTitle;
    private View vHeader;
    private RelativeLayout rlContainer, rlBottom;
    private TextView tvScoreComment;
    private TagFlowLayout tflTeaTags;
    private ShareDialog mShareDlg;
    /**
     * Screen width, set in initData. ScrollSyncListener subtracts it from the date view width to
     * get the largest scroll offset.
     */
    private int mScreenWidth = 0;
    /**
     * Date view width, read once on the first scroll event when the view has been measured, then
     * reused.
     */
    private int mDateViewWidth = 0;
    private ImageView ivSpace, ivReal;
    private Rect spaceViewBound;
    /**
     * Screen positions of the placeholder and real avatar images, first filled by the layout
     * listener in addTeaAvatar.
     */
    private int[] spacePos, realPos;
    Rect temp;
    /**
     * Avatar size captured when the time panel opens; onBackClick passes the same values back so
     * the closing animation ends at the size it started from.
     */
    int startH, startW;
    /**
     * Layout size of the placeholder image; changeAvatarPos scales the avatar toward it as the
     * page scrolls.
     */
    int startSpaceH, startSpaceW;
    int[] tempPos;// 临时点
    private int spaceStartCenterY;// 遮挡图片移动前中心点Y位置
    private int realStartCenterY;// 真实头像移动前中心点Y位置
    private RelativeLayout rlTimeChoose;

    private String mUserisTrail = ""; // 是否正式学员 "" 正式学员

    private int mCollectNum = 0; // 收藏数量
    private RelativeLayout mRlTeaMp3;

    /**
     * Hides the base title bar by passing false to setTitleState, then inflates the teacher-detail
     * layout through the base class.
     */
    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_teacher_detail2));
    }

    @Override
    public void init() {
        super.init();
        // ivSpace marks where the large avatar sits in the header and ivReal where the small one
        // sits; mIvTeaAvatar is placed and sized between the two.
        ivSpace = (ImageView) findViewById(R.id.iv_header_space);
        ivReal = (ImageView) findViewById(R.id.iv_header_real);
        tvScoreComment = (TextView) findViewById(R.id.tv_score_comment);
        tvScoreComment.setOnClickListener(this);
        mTvTeaName = (TextView) findViewById(R.id.tv_teadetail_name);
        mTvTeaExperience = (TextView) findViewById(R.id.tv_teadetail_experience);
        mTvTeaFit = (TextView) findViewById(R.id.tv_teadetail_fit);
        mMajor = (TextView) findViewById(R.id.tv_teadetail_major);
        mCurrentJob = (TextView) findViewById(R.id.tv_teadetail_current_job);
        mTvTeadetailGoodat = (TextView) findViewById(R.id.tv_teadetail_goodat);
        mTvTeaDes1 = (TextView) findViewById(R.id.tv_detail_teadesc1);
        mRlTeaMp3 = (RelativeLayout) findViewById(R.id.rl_teadetail_introduce);
        tflTeaTags = (TagFlowLayout) findViewById(R.id.tfl_tea_tags);
        vHeader = findViewById(R.id.ll_header);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_whole);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        mHeadLeftArrow = (ImageView) findViewById(R.id.teadetail_headtime_left);
        mHeadRightArrow = (ImageView) findViewById(R.id.teadetail_headtime_right);
        mLeftArrow = (ImageView) findViewById(R.id.teadetail_time_left);
        mRightArrow = (ImageView) findViewById(R.id.teadetail_time_right);
        imageLoader = ImageLoader.getInstance();
        options = ToastUtil.getAvatarOptions(mContext);
        mBottomBar = findViewById(R.id.bottom_bar);
        mRightTitleColor = (TextView) findViewById(R.id.tv_right);
        mRightTitleColor.setTextColor(getResources().getColor(R.color.font_color_y));

        mTvClassNum = (TextView) findViewById(R.id.tv_selected_classnum);

        // Shows the starting count of zero chosen classes with the digits highlighted.
        mTvClassNum.setText(buildSpannable("" + mSelectedNum + ""));
        mTvSureOrder = (TextView) findViewById(R.id.tv_sure_order);
        mIvTeaMp3 = findViewById(R.id.rl_teadetail_introduce);

        mLlTeaNoTime = (LinearLayout) findViewById(R.id.ll_seaname_noresult);

        mHeadLeftArrow = (ImageView) findViewById(R.id.teadetail_headtime_left);
        mHeadRightArrow = (ImageView) findViewById(R.id.teadetail_headtime_right);
        mLeftArrow = (ImageView) findViewById(R.id.teadetail_time_left);
        mRightArrow = (ImageView) findViewById(R.id.teadetail_time_right);
        mTvTeaDes2 = (TextView) findViewById(R.id.tv_51talk_intro);
        mLlIntroSelf = (LinearLayout) findViewById(R.id.ll_intro_self);
        mLl51Coment = (LinearLayout) findViewById(R.id.ll_51talk_intro);

        // The date view handles its own clicks and reports picks to this activity through
        // onDateChosen, enable, selectedTime and noChoseTime.
        mDateView = (DatePickerView) findViewById(R.id.mDateView);
        mDateView.setOnClickListener(mDateView);
        mDateView.setOnChosenCallback(this);

        // The body and header time pickers both take their columns from the same date view, so
        // they show the same slots.
        mTimeView = (TimePickerView) findViewById(R.id.mTimeView_time);
        mTimeView.populate(mDateView);
        mTimeView_head = (TimePickerView) findViewById(R.id.mTimeView_head);
        mTimeView_head.populate(mDateView);

        myHScrollView_head = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_head);
        mTimeView_time = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_time);
        mHScrollView_date = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_date);

        // The time and header scrollers push their offset to the date scroller, and the date
        // scroller pushes to both. ScrollSyncListener only calls scrollTo when the target's offset
        // differs, which ends the chain of mirrored updates.
        mTimeView_time.addScrollListener(new ScrollSyncListener(mHScrollView_date));
        myHScrollView_head.addScrollListener(new ScrollSyncListener(mHScrollView_date));
        mHScrollView_date.addScrollListener(new ScrollSyncListener(myHScrollView_head));
        mHScrollView_date.addScrollListener(new ScrollSyncListener(mTimeView_time));

        mVerticalScrollView = (CustomScrollView) findViewById(R.id.MVerticalScrollView);
        rlTimeChoose = (RelativeLayout) findViewById(R.id.rl_time_choose);

        // Vertical scroll changes reach onScrollChanged, which moves the avatar, and
        // changeLayoutState, which shows or hides the header copy of the time bar.
        mVerticalScrollView.setILayoutListener(this);

        mIvTeaMp3.setOnClickListener(this);
        mTvSureOrder.setOnClickListener(this);
        mTvAppointNow = (TextView) findViewById(R.id.tv_appoint);
        mTvAppointNow.setOnClickListener(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mIvTeaAvatar = (TalkImageView) findViewById(R.id.iv_tea_avatar);
        topbar = findViewById(R.id.topbar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvCollect = (ImageView) findViewById(R.id.iv_tea_collect);
        mTvCollectNum = (TextView) findViewById(R.id.tv_collect_num);

        mTvCollectNum.setOnClickListener(this);

        mIvCollect.setOnClickListener(this);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mLlTitleRight = (LinearLayout) findViewById(R.id.ll_right);
        mIvMp3 = (ImageView) findViewById(R.id.iv_mp3);
        mFlTitle = (FrameLayout) findViewById(R.id.fl_title);
        // Registered here under key 0 and removed in onDestroy with the same arguments.
        MainApplication.inst().addListener(this, 0);
        // When the social manager holds no groups, they are rebuilt from the comma-separated
        // string stored under userId + "keyClassList" in the "Config" preferences; an empty string
        // leaves the groups unset.
        if (!SocialManager.getInstance().hasGroups()) {
            List<GroupState> list = new LinkedList<GroupState>();
            String classListStr = SharedPreferenceUtil.getStringValueFromSP("Config",
                    AppConfig.userId + "keyClassList", "");
            if (classListStr.length() != 0) {
                String[] strs = classListStr.split(",");
                String[] ss;
                for (String s : strs) {
                    ss = s.split("==");
                    GroupState g = new GroupState();
                    // Each entry has the form id==name. For example, "12==Math,7" gives group 12
                    // named Math and group 7 with no name; an id that fails to parse becomes 0.
                    g.id = DisplayUtil.parseLong(ss[0], 0L);
                    if (ss.length > 1 && !TextUtils.isEmpty(ss[1])) {
                        g.name = ss[1];
                    }
                    list.add(g);
                }
                SocialManager.getInstance().setGroups(list);
            }
        }
        // Both arrays must exist before addTeaAvatar, because its layout listener writes screen
        // positions into them.
        spacePos = new int[] { 0, 0 };
        realPos = new int[] { 0, 0 };
        addTeaAvatar("");
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistics.onPageView(this, "PG_teacher_page_" + mTeacherId);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mTeacherId = intent.getStringExtra(KEY_TEACHER_ID);
            mInitIndex = intent.getIntExtra(KEY_TIME_INDEX, 0);
        }
        mUserisTrail = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "UserisTrail", "");// 是否正式学员
        mScreenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
        // The spinner runs until onPostExecute stops it for case 1001 on failure or for case 1005.
        startLoadingAnim();
        new TeacherDetailTask(this, mTeacherId, this, 1001).execute(new Void[0]);

        // Turns the block index into a scroll offset that puts the middle of that block at the
        // middle of the screen. Example: index 10, block width 150, screen 1080 gives 10.5*150 -
        // 540 = 1035. A result of zero or less leaves the index as it is.
        if (mInitIndex != 0) {
            DisplayMetrics display = getResources().getDisplayMetrics();
            int width = display.widthPixels;
            int scrollX = (int) ((mInitIndex + 0.5f) * mDateView.getBlockWidth() - width / 2);
            if (scrollX > 0)
                mInitIndex = scrollX;
        }
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
    }

    private void setTitleCollInfo(int num) {
        if (num == 0) {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "", "");
        } else {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "", " " + num + "");
        }

    }

    @Override
    public void onPostExecute(Object result, int caseId) {
        // Results that arrive after the activity has begun finishing are dropped so no views are
        // touched.
        if (isFinishing()) {
            return;
        }
        // The loading dialog is shown only by the collect actions, but dismissing it on every
        // result makes sure it closes after any task.
        dismiss(mDialog);
        // Schedule result. A null result means the request failed, so the booking bar and date
        // scroller are hidden and the no-time layout is shown.
        if (caseId == 1005) {
            stopLoadingAnim();
            if (result == null) {
                mBottomBar.setVisibility(View.GONE);
                mLlTeaNoTime.setVisibility(View.VISIBLE);
                mHScrollView_date.setVisibility(View.GONE);
            } else {
                // 设置预约按钮的状态
                if (isHaveAvailableTime(((TeacherScheduleInfoBean) result).list)) {
                    // The book button is enabled only when at least one schedule entry has a
                    // non-empty second field; see isHaveAvailableTime.
                    mTvAppointNow.setEnabled(true);
                    mTvAppointNow.setText("");
                } else {
                    mTvAppointNow.setEnabled(false);
                    mTvAppointNow.setText("");
                }

                // The date view takes the schedule, and both time pickers fill from it.
                mDateView.setScheduleInfo((TeacherScheduleInfoBean) result);

                // Posted so the scroll runs after the date scroller has laid out the new schedule
                // content; scrolling earlier could be clamped to the old width.
                if (mInitIndex > 0) {
                    mHScrollView_date.post(new Runnable() {
                        @Override
                        public void run() {
                            // 将时间栏移到选择的位置
                            mHScrollView_date.scrollTo(mInitIndex, 0);
                        }
                    });
                }
            }
        } else if (caseId == 1001) {
            // Profile result. On failure the page shows a load error and stops here, so the
            // schedule request never starts.
            mTeacherInfoBean = (TeacherDetailsBean) result;
            if (mTeacherInfoBean == null) {
                stopLoadingAnim();
                ToastUtil.showLoadError(mContext);
                return;
            }

            ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
            // The share icon is hidden unless the detail allows sharing; otherwise its click
            // listener is set again.
            if (!mTeacherInfoBean.isShowShare) {
                ivShare.setVisibility(View.GONE);
            } else {
                ivShare.setOnClickListener(this);
            }
            // The account flags from the detail are used later by enable to decide how many slots
            // the user may pick.
            mIsPoint = mTeacherInfoBean.pointUser;
            mPointNum = String.valueOf(mTeacherInfoBean.point);
            mIsMonth = mTeacherInfoBean.monthUser;
            mMonthIsUse = mTeacherInfoBean.isAppointToday;
            mTeacherType = mTeacherInfoBean.type;

            // 根据月卡的使用情况设置monthNum
            if ("".equals(mMonthIsUse)) {
                // monthNum becomes 1 when the isAppointToday check matches; otherwise it keeps its
                // earlier value, which is 0 on the first load.
                monthNum = 1;
            }

            // A point value that fails to parse falls back to 14. Example: point 5 with monthNum 1
            // gives a selection cap of 6.
            pointNum = Integer.valueOf(DisplayUtil.parseInt(mPointNum, 14));
            mTotalSelNum = pointNum + monthNum;// 限选数量
            // The schedule is fetched only after the profile has loaded, so onDateChosen and
            // selectedTime, which read mTeacherInfoBean, can only run once it is set.
            new AppointTimeTask(this, mTeacherId, this, 1005).execute(new Void[0]);
            mTeaName = mTeacherInfoBean.teaName;
            mCollectTag = mTeacherInfoBean.isCol;
            // A collected count that fails to parse counts as 0; setTitleInfo then shows it.
            mCollectNum = DisplayUtil.parseInt(mTeacherInfoBean.collectedNum, 0);
            setTitleInfo();

            // The label starts with the score when there is one; the comment count is added only
            // when it is between 1 and 999.
            String score = "";
            if (!TextUtils.isEmpty(mTeacherInfoBean.score)) {
                score += mTeacherInfoBean.score + "";
            }
            if (!StringUtil.isEmpty(String.valueOf(mTeacherInfoBean.commentNum))) {
                int commentNum = DisplayUtil.parseInt(mTeacherInfoBean.commentNum, 0);
                if (commentNum == 0) {
                    score += "";
                } else if (commentNum > 0 && commentNum < 1000) {
                    score += commentNum + "";
                } else {
                    score += "";
                }
            }
            tvScoreComment.setText(score);

            String goodAt = mTeacherInfoBean.goodAt;
            // Each optional field hides its whole parent row when empty and otherwise shows the
            // row and fills it. The cast means each of these views must sit directly inside a
            // LinearLayout.
            if (TextUtils.isEmpty(goodAt)) {
                ((LinearLayout) mTvTeadetailGoodat.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) mTvTeadetailGoodat.getParent()).setVisibility(View.VISIBLE);
                mTvTeadetailGoodat.setText(goodAt);
            }
            if (TextUtils.isEmpty(mTeacherInfoBean.major)) {
                ((LinearLayout) mMajor.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) mMajor.getParent()).setVisibility(View.VISIBLE);
                mMajor.setText(mTeacherInfoBean.major);
            }

            if (TextUtils.isEmpty(mTeacherInfoBean.currentJob)) {
                ((LinearLayout) mCurrentJob.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) mCurrentJob.getParent()).setVisibility(View.VISIBLE);
                mCurrentJob.setText(mTeacherInfoBean.currentJob);
            }
            if (TextUtils.isEmpty(mTeacherInfoBean.teaExp)) {
                ((LinearLayout) mTvTeaExperience.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) mTvTeaExperience.getParent()).setVisibility(View.VISIBLE);
                mTvTeaExperience.setText(mTeacherInfoBean.teaExp + "");
            }
            // The tag area is shown only when the detail carries at least one tag.
            if (mTeacherInfoBean.tags == null || mTeacherInfoBean.tags.size() == 0) {
                tflTeaTags.setVisibility(View.GONE);
            } else {
                tflTeaTags.setVisibility(View.VISIBLE);
            }
            mTeacherSupportAC = mTeacherInfoBean.isAc;// 是否支持AC controller
            // The teacher image is loaded here only if the avatar has already been laid out;
            // otherwise addImage loads it once layout is done, whichever comes later.
            if (mIvTeaAvatar.getWidth() > 0) {
                mIvTeaAvatar.setImageUri(mTeacherInfoBean.teaPic, R.drawable.tea, R.drawable.tea);
            }
            mTvTeaName.setText(mTeacherInfoBean.teaName);
            // Each introduction block is hidden when its text is empty and filled otherwise.
            if (TextUtils.isEmpty(mTeacherInfoBean.teaDescCn)) {
                mLlIntroSelf.setVisibility(View.GONE);
            } else {
                mTvTeaDes1.setText(mTeacherInfoBean.teaDescCn);
            }
            if (TextUtils.isEmpty(mTeacherInfoBean.talkDesc)) {
                mLl51Coment.setVisibility(View.GONE);
            } else {
                mTvTeaDes2.setText(mTeacherInfoBean.talkDesc);
            }
            String fit = "";
            String stuLevel = mTeacherInfoBean.stuLevel;
            if ("primary".equals(stuLevel)) {
                fit = "";
            } else if ("uper".equals(stuLevel)) {
                fit = "";
            } else {
                fit = "";
            }
            mTvTeaFit.setText(fit);

            // 老师星级
            String star = mTeacherInfoBean.star.trim();
            if (star.length() != 0) {
                DisplayUtil.parseInt(star, 5);
            }
        }
        // 取消收藏老师
        if (caseId == 1004) {
            ResBean resBean = (ResBean) result;
            // Uncollect result: code 1 flips the tag, lowers the count and refreshes the header.
            // Other codes show a toast, and a null result shows the load error.
            if (resBean != null) {
                if (1 == resBean.getCode()) {
                    mCollectTag = "";
                    mCollectNum--;
                    setTitleInfo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "");
                }
            } else {
                ToastUtil.showLoadError(mContext);
            }

        }
        // 收藏老师
        if (caseId == 1003) {
            // Collect result: code 1 flips the tag, raises the count and refreshes the header.
            // Other codes show the server's remindMsg, and a null result shows nothing.
            ResBean resBean = (ResBean) result;
            if (resBean != null) {
                if (1 == resBean.getCode()) {
                    mCollectTag = "";
                    mCollectNum++;
                    setTitleInfo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), resBean.remindMsg);
                }
            }
        }
    }

    /**
     * 设置自我介绍的内容
     */
    private void setTeaDesc(String desc, String platformDesc) {
        boolean intro = true;
        boolean hasPlatformDesc = true;
        if (TextUtils.isEmpty(desc))
            intro = false;
        if (TextUtils.isEmpty(platformDesc))
            hasPlatformDesc = false;
        if (intro || hasPlatformDesc) {
            StringBuilder sb = new StringBuilder();

            int intro_length = 0;
            if (intro) {
                String strIntro = "外教自我介绍：";
                sb.append(strIntro);
                sb.append(desc);
                intro_length = strIntro.length() + desc.length();
            }
            if (hasPlatformDesc) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("\n");
                }
                String strTangTimg = "";
                sb.append(strTangTimg);
                sb.append(platformDesc);
            }

            SpannableString sp = new SpannableString(sb);
            if (intro) {
                sp.setSpan(new RelativeSizeSpan(1.1f), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(0xff333333), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (hasPlatformDesc) {
                int startIndex = intro_length;// 下一段的起始位置
                int endIndex = TextUtils.isEmpty(desc) ? startIndex + 9 : startIndex + 9 + 1;
                sp.setSpan(new RelativeSizeSpan(1.1f), startIndex, endIndex,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(0xff333333), startIndex, endIndex,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

    }

    /**
     * Star levels 1 to 5 map to their own drawables; any other value, including 0 or a negative,
     * shows the five-star image.
     */
    public static void setLevelStar(ImageView iv, int starLevel) {
        switch (starLevel) {
        case 1:
            iv.setImageResource(R.drawable.star1);
            break;
        case 2:
            iv.setImageResource(R.drawable.star2);
            break;
        case 3:
            iv.setImageResource(R.drawable.star3);
            break;
        case 4:
            iv.setImageResource(R.drawable.star4);
            break;
        case 5:
            iv.setImageResource(R.drawable.star5);
            break;
        default:
            iv.setImageResource(R.drawable.star5);
            break;
        }
    }

    /**
     * 设置老师过级率，排名，平均评价
     * 
     * @param view
     * @param text
     *            提示内容
     */
    private void setTextSpan(TextView view, String text) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(0xff6c6c6c), 6, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(sp);
    }

    private TextView mCurrentJob;// 职业

    private TextView mTvTeadetailGoodat;// 擅长的风格；

    /**
     * 设置标签的内容
     * 
     * @param tags
     */
    private void buildTags(List<String> tags) {
        if (tags == null || tags.size() <= 0)
            return;
        for (String string : tags) {
            TextView tag = new TextView(this);
            int v = DisplayUtil.dip2px((float) 4);
            int h = DisplayUtil.dip2px((float) 10);
            tag.setPadding(h, v, h, v);
            tag.setBackgroundResource(R.drawable.tea_detail_tag_bg); // 重新设置背景
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(params);
            tag.setText(string);

            tag.setTextColor(0xfffb261e);
        }
    }

    /**
     * The collect icon follows mCollectTag. Counts above 999 show fixed text instead of the
     * number, so the header never has to fit four or more digits.
     */
    private void setTitleInfo() {
        // 设置是否收藏
        if ("".equals(mCollectTag)) {
            mIvCollect.setImageDrawable(skin.support.facade.SkinCompat.getDrawable(R.drawable.icon_collection));
        } else {
            mIvCollect.setImageDrawable(skin.support.facade.SkinCompat.getDrawable(R.drawable.icon_uncollection));
        }
        if (mCollectNum > 999) {
            mTvCollectNum.setText("");
        } else {
            mTvCollectNum.setText(String.valueOf(mCollectNum));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Closes the page after logging the event.
        case R.id.left:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            finish();
            break;
        // Opens the grade list for this teacher.
        case R.id.tv_score_comment: {
            Intent intent = new Intent(mContext, TeacherGradeActivityNew.class);
            intent.putExtra("teacherId", mTeacherId);
            startActivity(intent);
        }
            break;
        case R.id.rl_teadetail_introduce:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            PageStatistics.onEvent(mContext, "CK_teacher_page_sound");
            // The audio address comes from the profile, so taps before it has loaded do nothing.
            if (mTeacherInfoBean == null) {
                break;
            }
            mMp3Url = mTeacherInfoBean.teaDescMp3;
            // First tap: builds the player, sets its error and completion listeners and starts
            // loading with a toast. onPrepared starts playback.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                playMp3(mMediaPlayer, true);
            } else {
                // Later taps toggle play and pause once the player is ready. The selected state of
                // the row and the frame animation follow the player.
                if (mIsPrepare) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        stopMp3Ani();
                        mIvTeaMp3.setSelected(false);
                    } else {
                        mMediaPlayer.start();
                        startMp3Ani();
                        mIvTeaMp3.setSelected(true);
                    }
                } else {
                    // The player is still loading, or loading failed inside playMp3, so only the
                    // animation restarts.
                    startMp3Ani();
                }

            }
            break;
        case R.id.tv_detail_teadesc1:
        case R.id.tv_detail_teadesc2:
        case R.id.iv_teadetail_open:
            changeTeaDesState();
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            break;
        case R.id.iv_back:
            onBackClick();
            break;
        case R.id.tv_sure_order:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            // At least one slot must be chosen before the preview page opens.
            if (mSelectedNum <= 0) {
                ToastUtil.showToast(this, "");
            } else {
                Intent intent = new Intent(TeacherDetailActivityNew.this, PreviewAppointActivtiy.class);
                intent.putExtra("key_tea_type", mTeacherType);
                intent.putExtra("key_teacher_id", mTeacherId);
                intent.putExtra("key_teacher_ac_support", mTeacherSupportAC);
                intent.putExtra("key_which_from", 1);// 从老师详情界面进去1

                // The preview page gets the teacher type, id, AC support flag, entry source 1 and
                // the times picked in the date view.
                intent.putExtra("key_time_list", mDateView.getSelectedTime());
                startActivity(intent);
            }
            break;
        case R.id.tv_teadetail_collectNum:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            Intent intent = new Intent(mContext, TeacherGradeActivityNew.class);
            intent.putExtra("teacherId", mTeacherId);
            startActivity(intent);
            break;
        case R.id.tv_appoint:
            // Opens the time panel: it slides in, the avatar shrinks from the header spot toward
            // the small spot, and the right part of the title slides out and is hidden when that
            // animation ends.
            rlTimeChoose.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
            rlTimeChoose.startAnimation(animation);

            // The current avatar size becomes the start size of the opening animation, and
            // onBackClick reuses it to reverse the animation.
            startH = mIvTeaAvatar.getHeight();
            startW = mIvTeaAvatar.getWidth();
            aniAvatart(1, startH, startW);
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.out_from_right);
            animation2.setFillAfter(false);
            animation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlTitleRight.setVisibility(View.GONE);
                }
            });

            mLlTitleRight.startAnimation(animation2);

            PageStatistics.onPageView(getContext().getApplicationContext(), "PG_teachertime_page");

            break;
        case R.id.iv_tea_collect:
        case R.id.tv_collect_num:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            // A collected teacher asks for confirmation before uncollecting. Otherwise users whose
            // buy state is "free" (case ignored) get a toast and no request is sent.
            if ("".equals(mCollectTag)) {
                showCancelColTeaDia();
            } else {
                if ("free".equalsIgnoreCase(AppConfig.userBuyState)) {
                    ToastUtil.showToast(getApplicationContext(), "购买1对1套餐后收藏老师");
                    return;
                }
                addOrCancelCollectTea(ADD_COLLECT_TEA);
            }

            break;
        case R.id.iv_share:
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
            com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "TeacherPageShare");

            PageStatistics.onEvent(this.getApplicationContext(), "老师主页分享");
            if (mTeacherInfoBean == null) {
                break;
            }
            // The share manager and dialog are created on the first share tap and reused after
            // that.
            if (mShareManager == null)
                mShareManager = new ShareManager(this);
            if (mShareDlg == null) {
                mShareDlg = new ShareDialog(this, R.style.share_dialog, 0.8f, true);
                mShareDlg.setOnShareClickListener(this);
                mShareDlg.setSnsListener(new ShareCallback() {
                    @Override
                    public void onClassShare() {
                        shareTeacher();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
                        // A result of 200 counts as success and closes the dialog; any other code
                        // shows the failure toast.
                        if (arg1 == 200) {
                            ToastUtil.showToast(TeacherDetailActivityNew.this, "");
                            mShareDlg.dismiss();
                        } else {
                            ToastUtil.showToast(TeacherDetailActivityNew.this, "");
                        }
                        // The listener removes itself from the manager after each completed post.
                        mShareManager.removePostListener(this);
                    }
                });
            }
            // Platforms and share content are set again on every tap before the dialog shows, so
            // they always match the loaded profile.
            mShareManager.initPlatforms();
            mShareManager.shareWithUrl(mTeacherInfoBean.shareTitle, mTeacherInfoBean.shareContent,
                    mTeacherInfoBean.sharePic, mTeacherInfoBean.shareUrl, true);
            mShareDlg.show();

            break;
        default:
            break;
        }
    }

    /**
     * Builds the in-app share card from the loaded profile. It is reached only through the share
     * dialog, which the share click opens only after mTeacherInfoBean is set.
     */
    private void shareTeacher() {
        ShareTeacherBean stb = new ShareTeacherBean();
        stb.content = "这个老师很好，分享给大家!";
        stb.name = mTeacherInfoBean.teaName;
        stb.id = mTeacherId;
        stb.pic = mTeacherInfoBean.teaPic;
        stb.score = mTeacherInfoBean.score;
        stb.star = mTeacherInfoBean.star;
        DisplayUtil.shareTeacher(stb, this);
    }

    /**
     * 开启媒体播放器
     */
    private void playMp3(MediaPlayer player, boolean isShowToast) {
        // Loading is asynchronous: onPrepared starts playback later.
        if (isShowToast) {
            ToastUtil.showToast(getApplicationContext(), "音频加载中，请稍后...");
        }
        // A failure here is only logged. mIsPrepare then stays false, so later taps only restart
        // the animation until the player is replaced.
        try {
            player.setDataSource(mMp3Url);
            player.prepareAsync();
            player.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeTeaDesState() {
    }

    /**
     * 旋转箭头
     * 
     * @param view
     * @param flag
     */
    private void rotateAnimation(ImageView view, int flag) {
        RotateAnimation mRotateAnimation = new RotateAnimation(flag * 180, (flag + 1) * 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(300);
        view.startAnimation(mRotateAnimation);
        mRotateAnimation.setFillAfter(true);
    }

    /**
     * 判断箭头显示
     * 
     * @param n
     *            显示类型
     */
    private void hintArrow(int n) {
        // n is 1 at the left edge, 2 at the right edge and 3 in between; other values change
        // nothing. The header arrows change only while the header scroller is visible.
        switch (n) {
        case 1:
            if (myHScrollView_head.getVisibility() == View.VISIBLE) {
                mHeadLeftArrow.setVisibility(View.INVISIBLE);
                mHeadRightArrow.setVisibility(View.VISIBLE);
            }
            mLeftArrow.setVisibility(View.INVISIBLE);
            mRightArrow.setVisibility(View.VISIBLE);
            break;
        case 2:
            if (myHScrollView_head.getVisibility() == View.VISIBLE) {
                mHeadLeftArrow.setVisibility(View.VISIBLE);
                mHeadRightArrow.setVisibility(View.INVISIBLE);
            }
            mLeftArrow.setVisibility(View.VISIBLE);
            mRightArrow.setVisibility(View.INVISIBLE);
            break;
        case 3:
            if (myHScrollView_head.getVisibility() == View.VISIBLE) {
                mHeadLeftArrow.setVisibility(View.VISIBLE);
                mHeadRightArrow.setVisibility(View.VISIBLE);
            }
            mLeftArrow.setVisibility(View.VISIBLE);
            mRightArrow.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void changeLayoutState(boolean bl) {
        if (bl) {
            myHScrollView_head.setVisibility(View.VISIBLE);
            if (mLeftArrow.getVisibility() == View.VISIBLE) {
                mHeadLeftArrow.setVisibility(View.VISIBLE);
            } else {
                mHeadLeftArrow.setVisibility(View.INVISIBLE);
            }
            if (mRightArrow.getVisibility() == View.VISIBLE) {
                mHeadRightArrow.setVisibility(View.VISIBLE);
            } else {
                mHeadRightArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            myHScrollView_head.setVisibility(View.INVISIBLE);
            mHeadLeftArrow.setVisibility(View.INVISIBLE);
            mHeadRightArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Mirrors one horizontal scroller's offset onto another and updates the edge arrows from the
     * offset.
     */
    class ScrollSyncListener implements MyHorizontalScrollView.ScrollListener {
        MyHorizontalScrollView syncView;

        public ScrollSyncListener(MyHorizontalScrollView syncView) {
            super();
            this.syncView = syncView;
        }

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            // The guard stops endless ping-pong: a mirrored view that is already at the target
            // offset does not scroll again.
            if (syncView.getScrollX() != l || syncView.getScrollY() != t) {
                syncView.scrollTo(l, t);
            }
            // Read lazily because the date view has its width only after layout, and the first
            // scroll event comes after that.
            if (mDateViewWidth == 0) {
                mDateViewWidth = mDateView.getWidth();
            }
            // width is the largest scroll offset. Example: date view 2000 and screen 1080 give
            // 920. An offset of 0 hides the left arrows, 920 hides the right arrows, and anything
            // else shows both.
            int width = mDateViewWidth - mScreenWidth;
            Log.i(TAG, "width>>>   " + mDateViewWidth);
            Log.i(TAG, "diffValue>>>   " + width);
            Log.i(TAG, "oldl>>>   " + oldl);
            Log.i(TAG, "" + l);
            if (l == 0) {
                hintArrow(1);
            } else if (l == width) {
                hintArrow(2);
            } else {
                hintArrow(3);
            }
        }

    }

    private void showCancelColTeaDia() {
        // The confirm dialog can only be closed with its buttons. The positive button closes it
        // and sends the uncollect request; the negative button only closes it.
        final CustomDialog builder = new CustomDialog(this, R.style.dialog_untran);
        builder.setCancelable(false);
        Effectstype mEffect = Effectstype.FadeIn;
        builder.setTitleText((CharSequence) "").setTitleColor("").setMessage((CharSequence) "")
                .setMessageColor("").setEffectType(mEffect).setTouchOutsideCancelable(false)
                .setPositiveButton((CharSequence) "").setNegativeButton((CharSequence) "")
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder != null && builder.isShowing()) {
                            builder.dismiss();
                        }
                        addOrCancelCollectTea(CANCEL_COLLECT_TEA);
                    }
                }).setNegativeButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (builder != null && builder.isShowing()) {
                            builder.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Both actions show the shared loading dialog, which onPostExecute dismisses. The result
     * arrives as case 1003 for collect or 1004 for uncollect.
     */
    private void addOrCancelCollectTea(int which_Collect) {
        switch (which_Collect) {
        case CANCEL_COLLECT_TEA:
            showProDialog();
            new CancelCollectTask(this, mTeacherId, this, 1004).execute(new Void[0]);
            break;
        case ADD_COLLECT_TEA:
            showProDialog();
            new AddCollectTask(this, mTeacherId, this, 1003).execute(new Void[0]);
            break;

        default:
            break;
        }
    }

    /**
     * Background collect request; it returns null when the response cannot be parsed as JSON.
     */
    public static class AddCollectTask extends BaseAsyncTask {

        private String teacherId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAddCollect((Void[]) params);
        }

        public AddCollectTask(Activity activity, String teacherId, BaseAsyncTask.TaskCallback callback, int caseId) {
            super(activity, callback, caseId);
            this.teacherId = teacherId;
        }

        /**
         * Sends the current user id and this teacher id to the collect API; a JSONException leaves
         * the result null.
         */
        protected ResBean requestAddCollect(Void... params) {
            ResBean res = null;
            try {
                res = TeacherCollectApi.addBestStudent(AppConfig.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }

    }

    /**
     * Background uncollect request; it returns null when the response cannot be parsed as JSON,
     * and onPostExecute then shows the load error.
     */
    public static class CancelCollectTask extends BaseAsyncTask {

        private String teacherId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestCancelCollect((Void[]) params);
        }

        public CancelCollectTask(Activity activity, String teacherId, BaseAsyncTask.TaskCallback callback, int caseId) {
            super(activity, callback, caseId);
            this.teacherId = teacherId;
        }

        protected ResBean requestCancelCollect(Void... params) {
            ResBean bean = null;
            try {
                bean = TeacherCollectApi.removeBestStudent(AppConfig.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }

    }

    /**
     * Creates the loading dialog once and shows the same instance for every collect request.
     */
    private void showProDialog() {
        if (mDialog == null) {
            mDialog = ToastUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog,
                    R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
        }
        mDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing resets the ready flag, the row state and the animation, so after returning the
        // user has to tap again to play.
        mIsPrepare = false;
        mIvTeaMp3.setSelected(false);
        stopMp3Ani();

        stopMediaPlayer();
    }

    @Override
    public void onDateChosen(boolean bl) {
        com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "Teacherdetails", "");
        if (bl) {
            // Second cap on picks, in addition to the check in enable.
            if (mSelectedNum >= 14) {
                ToastUtil.showToast(this, "最多同时选择14节课哟");
                return;
            }
            mSelectedNum = mSelectedNum + 1;
            // Reads the teacher type from the profile. This is reached only after case 1001 has
            // set mTeacherInfoBean, because the slots come from the schedule request started
            // there.
            if ("".equals(mTeacherInfoBean.type)) {
                mselecedPointNum = ++mselecedPointNum;
            } else if ("".equals(mTeacherInfoBean.type)) {
                mselecedPointNum = mselecedPointNum + 3;
            }
            Logger2.info("", "mselecedPointNum>>> " + mselecedPointNum);
        } else {
            mSelectedNum = mSelectedNum - 1;
            if ("".equals(mTeacherInfoBean.type)) {
                mselecedPointNum = --mselecedPointNum;
            } else if ("".equals(mTeacherInfoBean.type)) {
                mselecedPointNum = mselecedPointNum - 3;
            }
            Logger2.info("", "mselecedPointNum>>> " + mselecedPointNum);
            // Unpicking never drives the count below zero.
            if (mSelectedNum < 0) {
                mSelectedNum = 0;
            }
        }

        mTvClassNum.setText(buildSpannable("" + mSelectedNum + ""));
    }

    /**
     * 构建已选课节数的文字串，突出显示其中的数字
     */
    private SpannableString buildSpannable(String str) {
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new RelativeSizeSpan(1.1f), 5, 5 + String.valueOf(mSelectedNum).length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("")), 5, 5
                + String.valueOf(mSelectedNum).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    @Override
    public boolean enable(boolean bl) {
        Log.i(TAG, "mSelectedNum  " + mSelectedNum + "mTotalSelNum   " + mTotalSelNum);
        Log.i(TAG, "mpointnum  " + mPointNum + "mmothnum   " + monthNum);
        if (bl) {
            // Logged-in free users whose purchase state matches, and users without a buy state or
            // course whose purchase state matches, get the buy dialog. Trial users, marked by a
            // non-empty mUserisTrail, get a toast.
            if (AppConfig.isLogin()
                    && "free".equals(AppConfig.userBuyState)) {
                if (TextUtils.equals(AppConfig.purchaseState, "")) {
                    showOptionDialog("购买课程后即可预约课程啦！", "", "");
                    return false;
                }
            } else if (!"buy".equals(AppConfig.userBuyState)
                    && !AppConfig.hasCourse
                    && TextUtils.equals(AppConfig.purchaseState, "")) {
                showOptionDialog("购买课程后即可预约课程啦！", "", "");
                return false;
            } else if (!"".equals(mUserisTrail)) {// 不是正式用户
                ToastUtil.showToast(this, "请完成一节体验课，体验课确定英语级别后可正常约课");
                return false;
            }
            // When both the point and month flags match, the user may hold only one pick.
            if ("".equals(mIsPoint) && "".equals(mIsMonth)) {
                if (mSelectedNum >= 1) {
                    ToastUtil.showToast(this, "包月用户每天只能约一节课");
                    return false;
                }
            } else {
                // Both branches apply the same cap of 14 picks.
                if (mTotalSelNum >= 14) {// 限制选取件数
                    if (mSelectedNum >= 14) {
                        ToastUtil.showToast(this, "最多同时选择14节课哟");
                        return false;
                    }
                } else {
                    if (mSelectedNum >= 14) {
                        ToastUtil.showToast(this, "最多同时选择14节课哟");
                        return false;
                    }
                }

            }
        }
        return true;
    }

    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        DisplayUtil.openBuyPage(this);
    }

    /**
     * Background profile request; a null result means a failed parse, and onPostExecute shows a
     * load error.
     */
    private static class TeacherDetailTask extends BaseAsyncTask {

        private String teacherId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return requestTeacherDetail((Void[]) params);
        }

        public TeacherDetailTask(Activity activity, String teacherId, BaseAsyncTask.TaskCallback callback, int caseId) {
            super(activity, callback, caseId);
            this.teacherId = teacherId;
        }

        /**
         * Fetches the profile for the current user and this teacher; a JSONException is logged and
         * null is returned.
         */
        protected TeacherDetailsBean requestTeacherDetail(Void... params) {
            TeacherDetailsBean bean = null;
            try {
                bean = TeacherDao.fetchTeacherDetail(AppConfig.userId, this.teacherId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Background schedule request, started only from the profile branch of onPostExecute.
     */
    private static class AppointTimeTask extends BaseAsyncTask {
        private String teacherId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAppointTimes((Void[]) params);
        }

        public AppointTimeTask(Activity activity, String id, BaseAsyncTask.TaskCallback callback, int caseId) {
            super(activity, callback, caseId);
            this.teacherId = id;
        }

        protected TeacherScheduleInfoBean requestAppointTimes(Void... params) {
            TeacherScheduleInfoBean times = null;
            try {
                times = TeacherDao.fetchTeacherSchedule(AppConfig.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                // A failed parse is logged and returns null, which shows the no-time layout.
                Logger2.info("", "获取时间出错的原因为>>>>>>  " + e.toString());
            }
            return times;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopMp3Ani();
        // Released, not replayed: a broken address would fail again at once, in a loop. The next
        // tap on the audio builds a new player and loads it again.
        mIsPrepare = false;
        mIvTeaMp3.setSelected(false);
        stopMediaPlayer();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion>>>");
        // Only the display is reset. The player and mIsPrepare stay as they are, so the next tap
        // takes the start branch in onClick and plays again.
        mIvTeaMp3.setSelected(false);
        stopMp3Ani();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepare = true;
        mp.start();
        startMp3Ani();
        mIvTeaMp3.setSelected(true);
    }

    @Override
    public void selectedTime(String date, String time) {
        String todayFormat = DateUtil2.formatNow("yyyy-MM-dd");
        int intTime = DisplayUtil.parseInt(time, -1);
        // One-hour rule: warns when the slot is today and at or before the current slot. A slot
        // that cannot be parsed (-1) never warns.
        if (mTeacherInfoBean.cancelTime == 1) {
            int nowTime = DisplayUtil.parseInt(DisplayUtil.timeToSlot(DateUtil2.getCurrentSlotTime()), -1);
            Log.i(TAG, "todayFormat>>>  " + todayFormat + "date>>>  " + date);
            if (todayFormat.equals(date) && intTime <= nowTime && intTime != -1) {
                ToastUtil.showToast(getApplicationContext(), "您选择的是1小时内的课程，预约成功后将无法取消和修改教材。");
            }

        } else if (mTeacherInfoBean.cancelTime == 4) {
            // 判断预约的时间，
            if (intTime != -1 && todayFormat.equals(date)) {
                // Four-hour rule: the slot becomes an absolute start time. Example: start 18:00
                // today with the time now 15:30 leaves 2.5 hours, below 4*60*60*1000 = 14,400,000
                // ms, so the warning shows.
                String currTime = date + " " + DisplayUtil.slotToTime(time) + ":00";
                // If parsing fails, nowTime stays Long.MAX_VALUE and the difference is never
                // within the window, so no warning shows.
                long nowTime = Long.MAX_VALUE;
                try {
                    nowTime = DateUtil.parseToMillis(currTime, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {

                }
                if (nowTime - System.currentTimeMillis() <= 4 * 60 * 60 * 1000) {
                    ToastUtil.showToast(getApplicationContext(), "您选择的是4小时内的课程，预约成功后将无法取消。");
                }
            }

        }

    }

    @Override
    public void noChoseTime(boolean bl) {
        if (bl) {
            mLlTeaNoTime.setVisibility(View.GONE);
            mHScrollView_date.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
            mLlTeaNoTime.setVisibility(View.VISIBLE);
            mHScrollView_date.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAppointSuccess() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DisplayUtil.isShareRequest(requestCode, resultCode)) {
            ShareManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the registration made in init.
        MainApplication.inst().removeListener(this, 0);
    }

    @Override
    public void onShareClick(int arg0) {
    }

    @Override
    public void onScrollChanged() {
        changeAvatarPos();
    }

    /**
     * Waits for a layout pass in which both placeholder images and the top bar have a height. Then
     * it stops listening, records where the two avatar centers start and places the avatar.
     */
    private void addTeaAvatar(String avatar) {
        rlContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ivSpace.getLayoutParams();

                if (spaceViewBound == null) {
                    spaceViewBound = new Rect();
                }
                ivSpace.getLocalVisibleRect(spaceViewBound);

                // Global layout fires many times. Positions read before every view has a size
                // would be wrong, so the listener keeps waiting until all three have one.
                if (ivReal.getHeight() > 0 && ivSpace.getHeight() > 0 && topbar.getHeight() > 0) {

                    // API 16 and later use removeOnGlobalLayoutListener; older versions only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rlContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rlContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    ivSpace.getLocationOnScreen(spacePos);
                    ivReal.getLocationOnScreen(realPos);
                    // The starting gap between the two centers becomes the full range for
                    // getFactor.
                    spaceStartCenterY = spacePos[1] + ivSpace.getHeight() / 2;
                    realStartCenterY = realPos[1] + ivReal.getHeight() / 2;
                    addImage();
                }
            }
        });
    }

    /**
     * 当所有视图的位置指定完成后再加入头像
     */
    private void addImage() {
        // Gives the avatar the placeholder's size and puts it at the placeholder's spot, below the
        // top bar.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mIvTeaAvatar.getLayoutParams();
        LinearLayout.LayoutParams ivSpaceParams = (LinearLayout.LayoutParams) ivSpace.getLayoutParams();
        p.width = ivSpaceParams.width;
        p.height = ivSpaceParams.height;

        p.topMargin = ivSpaceParams.topMargin + topbar.getHeight();
        // Centers the avatar horizontally. Example: screen 1080 and placeholder width 200 give a
        // left margin of 440.
        p.leftMargin = (getResources().getDisplayMetrics().widthPixels - ivSpace.getWidth()) / 2;
        mIvTeaAvatar.setLayoutParams(p);
        // Shows the default image first and loads the teacher image only when the profile has
        // already arrived, which pairs with the width check in onPostExecute.
        mIvTeaAvatar.setImageResource(R.drawable.icon_appoint_suc_avatar);

        ivReal.getLocationOnScreen(realPos);
        ivSpace.getLocationOnScreen(spacePos);
        // The placeholder's layout size is the full-size end of the scroll-driven scaling in
        // changeAvatarPos.
        startSpaceH = ivSpaceParams.height;
        startSpaceW = ivSpaceParams.width;
        if (mTeacherInfoBean != null) {
            mIvTeaAvatar.setImageUri(mTeacherInfoBean.teaPic, R.drawable.tea, R.drawable.tea);
        }
    }

    private int getStatusBarH() {
        if (temp == null) {
            temp = new Rect();
        }
        getWindow().getDecorView().getWindowVisibleDisplayFrame(temp);
        return temp.top;
    }

    /**
     * 改变头像大小
     * 
     * @param factor
     */
    private void changeAvatarSize(float factor, int startH, int startW) {
        int realW = ivReal.getWidth();
        int realH = ivReal.getHeight();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvTeaAvatar.getLayoutParams();
        lp.width = (int) (realW + (startW - realW) * factor);
        lp.height = (int) (realH + (startH - realH) * factor);

        mIvTeaAvatar.setLayoutParams(lp);
    }

    /**
     * The title's opacity follows the same factor as the avatar size, so the title and avatar
     * change together.
     */
    private void changeTitle(float factor) {
        mFlTitle.setAlpha(factor);

        Logger2.debug("", "factor:" + factor);
    }

    private void aniHeader(final int y, final boolean down) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                if (down) {
                    mVerticalScrollView.scrollTo(mVerticalScrollView.getScrollX(), (int) (y * (1 - factor)));
                } else {
                    mVerticalScrollView.scrollTo(mVerticalScrollView.getScrollX(), (int) (y * factor));
                }
            }
        });
        va.start();
    }

    /**
     * flag 1 moves the avatar over 400 ms from the placeholder center to the real center,
     * shrinking it and fading the title; flag 2 runs the same path backward. The move happens only
     * when the placeholder center is level with or below the real center.
     */
    private void aniAvatart(final int flag, final int startH, final int startW) {
        // The scroll is reset first so the positions read next are measured with the page at rest.
        mVerticalScrollView.resetScroll();

        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(400);
        if (tempPos == null) {
            tempPos = new int[] { 0, 0 };
        }
        ivSpace.getLocationOnScreen(tempPos);
        final int spaceY = tempPos[1];
        ivReal.getLocationOnScreen(tempPos);
        final int realY = tempPos[1];

        final int spaceCenterY = spaceY + ivSpace.getHeight() / 2;
        final int realCenterY = tempPos[1] + ivReal.getHeight() / 2;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvTeaAvatar.getLayoutParams();
                // Example: placeholder center 600 and real center 200 give offset 400. With flag 1
                // at factor 0.25 the avatar center is 200 + 400*0.75 = 500, and its top margin is
                // 500 minus half its height.
                int offsetY = spaceCenterY - realCenterY;
                if (offsetY >= 0) {
                    if (flag == 1) {
                        lp.topMargin = (int) (realCenterY + offsetY * (1 - factor) - mIvTeaAvatar.getHeight() / 2);
                    } else if (flag == 2) {
                        lp.topMargin = (int) (realCenterY + offsetY * (factor) - mIvTeaAvatar.getHeight() / 2);
                    }
                    Logger2.debug("hhh", " spaceY:" + spaceY + "  realY:" + realY + " factor:" + factor);
                    // The horizontal margin is worked out again each frame because the avatar's
                    // width changes while it scales.
                    lp.leftMargin = (getResources().getDisplayMetrics().widthPixels - mIvTeaAvatar.getWidth()) / 2;
                    mIvTeaAvatar.setLayoutParams(lp);
                    if (flag == 1) {
                        changeAvatarSize((1 - factor), startH, startW);
                        changeTitle(1 - factor);
                    } else {
                        changeAvatarSize((factor), startH, startW);
                        changeTitle(factor);
                    }
                }
            }
        });
        va.start();
    }

    /**
     * Keeps the avatar centered on the lower of the two image centers. Once the placeholder
     * scrolls above the real image, the avatar stays at the real image's spot.
     */
    private void changeAvatarPos() {
        if (tempPos == null) {
            tempPos = new int[] { 0, 0 };
        }
        ivSpace.getLocationOnScreen(tempPos);
        int spaceY = tempPos[1];
        ivReal.getLocationOnScreen(tempPos);
        int spaceCenterY = spaceY + ivSpace.getHeight() / 2;
        int realCenterY = tempPos[1] + ivReal.getHeight() / 2;
        int centerY = spaceCenterY < realCenterY ? realCenterY : spaceCenterY;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvTeaAvatar.getLayoutParams();
        lp.topMargin = centerY - mIvTeaAvatar.getHeight() / 2;
        lp.leftMargin = (getResources().getDisplayMetrics().widthPixels - mIvTeaAvatar.getWidth()) / 2;
        mIvTeaAvatar.setLayoutParams(lp);

        // Size and title opacity change only while the factor is between 0 and 1; outside that
        // range they keep their last values.
        float factor = getFactor();
        if (factor >= 0 && factor <= 1) {
            changeAvatarSize(factor, startSpaceH, startSpaceW);
            changeTitle(factor);
        }
    }

    /**
     * 得到计算后的缩放比例
     * 
     * @return
     */
    private float getFactor() {
        float factor = 0;
        if (tempPos == null) {
            tempPos = new int[] { 0, 0 };
        }
        // Returns 0 when the starting gap is not positive, which includes the state before
        // addTeaAvatar has recorded it and both centers are 0. It also returns 0 when the
        // placeholder is above the real image.
        if (spaceStartCenterY - realStartCenterY > 0) {
            ivSpace.getLocationOnScreen(tempPos);
            int spaceY = tempPos[1];
            ivReal.getLocationOnScreen(tempPos);
            int spaceCenterY = spaceY + ivSpace.getHeight() / 2;
            int realCenterY = tempPos[1] + ivReal.getHeight() / 2;
            if (spaceCenterY >= realCenterY) {
                factor = (spaceCenterY - realCenterY) / ((float) spaceStartCenterY - realStartCenterY);
            }
        }
        return factor;
    }

    /**
     * 关闭或者返回
     */
    private void onBackClick() {
        // With the time panel open, back closes it: the panel slides out and is hidden, the title
        // part comes back, and the avatar animation is reversed. Otherwise the page closes.
        if (rlTimeChoose.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_from_down);
            rlTimeChoose.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlTimeChoose.setVisibility(View.GONE);
                    mLlTitleRight.setVisibility(View.VISIBLE);
                }
            });
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
            animation2.setFillAfter(false);
            mLlTitleRight.startAnimation(animation2);

            // Uses the start size saved when the panel opened, so the avatar goes back to the size
            // it had.
            aniAvatart(2, startH, startW);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * 判断是否有可预约的时间
     * 
     * @param timeList
     *            老师可以授课的时间列表
     * @return true则有可约时间
     */
    private boolean isHaveAvailableTime(List<String[]> timeList) {
        if (timeList == null || timeList.size() == 0)
            return false;// 为空则没有时间
        int size = timeList.size();
        String[] times;
        for (int n = 0; n < size; n++) {
            times = timeList.get(n);
            if (times != null && times.length > 1 && !TextUtils.isEmpty(times[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启动画
     */
    private void startMp3Ani() {
        AnimationDrawable anim = (AnimationDrawable) mIvMp3.getDrawable();
        if (!anim.isRunning()) {
            anim.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopMp3Ani() {
        // Goes back to the first frame before stopping, so the icon rests on its first image;
        // nothing happens if it is not running.
        AnimationDrawable anim = (AnimationDrawable) mIvMp3.getDrawable();
        if (anim.isRunning()) {
            anim.selectDrawable(0);
            anim.stop();
        }
    }

    /**
     * Joins the dialog's class-share listener and the post listener, so one anonymous object can
     * be given to setSnsListener and later removed from ShareManager.
     */
    private interface ShareCallback extends ShareDialog.ClassShareListener, SocializeListeners.SnsPostListener {

    }

}
