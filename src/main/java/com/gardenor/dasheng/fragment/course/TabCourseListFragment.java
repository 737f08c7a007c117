/*
 * Shows the user's lesson list, fetched page by page from /Schedule/getMyLessons, with
 * pull-to-refresh reloading page 1 and load-more asking for the next page. Every load goes through
 * loadCourses, whose callback stops the refresh and load-more indicators. It then merges the
 * result into courseList, which the adapter shares, and chooses between the list, an empty state
 * and a single booking prompt. A look-back tip in the response stores its lastTime for the next
 * request and shows a banner that slides away after 5 seconds. When a response enables the
 * countdown, a handler redraws the list every 30 seconds until a later response turns it off or
 * the fragment is destroyed.
 */
package com.gardenor.dasheng.fragment.course;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.adapter.course.CourseListAdapter;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.CourseListBean;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.PageStateHelper;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides the RefreshableListener overrides, the host can register a RefreshActionListener through
 * setCallback and is then told when each load ends.
 */
public class TabCourseListFragment extends AbsNoTitleBaseFragment implements RefreshableListener {

    /**
     * 课程列表的内存集合
     */
    private List<ScheduleCourListBean.ScheduleCourBean> courseList = new ArrayList<>();
    // 注意接口返回的pageCounter从1开始
    private int currentPage = 1;
    /**
     * Built in initData over the same courseList instance, so clearing or appending to courseList
     * changes what the adapter renders once it is notified.
     */
    private CourseListAdapter courseAdapter;
    /**
     * Null until setCallback. It gets onLoadEnd after every handled success or failure, and
     * onLoadStart only on a page-1 success whose Noevaluation is "1".
     */
    private RefreshActionListener callback;
    private PtrClassicFrameLayout refreshLayout;

    private LinearLayout remindLayout;
    private TextView remindText;

    /**
     * Created with the fragment, so it is bound to the Looper of the constructing thread; it runs
     * both the 30-second list redraw and the 5-second banner hide.
     */
    private Handler handler = new Handler();

    /**
     * Wraps refreshLayout; it shows the empty state for an empty first page, and doRefresh sets it
     * back to FINISHED.
     */
    PageStateHelper pageStateHelper;

    /**
     * Re-posts itself, forming a loop that re-renders every visible row each 30 seconds; only
     * startCountDown and stopCountDown remove it from the handler.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            courseAdapter.notifyDataSetChanged();
            handler.postDelayed(countDownRunnable, 30000);
        }
    };
    /**
     * These stay null until the first showBespokeLayout call inflates the stub; updateCourseList
     * checks bespokeView before hiding it.
     */
    private ViewStub bespokeStub;
    private ListViewFinal courseListView;
    private Button bespokeButton;

    private View bespokeView;
    private TextView remainingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initLayout(R.layout.fragment_list_course);
    }

    /**
     * Wires pull-to-refresh to reload page 1 and load-more to request the next page, then starts
     * the first page-1 load with the loading animation. Load-more is switched on before any
     * response arrives; each successful response then sets it from totalPage.
     */
    @Override
    public void initData() {
        super.initData();
        // 回放提醒条
        remindLayout = (LinearLayout) findViewById(R.id.ll_record_remind);
        remindText = (TextView) findViewById(R.id.tv_remind);
        // Gives the reminder banner a white rounded background with a 22.5 dp corner radius.
        ViewUtils.setBorderRoundBackground(remindLayout, Color.WHITE, DensityUtil.dpToPx(22.5f));

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        pageStateHelper = PageStateHelper.build(refreshLayout);

        refreshLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before loading, so the response is handled as a fresh first page and
                // replaces courseList instead of appending to it.
                currentPage = 1;
                loadCourses(currentPage);
            }
        });

        courseAdapter = new CourseListAdapter(mActivity, courseList);
        courseListView = (ListViewFinal) findViewById(R.id.rv_course_list);
        courseListView.setHasLoadMore(true);
        courseListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request. If it fails, onErrorBiz rolls it back: a failed
                // page 3 returns currentPage to 2, so the next load-more asks for page 3 again.
                currentPage++;
                loadCourses(currentPage);
            }
        });
        courseListView.setAdapter(courseAdapter);

        startLoadingAnim();
        loadCourses(currentPage);
    }

    /**
     * Shows tipText with every '#' replaced by num, enlarging (1.5x) and coloring only the first
     * replacement. Example: tipText "Only # left" and num "3" give split[0] = "Only ", so start 5
     * and end 6 style the "3" in "Only 3 left". A null num counts as "", which gives an empty
     * span.
     */
    private void showBespokeLayout(ScheduleCourListBean.ScheduleCourBean scheduleCourBean) {
        // A ViewStub can be inflated only once, so the inflated view and its children are cached
        // and later calls just make it visible again.
        if(bespokeView == null) {
            bespokeStub = (ViewStub) findViewById(R.id.fragment_course_list_bespoke_layout);
            bespokeView = bespokeStub.inflate();
            remainingText = (TextView) bespokeView.findViewById(R.id.tv_remaining);
            bespokeButton = (Button) bespokeView.findViewById(R.id.btn_bespoke);
            // Clicks go to this fragment's onClick, which handles btn_bespoke and passes other ids
            // to the base class.
            bespokeButton.setOnClickListener(this);
        }
        bespokeView.setVisibility(View.VISIBLE);

        final String text = scheduleCourBean.tipText;
        String num = scheduleCourBean.num == null ? "" : scheduleCourBean.num;
        String[] split = text == null? new String[0] : text.split("#");
        int length = split.length;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(TextUtils.isEmpty(text)? "" : text.replace("#", num));
        // With null text or no '#', the text is shown as it is, without spans.
        if(length > 0 && text.contains("#")){
            int start = split[0].length();
            int end = start + num.length();
            RelativeSizeSpan textSizeSpan = new RelativeSizeSpan(1.5f);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FF4E18));
            stringBuilder.setSpan(textSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            remainingText.setText(stringBuilder);
        } else {
            remainingText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bespoke:
                // Switches the home activity to tab index 1.
                HomeActivity.getInstance().switchTab(1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 加载课程列表
     *
     * @param page 所求页码
     */
    private void loadCourses(final int page) {
        // Without a valid activity nothing is requested, and any running refresh or load-more
        // indicator is left as it is.
        if (!isActivityValid()) {
            return;
        }
        // type is always "0"; page is sent as a string, with 1 as the first page.
        PostRequest post = OkGo.<BaseResp<CourseListBean>>post(ServerConfig.serverUrl + "/Schedule/getMyLessons").params("userId", AppState.userId)
                .params("type", "0")
                .params("page", String.valueOf(page));
        // Defaults to "0" until a response carrying a lookBackTip stores its lastTime, so each
        // request sends back the value from the previous such response.
        String lastTime = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "lastTime", "0");
        post.params("lastTime", lastTime);
        post.execute(new JsonBizCallback<BaseResp<CourseListBean>>() {

            @Override
            public void onSuccessBiz(BaseResp<CourseListBean> response) {
                handleResponse(response);
            }

            @Override
            public void onErrorBiz(int code, String errMsg) {
                // Both indicators are stopped whatever the page, because either one may have
                // started the failed request.
                refreshLayout.onRefreshComplete();
                courseListView.onLoadMoreComplete();
                // Only a failure of page 1 replaces the content with the network error hint.
                if (page == 1) {
                    UiUtil.dismissLoading();
                    stopLoadingAnim();
                    showErrorHint("网络失踪了，请检查你的网络环境", R.drawable.icon_no_internet);
                }
                // Rolls back only if no newer page was requested meanwhile, that is, if
                // currentPage still equals the failed page.
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                if(callback != null) {
                    callback.onLoadEnd();
                }

                // The failure code is logged under event id 2004, the same id the success path
                // uses for the response code.
                Map<String, String> param = new TreeMap<>();
                param.put("code", "" + code);
                HuiTaiLogCollect.sendRecordData(2004, param);
            }

            // Drops the response if the activity is gone or finishing. Otherwise it first clears
            // every loading indicator and notifies the callback, and only then decides what
            // content to show.
            public void handleResponse(BaseResp<CourseListBean> resp) {
                if ((mActivity == null) || mActivity.isFinishing()) {
                    return;
                }
                stopLoadingAnim();
                UiUtil.dismissLoading();
                refreshLayout.onRefreshComplete();
                courseListView.onLoadMoreComplete();
                if (callback != null) {
                    callback.onLoadEnd();
                }
                if (resp.res != null) {
                    // Copies the envelope's code into the payload before logging it.
                    resp.res.code = resp.code;
                    Map<String, String> param = new TreeMap<>();
                    param.put("code", "" + resp.code);
                    HuiTaiLogCollect.sendRecordData(2004, param);
                }
                CourseListBean res = resp.res;
                // A null payload shows the empty-content hint and returns, leaving courseList,
                // load-more and the countdown unchanged.
                if (res == null) {
                    showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
                    return;
                }
                // 更新上课提醒
                CourseListBean.LookBackTip lookBackTip = resp.res.lookBackTip;
                if (lookBackTip != null) {
                    // Stored so the next loadCourses call sends it as lastTime.
                    SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "lastTime", lookBackTip.lastTime);
                    showRemindBanner(lookBackTip.appointId, lookBackTip.text, lookBackTip.lessonType);
                }

                // 1、处理分页信息
                // 判断是否还有更多数据
                courseListView.setHasLoadMore(page < res.totalPage);

                // Load-more was set just above from totalPage: page 2 of 3 keeps it on, and page 3
                // of 3 turns it off.
                List<ScheduleCourListBean.ScheduleCourBean> bean = resp.res.list;
                int count = bean == null ? 0 : bean.size();
                // Page 1 replaces the content through updateCourseList, and later pages append. An
                // empty later page returns before setItems and before the countdown is touched.
                if (page == 1) {
                    if (TextUtils.equals(res.Noevaluation, "1") && callback != null) {
                        callback.onLoadStart();
                    }
                    // 2、处理数据
                    if (res == null || count <= 0) {
                        // An empty first page clears the list and shows the no-data view, and
                        // tapping it runs doRefresh. The method returns early, so the countdown
                        // stays as it was.
                        courseList.clear();
                        pageStateHelper.setState(PageStateHelper.PageState.NO_DATA);
                        pageStateHelper.setNoDataStateData(R.drawable.icon_empty_content, "这里还没有内容");
                        pageStateHelper.getNoDataView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doRefresh();
                            }
                        });
                        return;
                    }
                    updateCourseList(bean);
                    // The course guide is requested only after a non-empty first page, and only if
                    // a HomeActivity instance exists.
                    HomeActivity homeActivity = HomeActivity.getInstance();
                    if (homeActivity != null) {
                        homeActivity.showTabCourseGuide();
                    }
                } else if (count > 0) {
                    courseList.addAll(bean);
                } else {
                    return;
                }

                // 3、adapter渲染
                courseAdapter.setItems(courseList);

                // 4、倒计时处理
                if (res.enableCountDown()) {
                    // The latest response that gets this far decides the countdown: enabled
                    // restarts the 30-second loop, disabled removes it.
                    startCountDown();
                } else {
                    stopCountDown();
                }
            }
        });
    }

    /**
     * 只有一条预约提示时显示预约布局，否则显示课程列表
     *
     * @param bean
     */
    private void updateCourseList(List<ScheduleCourListBean.ScheduleCourBean> bean) {
        // A single entry with lessonType -1 and tipType "1" replaces the list and the refresh
        // layout with the booking prompt, and leaves courseList untouched. Any other result hides
        // the prompt, shows the list again and replaces courseList with the new entries.
        int count = bean == null ? 0 : bean.size();
        if(count == 1 && bean.get(0).lessonType == -1 && TextUtils.equals(bean.get(0).tipType, "1")) {
            showBespokeLayout(bean.get(0));
            courseListView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            if(bespokeView != null) {
                bespokeView.setVisibility(View.GONE);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            courseListView.setVisibility(View.VISIBLE);
            courseList.clear();
            courseList.addAll(bean);
        }

    }

    /**
     * 设置刷新监听
     *
     * @param callback 事件回调
     */
    public void setCallback(RefreshActionListener callback) {
        // Replaces any earlier listener; pass null to stop the notifications.
        this.callback = callback;
    }

    /**
     * 展示事件回调
     */
    @Override
    public void onShow() {
        // If nothing is loaded yet (first page, empty list), shows a loading dialog and loads page
        // 1 directly. Otherwise it scrolls to the top and calls autoRefresh, which goes through
        // onRefreshBegin and so also reloads page 1.
        if (currentPage == 1 && courseList.size() <= 0) {
            super.doRefresh();
            UiUtil.showLoading(mActivity);
            loadCourses(currentPage);
        } else {
            courseListView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 隐藏事件回调
     */
    @Override
    public void onHide() {

    }

    /**
     * 刷新课程回调
     */
    @Override
    protected void doRefresh() {
        // Also the tap action of the no-data view: it sets the page state back to FINISHED, then
        // reloads page 1 with the loading animation.
        super.doRefresh();
        startLoadingAnim();
        pageStateHelper.setState(PageStateHelper.PageState.FINISHED);
        currentPage = 1;
        loadCourses(currentPage);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 显示课程回放提醒
     */
    private void showRemindBanner(final String appointId, String text, final int lessonType) {
        // An empty appointId hides the banner, and then no hide is scheduled and no click handler
        // is set.
        if (TextUtils.isEmpty(appointId)) {
            remindLayout.setVisibility(View.GONE);
            return;
        }
        // Each call schedules its own 5-second hide; hideRemindBanner ignores a banner that is
        // already gone, for example after a tap.
        remindLayout.setVisibility(View.VISIBLE);
        remindText.setText(text);
        //5秒延迟
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRemindBanner();
            }
        }, 5000);
        //点击直接跳转到课程回放
        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CourManaYsActivity with a new bean that holds only appointId and
                // lessonType, under the extra "course_pdf_url". The banner is hidden at once, so
                // the pending 5-second hide does nothing.
                Intent intent = new Intent(getActivity(), CourManaYsActivity.class);
                ScheduleCourListBean.ScheduleCourBean bean = new ScheduleCourListBean.ScheduleCourBean();
                bean.appointId = appointId;
                bean.lessonType = lessonType;
                intent.putExtra("course_pdf_url", bean);
                startActivity(intent);
                remindLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏上课提醒
     */
    private void hideRemindBanner() {
        // 如果已经不展示了，就忽略
        if (remindLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Slides the banner up by its own height over 500 ms. The no-data view, if present, moves
        // up half that; otherwise the refresh layout moves the full height. A 91 px banner moves
        // the no-data view 45 px, because of integer division.
        int height = remindLayout.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(remindLayout, "translationY", 0f, -height);
        animator.setDuration(500);
        View noDataView = pageStateHelper.getNoDataView();
        if(noDataView != null) {
            ObjectAnimator noDataViewAnim = ObjectAnimator.ofFloat(noDataView, "translationY", 0f, -height / 2);
            noDataViewAnim.setDuration(500);
            noDataViewAnim.start();
        } else {
            ObjectAnimator refreshAnim = ObjectAnimator.ofFloat(refreshLayout, "translationY", 0f, -height);
            refreshAnim.setDuration(500);
            refreshAnim.start();
        }
        animator.start(); // after the content's: its end (below) comes after their last frame
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the banner is gone and every translation that was animated goes back
                // to 0, so the next banner and the content start from their normal positions.
                remindLayout.setVisibility(View.GONE);
                remindLayout.setTranslationY(0);
                if(noDataView != null) {
                    noDataView.setTranslationY(0);
                } else {
                    refreshLayout.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Removes any pending run before posting, so repeated successful loads keep a single loop
     * instead of stacking several.
     */
    private void startCountDown() {
        handler.removeCallbacks(countDownRunnable);
        handler.postDelayed(countDownRunnable, 30000);
    }

    private void stopCountDown() {
        handler.removeCallbacks(countDownRunnable);
    }

    @Override
    public void onDestroy() {
        // Removes the redraw loop before the base class tears down, so the adapter is not notified
        // after destruction.
        stopCountDown();
        super.onDestroy();
    }

    /**
     * 生成一条固定的回放提醒
     */
    private CourseListBean.LookBackTip createLookBackTip() {
        CourseListBean.LookBackTip lookBackTip = new CourseListBean.LookBackTip();
        lookBackTip.appointId = "119324963";
        lookBackTip.text = "新的课程回放已生成";
        lookBackTip.lessonType = 1;
        return lookBackTip;
    }
}
