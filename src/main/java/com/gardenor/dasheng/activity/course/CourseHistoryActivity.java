/*
 * Shows a paged list of the user's past lessons. The first load and pull-to-refresh restart at
 * page 1, and scrolling to the end asks for the next page. queryData posts the page number to the
 * lessons endpoint, and its callback merges each reply into mData, which is handed to the adapter.
 * mCurrentPage is shared by the refresh and load-more listeners, which set or advance it, and by
 * the callbacks, which compare against it to drop stale pages or roll back a failed load.
 */
package com.gardenor.dasheng.activity.course;

import android.support.v7.widget.LinearLayoutManager;

import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.CourseHistoryAdapter;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.CourseListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上课历史
 */
public class CourseHistoryActivity extends AbsBaseActivity  {

    private PtrClassicFrameLayout mPtrLayout;
    private RecyclerViewFinal mListView;
    private CourseHistoryAdapter mAdapter;

    private List<ScheduleCourListBean.ScheduleCourBean> mData = new ArrayList<>();
    /**
     * Page most recently requested, counted from 1; refresh resets it to 1, load-more increments
     * it before requesting, and a failed later page decrements it so the next scroll retries that
     * page.
     */
    private int mCurrentPage = 1;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_course_history));
    }

    @Override
    public void init() {
        super.init();
        initTitle("上课历史");

        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting before the request makes any still-pending reply for a higher page
                // stale, so the success callback discards it.
                mCurrentPage = 1;
                queryData(mCurrentPage);
            }
        });

        mAdapter = new CourseHistoryAdapter(this);
        mListView = (RecyclerViewFinal) findViewById(R.id.lv_course_history);
        // Load-more starts enabled; each successful reply that is not discarded recomputes it from
        // the server's total page count.
        mListView.setHasLoadMore(true);
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the call, so pageNo in the callback equals mCurrentPage
                // unless a refresh happened in between.
                mCurrentPage++;
                queryData(mCurrentPage);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        startLoadingAnim();
        mAdapter = new CourseHistoryAdapter(this);

        registerLifyCycleListener(mAdapter);

        mListView.setAdapter(mAdapter);
        startLoadingAnim();

        // Initial load of page 1, by the same path as pull-to-refresh but with the loading
        // animation started above.
        queryData(mCurrentPage);
    }

    /**
     * Sends userId, token, type "1" and the page number; both callbacks stop the loading animation
     * and the refresh and load-more indicators first, whether or not the reply is then used.
     */
    private void queryData(final int pageNo) {
        Map<String, String> params = new HashMap<>();
        String token = TokenStore.getToken(getApplicationContext());
        params.put("userId", AppState.userId);
        params.put("talk_token",token);
        params.put("type", "1");
        params.put("page", String.valueOf(pageNo));

        postRequest(ServerConfig.serverUrl + "/Schedule/getMyLessons", params, new JsonBizCallback<BaseResp<CourseListBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<CourseListBean> t) {
                stopLoadingAnim();
                mPtrLayout.onRefreshComplete();
                mListView.onLoadMoreComplete();
                // A later page answered after a refresh restarted at page 1 is dropped.
                if (pageNo > mCurrentPage) {
                    return;
                }
                // Copies the outer response code into the payload; skipped when the payload is
                // null.
                if (t.res != null) {
                    t.res.code = t.code;
                }
                CourseListBean courseBean = t.res;
                // More pages remain only while pageNo is below totalPage; e.g. page 3 with
                // totalPage 3 turns load-more off, and a null payload turns it off too.
                mListView.setHasLoadMore(courseBean != null && pageNo < courseBean.totalPage);

                List<ScheduleCourListBean.ScheduleCourBean> dataList = courseBean != null ? courseBean.list : null;
                int size = 0;
                if (dataList != null) {
                    size = dataList.size();
                }
                // Page 1 replaces the list rather than appending, so a refresh does not duplicate
                // rows; an empty or missing first page leaves mData untouched and shows the
                // empty-content hint instead.
                if (pageNo == 1) {
                    if (courseBean != null && size > 0) {
                        mData.clear();
                        mData.addAll(dataList);
                    } else {
                        showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
                        return;
                    }
                } else {
                    // An empty later page adds nothing and returns without touching the adapter.
                    if (size > 0) {
                        mData.addAll(dataList);
                    } else {
                        return;
                    }
                }
                // The same mData list instance is passed on every update.
                mAdapter.setCourses(mData);
            }

            @Override
            public void onErrorBiz(int code, String msg) {
                stopLoadingAnim();
                mPtrLayout.onRefreshComplete();
                mListView.onLoadMoreComplete();
                // A failed first page shows the no-network hint; a failed later page rolls the
                // counter back only if no other request moved it meanwhile, e.g. page 4 fails and
                // mCurrentPage returns to 3, so the next scroll asks for 4 again.
                if (pageNo == 1) {
                    showErrorHint("网络失踪了，请检查你的网络环境", R.drawable.icon_no_internet);
                } else {
                    if (mCurrentPage == pageNo) {
                        mCurrentPage--;
                    }
                    UiUtil.showToast2(getApplicationContext(), "网络异常，重新加载");
                }
            }
        });
    }

    @Override
    protected void doRefresh() {
        super.doRefresh();
        startLoadingAnim();
        // Same reset as pull-to-refresh, but with the full loading animation started first.
        mCurrentPage = 1;
        queryData(mCurrentPage);
    }

    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();

    }
}
