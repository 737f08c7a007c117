/*
 * Shows the user's appointed open classes in a paged, pull-to-refresh list.
 * requestPublicCourseList posts to the same school index path as the community tab, tracking the
 * page in currPage. dealOpenList merges each result into mListData, which the adapter reads
 * directly. After each page, load-more is turned on or off from the server's totalPage.
 */
package com.gardenor.community.school;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.community.data.OpenClassAppointRes;
import com.gardenor.community.school.adapter.OpenClassAppointAdapter;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.CollectionUtils;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.okgo.BaseResp;
import com.gardenor.okgo.callback.JsonBizCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已预约公开课
 */

public class OpenClassAppointedActivity extends AbsBaseActivity {
    private PtrClassicFrameLayout mPtrLayout;
    private RecyclerViewFinal mRecycler;
    private OpenClassAppointAdapter mAdapter;
    private List<OpenClassBean> mListData = new ArrayList<>(); // 已预约公开课列表数据

    private int currPage = 1;   // 当前页码

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_open_class_appointed));
    }

    @Override
    public void init() {
        Drawable backDrawable = getResources().getDrawable(R.drawable.ic_back_black);
        initTitle(backDrawable, "已预约");

        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mRecycler = (RecyclerViewFinal) findViewById(R.id.rv_openclass);
        mRecycler.setNoLoadMoreHideView(true);
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestPublicCourseList(1);
            }
        });

        // Load-more starts enabled, and dealOpenList corrects it after the first response.
        mRecycler.setHasLoadMore(true);
        mRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestPublicCourseList(2);
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OpenClassAppointAdapter(mListData);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        requestPublicCourseList(0);
    }

    /**
     * 请求公开课列表
     *
     * @param netTimes 0: 初始请求，1：刷新请求，2：加载更多
     */
    private void requestPublicCourseList(final int netTimes) {
        // Only the first request shows the full-screen loading animation.
        if (netTimes == 0) {
            startLoadingAnim();
        }

        // The page changes before the request: load-more asks for the next page, and refresh or
        // the initial load restarts at 1. A failed load-more steps the page back so it can be
        // retried.
        if (netTimes == 2) {
            currPage += 1;
        } else {
            currPage = 1;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("page", String.valueOf(currPage));
        // This flag is the only param that differs from NewSchoolFragment's request to the same
        // path.
        params.put("appointment", "1");

        PostRequest<BaseResp<OpenClassAppointRes>> request = OkGo.post(ApiConfig.BASE_URL + "/Bbs/schoolIndex")
                .params(params);

        request.execute(new JsonBizCallback<BaseResp<OpenClassAppointRes>>() {
            @Override
            public void onSuccessBiz(BaseResp<OpenClassAppointRes> resp) {
                // Data is applied before the animations stop. A code other than 1 stops the
                // animations and, for load-more, steps the page back.
                if (resp.code == 1) {
                    dealOpenList(resp.res, netTimes);
                } else if (netTimes == 2) {
                    currPage -= 1;
                }

                stopLoadingAnim();
                mPtrLayout.onRefreshComplete();
                mRecycler.onLoadMoreComplete();
            }

            @Override
            public void onErrorBiz(int errCode, String msg) {
                // Stepping back here has no lower bound, unlike NewSchoolFragment's page > 1
                // check.
                if (netTimes == 2) {
                    currPage -= 1;
                }
                stopLoadingAnim();
                mPtrLayout.onRefreshComplete();
                mRecycler.onLoadMoreComplete();

                // A failed first load replaces the screen with the error hint, while later
                // failures keep the existing rows and show a toast.
                if (netTimes == 0) {
                    showDefaultErrorHint();
                } else {
                    ToastUtil.showToast(OpenClassAppointedActivity.this, "网络已断开，请重新连接后刷新");
                }
            }
        });
    }

    /**
     * 处理请求的公开课列表
     *
     * @param res      服务器返回的数据
     * @param netTimes 请求类型
     */
    private void dealOpenList(OpenClassAppointRes res, int netTimes) {
        // A null body is handled like an error and leaves mListData untouched.
        if (res == null) {
            showDefaultErrorHint();
            return;
        }
        // 课程列表数据
        List<OpenClassBean> lists = res.list;

        // 上下拉刷新时清除原有数据
        if (netTimes != 2) {
            mListData.clear();
        }

        mListData.addAll(lists);
        mAdapter.notifyDataSetChanged();
        // This total decides below whether load-more stays on. For example, page 2 of 2, or a
        // totalPage of 0, turns it off.
        int totalPage = res.totalPage;  // 总页数

        // 根据总页码判断是否还有更多数据
        if (currPage >= totalPage) {
            mRecycler.setHasLoadMore(false);
        } else {
            mRecycler.setHasLoadMore(true);
        }

        // 显示空页面
        if (CollectionUtils.isEmpty(mListData)) {
            // This check runs after merging, so an empty load-more page added to existing rows
            // does not show the empty state.
            showErrorHint("这里还没有内容", R.drawable.icon_empty_content, false);
        }
    }
}
