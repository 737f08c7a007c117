/*
 * Shows a paged list of remembered words loaded in the background, and lets the user swipe a word
 * away to send it back to the word book. initData, pull-to-refresh and load-more all call
 * getWordList, which runs WordListTask with task id 1001. onPostExecute then replaces mWords and
 * rebuilds the adapter chain for page 1, or appends for later pages, and keeps load-more on only
 * while pages remain. A swipe dismissal calls AddWordBook, which runs AddWordTask with id 1002,
 * and removes the word from both the adapter and mWords. The listeners and the task callback share
 * mCurrentPage, mPageNum and isLoading.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.PhoneInfoUtils;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.RememberBookAdapter;
import com.gardenor.dasheng.api.RememberBookApi;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.bean.RememberBookBeans;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.lorlator.mobile.util.Logger2;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import org.json.JSONException;

/**
 * 已记住的单词列表页面
 */
public class RememberBookActivity extends AbsBaseActivity implements View.OnClickListener, RefreshListener,
        BaseAsyncTask.TaskCallback {

    private static final String TAG = "RememberBookActivity";
    private static final int MSG_ZERO = 0;
    private static final int MSG_ONE = 1;
    private Context mContext = this;
    /** 记住词汇  - 单词集合 */
    private LinkedList<KeyWordBean> mWords = new LinkedList<KeyWordBean>();
    /** 记录词汇   - 对象集合  */
    private RememberBookBeans mWordBeans;
    /**
     * Replaced by notifiData on every page-1 result; later pages are added to whichever instance
     * is current.
     */
    private RememberBookAdapter mAdapter;
    /** 当前页 */
    private int mCurrentPage = 1;
    /** 总共页数 */
    private int mPageNum;



    /** 是否显示加载动画 */
    private boolean isLoading = true;
    private View mView;

    private PtrClassicFrameLayout mPtrLayout;
    private ListViewFinal mListView;

    /** 无数据布局与有数据布局 */
    private LinearLayout ll_word_zero;
    private LinearLayout ll_word_have;

    /**
     * Used by the load-more listener to post the next-page request 100 ms later on this activity's
     * thread; handleMessage takes no action for any message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONE:
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 处理侧滑删除的效果
     */
    private OnDismissCallback wordCallback = new OnDismissCallback() {
        @Override
        public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
            Logger.i(TAG, "OnDismissCallback >>> " + reverseSortedPositions);
            // Without a network nothing is sent, and neither mWords nor the adapter is changed for
            // any position in the batch.
            if (!NetUtil.checkNet(mContext)) {
                ToastUtil.showNoNetToast(mContext);
                return;
            }
            ToastUtil.showToast(mContext, "添加到单词本");

            // 提示 加入单词本的接口
            for (int position : reverseSortedPositions) {
                // Positions are the adapter's (the list has no header): position 2 is mWords.get(2).
                // Positions past the end are skipped, so a repeated dismissal removes nothing.
                if (position < mWords.size()) {		// 防止重复删除数据
                    // Logs the word just before the dismissed one, clamped to index 0, so position
                    // 0 logs mWords.get(0).
                    Logger.e(TAG, "remove:" + position + "  mWords.size:" + mWords.size() + " word:" + mWords.get(position-1 < 0 ? 0 : position-1).getE_content());
                    // Positions arrive in descending order, so removing 5 before 2 leaves index 2
                    // still pointing at the same word.
                    KeyWordBean wordItem = mWords.get(position);
                    // The request is started before the local removal, and the removal does not
                    // wait for the task's result.
                    AddWordBook(wordItem);
                    Logger2.debug(TAG, "id: " + wordItem.getId());
                    //移除列表项
                    mAdapter.removeItem(position);
                    // The adapter and mWords are trimmed at the same index, so later swipe
                    // positions keep matching entries in mWords.
                    mWords.remove(position);
                }
            }
        }
    };

    @Override
    public void setLayout() {
        super.setLayout();
        mView = initLayout(R.layout.activity_course_rememberbook);
        setContentView(mView);
    }

    @Override
    public void init() {
        super.init();
 
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "已记住的单词");
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mListView = (ListViewFinal) findViewById(R.id.lv_words);

        /** 以下是处理下拉刷新和加载更多的代码 */
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Clearing isLoading keeps getWordList from starting the loading animation; the
                // shown code never sets it back to true, so only the first load shows it.
                isLoading = false;
                mCurrentPage = 1; // 总是固定从第一页开始
                getWordList();
            }
        });
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: on page 2 of 3 the check passes, mCurrentPage becomes 3 and
                        // page 3 is requested; onPostExecute then sees 3 >= 3 and turns load-more
                        // off.
                        if (mPageNum >= mCurrentPage) {
                            isLoading = false;
                            mCurrentPage++;
                            getWordList();
                        }
                    }
                }, 100); // 延时0.1秒加载
            }
        });
        
        ll_word_zero = (LinearLayout) findViewById(R.id.ll_word_zero);
        ll_word_have = (LinearLayout) findViewById(R.id.ll_word_have);
    }

    @Override
    public void initData() {
        super.initData();
        // First fetch: mCurrentPage is 1 and isLoading is still true, so the loading animation
        // runs.
        getWordList();
    }

    /**
     * 重新创建适配器并绑定到列表
     */
    private void notifiData() {
        // A new adapter stack is built each time. RememberBookAdapter is wrapped in
        // SwipeDismissAdapter, which routes swipes to wordCallback, and then in the swing-in
        // animation adapter, which is given the list view before it is attached.
        mAdapter = new RememberBookAdapter(this, mWords);
        com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter(
                new SwipeDismissAdapter(mAdapter, wordCallback));
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);
        mAdapter.setData(mWords);
    }

    /**
     * 调用接口 添加到单词本
     * */
    private void AddWordBook(KeyWordBean wordItem) {
        if (!NetUtil.checkNet(mContext)) {
            ToastUtil.showNoNetToast(mContext);
            return;
        }
        // The dialog is created once and reused; onPostExecute dismisses it when task 1002
        // finishes.
        if (mDialog == null) {
            mDialog = ToastUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
        } 
        mDialog.show();
        // Task id 1002 routes the result to the dialog-dismiss branch of onPostExecute.
        new AddWordTask(this, wordItem.getId(), this, 1002).execute(new Void[0]);
    }
    
    /**
     * Sends one word id to PreviewApi.updateNewWordTime off the main thread; the result is 0 when
     * that call throws.
     */
    private static class AddWordTask extends BaseAsyncTask {

        private String wordId;

        public AddWordTask(Activity activity, String id,
                BaseAsyncTask.TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
            this.wordId = id;
        }

        @Override
        protected Object doInBackground(Object[] os) {
            // The cast holds because every execute call in this class passes new Void[0].
            return addWord((Void[]) os);
        }

        protected Integer addWord(Void... params) {
            int result = 0;
            try {
                result = PreviewApi.updateNewWordTime(this.wordId, this.mAppContext, AppConfig.userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();
        super.onClick(view);
    }

    /**
     * This re-runs the whole setup. The page is reset here, so initData loads page 1.
     */
    @Override
    public void refresh() {
        mCurrentPage = 1;
        init();
        setEventListener();
        initData();
    }

    private void getWordList() {
    	if(isLoading){ //下拉刷新不显示
    		startLoadingAnim();
    	}
        // The page is copied from mCurrentPage into the task now, so a later change to the field
        // does not alter a request already running.
        new WordListTask(this, mCurrentPage, this, 1001).execute(new Void[0]);
    }
    
    /**
     * Fetches one page of remembered words. A JSONException is logged and yields null, which
     * onPostExecute shows as the empty page.
     */
    private static class WordListTask extends BaseAsyncTask {
        private int pageNum;
        
        public WordListTask(Activity activity, int pageNum,
                BaseAsyncTask.TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
            this.pageNum = pageNum;
        }

        @Override
        protected Object doInBackground(Object[] os) {
            return loadWordList((Void[]) os);
        }
        
        protected RememberBookBeans loadWordList(Void... params) {
            RememberBookBeans rememberBookBeans = null;
            try {
                rememberBookBeans = RememberBookApi.getWordList(this.mAppContext, AppConfig.userId, pageNum);
            } catch (JSONException e) {
                Logger2.error(TAG, "记住单词列表出错的原因..." + e.toString());
            }
            return rememberBookBeans;
        }
    }

    /**
     * 将单词集合数据添加到Mwords集合，然后update一遍
     */
    private void addWordBookData() {
        // Items go to both the adapter and mWords, so the positions that onDismiss uses to index
        // mWords keep lining up with the rows. An empty page changes nothing.
        if (mWordBeans.getWordBeanList().size() > 0) {
            for (KeyWordBean wordItem : mWordBeans.getWordBeanList()) {
                mAdapter.addItem(wordItem);
                mWords.addLast(wordItem);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 没有数据时显示空白页
     */
    public void setZeroBack() {
        // Hides the list area and sizes the empty layout to the full window height reported by
        // PhoneInfoUtils.
        ll_word_have.setVisibility(View.GONE);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PhoneInfoUtils.getWindowHeight(this));
        ll_word_zero.setLayoutParams(linearParams);
        ll_word_zero.setVisibility(View.VISIBLE);


    }
    
	@Override
	public void onResume() {
		// onPageStart here pairs with onPageEnd in onPause under the same simple class name, so
		// Umeng can time visits to this page.
		super.onResume();
		// 友盟数据统计
			MobclickAgent.onPageStart(RememberBookActivity.class
					.getSimpleName());
			MobclickAgent.onResume(mContext);
                PageStatistics.trackPage(this, "PG_Wordbook_remembered");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟数据统计
			MobclickAgent.onPageEnd(RememberBookActivity.class
					.getSimpleName());
			MobclickAgent.onPause(mContext);
	}

    @Override
    public void onPostExecute(Object obj, int taskId) {
        // Results that arrive once the activity is finishing are dropped, so no view is touched.
        if (!isFinishing()) {
            stopLoadingAnim();
        	if (taskId == 1001) { // 查看单词本列表
                // Both the pull-refresh and the load-more indicators are stopped, whichever one
                // started the request.
                mPtrLayout.onRefreshComplete();
                mListView.onLoadMoreComplete();
                mWordBeans = (RememberBookBeans) obj;
                // A failed fetch (null) shows the empty layout even for a load-more page, hiding
                // the list area.
                if (mWordBeans == null ) {
                    setZeroBack();
                } else {
                    mPageNum = mWordBeans.getTotalPageNum();
                    // mCurrentPage is read when the result arrives: page 1 replaces the list and
                    // rebuilds the adapter, and any later page appends.
                    if (mCurrentPage != 1) { // 加载更多时追加数据
                        addWordBookData();
                    } else {
                        mWords.clear();
                        mWords.addAll(mWordBeans.getWordBeanList());
                        notifiData();
                    }
                    // ListView动态绑定数据 
                    mAdapter.notifyDataSetChanged();
                    /** 
                     * 如果 当前页 < 总页数 可以显示底部动画
                     * 那当前页 >= 总页数  就隐藏
                     * */
                    if (mCurrentPage >= mPageNum) {     // 最后一页
                        // Example: page 2 of 3 keeps load-more on; page 3 of 3, or a total of 0
                        // pages with mCurrentPage 1, turns it off.
                        Logger.i("lw", "最后一页，隐藏底部动画");
                        mListView.setHasLoadMore(false);
                    } else {
                        mListView.setHasLoadMore(true);
                    }
                }
        	}
            // The word-book result only closes the dialog opened in AddWordBook; its value is not
            // read.
            if (taskId == 1002) { // 添加单词本
                dismiss(mDialog);
            }
        }
    }

}
