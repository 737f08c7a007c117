/*
 * Shows the paged list of remembered words with pull-to-refresh and load-more, and lets the
 * adapter ask for a word to be reset. Both requests go through Request.startRequest with this
 * activity as the callback, and onPostExecute tells them apart by task id. List pages append, page
 * 1 replaces, and a successful reset removes the word locally and sets RESULT_OK. mCurrentPage is
 * shared by the refresh, load-more and response paths, and the response handler uses it to decide
 * between replace and append.
 */
package com.gardenor.dasheng.activity.course;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.RememberWordAdapter;
import com.gardenor.dasheng.bean.DefaultResBean;
import com.gardenor.dasheng.bean.RememberWordsBean;
import com.gardenor.dasheng.bean.bean.Word;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.PageStateHelper;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RememberWordBookActivity extends AbsBaseActivity implements RememberWordAdapter.OnResetListener, BaseAsyncTask.TaskCallback {
	private PtrClassicFrameLayout mPtrLayout; // 刷新组件
	private ListViewFinal mListView; // 列表组件
	private List<Word> mWords = new ArrayList<Word>();
	private RememberWordAdapter mAdapter; // 列表控制器
	/**
	 * The word whose reset request is in flight; it is removed from the adapter when REMOVE_WORD
	 * succeeds.
	 */
	private Word mWord;
	private int mCurrentPage = 1; // 当前页面

	/**
	 * Task ids passed to startRequest and compared in onPostExecute to route each response.
	 */
	private static int GET_WORD_LIST = 1001; // 获取单词列表
	private static int REMOVE_WORD = 1002; // 删除单词
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_course_rememberbook));
	}
	
	@Override
	public void init() {
		super.init();

		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "已记住的单词");

		mPtrLayout = ViewUtils.findActivityView(this, R.id.ptr_rv_layout);
		mListView = ViewUtils.findActivityView(this, R.id.lv_words);
		mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh starts again at page 1, which clears the list when the answer arrives.
				getWordList(1);
			}
		});
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void loadMore() {
				// The page advances before the request, and onPostExecute reads it to decide
				// whether to append.
				mCurrentPage++;
				getWordList(mCurrentPage);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();

		mWords = new ArrayList<Word>();
		mAdapter = new RememberWordAdapter(this, mWords);
		mAdapter.setOnResetListener(this);
		mListView.setAdapter(mAdapter);

		startLoadingAnim();
		getWordList(1);
	}
	
	@Override
	public void refresh() {
		// Rebuilds the views, listeners, list, adapter and page 1 request; it runs when the last
		// word has been reset.
		init();
		setEventListener();
		initData();
	}
	
	private void getWordList(int page) {
		// Stored before the request so the response handler knows whether this was page 1.
		mCurrentPage = page;

		Map<String, String> param = new HashMap<>();
		param.put("page", mCurrentPage + "");
		Request.startRequest(this, "/User/getRemeberWord", GET_WORD_LIST, RememberWordsBean.class, param);
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results that arrive after the page has started finishing are dropped.
		if (isFinishing()) return;
		stopLoadingAnim();
		
		if (taskId == GET_WORD_LIST) { // 获取列表
			mPtrLayout.onRefreshComplete();
			mListView.onLoadMoreComplete();

			if (result == null || !(result instanceof RememberWordsBean)) {
				// With nothing shown yet, a failed request shows the error page; otherwise the
				// rows stay and load-more stops.
				if (mWords == null || mWords.size() == 0) { // 显示无网络
					showDefaultErrorHint();
				} else {
					mListView.setHasLoadMore(false);
				}
				return;
			}

			RememberWordsBean bean = (RememberWordsBean) result;
			if (!bean.isValidResponse()) {
				showDefaultErrorHint();
				return;
			}

			// Page 1 replaces the list, later pages append to it.
			if (mCurrentPage == 1) {
				mWords.clear();
			}

			if (bean.words != null) {
				mWords.addAll(bean.words);
			}

			// An empty first page shows the no-data state with the server's remindMsg.
			if (mWords.size() == 0) {
				mStateHelper.setNoDataStateData(R.drawable.icon_empty_content, bean.remindMsg);
				setPageState(PageStateHelper.PageState.NO_DATA);
				mListView.setHasLoadMore(false);
				return;
			}

			mAdapter.notifyDataSetChanged();
			// Load-more stays on while pages remain, e.g. with totalPageNum 3 it stays on after
			// page 2 and turns off after page 3.
			mListView.setHasLoadMore(mCurrentPage < bean.totalPageNum);
		} else if (taskId == REMOVE_WORD) {
			UiUtil.dismissLoading();
			if (result == null || !(result instanceof DefaultResBean)) {
				UiUtil.showToast("网络异常");
				return;
			}

			DefaultResBean bean = (DefaultResBean) result;
			if (bean.isValidResponse()) {
				// Removed locally only after the server confirms; RESULT_OK tells the caller the
				// list changed.
				mAdapter.removeWord(mWord);
				setResult(RESULT_OK);
				// When the last row is gone, a full reload shows the next data or the empty state.
				if (mAdapter.getCount() == 0) {
					refresh();
				}
			} else {
				UiUtil.showToast(bean.msg);
			}
		}
	}

	@Override
	public void resetWord(Word word) {
		// Null words are ignored. Only one pending word is kept, so a second reset before the
		// first reply replaces mWord.
		if (word == null) return;
		mWord = word;
		UiUtil.showLoading(this);
		Map<String, String> param = new HashMap<>();
		param.put("id", word.id);
		Request.startRequest(this, "/User/updateMyNewWordTime", REMOVE_WORD, DefaultResBean.class, param);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are started here and ended in onPause.
		MobclickAgent.onPageStart(RememberWordBookActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
		// 已记住的单词页
		DataCollect.onPvEvent(this, "PG_Wordbook_remembered");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(RememberWordBookActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
}
