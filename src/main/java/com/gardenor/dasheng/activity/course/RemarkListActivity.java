/*
 * Shows a paged, pull-to-refresh list of teacher remarks. load(page) records the requested page in
 * mCurrentPage and starts RemarkListTask under request code 1001. onPostExecute uses that field to
 * decide whether to replace the list (page 1), append to it, or roll the page back after a later
 * page fails. mRemarkList is handed to mAdapter, which is wrapped in an animation adapter, and
 * results are added to that list in place. Pull-down reloads page 1; pull-up asks for the next
 * page while mCurrentPage is below mTotalPage; refresh and a flagged resume rebuild the screen
 * through init, initData and setEventListener.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.analytics.StatsTracker;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.RemarkListAdapter;
import com.gardenor.dasheng.app.AppConfig;
import com.gardenor.dasheng.bean.RemarkBean;
import com.gardenor.dasheng.bean.RemarkListInfoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.ui.Refreshable;
import com.gardenor.dasheng.remote.RemarkApi;
import com.gardenor.dasheng.util.ActivityAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.listviewanimations.adapter.appearance.ListViewAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 外教评论列表
 */
public class RemarkListActivity extends AbsBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, Refreshable, ActivityAsyncTask.Callback {
	Context mContext = this;

	PullToRefreshListView listView_remark;// 外教点评列表
	List<RemarkBean> mRemarkList = null;
	/**
	 * True until the first onResume, which only clears it, so the initial resume never triggers a
	 * reload.
	 */
	private boolean mIsFistOnpen = true;
	/**
	 * When true, the next non-first resume with a network connection rebuilds the screen and
	 * clears the flag, giving one reload per time it is set.
	 */
	boolean mIsRemarkBack = false;

	RemarkListAdapter mAdapter = null;// 外教点评列表Adapter

	/**
	 * The page last requested, starting at 1; load sets it before each request, and onPostExecute
	 * decrements it when a later page fails.
	 */
	int mCurrentPage = 1;// 当前页
	/**
	 * Taken from each successful response; while it is 0, pull-up never requests a page, because
	 * mCurrentPage is at least 1.
	 */
	int mTotalPage = 0;// 总页数
	
	private LinearLayout ll_remarkList_noti;
	
	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_remarklist));
	}

	@Override
	public void init() {
		super.init();

		initTitle(getResources().getDrawable(R.drawable.back_button), "外教评语", "");
		listView_remark = (PullToRefreshListView) findViewById(R.id.listView_remark);
		ll_remarkList_noti=(LinearLayout)findViewById(R.id.ll_remarkList_noti);
		// 此集合用来保存返回点评的数据
		mRemarkList = new ArrayList<RemarkBean>();
		// init creates a fresh mRemarkList and new adapters each time it runs, so refresh and the
		// resume reload start from an empty list.
		initListViewData();
	}

	@Override
	public void initData() {
		super.initData();

		startLoadingAnim();
		// 从第一页重新请求外教评语列表数据
		load(1);
	}
	
	@Override
	public void setEventListener() {
		super.setEventListener();
		listView_remark.setOnRefreshListener(this);
		listView_remark.setOnItemClickListener(new RemarkItemClickListener(this));
	}
	
	/**
	 * Built with this activity when the activity is constructed; onPostExecute sends it message 0
	 * when the list holds items.
	 */
	private Handler mHandler = new RemarkListHandler(this);

	/**
	 * 初始化外教点评列表
	 */
	private void initListViewData() {
		// BOTH enables pull-down, whose header labels come from proxy (true, false), and pull-up,
		// whose footer labels come from proxy (false, true).
		listView_remark.setMode(PullToRefreshBase.Mode.BOTH);// 上拉下拉
		listView_remark.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		listView_remark.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		listView_remark.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");
		listView_remark.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		listView_remark.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		listView_remark.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新...");
		listView_remark.setScrollingWhileRefreshingEnabled(true);// 刷新时允许滚动
		mAdapter = new RemarkListAdapter(mContext, mRemarkList);
		listView_remark.setAdapter(mAdapter);
		ListView actualListView = listView_remark
				.getRefreshableView();
		// The animation adapter wraps mAdapter and replaces it as the list's adapter;
		// onPostExecute still calls notifyDataSetChanged on mAdapter directly.
		ListViewAnimationAdapter animationAdapter = new ListViewAnimationAdapter(mAdapter);
		animationAdapter.attachListView(actualListView);
		listView_remark.setAdapter(animationAdapter);
	}

	/**
	 * 获取外教点评列表
	 */
	private void getRemarList() {

		// 无网情况下提示语
		if (!NetUtil.checkNet(mContext)) {
			DialogUtil.showNoNetwork(mContext);
			// 不发请求就没有 onPostExecute 来结束加载动画
			stopLoadingAnim();
		} else {
			// 外教点评
			new RemarkListTask(this, mCurrentPage, this, 1001).execute(new Void[0]);
		}
	}
	
	/**
	 * 请求外教评语列表数据
	 */
	private static class RemarkListTask extends ActivityAsyncTask{

		/**
		 * Fixed at construction, so a later change to mCurrentPage does not affect a request
		 * already running.
		 */
		private int page;
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadRemarkList((Void[])params);
		}

		public RemarkListTask(Activity activity, int page,
				com.gardenor.dasheng.util.ActivityAsyncTask.Callback callback, int request) {
			super(activity, callback, request);
			this.page = page;
		}
		
		/**
		 * 请求外教评语列表数据
		 */
		protected RemarkListInfoBean loadRemarkList(Void... params) {
			RemarkListInfoBean bean = null;
			try {
				bean = RemarkApi.getRemarkList(AppConfig.token, mAppContext, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Connectivity comes from the two base-class checks; with neither passing, the pull ends
		// at once without a request.
		if (getWifi() || getNetWork()) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(
					mContext.getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			load(1);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (getWifi() || getNetWork()) {
			// At page 2 of 3, page 3 is requested. At page 3 of 3 the pull just ends.
			if (mCurrentPage < mTotalPage) {
				load(mCurrentPage + 1);
			} else {
				refreshView.onRefreshComplete();
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	private void load(int page) {
		Logger.i("dg", "课程列表当前请求的Index >>> " + page);
		// Set before the request so that onPostExecute knows which page the response belongs to.
		mCurrentPage = page;
		getRemarList();
	}

	@Override
	public void refresh() {
		// Re-running init recreates mRemarkList and the adapters, so the list restarts empty and
		// initData loads page 1 again.
		if (getWifi() || getNetWork()) {
			init();
			initData();
			setEventListener();
		} else {
			Toast.makeText(this, "当前无网络...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mIsFistOnpen) {
			// This always yields false, because the branch runs only when the flag is true.
			mIsFistOnpen = (mIsFistOnpen ? false : true);
		} else {
			if (getWifi() || getNetWork()) {
				if (mIsRemarkBack) {
					mIsRemarkBack = (mIsRemarkBack ? false : true);
					init();
					initData();
					setEventListener();
				}
			}
		}

		
		StatsTracker.trackPage(this, "PG_lesson_memo_list");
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
	public void onPostExecute(Object o, int requestCode) {
		if (isFinishing())
			return;
		stopLoadingAnim();
		switch(requestCode){
		case 1001:
			RemarkListInfoBean bean=(RemarkListInfoBean)o;
			if(bean==null){
				listView_remark.onRefreshComplete();
				// 已加载过数据时保留列表，恢复页码以便再次加载该页
				if (mCurrentPage > 1 && !mRemarkList.isEmpty()) {
					// Example: a pull-up at page 2 sets mCurrentPage to 3; if page 3 fails while
					// items are shown, it drops back to 2, and the next pull-up requests page 3
					// again.
					mCurrentPage--;
					return;
				}
				// A failed first page shows the empty notice and hides the list.
				ll_remarkList_noti.setVisibility(View.VISIBLE);
				listView_remark.setVisibility(View.GONE);
			}else{
				ll_remarkList_noti.setVisibility(View.GONE);
				listView_remark.setVisibility(View.VISIBLE);

				// Page 1 replaces the list instead of appending to it, so a pull-down does not
				// duplicate items.
				if (mCurrentPage == 1)
					mRemarkList.clear();
				// Refreshed on every successful page, so onPullUpToRefresh always compares against
				// the latest total.
				mTotalPage = bean.getTotalPageNum();
				List<RemarkBean> remarkList=bean.getRemarkBeanList();
				if(bean!=null&&remarkList.size()>0){
					for(int i=0;i<remarkList.size();i++){
						mRemarkList.add(remarkList.get(i));
					}
				}
				if (mRemarkList != null && mRemarkList.size()>0) {
					// Message 0 is sent only when the combined list has at least one item.
					mHandler.sendEmptyMessage(0);
				} else {
					// 第一页为空时列表已清空，须通知列表并结束下拉
					mAdapter.notifyDataSetChanged();
					listView_remark.onRefreshComplete();
				}
			}
			break;
		}
	}

}
