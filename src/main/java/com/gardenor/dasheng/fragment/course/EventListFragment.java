package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.EventListAdapter;
import com.gardenor.dasheng.bean.EventListBean;
import com.gardenor.dasheng.bean.EventListBean.EventItemBean;
import com.gardenor.dasheng.community.message.AbsBaseMessageActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示活动列表信息
 */
public class EventListFragment extends MsgBaseFragment {
	
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerViewFinal recyclerView;
	private EventListAdapter eventAdapter;
	/**
	 * 消息列表activity的回调
	 */
	private final AbsBaseMessageActivity.UnreadListener activityCallback 
	= new AbsBaseMessageActivity.UnreadListener() {
		
		@Override
		public void onUnreadCountChanged(int count) {
			// A count of 1 is ignored. Any other count, 0 included, marks every loaded event read,
			// saves each one and reports 0 to the host.
			if(count == 1) return;
			((UnreadChangeListener) mActivity).onActivityUnreadChanged(0);
			if(eventList == null){
				return;
			}
			for (EventItemBean eventItem : eventList){
				eventItem.isRead = 1;
				eventItem.save(1);
			}
			eventAdapter.notifyDataSetChanged();
		}
	};
	
	private int pageIndex = 1; // 默认显示第一页的消息
	private List<EventItemBean> eventList = new ArrayList<EventItemBean>();

	/**
	 * The host must be an AbsBaseMessageActivity or this cast throws; the callback registered here
	 * is removed in onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((AbsBaseMessageActivity) activity).addCallback(activityCallback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initLayout(R.layout.fragment_list_event);
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
		refreshLayout.setOnRefreshListener(new OnDefaultRefreshListener(){
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh restarts at page 1, so handleResponse replaces the list instead
				// of appending to it.
				pageIndex = 1;
				loadEvents(pageIndex);
			}
		});
		eventAdapter = new EventListAdapter(mActivity, eventList);
		recyclerView = (RecyclerViewFinal) findViewById(R.id.rv_event_list);
		recyclerView.setHasLoadMore(true);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				pageIndex++;
				loadEvents(pageIndex);
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerView.setAdapter(eventAdapter);
		startLoadingAnim();
		loadEvents(pageIndex);
	}

	@Override
	protected void doRefresh() {
		super.doRefresh();
		startLoadingAnim();
		pageIndex = 1;
		loadEvents(pageIndex);
	}
	
	private void loadEvents(int page){
		String access_token = TokenStore.getToken(mActivity);
		OkGo.post(ServerConfig.baseUrl + "/User/getActivities")
				.params("userId", AppState.userId)
				.params("talk_token", access_token)
				.params("lastTime", EventListBean.getLastTime())
				.params("page", String.valueOf(page))
				.execute(new JsonBizCallback<BaseResp<EventListBean>>() {
					@Override
					public void onSuccessBiz(BaseResp<EventListBean> rspObj) {
						handleResponse(rspObj);
					}

					@Override
					public void onErrorBiz(int errCode, String errMsg) {
						// Only a first-page failure swaps the list for the no-network hint; a
						// failed later page leaves the loaded items on screen.
						if(pageIndex == 1){
							stopLoadingAnim();
							showErrorHint("网络失踪了，请检查你的网络环境", R.drawable.icon_no_internet);
						}
					}

					public void handleResponse(BaseResp<EventListBean> rspObj) {
						// The response can arrive after mActivity is gone; in that case nothing on
						// screen is touched.
						if (mActivity == null) {
							return;
						}
						stopLoadingAnim();
						// Both indicators are ended, whichever one started the request.
						refreshLayout.onRefreshComplete();
						recyclerView.onLoadMoreComplete();
						// Copies the envelope code into the payload so EventListBean carries it
						// too.
						if(rspObj.res != null){
							rspObj.res.code = rspObj.code;
						}
						EventListBean eventsBean = rspObj.res;
						if (eventsBean == null) {
							showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
							return;
						}
						// Load-more stays on while pageIndex < totalPage; for example, on page 3
						// of 3 it is switched off.
						recyclerView.setHasLoadMore(pageIndex < eventsBean.totalPage);
						List<EventItemBean> events = eventsBean.list;
						int eventSize = events == null ? 0 : events.size();
						if (pageIndex == 1) {
							if (eventsBean == null || eventSize <= 0) {
								showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
								return;
							}
							eventList.clear();
							eventList.addAll(events);
							// Page 1 resets the running unread sum to its own count; later pages
							// add theirs, so 4 then 2 gives 6.
							unreadTotal = 0;
							unreadTotal += eventsBean.unReadTotal;
							((UnreadChangeListener) mActivity).onActivityUnreadChanged(unreadTotal);
						} else {
							if (eventSize <= 0) {
								return;
							}
							eventList.addAll(events);
							unreadTotal += eventsBean.unReadTotal;
							((UnreadChangeListener) mActivity).onActivityUnreadChanged(unreadTotal);
						}
						eventAdapter.setUnreadCount(unreadTotal);
						eventAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Running unread sum over all loaded pages; it is passed to both the host and the adapter.
	 */
	private int unreadTotal = 0;
	
	/**
	 * 当Fragment被销毁时，将回调注册从Activity撤销
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mActivity can already be null here, so removal is skipped in that case.
		if (mActivity != null)
			((AbsBaseMessageActivity) mActivity).removeCallback(activityCallback);
	}
}
