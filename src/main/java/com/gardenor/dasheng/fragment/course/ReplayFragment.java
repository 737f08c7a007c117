package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.MessageAdapter;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.community.message.AbsBaseMessageActivity;
import com.gardenor.dasheng.community.message.MessageTasks;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程回顾(消息)界面Fragment，展示课程回顾消息列表
 */
public class ReplayFragment extends MsgBaseFragment implements TaskCallback {
	
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerViewFinal recyclerView;
	private MessageAdapter replayAdapter;
	/**
	 * 消息列表activity的回调
	 */
	private final AbsBaseMessageActivity.UnreadListener activityCallback 
	= new AbsBaseMessageActivity.UnreadListener() {
		
		@Override
		public void onUnreadCountChanged(int count) {
			// A count of 0 is ignored. Otherwise every message is marked read locally, a clear
			// request is sent with code 1004, and 0 is reported to the host.
			if(count == 0) return;
			for (MessageInfo msg : messageList) {
				msg.isRead = "1";
			}
			// onPostExecute has no branch for 1004, so this result is not handled there.
			MessageTasks.clearUnread(mActivity,
					ReplayFragment.this, 1004);
			((UnreadChangeListener) mActivity).onReplayUnreadChanged(0);
			if (replayAdapter != null) {
				replayAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private List<MessageInfo> messageList = new ArrayList<MessageInfo>();
	/** 消息列表每页大小 */
	public static final int PAGE_SIZE = 20;
	
	private int pageIndex = 1; // 默认显示第一页的消息
	
	/**
	 * The host must be an AbsBaseMessageActivity or this cast throws; onDestroy removes the
	 * callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((AbsBaseMessageActivity) activity).addCallback(activityCallback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initLayout(R.layout.fragment_message);
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void init() {
		super.init();
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
		refreshLayout.setOnRefreshListener(new OnDefaultRefreshListener(){
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageIndex = 1;
				loadMessages(pageIndex);
			}
		});
		recyclerView = (RecyclerViewFinal) findViewById(R.id.rv_msg_list);
		recyclerView.setHasLoadMore(true);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Load-more fetches messages after the last add time in messageList under code
				// 1002. Refresh and the first load use 1001 with a page number.
				pageIndex++;
				MessageTasks.fetchMessagesSince(pageIndex, mActivity, ReplayFragment.this,
						1002, MessageTasks.getLastAddTime(messageList));
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		replayAdapter = new MessageAdapter(mActivity, messageList);
		recyclerView.setAdapter(replayAdapter);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		startLoadingAnim();
		loadMessages(pageIndex);
	}
	
	private void loadMessages(int page){
		// Without a network, both refresh indicators are ended so neither stays spinning.
		if(NetUtil.checkNet(mActivity)){
			MessageTasks.fetchMessageBeans(page,
					mActivity, this, 1001);
		} else {
			showErrorHint("网络失踪了，请检查你的网络环境", R.drawable.icon_no_internet);
			refreshLayout.onRefreshComplete();
			recyclerView.onLoadMoreComplete();
			UiUtil.showToast2(mActivity, "网络连接断开了");
		}
	}

	@Override
	protected void doRefresh() {
		super.doRefresh();
		startLoadingAnim();
		pageIndex = 1;
		loadMessages(pageIndex);
	}
	
	/**
	 * 消息处理列表回调
	 */
	@Override
	public void onPostExecute(Object result, int requestCode) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (requestCode == 1001) {
			stopLoadingAnim();
			refreshLayout.onRefreshComplete();
			recyclerView.onLoadMoreComplete();
			MessageBean msgBean = (MessageBean) result;
			// A null result is treated as code "0" and falls through to the empty hint. Codes "1"
			// and "2" are accepted on any page; any code is accepted past page 1.
			String code = msgBean == null ? "0" : msgBean.code;
			if(TextUtils.equals("2", code) || TextUtils.equals("1", code)
					|| pageIndex > 1){
				List<MessageInfo> msgList = msgBean == null ? null : msgBean.msgInfos;
				int size = msgList == null ? 0 : msgList.size();
				if(size <= 0){
					showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
				} else {
					// The unread count comes from queryUneadNum, not from this response.
					int unread = MessageBean.queryUneadNum();
					((UnreadChangeListener) mActivity).onReplayUnreadChanged(unread);
					// A page shorter than PAGE_SIZE (20) is taken as the last one; for example, 20
					// items keep load-more on, 19 turn it off.
					recyclerView.setHasLoadMore(size >= PAGE_SIZE);
					messageList.clear();
					replayAdapter.addMessages(msgList);
				}
			} else {
				showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
			}
		} else if(requestCode == 1002) {
			showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
			List<MessageInfo> msgList = (List<MessageInfo>) result;
			int size = msgList == null ? 0 : msgList.size();
			if(size <= 0){
				recyclerView.setHasLoadMore(false);
			} else {
				recyclerView.setHasLoadMore(size >= PAGE_SIZE);
				messageList.addAll(msgList);
				replayAdapter.addMessages(msgList);
			}
		}
	}
	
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
