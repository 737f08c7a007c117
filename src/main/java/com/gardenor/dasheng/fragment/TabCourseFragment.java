/*
 * Shows a day-by-day course schedule made of an ad banner, a horizontally scrolling calendar of
 * days and a pull-to-refresh list of the chosen day's courses. Loading runs as a chain of
 * background tasks whose results all return through onPostExecute, routed by a numeric mark: the
 * calendar (1001) fills the picker and, on first load, picks today, then starts that day's
 * schedule (1002), which fetches open classes (1003) and appends them before the list is rebuilt
 * and cached. Per-date results live in scheduleCache with load times in lastLoadTimes, so picking
 * a day again soon after reuses them. setCourseNewFragment must be called before initData, which
 * takes the user sample from that fragment. Booking (1006), follow (2000) and PDF (2001) results
 * come back through the same dispatcher.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.adapter.course.CourseScheduleAdapter;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.CourListTimeBean;
import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.AutoScrollViewBanner;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.dasheng.view.TabCourTimePickerView;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 课程表Fragment
 */
public class TabCourseFragment extends AbsNoTitleBaseFragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener, CourseListAdapter.OnCourseItemListener, RefreshableListener,
        BaseAsyncTask.TaskCallback, WeakHandler.MessageListener, AutoScrollViewBanner.ItemClickListener,
        MyHorizontalScrollView.ScrollStoppedListener, PullRefreshListView.PullRefreshListener,
        TabCourTimePickerView.OnChosenListener {

    /**
     * Number of day columns that fill the screen width; init divides the screen width by it, so a
     * 1080 px screen gives 216 px per day.
     */
    public static final int VISIBLE_DAYS = 5;
    /**
     * Period of the redraw loop: refreshRunnable reposts itself with this delay, so days with
     * count-downs redraw every 30 seconds.
     */
    public static final int REFRESH_INTERVAL_MS = 30000;

    // View
    private View rootView = null;
    private AutoScrollViewBanner bannerView;
    private MyHorizontalScrollView dateScrollView;
    private TabCourTimePickerView timePickerView;
    private PullRefreshListView listView;
    private View backToTodayView;
    /**
     * Set only when the parent fragment implements RefreshActionListener; it is told onLoadEnd
     * whenever a schedule load finishes, including failed loads.
     */
    private RefreshActionListener courseListCallback;
    private CourseScheduleAdapter courseAdapter;
    // Fragment
    private Fragment courseNewFragment;
    // Bean
    private UserSampleRep userSample;
    /**
     * Latest schedule result. The 1003 branch appends open classes into its list, so it must be
     * set by the 1002 branch first, which holds because only that branch starts the open-class
     * task.
     */
    private ScheduleCourListBean scheduleData = null;
    /**
     * 课程列表
     */
    private LinkedList<ScheduleCourListBean.ScheduleCourBean> courseList = new LinkedList<>();
    /**
     * 日历滚动距离
     */
    private int scrollX;
    /**
     * 屏幕宽度
     */
    private final int screenWidth = (int) AppState.screenWidth;
    /**
     * 日历中每天的宽度
     */
    private int dayWidth;
    /**
     * 当前选中日期在日历中的位置
     */
    private int currentDayIndex;
    /**
     * 每次滚动距离
     */
    private int scrollDelta;
    // Handler
    private WeakHandler refreshHandler = new WeakHandler(this);
    // 缓存数据
    private Map<String, ScheduleCourListBean> scheduleCache = new ArrayMap<>();
    /**
     * Last load time per date in milliseconds. -1 marks a date stale, so loadCachedCourses sees it
     * as older than any limit. The 1001 branch sets every calendar date to -1, and
     * refreshCourseList stamps the loaded date with the current time.
     */
    private Map<String, Long> lastLoadTimes = new ArrayMap<>();
    /**
     * Stays true until the delayed step of scrollToCurrentDay runs, and gates that first calendar
     * positioning.
     */
    private boolean firstLoad = true;
    /**
     * Redraws the list so count-downs advance, then reposts itself, so it keeps running until its
     * callbacks are removed from refreshHandler.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 刷新Adapter
            courseAdapter.notifyDataSetChanged();
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        }
    };
    /**
     * Date key of the chosen day as the calendar reports it. It is empty until the first calendar
     * load picks the day flagged currDay == 1, and later reloads keep it.
     */
    private String selectedDate = "";
    private int selectedDayType = 0;
    /**
     * The open class last clicked; follow results (2000) and updateAppointState act on it.
     */
    private OpenClassBean pendingOpenClass = null;
    private CustomDialog monthCardDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initLayout(R.layout.activity_main_tab_course);
        return rootView;
    }

    @Override
    public void init() {
        super.init();
        // Banner区域
        bannerView = (AutoScrollViewBanner) rootView.findViewById(R.id.banner_view);
        bannerView.setAspectRatio(750, 110);
        bannerView.setOnItemClickListener(this);
        // 日历区域
        dateScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.tabcour_mHorizontalScrollView);
        timePickerView = (TabCourTimePickerView) rootView.findViewById(R.id.mTimeView_time_tabcour);
        // The picker takes its own clicks; days chosen in it reach this fragment through the
        // onChosen callback set on the next line.
        timePickerView.setOnClickListener(timePickerView);
        timePickerView.setOnChosenCallback(this);
        // The scroll listener keeps scrollX current. The touch listener asks for a stop check when
        // the finger lifts, and the stop listener snaps a day to the center in onScrollStopped.
        dateScrollView.addScrollListener(new DateScrollListener());
        dateScrollView.setOnScrollStoppedListener(this);
        dateScrollView.setOnTouchListener(this);
        dayWidth = screenWidth / VISIBLE_DAYS;
        // 课程区域
        listView = (PullRefreshListView) rootView.findViewById(R.id.listView_tabcourse);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshListener(this);
        listView.setCanRefresh(true);
        // 回到今天
        backToTodayView = rootView.findViewById(R.id.tv_backto_today);
        backToTodayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back-to-today reselects the current day in the picker; every other click goes to the
        // base class.
        if (v.getId() == R.id.tv_backto_today) {
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Timepagemenu", "回到今天");
            if (timePickerView != null) {
                timePickerView.selectCurrent();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void initData() {
        super.initData();
        startLoadingAnim();
        // Nothing loads unless setCourseNewFragment has supplied a TabCourseNewFragment. The
        // banner is built from its user sample, and the calendar task (1001) starts the load
        // chain.
        if (courseNewFragment instanceof TabCourseNewFragment) {
            userSample = ((TabCourseNewFragment) courseNewFragment).getUserSample();
            refreshBanner();
            new TimeListTask(getActivity(), this, 1001).execute(new Void[0]);
        }
    }

    /**
     * 加载日程表
     */
    private void loadSchedule() {
        ScheduleTask task = new ScheduleTask(getActivity(), this, 1002);
        // The date must be set before execute because the task reads it in the background; the
        // result returns under mark 1002.
        task.date = selectedDate;
        task.execute(new Void[0]);
    }

    @Override
    public void onItemClick2(int pos, String url) {
        // Ad clicks are ignored when there is no user sample or no ads. pos indexes AdBeanlist
        // directly.
        if (null != userSample) {
            if (userSample.AdBeanlist.size() == 0)
                return;
            AdExtendBean adBean = userSample.AdBeanlist.get(pos);
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "CourseBanner" + pos);
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Mainpagebanner", "第" + pos + "个");
            DataCollect.onPvEvent(getActivity(), "PG_curriculum_banner_AD_" + adBean.id);
            // Links with the app's custom scheme open a community post whose id is taken from the
            // URL. Any other click opens the ad's own link field in a web page, not url.
            if (url.startsWith("51talk://")) {
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("post_id", DensityUtil.extractPostId(url));
                getActivity().startActivity(intent);
            } else {
                GuideACACtivity.Params params = new GuideACACtivity.Params();
                params.url = adBean.link;
                params.title = adBean.title;
                params.addShareParamOnEntry = true;
                DensityUtil.openWebPage(getActivity(), params);
            }
        }
    }

    public void setCourseNewFragment(TabCourseNewFragment courseNewFragment) {
        this.courseNewFragment = courseNewFragment;
        // courseListCallback stays null unless the parent implements RefreshActionListener.
        if (courseNewFragment instanceof RefreshActionListener) {
            this.courseListCallback = courseNewFragment;
        }
    }

    private void refreshBanner() {
        // The count is 0 when the sample or its ad list is missing, and with no ads the banner is
        // hidden.
        int bannerCount = userSample != null && userSample.AdBeanlist != null ? userSample.AdBeanlist.size() : 0;
        if (bannerCount == 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            ArrayList<AutoScrollViewBanner.BannerItem> items = new ArrayList<>(bannerCount);
            // Ads are added in list order, so a banner position matches the same index of
            // AdBeanlist used in onItemClick2.
            for (AdExtendBean bean : userSample.AdBeanlist) {
                items.add(bean);
            }
            bannerView.setBanners(items);
            bannerView.startAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending redraw runnable so the 30-second loop stops posting once the
        // fragment is destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // Results for a missing or finishing activity are dropped before any view is touched.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();
        if (taskId == 1001) {
            if (!SocialManager.getInstance().hasGroups()) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) backToTodayView.getLayoutParams();
                margins.rightMargin = DensityUtil.dpToPx(15.0F);
                backToTodayView.setLayoutParams(margins);
            }
            CourListTimeBean timeBean = (CourListTimeBean) result;
            // A missing or empty calendar ends the chain here, and no schedule is requested.
            if (timeBean != null && timeBean.mTimeBeanList != null && timeBean.mTimeBeanList.size() != 0) {
                List<CourListTimeBean.CourTimeBean> timeBeanList = timeBean.mTimeBeanList;
                for (CourListTimeBean.CourTimeBean bean : timeBeanList) {
                    // Only the first load picks today; once selectedDate is set, reloads keep the
                    // day the user chose.
                    if (bean.currDay == 1 && TextUtils.isEmpty(selectedDate)) {
                        selectedDate = bean.date;
                        selectedDayType = 1;
                    }
                    // Every calendar date is reset to stale with an empty cache entry, so any day
                    // chosen after this reloads instead of reusing old data.
                    lastLoadTimes.put(bean.date, -1l);
                    scheduleCache.put(bean.date, null);
                }
                // The picker returns the chosen day's position, which scrollToCurrentDay uses to
                // move the calendar on first load.
                currentDayIndex = timePickerView.loadTimes(timeBean.mTimeBeanList, selectedDate);
                timePickerView.invalidate();
                loadSchedule();
            }
        } else if (taskId == 1002) {
            UiUtil.dismissLoading();
            stopLoadingAnim();
            // 加载结束
            if (courseListCallback != null) {
                courseListCallback.onLoadEnd();
            }
            scheduleData = (ScheduleCourListBean) result;
            // A failed schedule clears the list and shows the default error. Only a schedule with
            // a course list goes on to fetch open classes.
            if (scheduleData == null || scheduleData.mScheduleCourBeanList == null) {
                if (courseList != null) {
                    courseList.clear();
                }
                if (courseAdapter != null) {
                    courseAdapter.notifyDataSetChanged();
                }
                showDefaultErrorHint();
            } else {
                // The open-class task captures selectedDate as it is now, and its result (1003) is
                // merged into scheduleData.
                new OpenCourseTask(getActivity(), this, 1003, selectedDate).execute(new Void[0]);
            }
        } else if (taskId == 1003) {
            UiUtil.dismissLoading();
            stopLoadingAnim();
            List<ScheduleCourListBean.ScheduleCourBean> openCourses = (List<ScheduleCourListBean.ScheduleCourBean>) result;
            // Open classes are appended after the day's own courses and flagged through
            // hasOpenCourse. A null result still rebuilds the list from the schedule alone.
            if (openCourses != null && scheduleData.mScheduleCourBeanList != null) {
                scheduleData.hasOpenCourse = true;
                scheduleData.mScheduleCourBeanList.addAll(openCourses);
            }
            refreshCourseList();
        } else if (taskId == 2000) {
            // When the helper reports success for the pending class, it shows one more appointment
            // and appointFlag 1.
            if (OpenClassHelper.handleFollowResult(result, pendingOpenClass, getActivity())) {
                updateAppointState(1, 1);
            }
        } else if (taskId == 1006) {
            if (result == null) {
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Quickaboutclassun", "约课失败");
                UiUtil.showToast2(mActivity.getApplicationContext(), "预约失败请重试...");
            } else {
                CourseStateBean stateBean = (CourseStateBean) result;
                // Code 101 builds a decline-or-buy dialog that is shown only when the module cache
                // equals "y". The toast below appears for every non-null result.
                if (stateBean.code == 101) {
                    com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Quickaboutclassun", "月卡不足");
                    // 月卡不足
                    monthCardDialog = new CustomDialog(mActivity, R.style.dialog_untran);
                    monthCardDialog.setTitleText("温馨提示").setTitleColor("#020202").setMessage(stateBean.remindMsg)
                            .setMessageColor("#000000").setEffectType(Effectstype.FadeIn)
                            .setTouchOutsideCancelable(false).setPositiveButton("暂不预约")
                            .setNegativeButton("购买课程").setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Paydialog", "稍后");
                            dismiss(monthCardDialog);
                        }
                    }).setNegativeButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Paydialog", "购买");
                            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Buyway", "快速约课包月过期充值");
                            DensityUtil.openRechargePage(mActivity);
                            dismiss(monthCardDialog);
                        }
                    });
                    if (TextUtils.equals(AppState.moduleNameCache, "y")) {
                        monthCardDialog.show();
                    }
                }
                UiUtil.showToast2(getActivity().getApplicationContext(), stateBean.remindMsg);

                // Unless every booking failed, the changed date is cleared, so refresh() takes its
                // reload branch and reruns the calendar and schedule chain.
                if (!stateBean.allFailed) {
                    com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Quickaboutclasssucc");
                    // 约课成功，刷新课表
                    AppState.changedScheduleDate = "";
                    refresh();
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Quickaboutclassun", "约课失败");
                }
            }
        } else if (taskId == 2001) {
            UiUtil.dismissLoading();
            // A null PDF result becomes an empty string before the adapter's current open class is
            // opened with it.
            String pdf = (String) (result == null ? "" : result);
            if (courseAdapter != null) {
                courseAdapter.currentOpenClass.pdf = pdf;
                CourseListAdapter.openPdf(mActivity, courseAdapter.currentOpenClass);
            }
        }
    }

    /**
     * 更新预约人数
     */
    private void updateAppointState(int state, int deltaAppoint) {
        if (pendingOpenClass == null)
            return;
        // appointNum is stored as a string and parsed with 0 as the fallback, so "12" with delta 1
        // becomes "13".
        pendingOpenClass.appointNum = "" + (DensityUtil.toIntOrDefault(pendingOpenClass.appointNum, 0) + deltaAppoint);
        pendingOpenClass.appointFlag = state;
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新课程列表
     */
    private void refreshCourseList() {
        // Rebuilds the shown list from scheduleData, which now includes any open classes. It is
        // cached under selectedDate with the current time so loadCachedCourses can reuse it.
        courseList.clear();
        courseList.addAll(scheduleData.mScheduleCourBeanList);

        scheduleCache.put(selectedDate, scheduleData);
        lastLoadTimes.put(selectedDate, System.currentTimeMillis());
        // An empty day still counts as loaded. It shows the empty hint and ends the pull refresh
        // without starting the timer or scrolling the calendar.
        if (courseList == null || courseList.size() == 0) {
            if (courseAdapter != null) {
                courseAdapter.notifyDataSetChanged();
            }
            listView.onRefreshComplete();
            showErrorHint("课程列表为空", R.drawable.icon_empty_content, false);
            return;
        }
        // The adapter is built once over courseList and set on the list; later loads refill
        // courseList and only notify.
        if (courseAdapter == null) {
            courseAdapter = new CourseScheduleAdapter(getActivity(), courseList, this, this);
            listView.setAdapter(courseAdapter);
        } else {
            courseAdapter.notifyDataSetChanged();
        }
        if (scheduleData.showCreateSchedulLayout == 1) {
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Scheduledisplay");
        }
        // Only days whose data enables a count-down start the 30-second redraw loop.
        if (scheduleData.enableCountDown()) {
            startRefreshTimer();
        } else {
            stopRefreshTimer();
        }
        listView.setLastUpdated(null);
        listView.onRefreshComplete();
        scrollToCurrentDay();
    }

    /**
     * 滚动到当前日期
     */
    private void scrollToCurrentDay() {
        // firstLoad is cleared by the delayed step, not here.
        if (firstLoad) {
            dateScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: with currentDayIndex 10 and dayWidth 216 this jumps 1944 px, and
                    // the delayed step then slides back 216 px, ending 1728 px, or 8 days, from
                    // the start.
                    dateScrollView.scrollBy((currentDayIndex - 1) * dayWidth, 0);
                }
            });
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dateScrollView.smoothScrollBy(-1 * dayWidth, 0);
                    firstLoad = false;
                }
            }, 500);
        }
    }

    private void stopRefreshTimer() {

    }

    private void startRefreshTimer() {
        // Removing first leaves at most one pending runnable, so repeated starts do not stack
        // loops.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the selected date through the 1002 and 1003 chain.
        loadSchedule();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * AppState.changedScheduleDate carries a date. If it is empty or the selected date, the calendar
     * is reloaded now; otherwise that date is only marked stale and reloads when chosen.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (TextUtils.isEmpty(AppState.changedScheduleDate) || selectedDate.equals(AppState.changedScheduleDate)) {
            new TimeListTask(getActivity(), this, 1001).execute(new Void[0]);
            // Cleared after the reload starts, so later onShow and refresh calls see no pending
            // date.
            AppState.changedScheduleDate = "";
        } else {
            // -1 makes loadCachedCourses treat this date as stale the next time it is chosen.
            lastLoadTimes.put(AppState.changedScheduleDate, -1l);
        }
    }

    @Override
    public void onShow() {
        // The list auto-refreshes on show only when no change is pending for another date; a
        // change on another date waits until that day is chosen.
        if (TextUtils.isEmpty(AppState.changedScheduleDate) || selectedDate.equals(AppState.changedScheduleDate)) {
            listView.autoRefresh();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * 课程列表点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before the first schedule loads there is no adapter, and the click is ignored.
        if (courseAdapter != null) {
            courseAdapter.onListItemClick(position, mActivity, listView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 选择日期
     */
    @Override
    public void onChosen(String date, int index, int dayType) {
        com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Schedulelist", "点击日期");
        // selectedDate changes before the cache lookup, so onRefresh and refreshCourseList then
        // work on the new day.
        selectedDate = date;
        selectedDayType = dayType;
        // 居中
        scrollDelta = index + dayWidth / 2 - scrollX - screenWidth / 2;
        dateScrollView.smoothScrollBy(scrollDelta, 0);
        // dayType 1 is the value the calendar load gives the current day, so back-to-today shows
        // only for other days.
        backToTodayView.setVisibility((dayType == 1) ? View.GONE : View.VISIBLE);
        // 加载对应课程表数据
        loadCachedCourses(date);
    }

    /**
     * 加载已经缓存的课程表数据
     */
    private void loadCachedCourses(String date) {
        Long lastLoadTime = lastLoadTimes.get(date);
        // Counts whole minutes since the last load, and a -1 stamp gives a huge count. At 5 min 59
        // s the count is still 5, so the cache is used; from 6 minutes it is 6 and the list goes
        // to refresh.
        int minutes = (int) ((System.currentTimeMillis() - lastLoadTime) / 60000);
        if (minutes > 5) {
            // 数据超过5分钟重新刷新
            listView.setRefreshing(false);
        } else {
            // A recent entry with no courses also refreshes instead of showing an empty list.
            ScheduleCourListBean bean = scheduleCache.get(date);
            List<ScheduleCourListBean.ScheduleCourBean> courses = bean.mScheduleCourBeanList;
            if (courses == null || courses.size() == 0) {
                listView.setRefreshing(false);
                return;
            }
            courseList.clear();
            courseList.addAll(courses);
            if (courseAdapter != null) {
                courseAdapter.notifyDataSetChanged();
            } else {
                courseAdapter = new CourseScheduleAdapter(getActivity(), courseList, this, this);
                listView.setAdapter(courseAdapter);
            }
            // Starts or stops the redraw loop according to the cached day's count-down flag.
            if (bean.enableCountDown()) {
                startRefreshTimer();
            } else {
                stopRefreshTimer();
            }
        }
        if (courseAdapter != null) {
            // The adapter gets the date on both paths, whether cached data was shown or a refresh
            // was asked for.
            courseAdapter.setScheduleDate(date);
        }
    }

    /**
     * 记录日历的滚动位置
     */
    class DateScrollListener implements MyHorizontalScrollView.ScrollListener {
        @Override
        public void onScrolled(int x, int y, int oldx, int oldy) {
            // onChosen and onScrollStopped read scrollX to center days.
            scrollX = x;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift the scroll view is asked to check when scrolling ends. Returning false
        // lets it still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dateScrollView.postScrollStopCheck();
        }
        return false;
    }

    @Override
    public void onScrollStopped() {
        // Snaps to the day under the screen center. With scrollX 300, half 540 and dayWidth 216,
        // mid 840 falls in column 3 (648 to 864), so the target is 648 + 108 - 540 = 216, which
        // centers that day.
        int half = (int) AppState.screenWidth / 2;
        int mid = scrollX + half;
        int newX = mid / dayWidth * dayWidth;
        dateScrollView.smoothScrollTo(newX + dayWidth / 2 - half, 0);
    }

    /**
     * 点击课程
     */
    @Override
    public void onClassItemClick(OpenClassBean openClass, int position) {
        // Stored before any check so that a later follow result (2000) updates this class.
        pendingOpenClass = openClass;
        // time is in seconds and is converted to milliseconds to compare with the clock.
        long startTime = DensityUtil.toLongOrDefault(openClass.time, 0L) * 1000l;
        if (!OpenClassHelper.checkClassNotEnded(openClass, mActivity)) {
            return;
        }
        long currTime = System.currentTimeMillis();
        // For a class more than 3,600,000 ms away (one starting in 90 minutes gives 5,400,000),
        // type 3 loads follow status and a priced type 2 submits an order; within the hour both
        // ask for booking confirmation. Type 2 with price "0" and every other type load follow
        // status.
        if (openClass.is_charge == 3) {
            if (startTime > currTime + 1 * 1000 * 60 * 60) {
                OpenClassHelper.loadFollowStatus(openClass.id, getActivity(), this);
            } else {
                OpenClassHelper.showBookingConfirm(openClass, getActivity(), this);
            }
        } else if (openClass.is_charge == 2) {
            if (!TextUtils.equals("0", openClass.nowPriceNum)) {
                if (startTime > currTime + 1 * 1000 * 60 * 60) {
                    OpenClassHelper.submitOpenClassOrder(openClass.id, getActivity());
                } else {
                    OpenClassHelper.showBookingConfirm(openClass, getActivity(), this);
                }
            } else {
                OpenClassHelper.loadFollowStatus(openClass.id, getActivity(), this);
            }
        } else {
            OpenClassHelper.loadFollowStatus(openClass.id, getActivity(), this);
        }
    }

    /**
     * 点击快速预约，1小时以内开始的课程先提示确认
     */
    @Override
    public void onScheduleClick(ScheduleCourListBean.ScheduleCourBean course) {
        if (course == null) {
            return;
        }
        // Milliseconds until start. A course 45 minutes away gives 2,700,000, which is within
        // 3,600,000 and opens the confirmation dialog with mark 1; one 61 minutes away books
        // directly. A start already past also gives a value within the limit, so it asks as well.
        long subTime = DateTimeUtil.parseDateTime(course.courseTimeStart) - System.currentTimeMillis();
        if (subTime <= 60 * 60 * 1000) {
            showOptionDialog("您预约的1小时以内的课程不能取消，请开始准备上课吧！", "确定", "取消", 1, course);
        } else {
            bookCourse(course);
        }
    }

    /**
     * 预约课程
     */
    private void bookCourse(ScheduleCourListBean.ScheduleCourBean course) {
        UiUtil.showLoading(mActivity);
        String courseTimeStart = course.courseTimeStart;
        String date = "";
        // The date is the first 10 characters of a start longer than 10 characters; a shorter or
        // empty start sends an empty date.
        if (!TextUtils.isEmpty(courseTimeStart) && courseTimeStart.length() > 10) {
            date = courseTimeStart.substring(0, 10);
        }
        String hourInfo = DateUtil2.formatClockOrEmpty(courseTimeStart);
        // The booking result returns to onPostExecute under mark 1006.
        BookCourseTask task = new BookCourseTask(getActivity(), this, 1006);
        task.courseId = course.courseID;
        task.teacherId = course.teaID;
        task.teachType = course.teachType;
        task.date = date;
        task.timeText = hourInfo;
        task.source = "ft";
        task.execute(new Void[0]);
    }

    @Override
    protected void onOptionDlgBtn1Clicked(int mark, Object flag) {
        super.onOptionDlgBtn1Clicked(mark, flag);
        // Mark 1 is the one-hour confirmation dialog from onScheduleClick.
        if (mark == 1) {
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Onehourwanr", "确认预约");
            // The flag is the course passed with the dialog in onScheduleClick.
            bookCourse((ScheduleCourListBean.ScheduleCourBean) flag);
        }
    }

    @Override
    protected void onOptionDlgBtn2Clicked(int mark, Object flag) {
        super.onOptionDlgBtn2Clicked(mark, flag);
        // Cancel only records the event, and nothing is booked.
        if (mark == 1) {
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Onehourwanr", "取消");
        }
    }

    /**
     * Fetches the calendar days for AppState.userId. Any exception is printed and gives null,
     * which the 1001 branch treats as no calendar.
     */
    private static class TimeListTask extends BaseAsyncTask {
        public TimeListTask(Activity activity, TaskCallback taskCallback, int mark) {
            super(activity, taskCallback, mark);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestTimeList((Void[]) params);
        }

        protected CourListTimeBean requestTimeList(Void... params) {
            CourListTimeBean result = null;
            try {
                result = MyCourDao.getCalendar(mAppContext, AppState.userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private static class ScheduleTask extends BaseAsyncTask {
        /**
         * Must be set before execute; loadSchedule copies selectedDate into it.
         */
        public String date;

        public ScheduleTask(Activity activity, TaskCallback taskCallback, int mark) {
            super(activity, taskCallback, mark);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestSchedule((Void[]) params);
        }

        protected ScheduleCourListBean requestSchedule(Void... params) {
            ScheduleCourListBean result = null;
            try {
                result = MyCourDao.getDailyLessons(mAppContext, AppState.userId, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Each field must be set before execute. An exception gives null, which the 1006 branch
     * reports as a failed booking.
     */
    public static class BookCourseTask extends BaseAsyncTask {
        public String teacherId;
        public String teachType;
        public String timeText;
        public String date;
        public String courseId;
        public String source;

        @Override
        protected Object doInBackground(Object... params) {
            return requestBooking((Void[]) params);
        }

        public BookCourseTask(Activity activity, TaskCallback taskCallback, int mark) {
            super(activity, taskCallback, mark);
        }

        protected CourseStateBean requestBooking(Void... params) {
            CourseStateBean result = null;
            try {
                result = MyCourDao.doReserve(AppState.userId, mAppContext, teacherId, teachType, courseId,
                    timeText, date, "", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Fetches recommended open classes for the date given at construction. The 1003 branch casts
     * the result to a course list, and null adds nothing.
     */
    private static class OpenCourseTask extends BaseAsyncTask<Void, Void, Object> {
        public String date;

        @Override
        protected Object doInBackground(Void... params) {
            return requestOpenCourses(params);
        }

        public OpenCourseTask(Activity activity, TaskCallback taskCallback, int mark, String date) {
            super(activity, taskCallback, mark);
            this.date = date;
        }

        protected Object requestOpenCourses(Void... params) {
            Object result = null;
            try {
                result = MyCourDao.getRecommendClasses(mAppContext, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
