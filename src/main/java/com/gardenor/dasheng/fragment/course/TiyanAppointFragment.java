/*
 * Shows a trial-lesson screen that switches between three layouts depending on whether the user
 * has booked a trial class and whether a level result exists. loadData starts FirstTiYanLoadTask
 * with id 1001; the task fetches a FirstTiYanBean off the main thread and hands it back to
 * onPostExecute. onPostExecute stores the bean in tiYanBean and its booking in scheduleCour, then
 * bindData fills the views. The click handlers later read those two fields, so they reflect
 * whatever the last successful load returned. Control buttons come from the server as typed items
 * and are dispatched by their type string; "startAttendClass" opens a confirm dialog whose
 * onConfirm callback launches the classroom.
 */
package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.CheckMobieNumActivity;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.PreVideoNewActivity;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.bean.FirstTiYanBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.bean.TalkLink;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.view.AutoScrollViewBanner;
import com.gardenor.dasheng.view.CourseVideoInfoLayout;
import com.gardenor.dasheng.view.LevelReportView;
import com.gardenor.dasheng.view.QRcodeDialog;
import com.gardenor.dasheng.view.report.UserLevelView;
import com.gardenor.userevent.DataCollect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatButton;

/**
 * 体验课Fragment
 */
@Deprecated
public class TiyanAppointFragment extends AbsNoTitleBaseFragment implements RefreshableListener,
        DensityUtil.ConfirmListener, BaseAsyncTask.TaskCallback {
    /**
     * Used as the page name passed to the analytics page-start call in onResume.
     */
    private final static String TAG = TiyanAppointFragment.class.getSimpleName();
    // 是否首次加载
    private boolean firstLoad = true;
    // 试听课内容布局
    private LinearLayout testContentLayout;
    // 底部图片
    private ImageView contentImage;
    // 视频布局
    private CourseVideoInfoLayout videoInfoLayout;
    // 已约课程布局
    private View courseItemLayout;
    // 约课老师头像
    private ImageView teacherPhoto;
    // 老师名字
    private TextView teacherName;
    // 老师评分
    private TextView teacherScore;
    // 当前课程状态
    private TextView classStatus;
    // 上课时间
    private TextView classTime;
    // 上课方式
    private TextView classMethod;
    // 课程名称
    private TextView className;
    // 评测试卷layout
    private LinearLayout levelLayout;
    // 无试卷layout
    private LinearLayout noReportLayout;
    // 当前评测级别以及雷达图
    private LevelReportView levelReportView;
    // 新的评测试卷
    private UserLevelView userLevelView;
    // 控制按钮列表
    private LinearLayout controllerLayout;
    // 试听课书籍介绍布局
    private LinearLayout courseDescLayout;
    // 书籍列表布局
    private LinearLayout courseDescItemsLayout;
    // 广告Banner
    private AutoScrollViewBanner adBanner;
    // 外部课程Fragment
    private RefreshActionListener courseFragment;
    // 初次体验课数据
    private FirstTiYanBean tiYanBean;
    // 预约的课程数据
    private ScheduleCourListBean.ScheduleCourBean scheduleCour = null;
    // 下载指引按钮
    private View guideView;
    // 下载指引按钮状态 0：初始态， 1：正在进行动画 2：动画完毕
    private int guideState;

    /**
     * Registration happens on every view creation and is undone in onDestroyView. EventBus rejects
     * registering the same subscriber twice, so the two calls must stay paired on the view
     * lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return initLayout(R.layout.item_test_user);
    }

    /**
     * Looks up every view once after inflation and gives the content block a white rounded
     * background with a 10dp radius. The fragment itself is the click listener, so onClick tells
     * sources apart by comparing view identity with these fields.
     */
    @Override
    public void init() {
        ViewUtils.setBorderRoundBackground(findViewById(R.id.ll_content),
                Color.WHITE, DensityUtil.dipToPx(10.0F));
        testContentLayout = (LinearLayout) findViewById(R.id.test_content_ll);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        videoInfoLayout = (CourseVideoInfoLayout) findViewById(R.id.v_pre_video);
        courseItemLayout = findViewById(R.id.inculde_testcour_item);
        teacherPhoto = (ImageView) findViewById(R.id.iv_teacher_photo);
        teacherName = (TextView) findViewById(R.id.tv_teacher_name);
        teacherScore = (TextView) findViewById(R.id.tv_teacher_score);
        classStatus = (TextView) findViewById(R.id.tv_class_status);
        classTime = (TextView) findViewById(R.id.tv_goto_class_time);
        classMethod = (TextView) findViewById(R.id.tv_goto_class_method);
        className = (TextView) findViewById(R.id.tv_class_name);
        levelLayout = (LinearLayout) findViewById(R.id.ll_level);
        levelReportView = (LevelReportView) findViewById(R.id.level_report_view);
        noReportLayout = (LinearLayout) findViewById(R.id.ll_no_report);
        userLevelView = (UserLevelView) findViewById(R.id.v_user_level);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_controller);
        courseDescLayout = (LinearLayout) findViewById(R.id.ll_course_desc);
        courseDescItemsLayout = (LinearLayout) findViewById(R.id.ll_course_desc_items);
        adBanner = (AutoScrollViewBanner) findViewById(R.id.scroll_advertisement);
        guideView = findViewById(R.id.v_guide);
        courseItemLayout.setOnClickListener(this);
        teacherPhoto.setOnClickListener(this);
        className.setOnClickListener(this);
        courseItemLayout.setOnClickListener(this);
        levelReportView.setOnClickListener(this);
        userLevelView.setOnClickListener(this);
    }

    /**
     * Shows the blocking loading indicator each time the fragment becomes visible, separately from
     * the loading shown by loadData.
     */
    @Override
    public void onShow() {
        UiUtil.showLoading(mActivity, true);
    }

    @Override
    public void onHide() {

    }

    /**
     * Every refresh, including the one triggered by an EventBus message, starts a new server
     * request through loadData.
     */
    @Override
    public void refresh() {
        super.refresh();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Messages that arrive
     * after the fragment is detached or its view is gone are ignored, so refresh never touches
     * destroyed views.
     */
    @Subscribe
    public void onEventMainThread(Message mMsg) {
        if (isAdded() && getView() != null && mMsg != null) {
            switch (mMsg.what) {
                case 2009:// 刷新当前页面
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports a page start and a resume to the analytics SDK and logs a page-view event each time
     * the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        com.umeng.analytics.MobclickAgent.onPageStart(TAG);
        com.umeng.analytics.MobclickAgent.onResume(mActivity);
        DataCollect.onPvEvent(getActivity(), "PG_before_giving_LV");
    }

    /**
     * The parent is kept only if it implements RefreshActionListener; otherwise the field keeps
     * its previous value. onPostExecute uses it to tell the parent that loading ended.
     */
    public void setCourseFragment(TabCourseNewFragment courseFragment) {
        if (courseFragment instanceof RefreshActionListener) {
            this.courseFragment = courseFragment;
        }
    }

    /**
     * Only the first call uses the inline loading animation; later calls use the dialog indicator.
     * The flag is cleared before the task starts, so a second call made while the first is still
     * running also takes the dialog path. Id 1001 is the value onPostExecute matches on.
     */
    @Override
    public void loadData() {
        if (firstLoad) {
            firstLoad = false;
            startLoadingAnim();
        } else {
            UiUtil.showLoading(mActivity, true);
        }
        new FirstTiYanLoadTask(mActivity, this, 1001).execute(new Void[0]);

    }

    /**
     * Returns without touching views once the host activity is gone or finishing. The loading
     * animation is stopped for every task id and result.
     */
    @Override
    public void onPostExecute(Object result, int taskId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        stopLoadingAnim();
        switch (taskId) {
            case 1001:
                // The parent is told that loading ended before the null check, so its
                // pull-to-refresh state is cleared on failure too.
                if (courseFragment != null) {
                    courseFragment.onLoadEnd();
                }
                // On failure the previous tiYanBean and scheduleCour are kept, so buttons from an
                // earlier load still act on the old data.
                if (result == null) {
                    showErrorHint("数据获取失败，点击刷新");
                    return;
                }
                // Both fields must be set before bindData runs, because updateLevelView and
                // showVideoInfo read tiYanBean and bindData reads scheduleCour rather than the
                // bean argument.
                FirstTiYanBean firstTiYanBean = (FirstTiYanBean) result;
                tiYanBean = firstTiYanBean;
                scheduleCour = firstTiYanBean.scheduleCourBean;
                bindData(firstTiYanBean);
                break;
            default:
                break;
        }
    }

    /**
     * The teacher branch ignores ids that are empty or that parseIntOrDefault maps to 0, so no
     * detail page opens for an unassigned teacher. The two report views share one handler and both
     * open the report for the booked appointment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == teacherPhoto) {
            String teaID = scheduleCour.teaID;
            if (TextUtils.isEmpty(teaID) || DensityUtil.parseIntOrDefault(teaID, 0) == 0) {
                return;
            }
            Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
            intent.putExtra("coll_tea_id", teaID);
            mActivity.startActivity(intent);
        } else if (v == className) {// 入门教材查看
            DensityUtil.openWebPage(mActivity, scheduleCour.courseUrl, "查看教材");
        } else if (v == courseItemLayout) {// 预约的试听课
            if (scheduleCour == null) {
                return;
            }
            openCourse();
        } else if (v == levelReportView) { // 评测报告
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Reportway", "首页级别圆圈");
            DataCollect.onPvEvent(getActivity(), "PG_FT_report");
            openEvaluateReport(scheduleCour.appointId);
        } else if (v == userLevelView) { //新评测报告
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Reportway", "首页级别圆圈");
            DataCollect.onPvEvent(getActivity(), "PG_FT_report");
            openEvaluateReport(scheduleCour.appointId);
        }
    }

    /**
     * Called back from the dialog that the "startAttendClass" button opens; whichBtn is not
     * consulted. appointId fills both reservationId and appointId. The enter-button flag in
     * AppState is reset before the classroom launches.
     */
    @Override
    public void onConfirm(int whichBtn) {
        AppState.enterButtonShown = false;
        ClassroomParams params = new ClassroomParams();
        params.classTypeId = scheduleCour.classTypeId;
        params.teaPic = scheduleCour.teaPic;
        params.reservationId = scheduleCour.appointId;
        params.courseId = scheduleCour.courseID;
        params.appointId = scheduleCour.appointId;
        params.teaName = scheduleCour.teaName;
        params.courseNameLesson = scheduleCour.courseNameLesson;
        params.bbsIsVideo = scheduleCour.bbsIsVideo;
        // 课程开始结束时间
        params.courseTimeStart = scheduleCour.courseTimeStart;
        params.courseTimeEnd = scheduleCour.courseTimeEnd;
        params.courseUrl = scheduleCour.courseUrl;
        params.teaId = scheduleCour.teaID;
        // 跳转上课
        ClassLauncher.launch(params, mActivity);
    }

    /**
     * Picks one of three layouts. With no booking, the video or image intro is shown. A booking
     * whose tag is "已结束" (ended), or "已上" (attended) with a non-empty level, shows the level
     * report. Any other booking shows the booked-course card. Example: tag "已上" with an empty
     * level goes to the course card, while "已结束" with an empty level goes to the report branch,
     * where updateLevelView shows the no-report layout. The guide, buttons, book list and banner
     * steps then run for every non-null bean.
     */
    private void bindData(FirstTiYanBean bean) {
        if (bean == null) {
            return;
        }
        // In this branch showVideoInfo, not this method, decides whether testContentLayout is
        // visible.
        if (scheduleCour == null) {// 未约课
            courseItemLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            showVideoInfo();
        } else {
            boolean isLevelCondition = "已结束".equals(scheduleCour.tag)
                    || ("已上".equals(scheduleCour.tag) && !TextUtils.isEmpty(bean.level));
            if (isLevelCondition) { // 评测报告状态
                videoInfoLayout.setVisibility(View.GONE);
                courseItemLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.VISIBLE);
                updateLevelView();
            } else { // 预约课程
                testContentLayout.setVisibility(View.GONE);
                videoInfoLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.GONE);
                courseItemLayout.setVisibility(View.VISIBLE);
                bindScheduleCourse(scheduleCour);
            }
        }
        // 下载指引按钮
        showDownloadGuide(bean.guideIcon);
        // 添加控制按钮
        addControlButtons(bean);
        // 绑定书籍介绍
        bindCourseDesc(bean);
        // 更新banner
        updateBanner(bean);
    }

    /**
     * 添加控制按钮
     */
    private void addControlButtons(FirstTiYanBean bean) {
        // The early return happens before removeAllViews, so a bean without controlItems leaves
        // the previous buttons on screen.
        if (bean.controlItems == null) {
            return;
        }
        controllerLayout.removeAllViews();
        // Sorting happens in place, so it reorders the bean's own list, and only when there is no
        // booking.
        if (bean.scheduleCourBean == null) {
            sortButtons(bean.controlItems);
        }
        // createControlButton returns null for items with no type and for "describeImg", and those
        // are skipped here.
        for (int i = 0; i < bean.controlItems.size(); i++) {
            View view = createControlButton(bean.controlItems.get(i));
            if (view != null) {
                controllerLayout.addView(view);
            }
        }
    }

    /**
     * 创建控制按钮
     */
    private View createControlButton(final FirstTiYanBean.CourseControlButtonItem item) {
        // Every view gets a 45dp-high, centred layout with a 10dp top margin by default.
        // "describe" items replace it with a 25dp-high text line with 10dp side and top margins.
        // All other types become an inflated skin button with 25dp side margins. A "highlight"
        // style means orange 16sp text for a hint and keeps the primary look for a button.
        if (item == null || TextUtils.isEmpty(item.type)) {
            return null;
        }
        TextView tv = null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(45.0F));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, DensityUtil.dipToPx(10.0F), 0, 0);
        if ("describe".equals(item.type)) {// 提示文字
            tv = new TextView(mActivity);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dipToPx(25.0F));
            layoutParams.setMargins(DensityUtil.dipToPx(10.0F), DensityUtil.dipToPx(10.0F),
                    DensityUtil.dipToPx(10.0F), 0);
            if ("highlight".equalsIgnoreCase(item.style)) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(0xFFFF8200);
            } else {
                tv.setTextColor(0xFF999999);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            tv.setText(item.content);
            tv.setGravity(Gravity.CENTER);
        } else if ("describeImg".equals(item.type)) {// 提示文字图片--暂未实现显示图片
            // tv is still null at this point, so this type adds no view.
            return tv;
        } else {
            // The inflated layout's root has to be a SkinCompatButton for the cast to succeed.
            // Since it is a TextView subclass, the shared text, layout and click code below
            // applies to it too.
            tv = (SkinCompatButton) View.inflate(mActivity, R.layout.ui_skin_buttom, null);
            // Style values are compared without case, so "Highlight" also keeps the primary look.
            if (!"highlight".equalsIgnoreCase(item.style)) {
                // 只有次按钮需要改变字体与背景
                ((SkinCompatButton) tv).setTextColor(getResources().getColor(R.color.color_1E1E1E));
                ((SkinCompatButton) tv).setBackgroundResource(R.drawable.selector_all_un_selected_btn);
            }
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dipToPx(25.0F);
            tv.setText(item.content);
        }
        // Hint texts get the listener as well, but onControlButtonClick has no branch for
        // "describe", so tapping them does nothing.
        tv.setLayoutParams(layoutParams);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlButtonClick(item);
            }
        });
        return tv;
    }

    /**
     * 更新评分试卷布局
     */
    private void updateLevelView() {
        // Reads tiYanBean, so it must run after onPostExecute has stored the bean.
        // AppState.isChatReady chooses between the new level view and the old radar view.
        if (!TextUtils.isEmpty(tiYanBean.level)) {
            noReportLayout.setVisibility(View.GONE);
            if (AppState.isChatReady) {// 新雷达图
                testContentLayout.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                userLevelView.setVisibility(View.VISIBLE);
                levelReportView.setVisibility(View.GONE);
                // A level that is not an integer, such as "A2", is caught and stays 0 before it is
                // passed to the view.
                int level = 0;
                try {
                    level = Integer.parseInt(tiYanBean.level);
                } catch (NumberFormatException nfe) {
                }
                // The level code is derived from the product line in getLevelCode, and the parsed
                // number is passed alongside it.
                userLevelView.setLevel(getLevelCode(), level);
            } else {// 老雷达图
                testContentLayout.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                userLevelView.setVisibility(View.GONE);
                levelReportView.setVisibility(View.VISIBLE);
                levelReportView.setLevel(tiYanBean.level);
            }
        } else {
            // With no level, the report views are hidden and the no-report hint is shown inside
            // the trial content area.
            testContentLayout.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            levelReportView.setVisibility(View.GONE);
            noReportLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取评分试卷code
     */
    private int getLevelCode() {
        // The user buy type (AppState.flagBits) 100 gives 7, 200 gives 10, and any other keeps 16.
        int resultCode = 16;
        // The result is used only as the first argument of userLevelView.setLevel.
        int product = AppState.flagBits;
        switch (product) {
            case 100:// 美小
                resultCode = 7;
                break;
            case 200:// 菲小
                resultCode = 10;
                break;
            default:
                break;
        }
        return resultCode;
    }

    /**
     * 绑定视频信息
     */
    private void showVideoInfo() {
        // The same AppState.isChatReady flag that picks the radar style here picks a video banner
        // or a single static image.
        if (AppState.isChatReady) {// 新视频banner
            testContentLayout.setVisibility(View.GONE);
            videoInfoLayout.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            bindVideoInfo(tiYanBean.videoInfo);
        } else {// 老的单张图片
            testContentLayout.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定banner数据
     */
    private void bindVideoInfo(final FirstTiYanBean.VideoInfo info) {
        // A null info, a null video list or an empty list leaves the banner unbound.
        if (null == info || null == info.videos || info.videos.size() == 0) {
            return;
        }
        List<AutoScrollViewBanner.BannerItem> dataList = new ArrayList<>();
        // Each banner item reads its TalkLink fields when the banner asks for them, rather than
        // copying them now. Items are added in list order, so banner position i corresponds to
        // info.videos index i.
        for (int i = 0; i < info.videos.size(); i++) {
            final TalkLink link = info.videos.get(i);
            dataList.add(new AutoScrollViewBanner.BannerItem() {

                @Override
                public String getTitle() {
                    return link.title;
                }

                @Override
                public String getUrl() {
                    return link.imgUrl;
                }

                @Override
                public String getJumpUri() {
                    return link.url;
                }

                @Override
                public String getFirstFrameImage() {
                    return link.thumbnails;
                }
            });
        }
        videoInfoLayout.bindData(dataList, new CourseVideoInfoLayout.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, String data) {
                // The click position is used again to index info.videos, which depends on dataList
                // having been built in the same order.
                TalkLink videoInfo = info.videos.get(position);
                if (null != videoInfo) {
                    Intent intent = new Intent(getActivity(), PreVideoNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", videoInfo.title);
                    bundle.putString("subtitle", info.subtitle);
                    bundle.putString("content", info.content);
                    bundle.putString("url", videoInfo.url);
                    bundle.putString("img", videoInfo.thumbnails);
                    // tips is put as Serializable, so the receiving activity has to read it with
                    // the matching getter.
                    bundle.putSerializable("tips", info.tips);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DataCollect.onClickEvent(getContext(), videoInfo.title);
                }
            }
        });
    }

    /**
     * 绑定约课老师课程
     */
    private void bindScheduleCourse(final ScheduleCourListBean.ScheduleCourBean bean) {
        // The teacher photo loads asynchronously with placeholder options for an empty photo, and
        // the time range is formatted in mode 1 from the start and end values.
        testContentLayout.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        courseItemLayout.setVisibility(View.VISIBLE);
        levelReportView.setVisibility(View.GONE);
        // 老师头像
        DisplayImageOptions options = UiUtil.createEmptyPhotoOptions(mActivity);
        ImageLoader.getInstance().displayImage(bean.teaPic, teacherPhoto, options);
        // 老师名字
        teacherName.setText(bean.teaName);
        // 上课时间
        String classTimeStr = DateUtil2.formatTimeRangeMode(bean.courseTimeStart, bean.courseTimeEnd, 1);
        classTime.setText(classTimeStr);
        // 老师评分
        if (!TextUtils.isEmpty(bean.teaScore)) {
            teacherScore.setText("评分 " + bean.teaScore);
        }
        // 当前课程状态
        if (bean.absent.contains("缺席")) {
            classStatus.setText(bean.absent);
        } else {
            classStatus.setText(bean.pointType);
        }
        ViewUtils.setBorderRoundBackground(classStatus, Color.parseColor("#ff7b5e"), 10);
        // 上课方式
        bindTeachType(bean);
        // 课程名称
        className.setText(bean.courseNameLesson);
    }

    /**
     * 绑定教学方式
     */
    private void bindTeachType(ScheduleCourListBean.ScheduleCourBean bean) {
        // Only "qq", "51TalkAC" and "51TalkApp" change the icon; "skype" and unknown types keep
        // whichever icon the view already shows. For "qq" or "skype" the account is shown after
        // the type, so teachType "qq" with teachValue "abc" shows "qq:abc". Unknown types show the
        // raw type string.
        ImageView imageView = (ImageView) findViewById(R.id.iv_goto_class_type);
        String text = "";
        if ("qq".equals(bean.teachType)) {
            text = bean.teachType + ":" + bean.teachValue;
            imageView.setImageResource(R.drawable.ic_qq_gray);
        } else if ("skype".equals(bean.teachType)) {
            text = bean.teachType + ":" + bean.teachValue;
        } else if ("51TalkAC".equals(bean.teachType)) {
            imageView.setImageResource(R.drawable.ic_book_computer_gray);
            text = "EduApp AC电脑客户端";
        } else if ("51TalkApp".equals(bean.teachType)) {
            imageView.setImageResource(R.drawable.ic_book_phone_gray);
            text = "EduApp手机客户端";
        } else {
            text = bean.teachType;
        }
        classMethod.setText(text);
    }

    /**
     * 更新广告Banner
     */
    private void updateBanner(final FirstTiYanBean bean) {
        // The banner is hidden only for a null bean; a non-null bean leaves its visibility
        // unchanged.
        if (bean == null) {
            adBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定课程信息
     */
    private void bindCourseDesc(FirstTiYanBean bean) {
        // A null or empty content list hides the whole section. Otherwise the items are rebuilt
        // from scratch with equal weight 1. Before every index after 0, a 1dp-wide, 27dp-high
        // divider is added, so two items give book, divider, book. Null entries are skipped.
        if (bean.content == null || bean.content.size() == 0) {
            courseDescLayout.setVisibility(View.GONE);
        } else {// 绑定数据
            courseDescLayout.setVisibility(View.VISIBLE);
            courseDescItemsLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;

            LinearLayout.LayoutParams params2 = null;
            TalkLink item = null;
            View divider = null;
            int size = bean.content.size();
            for (int i = 0; i < size; i++) {
                item = bean.content.get(i);
                if (item == null) {
                    continue;
                }
                if (i > 0) {
                    divider = new View(mActivity);
                    params2 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(1.0F),
                            DensityUtil.dipToPx(27.0F));
                    divider.setBackgroundColor(getResources().getColor(R.color.main_line_color));
                    courseDescItemsLayout.addView(divider, params2);
                }
                // The index decides the icon and the analytics name in createBookItem: index 0 is
                // treated as the course entry and any later index as the teacher entry.
                View view = createBookItem(item.title, item.url, i);
                courseDescItemsLayout.addView(view, params);
            }
        }
    }

    /**
     * 创建默认按钮
     */
    private List<FirstTiYanBean.CourseControlButtonItem> buildDefaultButtons(String freeTrialCount) {
        // Builds a hint line followed by a highlighted booking button. For example, a
        // freeTrialCount of "1200" gives the hint "1200人已评测" and then "免费预约". The type "freeTrail"
        // is spelled the same way that onControlButtonClick matches.
        List<FirstTiYanBean.CourseControlButtonItem> list = new ArrayList<>();
        FirstTiYanBean.CourseControlButtonItem item = new FirstTiYanBean.CourseControlButtonItem();
        item.content = freeTrialCount + "人已评测";
        item.type = "describe";
        list.add(item);
        item = new FirstTiYanBean.CourseControlButtonItem();
        item.content = "免费预约";
        item.type = "freeTrail";
        item.style = "highlight";
        list.add(item);
        return list;
    }

    /**
     * 排序按钮，提示文字置于底部
     * 
     * @param controlItems 控制按钮列表
     */
    private void sortButtons(List<FirstTiYanBean.CourseControlButtonItem> controlItems) {
        // Moves every "describe" item after the other items. Collections.sort is stable, so the
        // other items keep their relative order: [describe, freeTrail, guide] becomes [freeTrail,
        // guide, describe]. Items that are null or have no type compare as equal to everything.
        Collections.sort(controlItems, new Comparator<FirstTiYanBean.CourseControlButtonItem>() {

            @Override
            public int compare(FirstTiYanBean.CourseControlButtonItem lhs,
                    FirstTiYanBean.CourseControlButtonItem rhs) {
                if (lhs == null || rhs == null || TextUtils.isEmpty(lhs.type)
                        || TextUtils.isEmpty(rhs.type)) {
                    return 0;
                }
                if ("describe".equals(lhs.type) && !"describe".equals(rhs.type)) {
                    return 1;
                } else if (!"describe".equals(lhs.type) && "describe".equals(rhs.type)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * 创建课程book Item
     */
    private View createBookItem(String title, final String url, final int i) {
        // Only the title text is clickable, not the 20dp icon. The text is 15sp with a 3dp left
        // margin. Clicking opens the url in the guide web page with share parameters and logs a
        // click event chosen by index and product line.
        LinearLayout parent = new LinearLayout(mActivity);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.dipToPx(20.0F), DensityUtil.dipToPx(20.0F));
        ImageView imageView = new ImageView(mActivity);
        if (i == 0) {
            imageView.setImageResource(R.drawable.ic_book_new);
        } else {
            imageView.setImageResource(R.drawable.ic_book_teacher_new);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        parent.addView(imageView, params);

        TextView text = new TextView(mActivity);
        text.setTextColor(getResources().getColor(R.color.main_word_color));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setText(title);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideACACtivity.Params p = new GuideACACtivity.Params();
                p.url = url;
                p.addShareParamOnEntry = true;
                DensityUtil.openGuide(mActivity, p);
                // 点击统计
                DataCollect.onClickEvent(getContext(), getClickEventName(i));
            }
        });
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dipToPx(3.0F), 0, 0, 0);
        parent.addView(text, params);

        return parent;
    }

    /**
     * 打开课程，进入课程详情
     */
    private void openCourse() {
        // The whole booking is passed as a Serializable under the "course_pdf_url" key. A "已约"
        // (booked, not yet attended) tag opens TestCourseManager unless isSale is "y", in which
        // case nothing opens. Every other tag opens CourManaYsActivity. Callers must have checked
        // that scheduleCour is non-null.
        Intent intent = null;
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_pdf_url", scheduleCour);
        if ("已约".equals(scheduleCour.tag)) {// 预约未上
            if (!"y".equals(scheduleCour.isSale)) {
                intent = new Intent(mActivity, TestCourseManager.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            intent = new Intent(mActivity, CourManaYsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 控制按钮点击
     */
    private void onControlButtonClick(FirstTiYanBean.CourseControlButtonItem item) {
        // Types that match no branch, including "describe", are ignored. The branches that need a
        // booking return silently when scheduleCour is null.
        if (item == null) {
            return;
        }
        if ("freeTrail".equals(item.type)) { // 免费预约
            // Login is checked through AppState.isLoggedIn and phone verification after it. The
            // same order guards nowBuy.
            if (!AppState.isLoggedIn) {
                showShortToast("您还没有登录，请先登录");
                startPage("", LoginActivity.class);
            } else if (!"y".equals(AppState.userSource)) {
                showShortToast("您还没有验证，请先验证");
                startPage("", CheckMobieNumActivity.class);
            } else {
                startPage("免费预约", TestCourseActivity.class);
                AppState.scrollPosition = 0;
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "bookFT");
            }
        } else if ("acHowAttendClass".equals(item.type)) { // 如何上课
            GuideACACtivity.Params p = new GuideACACtivity.Params();
            p.url = item.url;
            DensityUtil.openGuide(getActivity(), p);
        } else if ("coursePreview".equals(item.type)) { // 课程预习
            if (scheduleCour == null) {
                return;
            }
            openCoursePreview();
        } else if ("guide".equals(item.type)) { // 上课指南
            String url = item.url;
            GuideACACtivity.Params p = new GuideACACtivity.Params();
            // An empty url falls back to a fixed guide address.
            if (TextUtils.isEmpty(url)) {
                p.url = "wap.eduapp.example";
            } else {
                p.url = url;
            }
            p.title = "上课指南";
            p.addShareParamOnEntry = true;
            DensityUtil.openGuide(mActivity, p);
        } else if ("startAttendClass".equals(item.type)) { // 开始上课
            if (scheduleCour == null) {
                return;
            }
            // Both the activity and this listener are wrapped in references that do not keep them
            // alive while the dialog is open. Confirming leads to onConfirm above.
            DensityUtil.showConfirm(new WeakReference<Activity>(mActivity),
                    new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
        } else if ("evaluationReport".equals(item.type)) { // 评测报告
            if (scheduleCour == null) {
                return;
            }
            openEvaluateReport(scheduleCour.appointId);
        } else if ("nowBuy".equals(item.type)) { // 立即购买
            if (!AppState.isLoggedIn) {
                showShortToast("您还没有登录，请先登录");
                startPage("", LoginActivity.class);
            } else if (!"y".equals(AppState.userSource)) {
                showShortToast("您还没有验证，请先验证");
                startPage("", CheckMobieNumActivity.class);
            } else {
                DensityUtil.openPurchase(mActivity);
            }
        } else if ("againReservationByCs".equals(item.type)) { // 联系客服
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // Dashes are stripped from the service number before building the tel: URI.
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            intent.setData(Uri.parse("tel:" + DensityUtil.getServicePhone().replaceAll("-", "")));
            startActivity(intent);
        } else if ("againReservation".equals(item.type)) { // 重新预约
            // Resets the shared scroll position before opening the booking page, just like the
            // free-booking branch.
            AppState.scrollPosition = 0;
            Intent intent = new Intent(mActivity, TestCourseActivity.class);
            mActivity.startActivity(intent);
        } else if ("courseManage".equals(item.type)) { // 课程管理
            if (scheduleCour == null) {
                return;
            }
            openCourse();
        }
    }

    /**
     * 打开评测报告页
     */
    private void openEvaluateReport(String appointId) {
        // Opens the report page as a POST form instead of a GET. The url is signed first, and the
        // map and the signed url are then passed to addSignature. The entries are joined as
        // key=value& in HashMap iteration order, which is not fixed, and the trailing '&' is
        // dropped. For example, {a=1, b=2} gives "a=1&b=2&", which becomes "a=1&b=2". The map
        // always holds at least three entries, so the string is never empty when the last
        // character is cut.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppState.userId);
        map.put("appointId", appointId);
        map.put("talk_token", TokenStore.getToken(mActivity));
        String url = ApiHttpClient.buildUrl(ServerConfig.serverUrlV2 + "/User/getTrailEvaluate");
        String signUrl = DensityUtil.signUrl(mActivity, url);
        ApiHttpClient.addSignature(map, signUrl);
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (it.hasNext()) {
            entry = it.next();
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            builder.append('&');
        }
        String datas = builder.toString();
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] postDatas = datas.substring(0, datas.length() - 1).getBytes();
        GuideACACtivity.Params p = new GuideACACtivity.Params();
        p.url = signUrl;
        p.formData = postDatas;
        DensityUtil.openGuide(mActivity, p);
    }

    /**
     * 打开课程预习
     */
    private void openCoursePreview() {
        // Checks connectivity before opening the preview and shows a toast instead when the device
        // is offline.
        if (NetUtil.checkNet(mActivity)) {
            DensityUtil.openCourseDetail(mActivity, scheduleCour);
        } else {
            UiUtil.showToast2(mActivity, "网络已断开，请重新连接后尝试");
        }
    }

    /**
     * 打开页面
     */
    private void startPage(CharSequence charSequence, Class<?> target) {
        // Every page opened this way gets experience=true. The extra tag "已约" is added only when
        // the label is exactly "预习".
        Intent intent = new Intent(mActivity, target);
        intent.putExtra("experience", true);
        if ("预习".equals(charSequence)) {
            intent.putExtra("tag", "已约");
        }
        startActivity(intent);
    }

    /**
     * 根据产品线返回不同的点击事件
     *
     * @param order Book-0 Teacher-1
     */
    private String getClickEventName(int order) {
        // Picks an analytics name from the product line and the item order. 100 and 200 have their
        // own names, while 300 and every other value share the default names. Order 0 selects the
        // course name and any other order selects the teacher name.
        int product = AppState.flagBits;
        String clickEventName;
        switch (product) {
            case 100://美小
                clickEventName = order == 0 ? "美小课程按钮点击" : "美小师资按钮点击";
                break;
            case 200://菲小
                clickEventName = order == 0 ? "菲小课程按钮点击" : "菲小师资按钮点击";
                break;
            case 300://成人
            default://默认成人
                clickEventName = order == 0 ? "成人课程按钮点击" : "成人师资按钮点击";
                break;
        }
        return clickEventName;
    }

    /**
     * 显示下载指引按钮
     * 
     * @param icon 图标标识
     */
    private void showDownloadGuide(String icon) {
        // An empty icon hides the guide and resets the state to 0, so a later non-empty icon can
        // animate again. Once the state is 1 or 2, later loads return early and the animation does
        // not repeat. Icons other than "igs" and "iPad" return without changing the state or the
        // view.
        if (TextUtils.isEmpty(icon)) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
                guideState = 0;
            }
            return;
        }
        if (guideState != 0) {
            return;
        }
        final ImageView imageView = (ImageView) guideView.findViewById(R.id.iv_icon);
        final TextView textView = (TextView) guideView.findViewById(R.id.tv_text);
        final String guideIcon = icon;
        if (icon.equals("igs")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ipad));
            textView.setText("下载igs\n客户端");
        } else if (icon.equals("iPad")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ipad));
            textView.setText("下载ipad\n客户端");
        } else {
            return;
        }
        guideState = 1;
        // A view that is INVISIBLE still takes part in layout, unlike one that is GONE. The posted
        // runnable in animateGuide can therefore read the measured height and the text width
        // before the view appears.
        if (guideView.getVisibility() == View.GONE) {
            guideView.setVisibility(View.INVISIBLE);
        }
        animateGuide(textView);
        // The listener captures the icon from this call. Each click shows a QR dialog whose url
        // and description match that icon.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                String desc = "";
                if (guideIcon.equals("igs")) {
                    desc = "扫描下载EduApp青少课堂ipad客户端，上课体验更佳，孩子更喜欢";
                    url = "https://apps.eduapp.example/kids-ipad";
                } else {
                    if (guideIcon.equals("iPad")) {
                        desc = "扫一扫下载iPad客户端，\n上课体验更佳哦~";
                        url = "https://apps.eduapp.example/ipad";
                    }
                }
                QRcodeDialog qRcodeDialog = new QRcodeDialog();
                qRcodeDialog.setQrData(url, desc);
                qRcodeDialog.show(getFragmentManager(), "qr_dialoog");
            }
        });
    }

    /**
     * 执行引导按钮动画
     *
     * @param textView 显示文字的TextView
     */
    private void animateGuide(final TextView textView) {
        // The work is posted so that it runs after the pending layout pass. The view's height is
        // fixed to its measured height, and it then slides in over 400ms from an offset equal to
        // the text width to 0.
        if (guideView == null) {
            return;
        }
        textView.post(new Runnable() {
            @Override
            public void run() {
                guideView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                layoutParams.height = guideView.getMeasuredHeight();
                ObjectAnimator animator = ObjectAnimator.ofFloat(guideView, "translationX",
                        new float[] { textView.getWidth(), 0 });
                animator.setDuration(400);
                animator.start();
                // The listener is added after start(). The end callback still fires, because the
                // animation ends at least 400ms later.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slide-out is scheduled 2000 ms after the first animator's end
                        // callback. guideState reaches 2 only from the second listener's onAnimationEnd.
                        textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(
                                        guideView, "translationX",
                                        new float[] { 0, textView.getWidth() });
                                animator.setDuration(400);
                                animator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // State 2 keeps showDownloadGuide from replaying the
                                        // animation until an empty icon resets the state to 0.
                                        guideState = 2;
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                                animator.start();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });
    }

    /**
     * 初次体验课加载 Task
     */
    public static class FirstTiYanLoadTask extends BaseAsyncTask {

        /**
         * The callback receives the result through onPostExecute together with taskId, which is
         * how the fragment tells this task apart.
         */
        public FirstTiYanLoadTask(Activity activity, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // loadData executes the task with a Void[], which is the array type this cast expects.
            return fetchBean((Void[]) params);
        }

        /**
         * Any exception from the request is printed and turned into a null result, which
         * onPostExecute shows as the tap-to-refresh error hint. The user id is read from AppState
         * at the moment the task runs in the background.
         */
        protected FirstTiYanBean fetchBean(Void... param) {
            FirstTiYanBean result = null;
            try {
                result = MyCourDao.getFreeTrialLesson(AppState.userId,
                        mAppContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
