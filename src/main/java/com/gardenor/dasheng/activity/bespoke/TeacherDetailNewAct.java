/*
 * Shows one teacher's profile and bookable timetable, and warns when a chosen lesson falls inside
 * the teacher's cancellation window. init looks up the views, links the date strip with the header
 * and timetable scrollers so they scroll together, and may rebuild the social groups from saved
 * preferences. initData reads the teacher id and start offset from the Intent and starts the
 * detail task (request 1001). onPostExecute fills the header and profile rows from that result and
 * only then starts the schedule task (request 1005), whose result feeds the date picker. Both
 * background tasks deliver through the same onPostExecute and are told apart by request id.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.SocialManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.teacher.TeacherScheduleInfoBean;
import com.gardenor.dasheng.bean.TeacherDetailsBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DisplayUtil;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.DatePickerView;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyVerticalScrollView;
import com.gardenor.dasheng.view.TimePickerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 老师详情
 * 
 */

public class TeacherDetailNewAct extends AbsBaseActivity implements BaseAsyncTask.TaskCallback, DatePickerView.ChoiceCallback {
    /** 老师id */
    public static final String KEY_TEACHER_ID = "coll_tea_id";
    /**
     * Intent extra holding a horizontal pixel offset; it is passed straight to scrollTo on the
     * date strip once the schedule has loaded.
     */
    public static final String KEY_TIME_INDEX = "scroll_index";
    private String mTeacherId = "";
    /** 初始显示position */
    private int mInitIndex = 0;
    /**
     * Trial flag read from the "UserInfo" preferences, "n" when absent.
     */
    private String mUserisTrail = "";
    /**
     * Screen width in pixels; subtracted from the date view width to find the right-hand scroll
     * limit.
     */
    private int mScreenWidth = 0;
    /** 扣点用户 y扣点 */
    private String mIsPoint = "y";
    /** 点数数量 */
    private String mPointNum = "";
    /** 定点用户 y定点 */
    private String mIsMonth = "";
    /** 当天定点用户消耗定点数 */
    private String mMonthIsUse = "";
    /** A类老师 */
    private String mTeacherType = "";

    /** 本月定点剩余数，点数剩余数 */
    private int monthNum = 0, pointNum = 0;
    /**
     * Sum of the remaining points and the one-or-zero fixed-plan count, worked out after the
     * detail request returns.
     */
    private int mTotalSelNum = 0;
    /** 收藏标志 */
    private String mCollectTag = "n";
    /** 老师名字 */
    private String mTeaName = "外教";

    /**
     * Copied from the detail bean's isAc field once the details load.
     */
    private String mTeacherSupportAC = "y";

    /** 收藏数 */
    private int mCollectNum = 0;
    /** 日历控件的宽度 */
    private int mDateViewWidth = 0;

    /**
     * Turns the title bar off before the content view is set.
     */
    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.act_tea_detail_new));
    }

    @Override
    public void init() {
        super.init();

        // Every view field must be assigned here before HeaderMorphHelper is built at the end of
        // init and before any task result arrives, because onPostExecute uses them without null
        // checks.
        ivSpace = (ImageView) findViewById(R.id.iv_header_space);
        ivReal = (ImageView) findViewById(R.id.iv_header_real);
        tvScoreComment = (TextView) findViewById(R.id.tv_score_comment);
        mTvTeaName = (TextView) findViewById(R.id.tv_teadetail_name);
        mTvTeaExperience = (TextView) findViewById(R.id.tv_teadetail_experience);
        mTvTeaFit = (TextView) findViewById(R.id.tv_teadetail_fit);

        mMajor = (TextView) findViewById(R.id.tv_teadetail_major);
        mCurrentJob = (TextView) findViewById(R.id.tv_teadetail_current_job);

        mTvTeadetailGoodat = (TextView) findViewById(R.id.tv_teadetail_goodat);
        mTvTeaDes1 = (TextView) findViewById(R.id.tv_detail_teadesc1);
        mRlTeaMp3 = (RelativeLayout) findViewById(R.id.rl_teadetail_introduce);
        tflTeaTags = (TagFlowLayout) findViewById(R.id.tfl_tea_tags);

        rlDetail = (RelativeLayout) findViewById(R.id.ll_des);
        vHeader = findViewById(R.id.ll_header);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        flContainer = (FrameLayout) findViewById(R.id.fl_whole);
        flContentContainer = (FrameLayout) findViewById(R.id.fl_content_container);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mHeadLeftArrow = (ImageView) findViewById(R.id.teadetail_headtime_left);
        mHeadRightArrow = (ImageView) findViewById(R.id.teadetail_headtime_right);
        mLeftArrow = (ImageView) findViewById(R.id.teadetail_time_left);
        mRightArrow = (ImageView) findViewById(R.id.teadetail_time_right);

        imageLoader = ImageLoader.getInstance();
        options = ToastUtil.getImageOptions(getContext());

        mDateView = (DatePickerView) findViewById(R.id.mDateView);
        // The date picker acts as its own click listener and reports picks back to this activity
        // through ChoiceCallback.
        mDateView.setOnClickListener(mDateView);
        mDateView.setOnChosenCallback(this);
        mTimeView = (TimePickerView) findViewById(R.id.mTimeView_time);
        // Both timetable views are filled from the same date picker, so the header copy and the
        // lower copy show the same columns.
        mTimeView.populate(mDateView);
        mTimeView_head = (TimePickerView) findViewById(R.id.mTimeView_head);
        mTimeView_head.populate(mDateView);
        myHScrollView_head = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_head);
        mTimeView_time = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_time);
        mHScrollView_date = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_date);

        // Scrolling links run both ways: the timetable and header scrollers push their x to the
        // date strip, and the date strip pushes its x to both of them.
        mTimeView_time.addScrollListener(new ScrollSyncListener(mHScrollView_date));
        myHScrollView_head.addScrollListener(new ScrollSyncListener(mHScrollView_date));
        mHScrollView_date.addScrollListener(new ScrollSyncListener(myHScrollView_head));
        mHScrollView_date.addScrollListener(new ScrollSyncListener(mTimeView_time));

        mVerticalScrollView = (MyVerticalScrollView) findViewById(R.id.MVerticalScrollView);

        // Groups are rebuilt from preferences only when SocialManager is not ready yet; an empty
        // saved string leaves the groups untouched.
        if (!SocialManager.getInstance().isReady()) {
            List<GroupState> groups = new LinkedList<GroupState>();
            String cls = SharedPreferenceUtil.getStringValueFromSP("Config",
                    AppConfig.userId + "keyClassList", "");

            if (cls.length() != 0) {
                // Saved format is comma-separated entries of "id==name" with the name optional, so
                // "12==Math,15" gives group 12 named Math and group 15 with no name.
                String[] c = cls.split(",");
                for (String i : c) {
                    String[] fullClass = i.split("==");
                    GroupState tt = new GroupState();
                    // The id goes through DisplayUtil.toLong with 0L as the fallback argument.
                    tt.id = DisplayUtil.toLong(fullClass[0], 0L);
                    if (fullClass.length > 1 && !TextUtils.isEmpty(fullClass[1]))tt.name = fullClass[1];
                    groups.add(tt);
                }
                SocialManager.getInstance().setGroups(groups);
            }
        }

        // Built only after all the header, content and bottom views are found above.
        mTeaDetailScrollHelper = new HeaderMorphHelper(ivSpace, ivReal, rlDetail, vHeader, llContent, flContainer,
                this, "", flContentContainer, rlBottom);
        mTeaDetailScrollHelper.waitForLayout();
    }

    @Override
    public void initData() {
        super.initData();
        // 接收老师ID
        Intent intent = getIntent();
        // If there is no Intent, mTeacherId stays "" and mInitIndex stays 0.
        if (intent != null) {
            mTeacherId = intent.getStringExtra(KEY_TEACHER_ID);
            mInitIndex = intent.getIntExtra(KEY_TIME_INDEX, 0);

        }
        mUserisTrail = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "UserisTrail", "n");
        mScreenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
        // 老师信息
        startLoadingAnim();// 开启加载动画
        // Request id 1001 is the value onPostExecute checks to treat the result as a
        // TeacherDetailsBean.
        new LoadTeacherTask(this, mTeacherId, this, 1001).execute(new Void[0]);
    }

    // 头部
    private ImageView ivSpace;
    private ImageView ivReal;
    private TextView tvScoreComment;

    private TextView mTvTeaName;
    private TextView mTvTeaExperience;
    private TextView mTvTeaFit;
    private TextView mMajor;
    private TextView mCurrentJob;
    private TextView mTvTeadetailGoodat;
    private TextView mTvTeaDes1;
    private RelativeLayout mRlTeaMp3;
    private TeacherDetailsBean mTeacherInfoBean;

    private TagFlowLayout tflTeaTags;
    private TagAdapter mTeaTagsAdapter;

    private LinearLayout llContent;
    private FrameLayout flContainer;
    private FrameLayout flContentContainer;
    private RelativeLayout rlDetail;
    private View vHeader;
    private RelativeLayout rlBottom;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private MyHorizontalScrollView myHScrollView_head;
    /** scrollview跟随移动的数据 */
    private MyHorizontalScrollView mTimeView_time, mHScrollView_date;
    /** 日历 */
    private DatePickerView mDateView;
    /** 课表界面 */
    private TimePickerView mTimeView_head, mTimeView;
    /** 顶部提示左箭头 */
    private ImageView mHeadLeftArrow;
    /** 顶部提示右箭头 */
    private ImageView mHeadRightArrow;
    /** 底部提示左箭头 */
    private ImageView mLeftArrow;
    /** 底部提示右箭头 */
    private ImageView mRightArrow;
    private MyVerticalScrollView mVerticalScrollView;
    private HeaderMorphHelper mTeaDetailScrollHelper;

    @Override
    public void onPostExecute(Object jo, int requestId) {
        // Results that come back after the activity has begun finishing are dropped, so no views
        // are touched on a closing screen.
        if (isFinishing())return;
        stopLoadingAnim();
        dismiss(mDialog);
        if (requestId == 1001) {
            mTeacherInfoBean = (TeacherDetailsBean) jo;
            // A null detail result shows an error toast and returns before the schedule request,
            // so the timetable is never loaded in that case.
            if (mTeacherInfoBean == null) {
                ToastUtil.showErrorToast(getContext());
                return;
            }

            ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
            // The share icon is hidden unless the server enables it; when shown, this activity
            // handles its click.
            if (!mTeacherInfoBean.isShowShare) {
                ivShare.setVisibility(View.GONE);
            } else {
                ivShare.setOnClickListener(this);
            }

            // 拿到老师扣点情况
            mIsPoint = mTeacherInfoBean.pointUser;
            mPointNum = String.valueOf(mTeacherInfoBean.point);
            mIsMonth = mTeacherInfoBean.monthUser;
            mMonthIsUse = mTeacherInfoBean.isAppointToday;
            mTeacherType = mTeacherInfoBean.type;

            // 扣点用户
            if ("y".equals(mMonthIsUse))monthNum = 1;
            pointNum = DisplayUtil.toInt(mPointNum, 14);
            mTotalSelNum = pointNum + monthNum;

            // The schedule request starts only after the detail bean is known to be non-null, so
            // it always completes after the header data is set.
            new LoadDateListTask(this, mTeacherId, this, 1005).execute(new Void[0]);
            mTeaName = mTeacherInfoBean.teaName;
            mCollectTag = mTeacherInfoBean.isCol;

            StringBuilder scoreCommentStr = new StringBuilder();
            // Example: score "4.8" with 250 comments gives "4.8分  250评论"; with 1500 comments the
            // count is capped to "999⁺评论"; with 0 comments only "评论" is shown.
            if (!TextUtils.isEmpty(mTeacherInfoBean.score)) {
                scoreCommentStr.append(mTeacherInfoBean.score).append("分  ");
            }
            if (!StringUtil.isEmpty(String.valueOf(mTeacherInfoBean.commentNum))) {
                int commentNum = DisplayUtil.toInt(mTeacherInfoBean.commentNum, 0);
                if (commentNum == 0) {
                    scoreCommentStr.append("评论");
                } else if (commentNum > 0 && commentNum < 1000) {
                    scoreCommentStr.append(commentNum).append("评论");
                } else {
                    scoreCommentStr.append("999⁺评论");
                }
            }
            tvScoreComment.setText(scoreCommentStr.toString());

            String goodAt = mTeacherInfoBean.goodAt;
            // Each optional profile row hides its whole parent row when its text is empty; the
            // cast requires each TextView's parent to be a LinearLayout in the layout.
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
                mTvTeaExperience.setText(mTeacherInfoBean.teaExp);
            }

            // Tags are hidden for a null or empty list, so setTags only ever gets a non-empty list
            // from here.
            if (mTeacherInfoBean.tags == null || mTeacherInfoBean.tags.size() == 0) {
                tflTeaTags.setVisibility(View.GONE);
            } else {
                tflTeaTags.setVisibility(View.VISIBLE);
                setTags(mTeacherInfoBean.tags);
            }

            // 是否是AC老师
            mTeacherSupportAC = mTeacherInfoBean.isAc;

            ImageLoader.getInstance().displayImage(mTeacherInfoBean.teaPic, ivSpace, options);

            // 头部信息
            mTvTeaName.setText(mTeacherInfoBean.teaName);

            if (TextUtils.isEmpty(mTeacherInfoBean.teaDescCn)) {
                mTvTeaDes1.setVisibility(View.GONE);
            } else {
                mTvTeaDes1.setVisibility(View.VISIBLE);
                mTvTeaDes1.setText(mTeacherInfoBean.teaDescCn);
            }

            // The audio row is hidden when there is no MP3 address; nothing here makes it visible
            // again.
            if (TextUtils.isEmpty(mTeacherInfoBean.teaDescMp3)) {
                // 隐藏播放器
                mRlTeaMp3.setVisibility(View.GONE);
            }

            // "primary" maps to beginners, "uper" to intermediate and above, and any other value,
            // null included, to beginners and above; equals is called on the constant so a null
            // level does not throw.
            String fit = mTeacherInfoBean.stuLevel;
            String grade;
            if ("primary".equals(fit)) {
                grade = "初级学员";
            } else if ("uper".equals(fit)) {
                grade = "中级以上";
            } else {
                grade = "初级以上";
            }

            mTvTeaFit.setText(grade);
            mCollectNum = DisplayUtil.toInt(mTeacherInfoBean.collectedNum, 0);
            String starValue = mTeacherInfoBean.star.trim();
            if (starValue.length() != 0) {
                DisplayUtil.toInt(starValue, 5);
            }
        }
        // Schedule result: null hides the date strip, otherwise the date picker gets the data and
        // may scroll to the start offset.
        if (requestId == 1005) {
            stopLoadingAnim();
            if (jo == null) {
                mHScrollView_date.setVisibility(View.GONE);
            } else {
                @SuppressWarnings("unchecked")
                TeacherScheduleInfoBean datelist = (TeacherScheduleInfoBean) jo;
                mDateView.setScheduleInfo(datelist);
                // The scroll is posted so it runs after the strip has been laid out; an offset of
                // 0 is skipped because the strip already starts there.
                if (mInitIndex > 0)mHScrollView_date.post(new Runnable() {
                    @Override
                    public void run() {
                        mHScrollView_date.scrollTo(mInitIndex, 0);
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setTags(List<String> list) {
        // Each tag is drawn by inflating call_back_item as a TextView and setting the tag text on
        // it.
        if (list == null)return;
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        mTeaTagsAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.call_back_item, parent, false);
                tv.setText(t);
                return tv;
            }
        };

        tflTeaTags.setAdapter(mTeaTagsAdapter);

    }

    /** 控制箭头显示隐藏 */
    private void hintArrow(int direction) {
        // 1 is the left edge (only the right arrow shows), 2 the right edge (only the left arrow
        // shows), 3 anywhere between (both show); the header arrows change only while the header
        // scroller is visible.
        switch (direction) {
            case 1:// 不能向左
                if (myHScrollView_head.getVisibility() == View.VISIBLE) {
                    mHeadLeftArrow.setVisibility(View.INVISIBLE);
                    mHeadRightArrow.setVisibility(View.VISIBLE);
                }
                mLeftArrow.setVisibility(View.INVISIBLE);
                mRightArrow.setVisibility(View.VISIBLE);
                break;
            case 2:// 不能向右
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
        }

    }

    @Override
    public void onDateChosen(boolean isTip) {
    }

    @Override
    public void noChoseTime(boolean hasCourse) {
    }

    /** 日历接口 */
    @Override
    public boolean enable(boolean isTrail) {
        // Every date stays selectable, whatever trial value is passed in.
        return true;
    }

    /** 日历接口 */
    @Override
    public void selectedTime(String seleDate, String seleTime) {
        // Two warning rules depending on the teacher's cancelTime: 1 compares slot numbers for
        // today, 4 compares the slot's start time with the current clock.
        String todayStr = DateUtil2.formatNow("yyyy-MM-dd");
        // -1 marks a slot time that could not be parsed, and both branches skip the warning for
        // it.
        int selectedTime = DisplayUtil.toInt(seleTime, -1);
        if (mTeacherInfoBean.cancelTime == 1) {
            String currentTime = DateUtil2.getCurrentSlotTime();
            currentTime = DisplayUtil.toTimeNumber(currentTime);
            int intCurrentTime = DisplayUtil.toInt(currentTime, -1);
            // Example: if the current slot number is 1400 and today's slot 1330 is picked, 1330 <=
            // 1400 and the one-hour warning shows; a later slot or another date shows nothing.
            if (todayStr.equals(seleDate) && selectedTime <= intCurrentTime && selectedTime != -1) {
                ToastUtil.showToast(getApplicationContext(), "您选择的是1小时内的课程，预约成功后将无法取消和修改教材。");
            }
        } else if (mTeacherInfoBean.cancelTime == 4 && selectedTime != -1 && todayStr.equals(seleDate)) {
            String etimeStr = seleTime;
            // Builds a full timestamp such as "2024-01-01 13:30:00" from today's date and the slot
            // text so it can be parsed to milliseconds.
            etimeStr = todayStr + " " + DisplayUtil.toTimeText(etimeStr) + ":00";
            // If parsing fails the value stays Long.MAX_VALUE, the difference below is huge and no
            // warning shows.
            long seletimes = Long.MAX_VALUE;
            try {
                seletimes = DateUtil.parseToMillis(etimeStr, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {}
            long currentTime = System.currentTimeMillis();
            // Four hours is 14,400,000 ms; at 10:00 a 13:30 slot is 3.5 hours away and warns, and
            // a slot already past today gives a negative gap and warns too.
            if (seletimes - currentTime <= 1000 * 60 * 60 * 4) {
                ToastUtil.showToast(getApplicationContext(), "您选择的是4小时内的课程，预约成功后将无法取消。");
            }
        }
    }

    /** 滑动课表同步头部标尺 */
    class ScrollSyncListener implements MyHorizontalScrollView.ScrollListener {
        /**
         * The scroller that copies the movements of the one this listener is attached to.
         */
        MyHorizontalScrollView scrollView;

        public ScrollSyncListener(MyHorizontalScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public void onScrolled(int x, int y, int oldx, int oldy) {
            // Scrolling only when the target is not already at x,y stops the two-way links from
            // bouncing back: the target's own listener finds the source already in place and does
            // nothing.
            if (scrollView.getScrollX() != x || scrollView.getScrollY() != y) {
                scrollView.scrollTo(x, y);
            }
            // The date view width is read on the first scroll rather than in init, where it may
            // still be 0 before layout, and is then cached.
            if (mDateViewWidth == 0) {
                mDateViewWidth = mDateView.getWidth();
            }
            // Example: date view 2160 px wide on a 1080 px screen gives an offset of 1080, so x ==
            // 1080 shows only the left arrow; the match must be exact.
            int offset = mDateViewWidth - mScreenWidth;// 滚动的宽度
            if (x == 0) {
                hintArrow(1);
            } else if (x == offset) {
                hintArrow(2);
            } else {
                hintArrow(3);
            }

        }
    }

    /**
     * Static, so the task holds no hidden reference to the activity; the activity, callback and
     * request id go through BaseAsyncTask's constructor.
     */
    private static class LoadDateListTask extends BaseAsyncTask {
        private String teacherId = "";

        public LoadDateListTask(Activity activity, String teacherId,
                BaseAsyncTask.TaskCallback callback, int requestId) {
            super(activity, callback, requestId);
            this.teacherId = teacherId;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The Object varargs from execute are cast to Void[] to call the typed loader.
            return loadDateList((Void[]) params);
        }

        protected TeacherScheduleInfoBean loadDateList(Void... params) {
            TeacherScheduleInfoBean jo = null;
            // A JSON parse failure is logged and gives null, which onPostExecute handles by hiding
            // the date strip.
            try {
                jo = TeacherDao.fetchTeacherSchedule(AppConfig.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                Logger2.log("dev", "获取时间出错的原因为>>>>>>  " + e.toString());
            }
            return jo;
        }
    }

    private static class LoadTeacherTask extends BaseAsyncTask {

        private String teacherId = "";

        public LoadTeacherTask(Activity activity, String teacherId,
                BaseAsyncTask.TaskCallback callback, int requestId) {
            super(activity, callback, requestId);
            this.teacherId = teacherId;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadTeacherDetails((Void[]) params);
        }

        protected TeacherDetailsBean loadTeacherDetails(Void... params) {
            TeacherDetailsBean jo = null;
            // On a JSON parse failure an error toast is raised through the application context and
            // null is returned; onPostExecute then stops at its own null check.
            try {
                jo = TeacherDao.fetchTeacherDetail(
                        AppConfig.userId, teacherId,
                        mAppContext);
            } catch (JSONException e) {
                ToastUtil.showErrorToast(mAppContext);
            }
            return jo;
        }
    }

}
