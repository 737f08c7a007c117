/*
 * Drives the school tab, a pull-to-refresh list of open classes under a header holding a category
 * area and filter and appointment buttons, plus a sticky copy of the filter bar. Every load goes
 * through loadData2, which posts the user id, page, filter values and, except for load-more, a
 * visit summary per category to the schoolIndex endpoint. On success showSchoolData fills
 * classList, which the adapter renders, and rebuilds the category area. Tapping a class routes
 * through OpenClassHelper by charge type and start time, and a follow result arriving in
 * onPostExecute updates that class in place.
 */
package com.gardenor.dasheng.community.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.community.adapter.OpenClassAdapter;
import com.gardenor.dasheng.community.share.VisitHistory;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.community.data.SchoolBean;
import com.gardenor.dasheng.community.school.view.OpenClassFilterView;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewSchoolFragment extends AbsNoTitleBaseFragment implements
        CourseListAdapter.OnCourseItemListener, OpenClassFilterView.OnFilterListener, BaseAsyncTask.TaskCallback {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerViewFinal recyclerView;
    private OpenClassAdapter adapter;
    private View stickHeader;
    private TextView filterButton;
    /**
     * Changed only by showSchoolData, which clears it for page-1 loads and appends on load-more;
     * each change is followed by notifyDataSetChanged.
     */
    private List<OpenClassBean> classList = new ArrayList<OpenClassBean>();
    private View emptyView;
    private View headerView;
    private TextView categoryFilterButton;
    private LinearLayout categoryContainer;
    private OpenClassFilterView filterView;
    /**
     * The last filter chosen in OpenClassFilterView, merged into every request, including
     * load-more pages.
     */
    private Map<String, String> filterParams;
    /**
     * Stays 0 in this class, so the sticky header can only be hidden while adapter position 0 is
     * the first visible item.
     */
    private int headerLimit = 0;
    /**
     * One-based page of the last request; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    private MsgView msgView;
    /**
     * Attached only while a picture-book image sits in the header, so the sticky filter bar
     * appears once the list has scrolled past the header.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // Hides the sticky bar only when the header is still first and has moved less than
            // 110dp, e.g. a header top of -40dp keeps it hidden and -120dp shows it.
            if (Math.abs(headerView.getTop()) < DensityUtil.dip2px(110f)
                    && manager.findFirstVisibleItemPosition() <= headerLimit) {
                stickHeader.setVisibility(View.GONE);
            } else {
                stickHeader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initLayout(R.layout.fragment_tab_new_school);
    }

    @Override
    public void init() {
        super.init();
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        recyclerView = (RecyclerViewFinal) findViewById(R.id.rv_openclass);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Creates headerView, which the lines below read, so it has to run before them.
        initCategoryView();

        adapter = new OpenClassAdapter(mActivity, classList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Assumes more pages until the first response sets this from totalPage.
        recyclerView.setHasLoadMore(true);

        stickHeader = findViewById(R.id.stick_header);
        filterButton = (TextView) stickHeader
                .findViewById(R.id.btn_filter_openclass);
        filterButton.setOnClickListener(this);
        // 公开课预约列表按钮
        TextView appointedButton = (TextView) findViewById(R.id.tv_appointed);
        View divider2 = headerView.findViewById(R.id.divider_2);
        // The appointment list button and its divider are shown only for users whose buy state is
        // "free".
        if (TextUtils.equals("free", AppState.userBuyState)) {
            appointedButton.setOnClickListener(this);
            appointedButton.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load type 2 requests the next page and appends it.
                loadData2(2);
            }
        });
        refreshLayout
                .setOnRefreshListener(new OnDefaultRefreshListener() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // Load type 1 reloads page 1 without the full-screen loading animation.
                        loadData2(1);
                    }
                });
        findViewById(R.id.btn_msg).setOnClickListener(this);

        msgView = (MsgView) findViewById(R.id.new_msg_view);
        // The new-message marker is shown only when the A/B test flag is on, and onResume hides it
        // again when the flag is off.
        if (AppState.isAbTestOn) {
            msgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Load type 0 shows the loading animation and, on failure, the full-screen error hint.
        loadData2(0);
    }

    @Override
    protected void refresh() {
        loadData2(0);
    }

    @Override
    public void onFilter(Map<String, String> params) {
        this.filterParams = params;
        // A null or empty map clears the highlighted state, and any other map sets it.
        if (params == null || params.isEmpty()) {
            updateFilterState(false);
        } else {
            updateFilterState(true);
        }
        // A new filter always restarts at page 1 with the current filterParams.
        loadData2(1);
    }

    private void updateFilterState(boolean hasFilter) {
        // The header filter button and the sticky one are styled the same way: orange text and the
        // screened icon while a filter is active, dark text and the plain icon otherwise.
        if (categoryFilterButton != null) {
            categoryFilterButton.setTextColor(hasFilter ? 0xffffa300
                    : 0xff1e1e1e);
            categoryFilterButton.setCompoundDrawablesWithIntrinsicBounds(
                    hasFilter ? R.drawable.icon_screened : R.drawable.icon_screen,
                    0, 0, 0);
        }
        if (filterButton != null) {
            filterButton.setTextColor(hasFilter ? 0xffffa300 : 0xff1e1e1e);
            filterButton.setCompoundDrawablesWithIntrinsicBounds(
                    hasFilter ? R.drawable.icon_screened : R.drawable.icon_screen,
                    0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                MobclickAgent
                        .onEvent(getActivity().getApplicationContext(),
                                "Schooltab", "通知中心");
                DataCollect.onPvEvent(mActivity,
                        "PG_message_banner");
                Intent intent = new Intent(mActivity,
                        MessageActivityNew.class);
                mActivity.startActivity(intent);
                break;
            case R.id.btn_filter_openclass:
                // Created on first use and reused for every later tap.
                if (filterView == null) {
                    filterView = new OpenClassFilterView(mActivity,
                            NewSchoolFragment.this);
                }
                filterView.show();
                break;
            case R.id.id_btn_huibei:
                // The tag holds the picture-book module's link, set in showSchoolData, and an
                // empty tag makes the tap do nothing.
                String url = (String) v.getTag();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                GuideACACtivity.Params param = new GuideACACtivity.Params();
                param.url = url;
                param.addShareParamOnEntry = true;
                DensityUtil.openWebActivity(getContext(), param);
                MobclickAgent.onEvent(MainApplication.getInstance(),
                        "Schooltab", "绘本课");
                break;
            case R.id.tv_appointed:
                Intent i = new Intent(mActivity, OpenClassAppointedActivity.class);
                startActivity(i);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppState.isAbTestOn && null != msgView) {
            msgView.setVisibility(View.GONE);
        }

        // needReloadSchoolTab is used up by one reload. It is skipped while a refresh is already
        // running, so the flag then waits for a later resume.
        if (AppState.needReloadSchoolTab
                && refreshLayout != null && !refreshLayout.isRefreshing()) {
            loadData2(1);
            AppState.needReloadSchoolTab = false;
        }
    }

    /**
     * Returns true when the back press was used to close an open filter view, otherwise false.
     */
    public boolean handleBackPressed() {
        if (filterView != null && filterView.attached) {
            filterView.hide();
            return true;
        }
        return false;
    }

    private void initCategoryView() {
        // Inflated against recyclerView for its layout params but not attached, since
        // addHeaderView adds it as the list's first item.
        headerView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_openclass_cateogryview, recyclerView, false);
        categoryContainer = (LinearLayout) headerView
                .findViewById(R.id.categoryContainer);
        recyclerView.addHeaderView(headerView);
        categoryFilterButton = (TextView) headerView
                .findViewById(R.id.btn_filter_openclass);
        // 公开课预约列表按钮
        TextView appointedButton = (TextView) headerView.findViewById(R.id.tv_appointed);
        View divider2 = headerView.findViewById(R.id.divider_2);
        if (TextUtils.equals("free", AppState.userBuyState)) {
            appointedButton.setOnClickListener(this);
            appointedButton.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }
        categoryFilterButton.setOnClickListener(this);
    }

    // ****************************获取数据*****************************/
    private void loadData2(final int loadType) {
        // loadType is 0 for the first load or a retry, 1 for refresh, filter or resume reload, and
        // 2 for load-more.
        if (loadType == 0) {
            startLoadingAnim();
        }
        // Load-more moves to the next page and every other type restarts at 1, e.g. page 2 becomes
        // 3 on load-more and 1 on refresh.
        if (loadType == 2) {
            page++;
        } else {
            page = 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppState.userId);
        params.put("page", String.valueOf(page));
        if (filterParams != null && !filterParams.isEmpty()) {
            params.putAll(filterParams);
        }
        // The category visit summary is sent only with page-1 requests.
        if (loadType != 2) {
            String modules = buildModulesParam();
            if (!TextUtils.isEmpty(modules)) {
                params.put("modules", modules);
            }
        }

        PostRequest request = OkGo.post(ServerConfig.serverUrl + "/Bbs/schoolIndex")
                .params(params);
        request.execute(new JsonBizCallback<BaseResp<SchoolBean.ResourceModel>>() {
            @Override
            public void onSuccessBiz(BaseResp<SchoolBean.ResourceModel> result) {
                handleSuccess(result);
            }

            public void handleSuccess(BaseResp<SchoolBean.ResourceModel> info) {
                // Nothing is touched once the hosting activity is gone.
                if (!isActivityValid()) {
                    return;
                }

                // All three indicators are stopped for every load type, because any one of them
                // may be running.
                stopLoadingAnim();
                refreshLayout.onRefreshComplete();
                recyclerView.onLoadMoreComplete();

                // Code 1 means success; any other code on load-more rolls the page back so the
                // next attempt asks for the same page.
                if (info.code == 1) {
                    showSchoolData(info.res, loadType == 2);
                } else if (loadType == 2) {
                    page--;
                }
                // Reports the response code under record type 2005 for both success and error
                // responses.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("code", info.code + "");
                HuiTaiLogCollect
                        .sendRecordData(2005, map);
            }

            @Override
            public void onErrorBiz(int errorCode, String msg) {
                // The page is rolled back before the activity check, so the counter stays correct
                // even when the UI is gone.
                if (loadType == 2) {
                    page--;
                }
                if (!isActivityValid()) {
                    return;
                }
                stopLoadingAnim();
                refreshLayout.onRefreshComplete();
                recyclerView.onLoadMoreComplete();

                // A failed first load shows the full-screen error hint, while refresh and
                // load-more only show a toast.
                if (loadType == 0) {
                    showDefaultErrorHint();
                } else {
                    UiUtil.showToast2(mActivity, "网络已断开，请重新连接后刷新");
                }
                Map<String, String> map = new TreeMap<String, String>();
                map.put("code", errorCode + "");
                HuiTaiLogCollect
                        .sendRecordData(2005, map);
            }
        });
    }

    /**
     * Joins each visited category id with its visit count as "id:count" items separated by ";",
     * e.g. ids "a" with count "3" and "b" with no count give "a:3;b:0", and no history gives an
     * empty string that is not sent.
     */
    private String buildModulesParam() {
        StringBuilder sb = new StringBuilder();
        List<String> lists = VisitHistory.getInstance().getCategoryIds();
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                String clickId = lists.get(i);
                sb.append(clickId);
                sb.append(":");
                String count = VisitHistory.getInstance().getVisitValue(clickId);
                if (!TextUtils.isEmpty(count)) {
                    sb.append(count);
                } else {
                    sb.append("0");
                }
                if (i != lists.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    private void showSchoolData(SchoolBean.ResourceModel model,
            boolean isLoadMore) {
        OpenClassListItemBean openClassList = model.openClass;
        // A response without an open-class list shows the error hint instead of the list.
        if (openClassList == null || openClassList.list == null
                || !isActivityValid()) {
            showDefaultErrorHint();
            return;
        }
        // lastTime is stored under a key that starts with the user id, so each account keeps
        // its own value.
        SharedPreferenceUtil.setStringDataIntoSP("school",
                AppState.userId + "school_lastTime", model.lastTime);
        showContent();

        if (!isLoadMore) {
            classList.clear();
        }
        classList.addAll(openClassList.list);
        recyclerView.setNoLoadMoreHideView(classList.isEmpty());
        // More pages remain while page is below totalPage, e.g. page 2 of 3 keeps load-more on,
        // and page 3 of 3 turns it off.
        recyclerView.setHasLoadMore(page < openClassList.totalPage);
        updateEmptyView(classList.isEmpty());
        adapter.notifyDataSetChanged();

        // The category area is rebuilt only on page-1 loads, so load-more leaves it as it is.
        if (!isLoadMore) {
            categoryContainer.removeAllViews();

            List<ModuleInfoBean> creations = model.modules;
            int size = creations == null ? 0 : creations.size();
            ModuleInfoBean moduleClick = null;

            // Only the first module of type "hb" is used; any later ones are ignored.
            for (int i = 0; i < size; i++) {
                ModuleInfoBean item = creations.get(i);
                if (TextUtils.equals("hb", item.type)) {
                    moduleClick = item;
                    break;
                }
            }

            if (null != moduleClick) {
                categoryContainer.setVisibility(View.VISIBLE);
                ImageView imageButton = new ImageView(mActivity);
                imageButton.setImageResource(R.drawable.btn_bg_huibei);
                imageButton.setBackgroundColor(Color.WHITE);
                imageButton.setId(R.id.id_btn_huibei);
                imageButton.setTag(moduleClick.linkUrl);
                int padding = DensityUtil.dip2px(15f);
                imageButton.setPadding(padding, 0, padding, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(100f));
                // Inserted at index 0, full width, 100dp high with 15dp side padding; clicks reach
                // onClick through its id.
                categoryContainer.addView(imageButton, 0, lp);
                recyclerView.addOnScrollListener(scrollListener);

                imageButton.setOnClickListener(this);

            } else {
                // Without a picture-book module the area is hidden and the scroll listener is
                // removed, so scrolling no longer changes the sticky bar.
                recyclerView.removeOnScrollListener(scrollListener);
                categoryContainer.setVisibility(View.GONE);
            }
        }
    }

    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            // The empty view is inflated once with a 300dp height and reused afterwards.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(mActivity).inflate(
                        R.layout.base_link_error, recyclerView, false);
                ImageView img = (ImageView) emptyView
                        .findViewById(R.id.error_hint_img);
                TextView hint = (TextView) emptyView
                        .findViewById(R.id.error_hint);
                img.setImageResource(R.drawable.icon_empty_content);
                hint.setText("这里还没有内容");
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) emptyView
                        .getLayoutParams();
                params.height = DensityUtil.dip2px(300f);
                emptyView.requestLayout();
            }
            // Shown as a list header while there are no classes, and removed again once content
            // arrives.
            recyclerView.addHeaderView(emptyView);
        } else {
            if (emptyView != null) {
                recyclerView.removeHeaderView(emptyView);
            }
        }
    }

    // ****************************公开课响应*****************************/
    private OpenClassBean openClass;

    @Override
    public void onPostExecute(Object result, int taskId) {
        // Task 2000 carries the follow result for openClass, the class that was last tapped.
        if (taskId == 2000) {
            if (OpenClassHelper.handleFollowResult(result, openClass,
                    getActivity())) {
                if (openClass == null) {
                    return;
                }
                // Adds one to the appointment count in place, e.g. "12" becomes "13", and an
                // unparsable value becomes "1".
                int count = DensityUtil.parseInt(openClass.appointNum, 0);
                openClass.appointNum = (count + 1) + "";
                openClass.appointFlag = 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClassItemClick(OpenClassBean bean, int position) {
        this.openClass = bean;
        // bean.time is in seconds, so it is converted to milliseconds to compare with the current
        // time.
        long classTime = DensityUtil.parseLong(bean.time, 0L) * 1000L;
        if (!OpenClassHelper.checkClassNotEnded(bean, mActivity)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Charge type 3 checks the follow status when the class starts more than an hour from now
        // (3600000 ms), and otherwise shows the booking confirmation.
        if (bean.is_charge == 3) {
            if (classTime > currentTime + 3600000) {
                OpenClassHelper.loadFollowStatus(bean.id, getActivity(), this);
            } else {
                OpenClassHelper.showBookingConfirm(bean, getActivity(),this);
            }
        } else if (bean.is_charge == 2) {
            // A paid class of type 2 submits an order when it starts more than an hour away and
            // otherwise asks for booking confirmation, while a price of "0" falls back to the
            // follow status.
            if (!TextUtils.equals("0", bean.nowPriceNum)) {
                if (classTime > currentTime + 3600000) {
                    OpenClassHelper.submitOpenClassOrder(bean.id, getActivity());
                } else {
                    OpenClassHelper.showBookingConfirm(bean, getActivity(), this);
                }
            } else {
                OpenClassHelper.loadFollowStatus(bean.id, getActivity(), this);
            }
        } else {
            // Every other charge type checks the follow status.
            OpenClassHelper.loadFollowStatus(bean.id, getActivity(), this);
        }
    }

    @Override
    public void onScheduleClick(ScheduleCourListBean.ScheduleCourBean bean) {
    }
}
