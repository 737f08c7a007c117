/*
 * Shows the user's teacher remarks as a paged list. load records the page and starts
 * RemarkListTask, which fetches that page in the background through MyCourDao. onPostExecute then
 * merges the page into mRemarkList, replacing it on page 1 and appending otherwise.
 * Pull-to-refresh reloads page 1, and reaching the list end requests the next page while
 * mCurrentPage is below mTotalPage. Tapping an unread remark opens LessonRemarkActivity and marks
 * the list for a reload when onResume runs again.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.adapter.RemarkListAdapter;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.bean.RemarkBean;
import com.gardenor.dasheng.bean.RemarkListInfoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.PageStateHelper;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 真人点评列表
 *
 */
public class RemarkListActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
    // 列表View
    private ListViewFinal lvItems;
    private PtrClassicFrameLayout mPtrLayout;
    /**
     * Lets the anonymous listeners below reach the activity as a Context.
     */
    private Context mContext = this;
    // 存放数据列表
    private List<RemarkBean> mRemarkList = null;
    // 是否是第一次加载
    private boolean mIsFistOpen = true;
    // 是否已点评课程返回
    private boolean mIsRemarkBack = false;

    /**
     * The adapter wraps the same mRemarkList instance, so changing the list and calling
     * notifyDataSetChanged is enough to update the screen.
     */
    private RemarkListAdapter mAdapter = null;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_remarklist));
    }

    // 当前请求的页码
    private int mCurrentPage = 1;
    // 页面总数
    private int mTotalPage = 0;

    @Override
    public void init() {
        super.init();
        initTitle("外教评语");
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        lvItems = (ListViewFinal) findViewById(R.id.listView_remark);
        mRemarkList = new ArrayList<RemarkBean>();
        // 绑定数据
        initListViewData();
    }

    @Override
    public void initData() {
        super.initData();
        // 显示加载动画
        setPageState(PageStateHelper.PageState.LOADING);
        // 从第一页重新获取点评列表
        load(1);
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        // 下拉刷新事件
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When neither getWifi nor getNetWork reports true, the pull animation is ended
                // without making a request.
                if (getWifi() || getNetWork()) {
                    load(1);
                } else {
                    mPtrLayout.onRefreshComplete();
                }
            }
        });
        // 上拉加载更多
        lvItems.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // 如果当前页面小于页面总数
                if (mCurrentPage < mTotalPage) {
                    // mTotalPage stays 0 until the first response arrives, so load-more cannot
                    // fire before then.
                    load(mCurrentPage + 1);
                }
            }
        });
        // 点击事件
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at positions outside mRemarkList are ignored.
                if (position >= 0 && position < mRemarkList.size()) {
                    // umeng打点
                    MobclickAgent.onEvent(mContext, "TeacherEvaluationList");
                    RemarkBean bean = mRemarkList.get(position);
                    Intent intent = new Intent(mContext, LessonRemarkActivity.class);
                    intent.putExtra("appointID", bean.getAppointId());
                    // The numeric ids are turned into strings because LessonRemarkActivity reads
                    // them with getStringExtra.
                    intent.putExtra("teaID", bean.getTeaId() + "");
                    intent.putExtra("courseID", bean.getCourseId() + "");// 课程ID
                    intent.putExtra("isSal", bean.getIsSal());
                    startActivity(intent);
                    // 如果点评未读，返回时需要刷新列表
                    if (bean.getCourseDescState().equals("未读")) {
                        // 添加标记
                        mIsRemarkBack = true;
                    }
                }
            }
        });
    }

    // 绑定数据
    private void initListViewData() {
        mAdapter = new RemarkListAdapter(mContext, mRemarkList);
        lvItems.setAdapter(mAdapter);
    }

    /**
     * 功能 获取点评列表
     */
    private void getRemarkList() {
        // 用线程去获取数据
        new RemarkListTask(this, mCurrentPage, this, 1001).execute(new Void[0]);
    }

    /**
     * 所需参数：userId，page
     */
    private static class RemarkListTask extends BaseAsyncTask {
        /**
         * Captured when the task is built, so later changes to mCurrentPage do not affect a
         * request already running.
         */
        private int page;

        public RemarkListTask(Activity context, int page, TaskCallback callback, int requestCode) {
            super(context, callback, requestCode);
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchRemarkList((Void[]) params);
        }

        protected RemarkListInfoBean fetchRemarkList(Void... params) {
            RemarkListInfoBean result = null;
            // Any exception leaves the result null, which onPostExecute treats as a failed or
            // empty load.
            try {
                // 请求点评列表
                result =
                        MyCourDao.getCourseRemarkList(AppState.userId, mAppContext, page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }
    }

    /**
     * mCurrentPage is set before the request because onPostExecute reads it to decide between
     * clearing and appending, and to roll back a failed page.
     */
    private void load(int page) {
        Logger.i("dg", "课程列表当前请求的Index >>> " + page);
        this.mCurrentPage = page;
        getRemarkList();
    }

    @Override
    public void refresh() {
        // 再次刷新列表页面
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果是第一次加载就什么都不需要处理
        if (mIsFistOpen) {
            // 添加标记
            mIsFistOpen = !mIsFistOpen;
        } else {// 第二次加载才进行某些点评的操作
            // 如果点评课程返回了，需要刷新列表页
            if (mIsRemarkBack) {
                mIsRemarkBack = !mIsRemarkBack;
                // 刷新列表页面
                initData();
            }
        }
        DataCollect.onPvEvent(this, "PG_lesson_memo_list");
        // umeng打点
        MobclickAgent.onPageStart(RemarkListActivity.class.getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RemarkListActivity.class.getName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        if (isFinishing()) {
            return;
        }

        // Both indicators are stopped for every result, whether it succeeded or failed.
        mPtrLayout.onRefreshComplete();
        lvItems.onLoadMoreComplete();

        setPageState(PageStateHelper.PageState.FINISHED);
        RemarkListInfoBean courselist = (RemarkListInfoBean) result;
        // 如果返回的结果为空
        if (courselist == null) {
            // 已加载过数据时保留列表，恢复页码以便再次加载该页
            if (mCurrentPage > 1 && !mRemarkList.isEmpty()) {
                // A failed later page keeps the rows already shown. For example, if page 3 fails,
                // mCurrentPage goes back to 2, so the next load-more asks for page 3 again.
                mCurrentPage--;
                return;
            }
            // 显示错误信息
            setPageNoDataStateInfo(R.drawable.icon_empty_content, "这里还没有内容");
            // 设置状态为无数据
            setPageState(PageStateHelper.PageState.NO_DATA);
            return;
        }
        // page == 1时，清空集合，并且加入数据
        if (mCurrentPage == 1) {
            // Page 1 replaces the contents instead of appending, which is how pull-to-refresh and
            // returning from a remark discard stale rows.
            mRemarkList.clear();
        }
        // 获取页面总数
        mTotalPage = courselist.getTotalPageNum();
        // 点评列表
        if (courselist.getRemarkBeanList() != null) {
            // 加入数据
            mRemarkList.addAll(courselist.getRemarkBeanList());
        }
        // Checked after merging, so a page with an empty or null list still shows rows that are
        // already loaded.
        if (mRemarkList.size() == 0) {
            // 显示错误信息
            setPageNoDataStateInfo(R.drawable.icon_empty_content, "这里还没有内容");
            // 设置状态为无数据
            setPageState(PageStateHelper.PageState.NO_DATA);
            return;
        }
        // 已到最后一页时不再加载更多
        if (mCurrentPage >= mTotalPage) {
            lvItems.setHasLoadMore(false);
        } else {
            lvItems.setHasLoadMore(true);
        }
        // Adapter为空创建新的，不为空刷新数据
        if (mAdapter == null) {
            // 创建适配器
            mAdapter = new RemarkListAdapter(mContext, mRemarkList);
            // 绑定数据
            lvItems.setAdapter(mAdapter);
        } else {
            // init always creates the adapter, so this branch is the usual path.
            mAdapter.notifyDataSetChanged();
        }
    }
}
