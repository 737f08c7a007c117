/*
 * Shows a paged, pull-to-refresh list of the open classes the current user has booked. The first
 * load, a pull-down and a scroll to the end all go through requestPublicCourseList, which sets
 * currPage and posts the query. On a good reply, dealOpenList either replaces or appends rows in
 * mListData and turns load-more on or off. mListData is the same list the adapter reads, so rows
 * change by editing that list and then notifying. Every reply or error stops all three loading
 * indicators.
 */
package com.gardenor.dasheng.community.school;

import android.support.v7.widget.LinearLayoutManager;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.community.data.OpenClassAppointRes;
import com.gardenor.dasheng.community.school.adapter.OpenClassAdapter;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenClassAppointedActivity extends AbsBaseActivity {

    private PtrClassicFrameLayout mPtrLayout;
    private RecyclerViewFinal mRecycler;
    /**
     * This instance is handed to OpenClassAdapter in init, so it must be edited in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<OpenClassBean> mListData = new ArrayList<>();
    private OpenClassAdapter mAdapter;

    /**
     * A 1-based number for the last page requested. A load-more raises it before the request, and
     * a failed load-more lowers it again.
     */
    private int currPage = 1;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_open_class_appointed));
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "已预约");

        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mRecycler = (RecyclerViewFinal) findViewById(R.id.rv_openclass);

        // 默认情况下,隐藏“没有更多”
        mRecycler.setNoLoadMoreHideView(true);
        // A pull-down reloads from page 1 without the full-screen loading animation.
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestPublicCourseList(1);
            }
        });
        // Load-more starts enabled, and dealOpenList turns it off once currPage reaches totalPage.
        mRecycler.setHasLoadMore(true);
        mRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestPublicCourseList(2);
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OpenClassAdapter(mListData);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // 请求数据
        requestPublicCourseList(0);
    }

    /**
     * action 0 is the first load, which shows the animation and an error hint on failure; 1 is a
     * refresh and 2 is a load-more. Any value but 2 resets to page 1. For example, with currPage
     * 3, action 2 asks for page 4, and a failure puts currPage back to 3.
     */
    private void requestPublicCourseList(final int action) {
        if (action == 0) {
            startLoadingAnim();
        }

        if (action == 2) {
            currPage++;
        } else {
            currPage = 1;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppState.userId);
        params.put("page", String.valueOf(currPage));
        params.put("appointment", "1");
        // appointment is sent as "1" together with the user id and page, so the server returns
        // booked classes only.
        OkGo.<BaseResp<OpenClassAppointRes>>post(ServerConfig.serverUrl + "/Bbs/schoolIndex")
                .params(params)
                .execute(new JsonBizCallback<BaseResp<OpenClassAppointRes>>() {

                    @Override
                    public void onSuccessBiz(BaseResp<OpenClassAppointRes> o) {
                        handleResponse(o);
                    }

                    @Override
                    public void onErrorBiz(int code, String errorMsg) {
                        // Undoing the increment makes the next load-more ask for the same page
                        // again.
                        if (action == 2) {
                            currPage--;
                        }
                        stopLoadingAnim();
                        mPtrLayout.onRefreshComplete();
                        mRecycler.onLoadMoreComplete();

                        // Only the first load swaps the screen for an error hint; a refresh or
                        // load-more keeps the rows on screen and only shows a toast.
                        if (action == 0) {
                            showDefaultErrorHint();
                        } else {
                            UiUtil.showToast2(OpenClassAppointedActivity.this, "网络已断开，请重新连接后刷新");
                        }
                    }

                    public void handleResponse(BaseResp<OpenClassAppointRes> resp) {
                        // A code other than 1 leaves the list as it is (a load-more steps the page
                        // back), but the indicators below are still stopped.
                        if (resp.code == 1) {
                            dealOpenList(resp.res, action);
                        } else if (action == 2) {
                            currPage--;
                        }

                        stopLoadingAnim();
                        mPtrLayout.onRefreshComplete();
                        mRecycler.onLoadMoreComplete();
                    }
                });
    }

    private void dealOpenList(OpenClassAppointRes res, int action) {
        // A null body shows the error hint and leaves the list and the load-more flag unchanged;
        // handleResponse still stops the indicators afterwards.
        if (res == null) {
            showDefaultErrorHint();
            return;
        }

        final List<OpenClassBean> list = res.list;
        // Actions 0 and 1 replace the rows, and action 2 appends the new page after them.
        if (action != 2) {
            mListData.clear();
        }

        mListData.addAll(list);
        mAdapter.notifyDataSetChanged();

        int totalPage = res.totalPage;
        // For example, with totalPage 3 a load-more to page 3 gives 3 >= 3 and turns load-more
        // off. A totalPage of 0 on page 1 also turns it off.
        if (currPage >= totalPage) {
            mRecycler.setHasLoadMore(false);
        } else {
            mRecycler.setHasLoadMore(true);
        }

        // The empty-state hint appears only when the combined list is empty, such as when a first
        // page returns no items.
        if (ListUtils.isEmpty(mListData)) {
            showErrorHint("这里还没有内容", R.drawable.icon_empty_content, false);
        }
    }

}
