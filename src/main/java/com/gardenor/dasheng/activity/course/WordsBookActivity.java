/*
 * Shows the user's word book as a paged list from "/User/readWords", with pull-to-refresh
 * reloading page 1 and load-more asking for the next page. Requests go through
 * Request.startRequest, and every reply returns to onPostExecute, which tells them apart by
 * request code. mCurrentPage links the two: getWordList sets it, and onPostExecute reads it to
 * decide whether to clear the list before appending. Marking a word as remembered posts its id; on
 * success it is removed from the adapter, and the whole list is reloaded when nothing is left. A
 * RESULT_OK from the remembered-words screen also reloads everything.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.WordListAdapter;
import com.gardenor.dasheng.bean.DefaultResBean;
import com.gardenor.dasheng.bean.WordListBean;
import com.gardenor.dasheng.bean.bean.Word;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.PageStateHelper;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WordsBookActivity extends AbsBaseActivity implements WordListAdapter.OnRememberListener, BaseAsyncTask.TaskCallback{

	/**
	 * Request codes that onPostExecute uses to tell word-list replies from remember replies.
	 */
	private static int GET_WORD_LIST = 1001;
	private static int REMEMBER_WORD = 1002;
	private WordListAdapter mAdapter;
	/**
	 * Replaced by a new ArrayList in initData, which is also the list handed to the adapter.
	 */
	private List<Word> mWords = new LinkedList<Word>();
	private PtrClassicFrameLayout mPtrLayout;
	private ListViewFinal mListView;
	/**
	 * 1-based page number; holds the page last requested, not the last one that succeeded.
	 */
	private int mCurrentPage = 1; // 当前页
	/**
	 * Holds only the latest word sent, and is what gets removed when a success reply arrives.
	 */
	private Word mRememberWord; // 放到已记住
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_course_wordsbook_main));
	}
	
	
	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "单词本", "已记住单词");
		
		mPtrLayout = (PtrClassicFrameLayout)ViewUtils.findActivityView(this, R.id.ptr_rv_layout);
		mListView = (ListViewFinal)ViewUtils.findActivityView(this, R.id.lv_items);
		mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The playing position goes back to 0 before page 1 is requested again.
				mAdapter.setPlayingPosition(0);
				getWordList(1);
			}
		});
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// 加载更多
				mCurrentPage++;
				// The counter moves forward before the request, so a failed load leaves it on the
				// page that failed.
				getWordList(mCurrentPage);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// 播放当前单词
				mAdapter.setPlayingPosition(position);
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		setPageState(PageStateHelper.PageState.LOADING);
		// Each call builds a fresh list and adapter, so refresh() discards all loaded pages and
		// starts again from page 1.
		mWords = new ArrayList<Word>();
		mAdapter = new WordListAdapter(this, 0, mWords);
		mAdapter.setOnRememberListener(this);
		mListView.setAdapter(mAdapter);
		getWordList(1);
	}
	
	@Override
	public void refresh() {
		initData();
	}
	
	@Override
	protected void onTopLeftClicked() {
		MobclickAgent.onEvent(getApplicationContext(), "Vocab", "返回");
		onBackPressed();
	}
	
	@Override
	protected void onTopRightClicked() {
		MobclickAgent.onEvent(getApplicationContext(), "Vocab", "已记住的单词");
		startActivityForResult(new Intent(this, RememberWordBookActivity.class), 100);
	}
	
	private void getWordList(int page) {
		mCurrentPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", mCurrentPage + "");
		Request.startRequest(this, "/User/readWords", GET_WORD_LIST, WordListBean.class, params);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(WordsBookActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void rememberWord(Word word) {
		if (word == null) {
			return;
		}
		mRememberWord = word;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", word.id);
		UiUtil.showLoading(this);
		Request.startRequest(this, "/User/updateMyNewWordTime", REMEMBER_WORD, DefaultResBean.class, params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(WordsBookActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
		DataCollect.onPvEvent(this, "PG_Wordbook");
	}


	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Replies that arrive while the screen is closing are ignored.
		if(isFinishing()){
			return;
		}
		stopLoadingAnim();
		if (requestCode == GET_WORD_LIST) {
			// Both indicators are completed, since either a refresh or a load-more may have sent
			// the request.
			mPtrLayout.onRefreshComplete();
			mListView.onLoadMoreComplete();
			setPageState(PageStateHelper.PageState.FINISHED);
			// With no rows yet the network-error page is shown; with rows the list stays and
			// further loading is turned off.
			if (result == null || !(result instanceof WordListBean)) {
				if (mWords == null || mWords.size() == 0) {
					showDefaultNoDataView(true, "");
				} else {
					// 上拉加载失败时不再加载更多
					mListView.setHasLoadMore(false);
				}
				return;
			}
			WordListBean bean = (WordListBean)result;
			// An invalid reply shows the error page even if earlier pages were loaded.
			if (!bean.isValidResponse()) {
				showDefaultNoDataView(true, "");
				return;
			}
			// 成功获取到数据
			if (mCurrentPage == 1) { // 第一页，清掉缓存
				// Only page 1 replaces the list; later pages append.
				mWords.clear();
			}
			if (bean.words != null) {
				mWords.addAll(bean.words);
			}
			
			if (mWords.size() == 0) {
				showDefaultNoDataView(false, bean.remindMsg);
				mListView.setHasLoadMore(false);
			} else {
				mAdapter.notifyDataSetChanged();
				// Example: totalPageNum 3 gives more loading at page 2 (2 < 3) and none at page 3.
				mListView.setHasLoadMore(mCurrentPage < bean.totalPageNum);
			}
		} else if (requestCode == REMEMBER_WORD) {
			UiUtil.dismissLoading();
			if (result != null && result instanceof DefaultResBean) {
				DefaultResBean bean = (DefaultResBean)result;
				if (bean.isValidResponse()) {
					// The adapter is refreshed from page 1 when this removal leaves it empty.
					mAdapter.removeWord(mRememberWord);
					if (mAdapter.getCount() == 0) {
						refresh();
					}
				} else {
					UiUtil.showToast(bean.msg);
				}
			} else {
				UiUtil.showToast("网络异常");
			}
		}
	}
	
	/**
	 * isNetError selects the error page; otherwise the empty-content page is shown, using the
	 * server's remindMsg.
	 */
	private void showDefaultNoDataView(boolean isNetError, String remindMsg) {
		if (isNetError) { // 网络错误
			setPageState(PageStateHelper.PageState.NET_ERROR);
		} else {
			mStateHelper.setNoDataStateData(R.drawable.icon_empty_content, remindMsg);
			setPageState(PageStateHelper.PageState.NO_DATA);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isFinishing()) {
			return;
		}
		// Any RESULT_OK reloads the list, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared audio player and clears expired downloaded audio when the screen
		// goes away.
		AudioPlayer2.getInstance().release();
		AudioDownloader.clearExpiredAudio();
	}
}
