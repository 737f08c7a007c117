/*
 * Shows a paged list of posts for one forum module, whose id and title arrive as intent extras.
 * initData reads those extras and calls queryCommunityList, which starts a CommunityInfoTask
 * carrying the module id, page number and stored last-visit time; the task calls
 * CommunityApi.fetchPosts off the main thread and hands the bean back to onPostExecute.
 * Pull-to-refresh sets currentPage to 1 and load-more increments it; onPostExecute undoes a failed
 * increment, clears the rows and records the visit time on page 1, appends rows and switches
 * load-more on or off. Tapping a row opens PostDetailActivity and clears that post's new-post
 * flag.
 */
package com.gardenor.dasheng.community;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.community.adapter.PostListAdapter;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.community.share.VisitHistory;
import com.gardenor.dasheng.community.data.CommunityBean;
import com.gardenor.dasheng.community.data.CommunityInfoBean;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @ClassName CommunityPostsListActivity.java
 * @Description 社区 Posts 列表
*/
public class CommunityPostsListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {

    public static final String DATA = "data";
    /**
     * initData reads the literals "id" and "title", which equal ID and TITLE, so callers can put
     * the extras under these constants.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";

    private String mModuleId;
    private String mModuleName;
    /**
     * Read from the UMENG_JISUAN_ACTION extra; only the values "Clickforuma", "Clickforumb" and
     * "Clickforumc" select an analytics event in onItemClick and a page-view name in onResume, and
     * any other value sends neither.
     */
    private String mUmengAction;
    private ListViewFinal mPullRefreshView;
    private PtrClassicFrameLayout mPtrLayout;
    private PostListAdapter mAdapter;

    /** 模块信息 **/
    private List<ModuleInfoBean> mModuleInfoBean;
    /** 帖子列表信息 **/
    private List<CommunityBean> mData;
    /**
     * One-based page of the latest request; it is raised before a load-more request and lowered
     * again if that request returns null.
     */
    private int currentPage = 1;
    /**
     * Updated only from first-page results, and compared with currentPage to decide whether
     * load-more stays enabled.
     */
    private int totalPageNum = 1;

    public static final String UMENG_JISUAN_ACTION = "umeng_jisuan_action";

    {
        // Runs before any lifecycle method, so mData is non-null when onItemClick checks its size,
        // even before the first result.
        mData = new ArrayList<CommunityBean>();
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_community_posts_list));
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Forumlist", "返回");
    }

    @Override
    public void init() {
        super.init();

        // 初始化下拉刷新控件
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPullRefreshView = (ListViewFinal) findViewById(R.id.lv_posts_list);
        mAdapter = new PostListAdapter(this);
        mPullRefreshView.setAdapter(mAdapter);
        mPullRefreshView.setOnItemClickListener(this);

        // 设置刷新方式
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Forumlist", "下拉刷新");
                // Resetting to page 1 makes onPostExecute clear mData and read totalPageNum again
                // rather than append.
                currentPage = 1;
                queryCommunityList(currentPage);
            }
        });

        // 设置上拉加载更多
        mPullRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Forumlist", "上拉加载更多");
                // Incremented before the request; if it fails onPostExecute decrements it, so from
                // page 2 a failed request for page 3 leaves 2 and the next load-more asks for 3
                // again.
                currentPage++;
                queryCommunityList(currentPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // 获取传递的模块信息
        Intent intent = getIntent();
        if (intent != null) {
            mModuleId = intent.getStringExtra("id");
            mModuleName = intent.getStringExtra("title");
            mUmengAction = intent.getStringExtra(UMENG_JISUAN_ACTION);
        }

        // 设置模块名称
        if (TextUtils.isEmpty(mModuleName)) {
            mModuleName = "";
        }
        initTitle(getResources().getDrawable(R.drawable.ic_back_black),
                mModuleName);

        // 初始化请求讨论区帖子列表信息
        startLoadingAnim();
        queryCommunityList(currentPage);
    }

    /**
     * 重新加载当前页
     */
    @Override
    protected void doRefresh() {
        super.doRefresh();
        startLoadingAnim();
        // Reloads whatever page is current; mData is cleared only when currentPage is 1, so for a
        // higher page the returned rows are added to the existing ones.
        queryCommunityList(currentPage);
    }

    /**
     * Each call builds a new task with tag 1001, the only tag onPostExecute handles.
     */
    private void queryCommunityList(int pageNum) {
        // 加载讨论区模块帖子列表信息
        CommunityInfoTask task = new CommunityInfoTask(this, this, 1001);
        task.moduleId = mModuleId;
        task.page = pageNum;
        // 获取最后一次浏览该模块的时间
        task.lastTime = SharedPreferenceUtil.getStringValueFromSP("school", AppState.userId +
                        "school_lastTime" + mModuleId,
                String.valueOf(System.currentTimeMillis()));
        // Passing a Void[] matters because doInBackground casts its arguments to Void[].
        task.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object result, int tag) {
        // Results that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing()) {
            return;
        }

        // 1001 is the only task here, so the loading animation and both indicators are stopped
        // for every result, whichever gesture started the request.
        stopLoadingAnim();
        mPtrLayout.onRefreshComplete();
        mPullRefreshView.onLoadMoreComplete();

        // fetchCommunityInfo returns null when parsing throws JSONException; a load-more increment
        // is undone and a network toast is shown.
        if (result == null) {
            if (currentPage > 1)
                currentPage--;
            UiUtil.showToast2(getApplicationContext(), "网络连接断开了");
            return;
        }

        if (tag == 1001) {
            CommunityInfoBean infoBean = (CommunityInfoBean) result;
            // Only code "1" counts as success; any other code goes to the branch that shows the
            // empty hint when nothing is loaded yet.
            if (TextUtils.equals(infoBean.code, "1")) {
                if (infoBean != null)
                    mModuleInfoBean = infoBean.moduleInfoBean;

                // 用模块标题更新页面标题
                if (mModuleInfoBean != null && mModuleInfoBean.size() > 0) {
                    String sTitle = mModuleInfoBean.get(0).title;
                    if (TextUtils.isEmpty(sTitle))
                        sTitle = mModuleName;
                    initTitle(getResources().getDrawable(R.drawable.ic_back_black), sTitle);
                }

                // Only a first-page result resets the page count, empties the list and saves
                // infoBean.lastTime as the new visit time.
                if (currentPage == 1 && infoBean != null && infoBean.dataList != null) {
                    totalPageNum = infoBean.totalPageNum;
                    mData.clear();

                    // 刷新时间戳
                    recordVisitTime(String.valueOf(infoBean.lastTime));
                }

                // A null list keeps the rows already shown and the current load-more state.
                if (infoBean.dataList == null)
                    return;

                // An empty first page hides the list and shows the server's remindMsg, or a
                // default hint when remindMsg is empty.
                if (infoBean.dataList.size() <= 0 && currentPage == 1) {
                    if (mData != null && mData.size() <= 0) {
                        mPullRefreshView.setVisibility(View.GONE);
                        String errorMsg = (!TextUtils.isEmpty(infoBean.remindMsg)) ? ((CommunityInfoBean) result).remindMsg
                                : "板块中没有帖子";
                        showErrorHint(errorMsg, R.drawable.icon_empty_content, true);
                        return;
                    }
                }
                mData.addAll(infoBean.dataList);
                mAdapter.setItems(mData);

                // With totalPageNum 3, pages 1 and 2 keep load-more on and page 3 turns it off; a
                // total of 0 or 1 turns it off after page 1.
                if (currentPage >= totalPageNum) {
                    // 设置是否支持上拉加载更多
                    mPullRefreshView.setHasLoadMore(false);
                } else {
                    mPullRefreshView.setHasLoadMore(true);
                }
            } else {
                // A failed code keeps a list that already has rows and only shows the empty hint
                // when none were loaded.
                if (mData != null && mData.size() > 0)
                    return;
                mPullRefreshView.setVisibility(View.GONE);
                showErrorHint("板块中没有帖子", R.drawable.icon_empty_content, true);
            }
        }
    }

    /** 记录最后一次浏览该模块的时间戳 */
    private void recordVisitTime(String visitTime) {
        // Writes the same preferences key queryCommunityList reads, so the next request sends this
        // time as lastTime.
        VisitHistory.getInstance().saveVisitValue(mModuleId, visitTime);
        SharedPreferenceUtil.setStringDataIntoSP("school", AppState.userId +
                "school_lastTime" + mModuleId, visitTime);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside mData are ignored, so mData.get below cannot go out of range.
        if (position < 0 || position >= mData.size())
            return;
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Forumlist", "点击帖子");
        if ("Clickforuma".equals(mUmengAction)) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Clickpostsa");
        } else if ("Clickforumb".equals(mUmengAction)) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Clickpostsb");
        } else if ("Clickforumc".equals(mUmengAction)) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Clickpostsc");
        }

        CommunityBean postBean = mData.get(position);
        if (postBean == null) {
            UiUtil.showToast2(getApplicationContext(), "帖子数据异常，请稍后再试");
        } else {
            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra("post_id", mData.get(position).id);
            startActivity(intent);

            // 清除小红点
            if (postBean.isNew == 1) {
                postBean.isNew = 0;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the three known action values send a page-view event; any other value sends none.
        if ("Clickforuma".equals(mUmengAction)) {
            DataCollect.onPvEvent(this, "PG_community_list1");
        } else if ("Clickforumb".equals(mUmengAction)) {
            DataCollect.onPvEvent(this, "PG_community_list2");
        } else if ("Clickforumc".equals(mUmengAction)) {
            DataCollect.onPvEvent(this, "PG_community_list3");
        }
    }

    /**
     * 加载讨论区模块帖子列表信息
     */
    static public class CommunityInfoTask extends BaseAsyncTask {

        /**
         * These fields are set by queryCommunityList before execute and read on the background
         * thread.
         */
        public String moduleId;
        public int page;
        public String lastTime;

        public CommunityInfoTask(Activity act, TaskCallback tCb, int tId) {
            super(act, tCb, tId);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast works because queryCommunityList passes a Void[]; an array of another type
            // would throw ClassCastException.
            return fetchCommunityInfo((Void[]) params);
        }

        protected CommunityInfoBean fetchCommunityInfo(Void... params) {
            try {
                // A JSONException is printed and turned into a null result, which onPostExecute
                // handles with a toast.
                return CommunityApi.fetchPosts(mAppContext, moduleId, page, lastTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
